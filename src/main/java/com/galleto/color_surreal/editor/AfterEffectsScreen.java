/*
 * Shows the picture as two stacked images, the flipped canvas texture with the line texture above
 * it, in a screen-wide square centred over a theme background. show must come first: it stores the
 * screen to go back to, the EditingImage and the file name, rebuilds the picture and switches to
 * this screen. Both buttons go through writePicture, which redraws the same two layers into an
 * off-screen buffer and writes a PNG. Back returns to the stored screen.
 */
package com.galleto.color_surreal.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.buttons.SuperTextButton;
import com.galleto.color_surreal.other.Localizer;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.SuperBackableScreen;

/**
 * The finished picture, colours under lines, with "save to album" and "share". Both write the
 * picture as a PNG to color_surreal.album under external storage; share then hands that file on.
 */
public class AfterEffectsScreen extends SuperBackableScreen {
    /**
     * Holds the colours image and the lines image; show clears it and refills it each time.
     */
    private final Group picture = new Group();
    private final SuperTextButton saveToAlbumButton, shareButton;
    private final SuperLabel savedLabel, errorLabel;
    // Composes the picture off screen, in canvas pixels like EditingImage's own buffer.
    private final FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, EditingImage.pixmapWidth, EditingImage.pixmapWidth, false);
    /**
     * Draws only into frameBuffer; the constructor sets its projection to the buffer's pixel size.
     */
    private final SpriteBatch batch = new SpriteBatch();
    private SuperBackableScreen from;
    private EditingImage image;
    /**
     * Set once per show, so saving and then sharing the same picture write the same file.
     */
    private String fileName;

    public AfterEffectsScreen() {
        MyAssetManager assets = ColorSurreal.getMyAssetManager();
        assets.load("themes/theme.png", Texture.class);
        assets.finishLoadingAsset("themes/theme.png");
        TextureRegion tr = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        // Pixel (3, 0) of the theme texture, stretched over the whole screen, gives the background
        // colour.
        tr.setRegion(3, 0, 1, 1);
        Image bg = new Image(tr);
        bg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        group.addActor(bg);

        float width = Gdx.graphics.getWidth();
        picture.setSize(width, width);
        // Centres the square vertically: on a 540 by 960 screen, y is (960 - 540) / 2 = 210.
        picture.setY((Gdx.graphics.getHeight() - width) * 0.5f);
        group.addActor(picture);

        Localizer localizer = ColorSurreal.getLocalizer();
        float pad = EditingScreen.UNIT_WIDTH * 0.2f;
        shareButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("share"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                // writePicture has already shown the error label when it returns null, so share
                // only ever gets a written file.
                FileHandle fh = writePicture();
                if (fh != null) ColorSurreal.getHostServices().share(fh);
            }
        };
        // Share sits at the bottom, pad from the edges; save sits one button height plus one pad
        // above it.
        shareButton.setBounds(pad, pad, width - 2 * pad, EditingScreen.toolBarHeight);
        group.addActor(shareButton);

        saveToAlbumButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("save_to_album"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                if (writePicture() != null) showMessage(savedLabel);
            }
        };
        saveToAlbumButton.setBounds(pad, pad * 2 + EditingScreen.toolBarHeight, width - 2 * pad, EditingScreen.toolBarHeight);
        group.addActor(saveToAlbumButton);

        // Both labels are built once and only join the group while a message shows.
        savedLabel = genLabel(localizer.getLocalizedString("saved_to_album"));
        errorLabel = genLabel(localizer.getLocalizedString("error_occurred_try_again"));

        // Buffer pixel coordinates, with (0, 0) at the lower left and w by w in size.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        // The alpha channel adds up instead of blending, so soft line edges stay opaque in the PNG.
        batch.setBlendFunctionSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private SuperLabel genLabel(String text) {
        SuperLabel label = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), text, (int) (EditingScreen.UNIT_WIDTH * 0.6f), new Color(0xe1ffe8ff), null, 0);
        // A zero size with centre alignment centres the text on the position, half a unit below
        // the picture's bottom edge.
        label.setSize(0, 0);
        label.setAlignment(Align.center);
        label.setPosition(Gdx.graphics.getWidth() * 0.5f, picture.getY() - EditingScreen.UNIT_WIDTH * 0.5f);
        return label;
    }

    /**
     * Shows one of the two messages for two seconds.
     */
    private void showMessage(SuperLabel label) {
        // Removing both labels means only one message shows at a time. clearActions drops a
        // removal pending from an earlier tap, so the new two second delay starts fresh.
        savedLabel.remove();
        errorLabel.remove();
        label.clearActions();
        label.addAction(Actions.sequence(Actions.delay(2), Actions.removeActor()));
        group.addActor(label);
    }

    /**
     * The canvas texture comes from a frame buffer and is upside down, so its region is flipped,
     * as EditingImage shows it.
     */
    private TextureRegion canvasRegion() {
        // Builds a new region on each call; both show and writePicture need the flip.
        TextureRegion region = new TextureRegion(image.getTexture());
        region.flip(false, true);
        return region;
    }

    public void show(SuperBackableScreen from, EditingImage image, int imageId, int catId, long fileNameId) {
        this.from = from;
        this.image = image;
        // For example, catId 3, imageId 12 and fileNameId 7 give 3_12_7.png.
        fileName = catId + "_" + imageId + "_" + fileNameId + ".png";

        // Drops the previous picture's images. Colours are added first so the lines draw on top.
        picture.clear();
        Image colors = new Image(canvasRegion());
        colors.setSize(picture.getWidth(), picture.getHeight());
        picture.addActor(colors);
        Image lines = new Image(image.getLineTexture());
        lines.setSize(picture.getWidth(), picture.getHeight());
        picture.addActor(lines);

        // Hides any message left over from an earlier visit before the screen appears.
        savedLabel.remove();
        errorLabel.remove();
        ColorSurreal.getScreens().setScreen(this);
    }

    /**
     * Draws the colours and the lines into the frame buffer, reads it top row first and writes it
     * as color_surreal.album/catId_imageId_fileNameId.png. Returns the file, or null after showing
     * the error message when the write failed.
     */
    private FileHandle writePicture() {
        int w = EditingImage.pixmapWidth;
        // Draws go into the buffer between begin and end, and the pixels are read before end,
        // while the buffer is still bound.
        frameBuffer.begin();
        batch.begin();
        batch.draw(canvasRegion(), 0, 0, w, w);
        batch.draw(image.getLineTexture(), 0, 0, w, w);
        batch.end();
        // The last argument flips the rows so the bytes run top row first, the order the PNG is
        // written in.
        byte[] pix = ScreenUtils.getFrameBufferPixels(0, 0, w, w, true);
        frameBuffer.end();

        Pixmap pixmap = new Pixmap(w, w, Pixmap.Format.RGBA8888);
        // position(0) rewinds the buffer after put, so the writer reads from the first pixel.
        pixmap.getPixels().put(pix).position(0);
        FileHandle fh = Gdx.files.external("color_surreal.album/" + fileName);
        try {
            // Any exception here shows the error label and returns null instead of the handle.
            PixmapIO.writePNG(fh, pixmap);
            System.err.println("picture written to:" + fh.file().getAbsolutePath());
            return fh;
        } catch (Exception e) {
            System.err.println("[ERROR!] writing picture:" + e.getMessage());
            showMessage(errorLabel);
            return null;
        } finally {
            // The pixmap is freed whether or not the write succeeded; the returned file handle
            // does not depend on it.
            pixmap.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        ColorSurreal.getScreens().setScreen(from);
    }

    @Override
    public void addPremiumButton() {
    }

    @Override
    public void dispose() {
        // The canvas and line textures come from the EditingImage and are not disposed here.
        super.dispose();
        saveToAlbumButton.dispose();
        shareButton.dispose();
        savedLabel.dispose();
        errorLabel.dispose();
        frameBuffer.dispose();
        batch.dispose();
    }
}
