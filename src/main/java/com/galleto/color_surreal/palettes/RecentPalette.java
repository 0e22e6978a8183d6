/*
 * Shows up to 100 recently used colors as a scrollable grid of swatches and passes a tapped one to
 * the color indicator and the HSV chooser. The swatches sample single pixels of one small texture.
 * addColor only reorders the in-memory list, setColors repaints the texture from that list, and
 * saveRecentColors writes it through DataAccess as comma-separated decimals, which the constructor
 * reads back when the palette is created. A caller therefore uses addColor, then setColors to show
 * the change, and saveRecentColors to keep it.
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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.ColorIndicator;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.other.DataAccess;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;
import com.galleto.color_surreal.screens.EditingScreen;

import java.nio.ByteBuffer;

public class RecentPalette extends Group implements Disposable {
    private final ColorIndicator colorIndicater;
    private final HSVChooser hsvChooser;
    private final Group content1 = new Group();
    private final int count = 100;
    private final Texture colorTexture;
    private final SuperLabel label;
    private int pixmapWidth;
    private int[] colorList;
    /**
     * Holds packed RGBA8888 ints, most recent first. addColor caps the list at count, but a loaded
     * list is not trimmed, and setColors reads only its first count entries.
     */
    private Array<Integer> savedColorList = new Array<Integer>();
    private final DataAccess dataAccess;

    public RecentPalette(ColorIndicator colorIndicator, HSVChooser hsvP) {
        colorIndicater = colorIndicator;
        hsvChooser = hsvP;
        // ceil(sqrt(101)) is 11, which the step below raises to 16, so a 16x16 texture holds the
        // 100 swatches.
        pixmapWidth = (int) Math.ceil(Math.sqrt(count + 1));
        //keep powers of two
        int i = Integer.highestOneBit(pixmapWidth);
        if (pixmapWidth != i)
            pixmapWidth = i << 1;
        colorTexture = new Texture(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
        colorTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        Group tMain = new Group();
        Group contentRing = new Group();
        final float buttonSize = EditingScreen.UNIT_WIDTH * .8f;
        float w = Gdx.graphics.getWidth() * .84f;
        // The top row index is (count - 1) / columns; with 9 columns that is 99 / 9 = 11, placing
        // row 0 at 11 button heights plus yOffset and row 11 at yOffset. If w is narrower than one
        // button, columns is 0 and this integer division throws ArithmeticException.
        final float yStart = buttonSize * ((count - 1) / ((int) (w / buttonSize)));
        float yOffset = Gdx.graphics.getWidth() * 0.02f;
        int columns = (int) (w / buttonSize);
        final MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureAtlas.AtlasRegion ar = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("palette_circle");
        TextureRegion circle = new TextureRegion(ar);

        for (int i1 = 0; i1 < count; i1++) {
            // Uses the same row-major pixel mapping as the putInt at i1 * 4 in setColors: swatch
            // 20 reads pixel (4, 1).
            TextureRegion textureRegion = new TextureRegion(colorTexture, i1 % pixmapWidth, (i1 - i1 % pixmapWidth) / pixmapWidth, 1, 1);
            Image img = new Image(textureRegion);
            img.setSize(buttonSize, buttonSize);
            img.setPosition((i1 % columns) * buttonSize, yStart - ((i1 - i1 % columns) / columns) * buttonSize + yOffset);
            content1.addActor(img);
            final int finalI = i1;
            img.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Unpacks the stored RGBA8888 int; an empty slot gives white.
                    Color c = new Color(colorList[finalI]);
                    RecentPalette.this.onChangeColor(c.r, c.g, c.b);
                }
            });
            Image imgRing = new Image(circle);
            final float inc = buttonSize * 0.01f;
            imgRing.setSize(buttonSize * 1.02f, buttonSize * 1.02f);
            imgRing.setPosition(img.getX() - inc, img.getY() - inc);
            // The rings' group is added later, so rings draw above the swatches, and disabling
            // touch lets taps reach the swatch.
            imgRing.setTouchable(Touchable.disabled);
            contentRing.addActor(imgRing);
        }
        tMain.addActor(content1);
        tMain.addActor(contentRing);
        float y = yStart + buttonSize + yOffset * 2;
        label = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("recent_colors"), (int) (EditingScreen.UNIT_WIDTH * .5f), new Color(0x46814FFF), null, 0);
        label.setWidth(0);
        label.setAlignment(Align.center);
        label.setPosition(w * .5f, y);
        tMain.addActor(label);
        y += yOffset + label.getHeight();
        final float H = y;
        contentRing.setHeight(H);
        content1.setHeight(H);
        final ScrollPane mainScrollPane = Util.genScrollPane(tMain, 0, null, w, EditingScreen.toolBarY - EditingScreen.gestureAvoidHeight, H, true);
        mainScrollPane.setPosition((Gdx.graphics.getWidth() * 0.9f - w) * 0.5f, EditingScreen.gestureAvoidHeight);
        addActor(mainScrollPane);
        // dataAccess must be set before loadRecentColors, and setColors runs after loading so the
        // first texture already shows the saved colors and colorList is filled before any tap.
        dataAccess = ColorSurreal.getDataAccess();
        loadRecentColors();
        setColors();
    }

    public void addColor(Color newColor) {
        if (newColor == null) {
            return;
        }
        int c = Color.rgba8888(newColor);
        // removeValue with identity false compares with equals, so a color already present is
        // moved rather than duplicated: adding B to [A, B, C] gives [B, A, C]. When the list would
        // grow past count, the last and oldest entry is dropped.
        savedColorList.removeValue(c, false);
        savedColorList.insert(0, c);
        if (savedColorList.size > count) {
            savedColorList.removeIndex(savedColorList.size - 1);
        }
    }

    public void setColors() {
        colorList = new int[count];
        for (int i = 0, j = 0; i < count; i++) {
            if (i < savedColorList.size) {
                colorList[j] = savedColorList.get(i);
            } else {
                // Slots beyond the saved colors are opaque white.
                colorList[j] = 0xffffffff;
            }
            j++;
        }
        Pixmap pixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
        ByteBuffer pixelBuffer = pixmap.getPixels();
        for (int i = 0; i < colorList.length; i++) {
            pixelBuffer.putInt(i * 4, colorList[i]);
        }
        // Uploading into the existing texture updates every swatch without rebuilding images; the
        // staging pixmap is freed right after.
        colorTexture.draw(pixmap, 0, 0);
        pixmap.dispose();
    }

    private void loadRecentColors() {
        // Each comma-separated entry must parse as a decimal int, or NumberFormatException is
        // thrown. Negatives are valid, since a packed color with red above 127 sets the sign bit.
        String[] strings = dataAccess.getRecentColors().split(",");
        for (int i = 0; i < strings.length; i++) {
            savedColorList.add(Integer.valueOf(strings[i]));
        }
    }

    public void saveRecentColors() {
        // Writes the same comma-separated decimal format that loadRecentColors parses.
        dataAccess.setRecentColors(savedColorList.toString(","));
    }

    public void onChangeColor(float r, float g, float b) {
        colorIndicater.changeColor(r, g, b);
        hsvChooser.setColor(r, g, b);
    }

    public void addAddingAnimation(final float duration) {
        // Clearing first makes a repeated call restart the fade; only the swatches fade, while the
        // rings and heading stay visible.
        content1.clearActions();
        content1.setColor(1, 1, 1, 0);
        AlphaAction alphaAction = Actions.fadeIn(duration);
        alphaAction.setInterpolation(Interpolation.fade);
        content1.addAction(alphaAction);
    }

    @Override
    public void dispose() {
        // The ring region comes from the asset manager's atlas and is not released here.
        colorTexture.dispose();
        label.dispose();
    }
}
