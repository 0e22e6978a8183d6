/*
 * Drives the editing tools end to end on the live editing screen, and every test shares that
 * screen and the ColorSurreal tools object. Before each test, openPicture loads a canvas whose
 * line art is two outlined rectangles, together with a matching boolean line map, then shows the
 * screen, and the bucket is picked. Picture pixels are turned into stage points by at() and sent
 * through App's input helpers on the render thread. Results are read back from getPixmap() copies,
 * which the callers dispose.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.App;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.brushes.BrushSuper;
import com.galleto.color_surreal.buttons.BrushButton;
import com.galleto.color_surreal.buttons.BucketButton;
import com.galleto.color_surreal.buttons.ColorIndicator;
import com.galleto.color_surreal.buttons.ColorPickerIndicator;
import com.galleto.color_surreal.buttons.GradientButton;
import com.galleto.color_surreal.buttons.GradientEditor;
import com.galleto.color_surreal.buttons.GradientEditorButton;
import com.galleto.color_surreal.buttons.PatternBucketButton;
import com.galleto.color_surreal.buttons.PatternChooser;
import com.galleto.color_surreal.buttons.RedoButton;
import com.galleto.color_surreal.buttons.SuperTextButton;
import com.galleto.color_surreal.buttons.ThreeGradientButton;
import com.galleto.color_surreal.buttons.ThreeGradientEditor;
import com.galleto.color_surreal.buttons.UndoButton;
import com.galleto.color_surreal.editor.EditingImage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The editing tools on the real editing screen: taps and drags go through the stage onto the
 * canvas, and results are read back from the canvas. The picture is drawn here: rectangle A at
 * the top centre (its centre straight above the picture's centre), rectangle B at the bottom left.
 * Coordinates are the picture's, x right and y down from the top left, as getPixmap() gives them.
 */
public class EditingToolsTest {
    /**
     * Each rectangle is {left, top, right, bottom} in picture pixels; A spans x 312 to 712 and y
     * 60 to 460, so its centre is (512, 260), the point most fills tap.
     */
    static final int[] A = {312, 60, 712, 460}, B = {100, 600, 400, 900};
    /**
     * Outline thickness: A's top line covers y 60 to 71, so its free inside runs x 324 to 699 and
     * y 72 to 447.
     */
    static final int LINE = 12;
    /**
     * Holds the texture last given to image.reset, so the next openPicture can dispose it once the
     * replacement is in place.
     */
    static Texture lineTexture;

    @BeforeClass
    public static void start() {
        App.start();
        App.run(() -> ColorSurreal.getDataAccess().setHelpPlayed());
    }

    /** A white canvas and the bucket. */
    @Before
    public void openPictureWithBucket() {
        openPicture();
        // Picking the bucket here undoes whatever tool the previous test left selected.
        App.tap(find(BucketButton.class));
    }

    /** Opens the picture anew on the current editing screen, as a tap on its tile does. */
    static void openPicture() {
        App.run(() -> {
            Pixmap lines = new Pixmap(1024, 1024, Pixmap.Format.RGBA8888);
            lines.setColor(Color.BLACK);
            boolean[] map = new boolean[1024 * 1024];
            for (int[] r : new int[][]{A, B}) {
                // Four bars per rectangle, each LINE thick: top, bottom, left, right.
                lines.fillRectangle(r[0], r[1], r[2] - r[0], LINE);
                lines.fillRectangle(r[0], r[3] - LINE, r[2] - r[0], LINE);
                lines.fillRectangle(r[0], r[1], LINE, r[3] - r[1]);
                lines.fillRectangle(r[2] - LINE, r[1], LINE, r[3] - r[1]);
            }
            // The map is stored bottom-up: map[y * 1024 + x] reads pixmap row 1023 - y, so pixel
            // (312, 60) lands at index 963 * 1024 + 312. The low byte of an RGBA8888 pixel is
            // alpha, so only drawn line pixels count.
            for (int y = 0; y < 1024; y++)
                for (int x = 0; x < 1024; x++)
                    map[y * 1024 + x] = (lines.getPixel(x, 1023 - y) & 0xff) != 0;
            // The old texture is disposed only after reset has taken the new one.
            Texture old = lineTexture;
            es().image.reset(lineTexture = new Texture(lines), map, null);
            if (old != null) old.dispose();
            lines.dispose();
            es().show((ImagesScreen) null, 23, 1, -1);
        });
        // Polls on the render thread until the game's current screen is the editing screen, and
        // fails after 30 seconds.
        App.waitFor("the editing screen", () -> App.game.getScreen() == es());
    }

    static EditingScreen es() {
        return ColorSurreal.getScreens().editingScreen;
    }

    static Stage stage() {
        return App.stage(es());
    }

    static <T extends Actor> T find(Class<T> type) {
        // first() returns the earliest match in drawing order, and it throws if nothing of that
        // type is on the stage.
        return App.find(App.call(() -> stage().getRoot()), type).first();
    }

    /** The stage point of picture pixel (x, y). */
    static Vector2 at(float x, float y) {
        return App.call(() -> {
            float zoom = es().image.getZoom();
            // Picture y runs down over 1024 rows while the image's local y runs up, and local
            // units are picture pixels divided by zoom. The extra 0.5 aims at the pixel centre; at
            // zoom 1, pixel (512, 260) becomes local (512.5, 763.5).
            return es().image.localToStageCoordinates(new Vector2((x + 0.5f) / zoom, (1023.5f - y) / zoom));
        });
    }

    static void tapAt(float x, float y) {
        Vector2 p = at(x, y);
        App.tapStage(stage(), p.x, p.y);
    }

    static Pixmap canvas() {
        // Each call copies the canvas, and every caller disposes the copy after reading it.
        return App.call(() -> es().image.getPixmap());
    }

    static Color color(Pixmap canvas, int x, int y) {
        return new Color(canvas.getPixel(x, y));
    }

    static Color color(float x, float y) {
        Pixmap canvas = canvas();
        // Fetches a whole canvas copy for a single pixel, so loops read one shared copy through
        // the overload above instead.
        Color color = new Color(canvas.getPixel((int) x, (int) y));
        canvas.dispose();
        return color;
    }

    static void setColor(float r, float g, float b) {
        ColorIndicator indicator = find(ColorIndicator.class);
        // Changing the indicator's colour also sets the colour the tools paint with, so every test
        // sets its colour before painting.
        App.run(() -> indicator.changeColor(r, g, b));
    }

    /** Taps a tool-bar button and lets its panel finish sliding. */
    static void toggle(Class<? extends Actor> button) {
        App.tap(find(button));
        // Lets a chooser finish its slide (0.15 s); frames come at well over 60 a second here.
        App.sleep(300);
        // The two extra frames let the panel's final position be acted on before the next lookup
        // or tap.
        App.frames(2);
    }

    /** The canvas's colour is near the expected one; the canvas keeps 5 or 6 bits per channel. */
    static void assertColor(String what, Color expected, Color actual) {
        // At 5 bits a step is 1/31, about 0.032, so a reading off by one step still passes.
        assertTrue(what + ": " + actual + " is not " + expected, distance(expected, actual) < 0.06f);
    }

    static float distance(Color a, Color b) {
        // Largest per-channel difference, ignoring alpha; red against white gives 1.
        return Math.max(Math.abs(a.r - b.r), Math.max(Math.abs(a.g - b.g), Math.abs(a.b - b.b)));
    }

    /** Pixels of the box around (x, y) that are not white. */
    static int painted(Pixmap canvas, int x, int y, int half) {
        int n = 0;
        for (int j = y - half; j <= y + half; j++)
            for (int i = x - half; i <= x + half; i++)
                if (canvas.getPixel(i, j) != -1) n++;
        return n;
    }

    @Test
    public void bucketFillsTheTappedRegionUpToItsLinesAndATapOnALineFillsNextToIt() {
        setColor(1, 0, 0);
        tapAt(512, 260);
        Pixmap canvas = canvas();
        // (330, 80) and (690, 440) sit just inside A's lines, and (512, 260) is the tapped centre.
        for (int[] p : new int[][]{{330, 80}, {690, 440}, {512, 260}})
            assertColor("inside A", Color.RED, color(canvas, p[0], p[1]));
        // These points lie above A, below A and inside B, so none may be reached by A's fill.
        for (int[] p : new int[][]{{512, 30}, {512, 480}, {250, 750}})
            assertColor("outside A", Color.WHITE, color(canvas, p[0], p[1]));
        canvas.dispose();

        // On B's left line, nearer its inside: the fill starts from the free pixel inside.
        setColor(0, 0, 1);
        // x = 109 falls within the line at x 100 to 111: 3 pixels from the free inside at 112 and
        // 10 from the outside at 99.
        tapAt(B[0] + LINE - 3, 750);
        canvas = canvas();
        assertColor("inside B", Color.BLUE, color(canvas, 250, 750));
        assertColor("left of B", Color.WHITE, color(canvas, 50, 750));
        // A's earlier red fill must survive the second fill.
        assertColor("A", Color.RED, color(canvas, 512, 260));
        canvas.dispose();
    }

    @Test
    public void brushPaintsADragAndItsChooserSetsBrushSizeAndOpacity() {
        toggle(BrushButton.class);
        setColor(0, 0, 1);
        Vector2 a = at(100, 530), b = at(900, 530);
        // The row y = 530 runs between A's bottom (460) and B's top (600), so the stroke crosses
        // only empty canvas.
        App.drag(stage(), a.x, a.y, b.x, b.y, 8);
        Pixmap canvas = canvas();
        assertColor("the stroke", Color.BLUE, color(canvas, 512, 530));
        int width = 0;
        // Counts the non-white pixels down column 512, which gives the stroke's thickness there.
        for (int y = 470; y < 590; y++)
            if (canvas.getPixel(512, y) != -1) width++;
        assertTrue("stroke width " + width, width > 10 && width < 100);
        assertColor("beside the stroke", Color.WHITE, color(canvas, 512, 600));
        canvas.dispose();

        // The chooser opens again; the drag had closed it. Largest size, then a dot.
        toggle(BrushButton.class);
        Group chooser = find(Slider.class).getParent();
        Array<Slider> sliders = App.find(chooser, Slider.class);
        // Tapping one unit short of the right end drives the first slider, brush size, to its
        // maximum.
        App.tap(sliders.get(0), App.call(sliders.get(0)::getWidth) - 1, 5);
        toggle(BrushButton.class);
        tapAt(560, 700);
        // The second brush stamps squares, so its dot covers more of its box than a round one.
        toggle(BrushButton.class);
        App.tap(App.find(chooser, Image.class).get(3));
        toggle(BrushButton.class);
        tapAt(800, 700);
        // Lowest opacity: a single stamp is a light tint.
        toggle(BrushButton.class);
        // Tapping near the left end puts the second slider, opacity, at its minimum.
        App.tap(sliders.get(1), 1, 5);
        toggle(BrushButton.class);
        tapAt(680, 900);

        canvas = canvas();
        int round = painted(canvas, 560, 700, 90), square = painted(canvas, 800, 700, 90);
        // A disk of diameter d covers about 0.785 d², square stamps d², a ratio of about 1.27.
        // With a stroke width of 20, the large dot must exceed 1200 pixels.
        assertTrue("large dot " + round + " against stroke width " + width, round > 3 * width * width);
        assertTrue("square " + square + " against round " + round, square > round * 1.25f);
        Color tint = color(canvas, 680, 900);
        // A faint blue over white keeps blue near 1 while red drops only somewhat, so red must
        // stay between 0.6 and 0.97.
        assertTrue("light dot " + tint, tint.b > 0.9f && tint.r > 0.6f && tint.r < 0.97f);
        canvas.dispose();
    }

    @Test
    public void gradientFillVariesAcrossTheRegionAndFollowsMaskColourSlotAndSwitch() {
        toggle(GradientButton.class);
        GradientEditor editor = find(GradientEditor.class);
        // A's centre lies straight above the picture's centre, so the gradient runs top to bottom.
        tapAt(512, 260);
        // (512, 90) and (512, 430) sit near A's inner top and bottom, and (340, 90) shares the top
        // row, so a vertical gradient gives it the same colour.
        Color top = color(512, 90), bottom = color(512, 430);
        assertTrue("top " + top + " bottom " + bottom, distance(top, bottom) > 0.3f);
        assertColor("same row", color(340, 90), top);

        Array<GradientEditorButton> buttons = App.find(editor, GradientEditorButton.class);
        // The radial mask: the middle differs from the ends now.
        toggle(GradientButton.class);
        App.tap(buttons.get(4));
        tapAt(512, 260);
        Color middle = color(512, 260), corner = color(340, 90);
        assertTrue("middle " + middle + " corner " + corner, distance(middle, corner) > 0.3f);

        // The second slot takes the next colour: the corners turn blue.
        toggle(GradientButton.class);
        App.tap(buttons.get(13));
        setColor(0, 0, 1);
        tapAt(512, 260);
        Color blueCorner = color(340, 90);
        // Blue must dominate the corner, with red below 0.4.
        assertTrue("corner " + blueCorner, blueCorner.b > 0.6f && blueCorner.r < 0.4f);

        // Switched colours: the middle takes the corner's colour.
        toggle(GradientButton.class);
        App.tap(App.find(editor, SuperTextButton.class).first());
        tapAt(512, 260);
        // Within 0.2, the middle after the switch matches the corner colour of the fill before it.
        assertTrue("switched " + color(512, 260), distance(color(512, 260), blueCorner) < 0.2f);
    }

    @Test
    public void threeColourGradientFillRunsThroughThreeColours() {
        toggle(ThreeGradientButton.class);
        tapAt(512, 260);
        Color top = color(512, 90), middle = color(512, 260), bottom = color(512, 430);
        // All three pairwise distances exceed 0.2, so no two of the sampled rows share a colour.
        assertTrue(top + " " + middle + " " + bottom, distance(top, middle) > 0.2f
                && distance(middle, bottom) > 0.2f && distance(top, bottom) > 0.2f);
        // The chooser's preview shows the gradient the way up the fill paints it.
        toggle(ThreeGradientButton.class);
        // finalImage is private and is read by reflection through App.field.
        Image preview = App.field(find(ThreeGradientEditor.class), "finalImage");
        float width = App.call(preview::getWidth), height = App.call(preview::getHeight);
        // Actor y runs upward, so 95% of the preview's height samples near its top.
        Color shownTop = PalettesEditingTest.shown(es(), preview, width / 2, height * 0.95f);
        assertTrue("preview top " + shownTop + ", fill " + top + " to " + bottom, distance(shownTop, top) < distance(shownTop, bottom));
    }

    @Test
    public void patternFillPaintsTheChosenPatternAtTheChosenOpacity() {
        toggle(PatternBucketButton.class);
        PatternChooser chooser = find(PatternChooser.class);
        // The assertions below pin that this image selects the second pattern, index 1.
        App.tap(App.find(chooser, Image.class).get(3));
        Texture second = ColorSurreal.getTools().getPatterns().get(1);
        assertSame(second, ColorSurreal.getTools().getPatternIcon());
        PatternBucketButton button = find(PatternBucketButton.class);
        // The tool-bar button's up image must show the chosen pattern's texture.
        assertSame(second, App.call(() -> ((TextureRegionDrawable) button.getStyle().up).getRegion().getTexture()));
        App.tap(App.find(chooser, Slider.class).get(1), 1, 5);
        toggle(PatternBucketButton.class);

        setColor(1, 0, 0);
        tapAt(512, 260);
        Color fill = color(512, 260);
        // Red over white at alpha a gives (1, 1 - a, 1 - a); at a tenth, g is about 0.9, inside
        // the accepted 0.75 to 0.97.
        assertTrue("a tenth of red over white: " + fill, fill.r > 0.95f && fill.g > 0.75f && fill.g < 0.97f);
        assertColor("outside", Color.WHITE, color(512, 30));
        // A picture opened anew starts at full opacity, also for the tool in use.
        openPicture();
        tapAt(512, 260);
        assertColor("full opacity", Color.RED, color(512, 260));
    }

    @Test
    public void undoAndRedoStepThroughEditsAndANewEditClearsRedo() {
        setColor(1, 0, 0);
        tapAt(512, 260);
        App.tap(find(UndoButton.class));
        assertColor("undone fill", Color.WHITE, color(512, 260));
        App.tap(find(RedoButton.class));
        assertColor("redone fill", Color.RED, color(512, 260));
        App.tap(find(UndoButton.class));
        setColor(0, 0, 1);
        tapAt(250, 750);
        // Redo has nothing to restore after the new fill, so A's centre stays white.
        App.tap(find(RedoButton.class));
        assertColor("no redo after a new edit", Color.WHITE, color(512, 260));
        assertColor("the new edit", Color.BLUE, color(250, 750));

        toggle(BrushButton.class);
        Vector2 a = at(100, 530), b = at(900, 530);
        App.drag(stage(), a.x, a.y, b.x, b.y, 8);
        assertColor("stroke", Color.BLUE, color(512, 530));
        App.tap(find(UndoButton.class));
        // Only the stroke is undone; the blue fill from before stays.
        assertColor("undone stroke", Color.WHITE, color(512, 530));
        assertColor("the fill before it", Color.BLUE, color(250, 750));
    }

    @Test
    public void longPressTakesThePixelsColourIntoIndicatorToolsAndPickerIndicator() {
        setColor(1, 0, 0);
        tapAt(512, 260);
        setColor(0, 0, 1);
        Vector2 p = at(512, 260);
        App.down(stage(), p.x, p.y, 0);
        // The pointer stays down for 1.5 seconds of real time while frames keep running, so the
        // press counts as a hold, not a tap.
        App.sleep(1500);
        App.up(stage(), p.x, p.y, 0);
        App.frames(2);

        assertColor("tools", Color.RED, ColorSurreal.getTools().getSelectedColor());
        assertColor("indicator", Color.RED, App.find(find(ColorIndicator.class), Image.class).first().getColor());
        ColorPickerIndicator picker = es().colorPickerIndicator;
        assertTrue(App.call(picker::hasParent));
        // In the picker indicator, the second Image carries the picked colour.
        assertColor("picker indicator", Color.RED, App.find(picker, Image.class).get(1).getColor());
        tapAt(250, 750);
        // Blue was set before the hold, so red here shows the pick replaced it.
        assertColor("painted with the picked colour", Color.RED, color(250, 750));
    }

    @Test
    public void pinchAndScrollZoomWithinLimitsAndTapsLandOnTheirPixel() {
        toggle(BrushButton.class);
        // The second toggle closes the chooser again and leaves the brush picked.
        toggle(BrushButton.class);
        float start = App.call(() -> es().image.getZoom()), max = 1024 / App.call(es()::getEICWidth);
        Vector2 c = at(600, 300);
        App.down(stage(), c.x - 20, c.y, 0);
        App.down(stage(), c.x + 20, c.y, 1);
        // Pointer 1 moves outward in four steps of 15, widening the spread from 40 to 100 stage
        // units.
        for (int i = 1; i <= 4; i++) App.move(stage(), c.x + 20 + 15 * i, c.y, 1);
        App.up(stage(), c.x + 80, c.y, 1);
        App.up(stage(), c.x - 20, c.y, 0);
        float pinched = App.call(() -> es().image.getZoom());
        assertTrue("pinch " + start + " to " + pinched, pinched < start - 0.2f);

        // The wheel zooms in about the pointer: the picture point under it stays there.
        Vector2 p = at(600, 300);
        scroll(p, -1, 1);
        // One notch of -1 lowers the zoom value by exactly 0.4, which enlarges the picture, since
        // at() divides by zoom.
        assertEquals(pinched - 0.4f, App.call(() -> es().image.getZoom()), 0.001f);
        Vector2 q = at(600, 300);
        // The picture point under the pointer may drift by at most one stage unit.
        assertEquals(p.x, q.x, 1);
        assertEquals(p.y, q.y, 1);

        setColor(0, 0, 1);
        tapAt(620, 320);
        Pixmap canvas = canvas();
        int minX = 1024, maxX = 0, minY = 1024, maxY = 0;
        for (int y = 200; y < 440; y++)
            for (int x = 500; x < 740; x++)
                if (canvas.getPixel(x, y) != -1) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
        canvas.dispose();
        // The dot's bounding box in the 240-pixel window must centre within 3 pixels of the tap,
        // after both the pinch and the scroll.
        assertEquals("dot centre x", 620, (minX + maxX) / 2f, 3);
        assertEquals("dot centre y", 320, (minY + maxY) / 2f, 3);

        // Thirty notches ask for 12 less zoom, and the result must sit at the lower limit, max *
        // MIN_ZOOM_MULT. Sixty notches the other way must stop at max.
        scroll(p, -1, 30);
        assertEquals(max * EditingImage.MIN_ZOOM_MULT, App.call(() -> es().image.getZoom()), 0.001f);
        scroll(p, 1, 60);
        assertEquals(max, App.call(() -> es().image.getZoom()), 0.001f);
    }

    static void scroll(Vector2 stagePoint, float amount, int times) {
        App.run(() -> {
            Vector2 s = stage().stageToScreenCoordinates(new Vector2(stagePoint));
            // scrolled carries no position, so mouseMoved first records the pointer's screen point
            // for the stage to use.
            Gdx.input.getInputProcessor().mouseMoved((int) s.x, (int) s.y);
            // The scrolled call takes (amountX, amountY); only the vertical amount is used.
            for (int i = 0; i < times; i++) Gdx.input.getInputProcessor().scrolled(0, amount);
        });
    }

    @Test
    public void theChosenToolIsEnabledWhenTheEditingScreenIsBuiltAgain() {
        // A new screen builds new gradient editors, which register with the tools; the shown
        // screen's are handed back at the end.
        toggle(GradientButton.class);
        GradientEditor gradientEditor = find(GradientEditor.class);
        toggle(ThreeGradientButton.class);
        ThreeGradientEditor threeGradientEditor = find(ThreeGradientEditor.class);
        toggle(BrushButton.class);
        // The tools' picked tool becomes the bucket while the shown image keeps the brush; the
        // checks below expect the brush on both screens.
        App.run(() -> ColorSurreal.getTools().setPickedToolToBucket());

        // Built on the render thread, since a new screen creates a Stage, which needs the GL
        // context.
        EditingScreen rebuilt = App.call(EditingScreen::new);
        try {
            assertTrue(App.call(() -> es().image.getTool()) instanceof BrushSuper);
            BrushButton brushButton = App.find(App.stage(rebuilt).getRoot(), BrushButton.class).first();
            // The name of the up drawable's atlas region tells which button image is shown.
            assertEquals("brush_enabled", ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) brushButton.getStyle().up).getRegion()).name);
        } finally {
            // This runs in finally, so the rebuilt screen is disposed even when an assertion
            // fails.
            App.run(() -> {
                rebuilt.dispose();
                ColorSurreal.getTools().setGradientEditor(gradientEditor);
                ColorSurreal.getTools().setGradientEditor(threeGradientEditor);
            });
        }
    }
}
