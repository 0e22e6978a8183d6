/*
 * Shows a scrollable grid of 96 color swatches that form 32 three-color combinations read from a
 * bundled text list, and passes a tapped swatch's color to the color indicator and the HSV
 * chooser. Every swatch samples one pixel of a single small texture, so setColors repaints all of
 * them at once by filling a pixmap and uploading it. The constructor builds the swatch images, the
 * non-touchable ring overlays and a heading inside a scroll pane. setColors must run before any
 * swatch is tapped, because the click handler reads colorList and only setColors fills it.
 */
package com.galleto.color_surreal.palettes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.ColorIndicator;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;
import com.galleto.color_surreal.screens.EditingScreen;

import java.nio.ByteBuffer;

public class PreDefinedPalette extends Group implements Disposable {
    private final ColorIndicator colorIndicater;
    private final HSVChooser hsvChooser;
    /**
     * Each entry is one line of the list, and setColors reads its first nine characters as three
     * colors of three letter-coded channels each.
     */
    public final String[] shuffledGPColorList;
    private final Group content1 = new Group();
    private final int count = 32;
    private final Texture colorTexture;
    private final SuperLabel label;
    private int pixmapWidth;
    private int[] colorList;

    public PreDefinedPalette(ColorIndicator colorInd, HSVChooser hsvP) {
        colorIndicater = colorInd;
        hsvChooser = hsvP;
        shuffledGPColorList = Gdx.files.internal("data/shuffledColorList.txt").readString().split("\\r?\\n");
        // The texture needs at least count * 3 pixels, so its side is ceil(sqrt(97)) = 10 for
        // count 32.
        pixmapWidth = (int) Math.ceil(Math.sqrt(count * 3 + 1));
        //keep powers of two
        int i = Integer.highestOneBit(pixmapWidth);
        // highestOneBit(10) is 8, so a side that is not already a power of two is raised to the
        // next one, 8 << 1 = 16, which gives 256 pixels for 96 swatches.
        if (pixmapWidth != i)
            pixmapWidth = i << 1;
        colorTexture = new Texture(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
        // Nearest filtering keeps each 1x1 region a flat color when it is stretched to button
        // size, instead of blending it with neighbouring pixels.
        colorTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        Group tMain = new Group();
        Group contentRing = new Group();
        int columns = 6;
        final float buttonSize = EditingScreen.UNIT_WIDTH * .8f;
        float w = Gdx.graphics.getWidth() * .84f;
        // 96 swatches in 6 columns make 16 rows indexed 0 to 15, so row 0 sits at 15 button
        // heights plus yOffset and row 15 sits at yOffset.
        final float yStart = buttonSize * 15;
        float yOffset = Gdx.graphics.getWidth() * 0.02f;
        final MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureRegion circle = new TextureRegion(myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("palette_circle"));
        for (int i1 = 0; i1 < count * 3; i1++) {
            // Swatch i1 samples pixel (i1 % pixmapWidth, i1 / pixmapWidth), the same row-major
            // slot that setColors writes with putInt at i1 * 4; for example, swatch 37 reads pixel
            // (5, 2).
            TextureRegion textureRegion = new TextureRegion(colorTexture, i1 % pixmapWidth, (i1 - i1 % pixmapWidth) / pixmapWidth, 1, 1);
            Image img = new Image(textureRegion);
            img.setSize(buttonSize, buttonSize);
            float x = (i1 % columns) * buttonSize;
            // Columns 3 to 5 are shifted right, so each row shows two separate triples, and
            // swatches 3k to 3k+2 always hold one combination from setColors.
            if (i1 % columns > 2)
                x += (w / buttonSize) * 2f;
            img.setPosition(x, yStart - ((i1 - i1 % columns) / columns) * buttonSize + yOffset);
            content1.addActor(img);
            final int finalI = i1;
            img.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // colorList holds packed RGBA8888 ints, which this constructor unpacks into
                    // channels; only r, g and b are passed on.
                    Color c = new Color(colorList[finalI]);
                    PreDefinedPalette.this.onChangeColor(c.r, c.g, c.b);
                }
            });
            Image imgRing = new Image(circle);
            final float inc = buttonSize * 0.01f;
            // The ring is 2% larger than the swatch and moved back 1% on each axis, so it stays
            // centered over the swatch.
            imgRing.setSize(buttonSize * 1.02f, buttonSize * 1.02f);
            imgRing.setPosition(img.getX() - inc, img.getY() - inc);
            // The rings' group is added after content1, so rings draw on top, and disabling touch
            // lets taps fall through to the swatch below.
            imgRing.setTouchable(Touchable.disabled);
            contentRing.addActor(imgRing);
        }
        tMain.addActor(content1);
        tMain.addActor(contentRing);
        float y = yStart + buttonSize + yOffset * 2;
        label = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("three_color_combinations"), (int) (EditingScreen.UNIT_WIDTH * .5f), new Color(0x46814FFF), null, 0);
        label.setWidth(0);
        label.setAlignment(Align.center);
        label.setPosition(w * .5f, y);
        tMain.addActor(label);
        y += yOffset + label.getHeight();
        // H reaches the top of the heading: swatch rows, gaps and the label height. Both groups
        // take H as their height.
        final float H = y;
        contentRing.setHeight(H);
        content1.setHeight(H);
        final ScrollPane mainScrollPane = Util.genScrollPane(tMain, 0, null, w, EditingScreen.toolBarY - EditingScreen.gestureAvoidHeight, H, true);
        mainScrollPane.setPosition((Gdx.graphics.getWidth() * 0.9f - w) * 0.5f, EditingScreen.gestureAvoidHeight);
        addActor(mainScrollPane);
    }

    public void setColors(int colorIndex, int colorSubIndex) {
        colorList = new int[count * 3];
        colorIndex = ((colorIndex - 1) * 10 + (colorSubIndex - 1)) * count;
        for (int i = 0, j = 0; i < count; i++) {
            String l = shuffledGPColorList[(colorIndex + i) % shuffledGPColorList.length];
            // Characters 0-2, 3-5 and 6-8 are the red, green and blue of the three colors; a line
            // shorter than nine characters throws StringIndexOutOfBoundsException.
            colorList[j] = Color.rgba8888(getColorComponent(l.charAt(0)), getColorComponent(l.charAt(1)), getColorComponent(l.charAt(2)), 1);
            colorList[j + 1] = Color.rgba8888(getColorComponent(l.charAt(3)), getColorComponent(l.charAt(4)), getColorComponent(l.charAt(5)), 1);
            colorList[j + 2] = Color.rgba8888(getColorComponent(l.charAt(6)), getColorComponent(l.charAt(7)), getColorComponent(l.charAt(8)), 1);
            j += 3;
        }
        Pixmap pixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
        ByteBuffer pixelBuffer = pixmap.getPixels();
        for (int i = 0; i < colorList.length; i++) {
            // Each packed color goes into the four bytes of pixel i, in the row-major order that
            // the swatch regions sample.
            pixelBuffer.putInt(i * 4, colorList[i]);
        }
        // Uploading into the existing texture updates every swatch without rebuilding images; the
        // pixmap is only a staging copy and is freed right after.
        colorTexture.draw(pixmap, 0, 0);
        pixmap.dispose();
    }

    public void onChangeColor(float r, float g, float b) {
        colorIndicater.changeColor(r, g, b);
        hsvChooser.setColor(r, g, b);
    }

    public void addAddingAnimation(final float duration) {
        // Clearing first makes a repeated call restart the fade mid-animation; only the swatches
        // fade, while the rings and heading stay visible.
        content1.clearActions();
        content1.setColor(1, 1, 1, 0);
        AlphaAction alphaAction = Actions.fadeIn(duration);
        alphaAction.setInterpolation(Interpolation.fade);
        content1.addAction(alphaAction);
    }

    /**
     * Maps five letters to fixed channel levels. Any other character logs a stack trace and yields
     * 0 without throwing, so bad data shows up as a dark channel rather than a crash.
     */
    private float getColorComponent(char c) {
        switch (c) {
            case 'a':
                return 0.1f;
            case 'b':
                return 0.3f;
            case 'c':
                return 0.4f;
            case 'd':
                return 0.7f;
            case 'e':
                return 1f;
            default:
                new Exception("wrong color:" + c).printStackTrace();
                return 0;
        }
    }

    @Override
    public void dispose() {
        // The ring regions come from the asset manager's atlas and are not released here.
        colorTexture.dispose();
        label.dispose();
    }
}
