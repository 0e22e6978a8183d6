/*
 * Drives the editing screen's four palettes through taps and drags on its stage, then checks the
 * tools' selected colour, the canvas pixels and the preferences file on disk. Most tests start
 * from open(), which builds a square-outline texture and its line map once and loads them with the
 * bucket picked. rebuild() swaps in a new editing screen to act as a fresh start of the program,
 * so the tests can see what survives through saved preferences. start() marks the help as played
 * before any test runs, and end() restores the flag it found.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galleto.color_surreal.App;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.BucketButton;
import com.galleto.color_surreal.buttons.NextPaletteButton;
import com.galleto.color_surreal.palettes.HSVChooser;
import com.galleto.color_surreal.palettes.PencilPalette;
import com.galleto.color_surreal.palettes.PreDefinedPalette;
import com.galleto.color_surreal.palettes.RecentPalette;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.*;

/**
 * The four palettes of the editing screen, used through the stage, mostly on a test picture (a
 * square outline) whose inside a fill colours.
 */
public class PalettesEditingTest {
    /**
     * Indexed by palette id: the tab-strip test asserts that showing id i yields PALETTES[i], so
     * this order must follow NextPaletteButton's ids.
     */
    private static final Class<?>[] PALETTES = {HSVChooser.class, PencilPalette.class, PreDefinedPalette.class, RecentPalette.class};
    /**
     * The help flag as found before the class ran, so end() can put it back.
     */
    private static boolean helpPlayed;
    /**
     * Built on the first open() and shared by every later test, together with lineMap.
     */
    private static Texture lines;
    private static boolean[] lineMap;

    @BeforeClass
    public static void start() {
        App.start();
        // The first-time help overlay would take the taps; it is put back as it was afterwards.
        helpPlayed = App.call(() -> ColorSurreal.getDataAccess().didHelpPlayed());
        App.run(() -> ColorSurreal.getDataAccess().setHelpPlayed());
    }

    @AfterClass
    public static void end() {
        // Only clears the flag if it was unset at the start. The flush writes the removal to the
        // file on disk, not just to the in-memory preferences.
        if (!helpPlayed) App.run(() -> {
            Preferences prefs = Gdx.app.getPreferences("color_surreal");
            prefs.remove("help_played");
            prefs.flush();
        });
    }

    /** Opens the test picture as the images screen does (as picture 1 of category 1, which has no folder), with the bucket picked. */
    private static EditingScreen open() {
        EditingScreen es = ColorSurreal.getScreens().editingScreen;
        App.run(() -> {
            if (lines == null) {
                Pixmap p = new Pixmap(1024, 1024, Pixmap.Format.RGBA8888);
                p.setColor(Color.BLACK);
                // Six nested one-pixel rectangles make a border six pixels thick. For example, i =
                // 5 draws from 261 to 261 + 502 - 1 = 762. The centre (512, 512) is well inside
                // the square.
                for (int i = 0; i < 6; i++) p.drawRectangle(256 + i, 256 + i, 512 - i * 2, 512 - i * 2);
                lineMap = new boolean[1024 * 1024];
                // Rows are flipped, so the map runs bottom-up. Index i = (1023 - 256) * 1024 + 256
                // reads pixmap (256, 256), a line pixel, so it is true. The mask takes the alpha
                // byte of RGBA8888, and any non-zero alpha marks a line.
                for (int i = 0; i < lineMap.length; i++) lineMap[i] = (p.getPixel(i % 1024, 1023 - i / 1024) & 0xff) != 0;
                lines = new Texture(p);
                p.dispose();
            }
            // Done in the same render-thread step as show(), so the screen opens on this picture.
            es.image.reset(lines, lineMap, null);
            es.show((ImagesScreen) null, 1, 1, -1);
        });
        // With the bucket picked, a tap on the image fills the inside of the square.
        App.tap(App.find(es.group, BucketButton.class).first());
        return es;
    }

    /** Builds the editing screen anew, as a new start of the program does, and opens the picture in it. */
    private static EditingScreen rebuild() {
        EditingScreen old = ColorSurreal.getScreens().editingScreen;
        // The new screen is assigned before open(), so open() loads the picture into it. The old
        // one is disposed only after that.
        App.run(() -> ColorSurreal.getScreens().editingScreen = new EditingScreen());
        EditingScreen es = open();
        App.run(old::dispose);
        return es;
    }

    /** Shows palette id (NextPaletteButton's ids) with its tab and returns it once faded in. */
    private static Group showPalette(EditingScreen es, int id) {
        // The tabs are the Image children of the button, taken in order, so get(id) relies on
        // their order matching the ids.
        App.tap(App.find(App.find(es.group, NextPaletteButton.class).first(), Image.class).get(id));
        // Gives the palette time to finish fading in before it is looked up.
        App.sleep(500);
        return shownPalette(es);
    }

    /** The one palette on the screen. */
    private static Group shownPalette(EditingScreen es) {
        Array<Group> shown = new Array<>();
        // Copies the children on the render thread, so the loop does not walk the live list.
        for (Actor a : App.call(() -> new Array<>(es.group.getChildren())))
            for (Class<?> c : PALETTES) if (c.isInstance(a)) shown.add((Group) a);
        assertEquals(1, shown.size);
        return shown.first();
    }

    private static Color selected() {
        // A copy, so the result keeps the colour as it was at the call.
        return App.call(() -> new Color(ColorSurreal.getTools().getSelectedColor()));
    }

    /** The canvas colour at the picture's centre, inside the square. */
    private static Color canvas(EditingScreen es) {
        return App.call(() -> {
            // Each call gets its own pixmap and frees it after reading the centre pixel.
            Pixmap p = es.image.getPixmap();
            Color c = new Color(p.getPixel(512, 512));
            p.dispose();
            return c;
        });
    }

    /** The colour the screen shows at an actor's point (x, y): its stage drawn into a frame buffer. */
    static Color shown(EditingScreen es, Actor actor, float x, float y) {
        return App.call(() -> {
            Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
            FrameBuffer fb = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
            fb.begin();
            // Clears to opaque black, so any spot the stage leaves undrawn reads black.
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            es.stage.draw();
            // Reads the stage point as a window pixel, so this needs stage units to equal window
            // pixels.
            byte[] px = ScreenUtils.getFrameBufferPixels((int) p.x, (int) p.y, 1, 1, false);
            fb.end();
            fb.dispose();
            // The bytes are masked to unsigned values and alpha is forced to 1, since only RGB is
            // compared.
            return new Color((px[0] & 255) / 255f, (px[1] & 255) / 255f, (px[2] & 255) / 255f, 1);
        });
    }

    /** Taps swatch i of a palette and checks that the tools' colour became the one it shows. */
    private static Color tapSwatch(EditingScreen es, Group palette, int i) {
        Image swatch = App.find(palette, Image.class).get(i);
        // Measured before the tap, at the swatch's centre, so the check is against what the user
        // saw.
        Color shown = shown(es, swatch, App.call(swatch::getWidth) / 2, App.call(swatch::getHeight) / 2);
        App.tap(swatch);
        assertColor(shown, selected(), 0.01f);
        return shown;
    }

    private static void assertColor(Color expected, Color actual, float delta) {
        // Alpha is left out; each of r, g and b may differ by at most delta.
        assertArrayEquals(expected + " vs " + actual, new float[]{expected.r, expected.g, expected.b}, new float[]{actual.r, actual.g, actual.b}, delta);
    }

    private static Preferences prefsOnDisk() {
        // Reads the file itself, so only what the program has flushed counts.
        return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(".prefs/", "color_surreal"), Files.FileType.External));
    }

    @Test
    public void hsvSquareAndBarSetTheNextFillsColourAndAColourChosenElsewhereMovesTheMarkers() {
        EditingScreen es = open();
        HSVChooser hsv = (HSVChooser) showPalette(es, NextPaletteButton.HSV_PALETTE_ID);
        // The square, the hue bar, then their markers.
        Array<Image> parts = App.find(hsv, Image.class);
        Image square = parts.get(0), bar = parts.get(1);
        // A third of the bar gives hue 120, which is green.
        App.tap(bar, bar.getWidth() / 3, bar.getHeight() / 2);
        // This sets saturation 0.75 and value 0.5. The max channel is 0.5 and the min is 0.5 * (1
        // - 0.75) = 0.125, giving (0.125, 0.5, 0.125).
        App.tap(square, square.getWidth() * 0.75f, square.getHeight() * 0.5f);
        assertColor(new Color(0.125f, 0.5f, 0.125f, 1), selected(), 0.02f);
        // Dragging along the bar to 2/3 turns the hue to blue, keeping saturation and value.
        Vector2 a = App.call(() -> bar.localToStageCoordinates(new Vector2(bar.getWidth() / 3, bar.getHeight() / 2)));
        // Drags in five steps to two thirds of the bar, which is hue 240.
        App.drag(es.stage, a.x, a.y, a.x + bar.getWidth() / 3, a.y, 5);
        assertColor(new Color(0.125f, 0.125f, 0.5f, 1), selected(), 0.02f);
        App.tap(es.image);
        // The fill goes through the canvas, so it gets a looser tolerance than the palette reads.
        assertColor(selected(), canvas(es), 0.04f);

        // Swatch 16 of the pencils sets the colour from outside the HSV chooser.
        tapSwatch(es, showPalette(es, NextPaletteButton.PENCIL_PALETTE_ID), 16);
        showPalette(es, NextPaletteButton.HSV_PALETTE_ID);
        float[] c = selected().toHsv(new float[3]);
        Image squareMarker = parts.get(2), hueMarker = parts.get(3);
        // The square marker's centre sits at saturation times the width from the left, and value
        // times the height from the bottom. The hue marker sits at hue / 360 along the bar.
        assertEquals(square.getX() + square.getWidth() * c[1], squareMarker.getX(Align.center), 0.5f);
        assertEquals(square.getY() + square.getHeight() * c[2], squareMarker.getY(Align.center), 0.5f);
        assertEquals(bar.getX() + bar.getWidth() * c[0] / 360, hueMarker.getX(Align.center), 0.5f);
    }

    /** Two pictures of the first category, opened from their tiles, offer different combinations. */
    @Test
    public void thePreDefinedPaletteShowsTheOpenPicturesCombinations() {
        CategoriesScreen categories = ColorSurreal.getScreens().categoriesScreen;
        App.run(() -> ColorSurreal.getScreens().setScreen(categories));
        App.tap(App.find(categories.group, TextButton.class).first());
        ImagesScreen images = (ImagesScreen) App.screen();
        // Waits for at least two tiles to finish loading before tapping them.
        App.waitFor("two tiles", () -> images.tiles.size >= 2);
        EditingScreen es = ColorSurreal.getScreens().editingScreen;
        Color[] first = new Color[2];
        for (int i = 0; i < 2; i++) {
            // Returns to the images screen each time, so tile i can be tapped from there.
            App.run(() -> ColorSurreal.getScreens().setScreen(images));
            App.tap(images.tiles.get(i));
            first[i] = tapSwatch(es, showPalette(es, NextPaletteButton.PRE_DEFINED_PALETTE_ID), 0);
        }
        assertNotEquals(first[0], first[1]);
    }

    @Test
    public void fillsPutTheirColourFirstInTheRecentColoursOnceAndTheyOutliveARestart() {
        EditingScreen es = open();
        Group pencils = showPalette(es, NextPaletteButton.PENCIL_PALETTE_ID);
        Color a = tapSwatch(es, pencils, 3);
        App.tap(es.image);
        Color b = tapSwatch(es, pencils, 5);
        App.tap(es.image);
        tapSwatch(es, pencils, 3);
        App.tap(es.image);
        // The fills were a, b, then a again. Refilling with a must move it to the front rather
        // than add it twice, so the list reads a, b and has no duplicates.
        String[] saved = prefsOnDisk().getString("recent_colors").split(",");
        assertEquals(Color.rgba8888(a), (int) Integer.valueOf(saved[0]));
        assertEquals(Color.rgba8888(b), (int) Integer.valueOf(saved[1]));
        assertEquals(saved.length, new HashSet<>(Arrays.asList(saved)).size());

        // The new screen has only the preferences to go on, so its recent palette must come from
        // them.
        es = rebuild();
        Group recent = showPalette(es, NextPaletteButton.RECENT_PALETTE_ID);
        assertColor(a, tapSwatch(es, recent, 0), 0.01f);
        assertColor(b, tapSwatch(es, recent, 1), 0.01f);
    }

    @Test
    public void theRecentColoursKeepTheHundredNewest() {
        RecentPalette recent = ColorSurreal.getScreens().editingScreen.recentPalette;
        App.run(() -> {
            // Adds reds 0/255 through 119/255, so the newest is 119/255. Keeping 100 means twenty
            // must be dropped.
            for (int i = 0; i < 120; i++) recent.addColor(new Color(i / 255f, 0, 0, 1));
            recent.saveRecentColors();
        });
        String[] saved = prefsOnDisk().getString("recent_colors").split(",");
        assertEquals(100, saved.length);
        assertEquals(Color.rgba8888(119 / 255f, 0, 0, 1), (int) Integer.valueOf(saved[0]));
    }

    @Test
    public void theTabStripShowsOnePaletteAtATimeAndTheLastOneWhenTheScreenIsBuiltAgain() {
        EditingScreen es = open();
        // Shows the ids out of order, so each switch must replace the palette before it.
        for (int id : new int[]{2, 0, 3, 1})
            assertSame(PALETTES[id], showPalette(es, id).getClass());
        // Pencil (id 1) was the last one shown above, so the rebuilt screen must open on it.
        assertSame(PencilPalette.class, shownPalette(rebuild()).getClass());
        // Back to the default palette for whatever runs next.
        showPalette(ColorSurreal.getScreens().editingScreen, NextPaletteButton.HSV_PALETTE_ID);
    }
}
