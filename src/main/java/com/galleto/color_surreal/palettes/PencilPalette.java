/*
 * Builds a scrollable grid of fixed colour swatches that set the current colour when tapped. The
 * colours are painted one per texel into a small texture, and each swatch shows one texel of it. A
 * tap sends the colour both to the colour indicator and to the HSV chooser, so the two stay in
 * step. Swatches sit in one group with a second group of rings drawn above it, and only the swatch
 * group fades in when addAddingAnimation runs.
 */
package com.galleto.color_surreal.palettes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.ColorIndicator;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * Swatch grid of fixed pencil colours, laid out like RecentPalette. Each swatch is a 1x1 region of
 * one texture holding the colours.
 */
public class PencilPalette extends Group implements Disposable {
    /**
     * rgba8888, by hue from yellow round to purple, then teal and greens, skin and browns, greys.
     */
    private static final int[] PENCILS = {
            0xFFF9C4FF, 0xFFEE58FF, 0xFFD600FF, 0xFFB300FF, 0xFF8F00FF, 0xFF6D00FF, 0xF4511EFF, 0xE53935FF, 0xB71C1CFF,
            0xF8BBD0FF, 0xF06292FF, 0xE91E63FF, 0xAD1457FF, 0x880E4FFF, 0xE1BEE7FF, 0xBA68C8FF, 0x8E24AAFF, 0x4A148CFF,
            0xC5CAE9FF, 0x5C6BC0FF, 0x283593FF, 0xBBDEFBFF, 0x64B5F6FF, 0x1E88E5FF, 0x0D47A1FF, 0xB2EBF2FF, 0x26C6DAFF,
            0x00838FFF, 0xC8E6C9FF, 0x66BB6AFF, 0x2E7D32FF, 0x1B5E20FF, 0xD4E157FF, 0x9E9D24FF, 0xFFE0B2FF, 0xF1C27DFF,
            0xC68642FF, 0x8D5524FF, 0x5D4037FF, 0x3E2723FF, 0xFFFFFFFF, 0xBDBDBDFF, 0x757575FF, 0x424242FF, 0x000000FF};
    private final ColorIndicator colorIndicater;
    private final HSVChooser hsvChooser;
    /**
     * The swatch layer. It is a field because addAddingAnimation fades it; the ring layer is not
     * faded.
     */
    private final Group content1 = new Group();
    /**
     * Every swatch region points into this texture. It is created and freed here, in dispose.
     */
    private final Texture colorTexture;

    public PencilPalette(ColorIndicator colorIndicator, HSVChooser hsvP) {
        colorIndicater = colorIndicator;
        hsvChooser = hsvP;
        // The smallest power-of-two square holding every pencil: 45 give 7, so 8 x 8.
        int pixmapWidth = MathUtils.nextPowerOfTwo((int) Math.ceil(Math.sqrt(PENCILS.length)));
        Pixmap pixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
        for (int i = 0; i < PENCILS.length; i++)
            pixmap.drawPixel(i % pixmapWidth, i / pixmapWidth, PENCILS[i]);
        colorTexture = new Texture(pixmap);
        pixmap.dispose();
        // Nearest filtering, so a 1x1 region stretched to button size never blends with the texels
        // beside it.
        colorTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        Group tMain = new Group();
        Group contentRing = new Group();
        final float buttonSize = EditingScreen.UNIT_WIDTH * .8f;
        float w = Gdx.graphics.getWidth() * .84f;
        // Only whole columns that fit in the pane width; the rest of the width stays empty. For
        // example, w 840 and buttonSize 100 give 8 columns.
        int columns = (int) (w / buttonSize);
        float yOffset = Gdx.graphics.getWidth() * 0.02f;
        // The first row is at the top, the last at yOffset.
        final float yStart = buttonSize * ((PENCILS.length - 1) / columns) + yOffset;
        final MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        // Blocks until the atlas is loaded, so findRegion below can read it.
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureRegion circle = new TextureRegion(myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("palette_circle"));
        for (int i = 0; i < PENCILS.length; i++) {
            Image img = new Image(new TextureRegion(colorTexture, i % pixmapWidth, i / pixmapWidth, 1, 1));
            img.setSize(buttonSize, buttonSize);
            // With 8 columns, 45 pencils make 6 rows and yStart = 5*buttonSize + yOffset. Pencil 9
            // sits in column 1, row 1, at y = yStart - buttonSize.
            img.setPosition((i % columns) * buttonSize, yStart - (i / columns) * buttonSize);
            content1.addActor(img);
            // Color(int) reads rgba8888, the same packing as PENCILS. Each swatch gets its own
            // final Color, so each listener keeps its own colour.
            final Color c = new Color(PENCILS[i]);
            img.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    colorIndicater.changeColor(c.r, c.g, c.b);
                    // Moves the HSV chooser's marks to the tapped colour so the square and bar
                    // match it.
                    hsvChooser.setColor(c.r, c.g, c.b);
                }
            });
            // The ring sits centred over the swatch, 2% larger, and lets touches through to it.
            Image imgRing = new Image(circle);
            imgRing.setSize(buttonSize * 1.02f, buttonSize * 1.02f);
            imgRing.setPosition(img.getX() - buttonSize * 0.01f, img.getY() - buttonSize * 0.01f);
            imgRing.setTouchable(Touchable.disabled);
            contentRing.addActor(imgRing);
        }
        tMain.addActor(content1);
        tMain.addActor(contentRing);
        // The content runs from yOffset below the last row up to the top of the first row at
        // yStart + buttonSize, plus yOffset above it.
        float H = yStart + buttonSize + yOffset;
        // The scroll pane culls tMain's children by their bounds, so both layers span the content.
        content1.setHeight(H);
        contentRing.setHeight(H);
        // Scrolls vertically only, with no overscroll and the plain style without bars. The pane
        // spans from gestureAvoidHeight up to toolBarY.
        ScrollPane mainScrollPane = Util.genScrollPane(tMain, 0, null, w, EditingScreen.toolBarY - EditingScreen.gestureAvoidHeight, H, true);
        // Centred horizontally within 90% of the screen width.
        mainScrollPane.setPosition((Gdx.graphics.getWidth() * 0.9f - w) * 0.5f, EditingScreen.gestureAvoidHeight);
        addActor(mainScrollPane);
    }

    public void addAddingAnimation(final float duration) {
        // Drops a fade that is still running, so two fades do not fight over the alpha.
        content1.clearActions();
        // Restarts the fade from invisible on every call, as the other palettes do.
        content1.setColor(1, 1, 1, 0);
        AlphaAction alphaAction = Actions.fadeIn(duration);
        alphaAction.setInterpolation(Interpolation.fade);
        content1.addAction(alphaAction);
    }

    @Override
    public void dispose() {
        // Only the swatch texture is owned here. The ring atlas is still held by the asset
        // manager.
        colorTexture.dispose();
    }
}
