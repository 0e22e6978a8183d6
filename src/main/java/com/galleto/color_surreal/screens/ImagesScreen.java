/*
 * Lists one category's pictures as square tiles in a two-column scrolling grid and opens a tapped
 * one for editing. The constructor lays out a placeholder for each .crv file, then starts one
 * worker thread per picture to decode its line art. Each result comes back on the render thread,
 * where a Tile is built over its placeholder with the newest saved colouring under the lines. A
 * loading overlay stays until as many tiles as files have arrived. The disposed flag is shared
 * with those callbacks, so pictures that finish after the screen is gone are freed and dropped.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.converter.Loader;
import com.galleto.color_surreal.converter.LoaderMandala;
import com.galleto.color_surreal.converter.LoaderPrismH;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;

import java.util.Comparator;

/**
 * The pictures of one category as tiles in two columns: each its line art over the newest saved
 * colouring of that picture. A tap opens the picture in the editing screen.
 */
public class ImagesScreen extends SuperBackableScreen {
    /**
     * The number after the dot in the folder name. It is used together with imageId to find saved
     * colourings and is passed to the editing screen.
     */
    private final int catId;
    /**
     * Filled in the order loads finish, not by imageId. It is only touched on the render thread.
     */
    final Array<Tile> tiles = new Array<>();
    /**
     * The number of .crv files. Once tiles reaches this size, the overlay is removed.
     */
    private final int tileCount;
    /**
     * Set once, by dispose. The posted callbacks of loads still running read it.
     */
    private boolean disposed = false;

    /**
     * One tile per picture, ordered by imageId.
     */
    ImagesScreen(FileHandle folder) {
        // Integer.valueOf throws if the folder's extension is not a number.
        catId = Integer.valueOf(folder.extension());
        MyAssetManager assets = ColorSurreal.getMyAssetManager();
        assets.load("themes/theme.png", Texture.class);
        assets.finishLoadingAsset("themes/theme.png");
        TextureRegion tr = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        tr.setRegion(3, 0, 1, 1);
        Image bg = new Image(tr);
        bg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        group.addActor(bg);

        Array<FileHandle> files = new Array<>();
        for (FileHandle fh : folder.list())
            if (fh.extension().equals("crv"))
                files.add(fh);
        files.sort(new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle a, FileHandle b) {
                return imageId(a).compareTo(imageId(b));
            }
        });
        tileCount = files.size;

        float pad = EditingScreen.UNIT_WIDTH * 0.2f;
        // Three pads (left, between and right), so two tiles fill the width.
        float size = (Gdx.graphics.getWidth() - pad * 3) * 0.5f;
        // Rounded up, so 5 pictures need 3 rows.
        int rows = (files.size + 1) / 2;
        // Each row takes size plus one pad, with one more pad at the end. For example, 3 rows with
        // size 300 and pad 20 give 980.
        float contentHeight = rows * (size + pad) + pad;
        Group content = new Group();
        TextureRegion tileBg = new TextureRegion(tr);
        // Another texel of the theme texture, used as the flat colour of the placeholders.
        tileBg.setRegion(1, 0, 1, 1);
        for (int i = 0; i < files.size; i++) {
            // Tile 0 at the top left, then left to right and downwards.
            float x = pad + (i % 2) * (size + pad), y = contentHeight - (i / 2 + 1) * (size + pad);
            // The placeholder stays under the tile, which is added later and so draws above it.
            // For example, with contentHeight 980, size 300 and pad 20, picture 3 sits at x = 340,
            // y = 980 - 2*320 = 340.
            Image placeholder = new Image(tileBg);
            placeholder.setBounds(x, y, size, size);
            content.addActor(placeholder);
            loadImage(files.get(i), i, content, x, y, size);
        }
        float top = EditingScreen.toolBarHeight * 1.2f;
        // No taller than the content, so a short grid does not get an oversized pane.
        float paneHeight = Math.min(Gdx.graphics.getHeight() - top, contentHeight);
        // The pane hangs below the strip of the back button.
        ScrollPane scrollPane = Util.genScrollPane(content, 0f, null, Gdx.graphics.getWidth(), paneHeight, contentHeight, true);
        // Puts the pane's top edge at height - top, so a shorter pane still starts right under the
        // strip.
        scrollPane.setY(Gdx.graphics.getHeight() - top - paneHeight);
        group.addActor(scrollPane);
        // With no pictures, no tile would ever arrive to remove the overlay, so none is added.
        if (files.size > 0)
            createAndAddLoadingOverlay();
    }

    /**
     * Throws if the name has no second dot-separated part or that part is not a number.
     */
    private static Integer imageId(FileHandle fh) {
        // "name.7.crv" gives 7.
        return Integer.valueOf(fh.nameWithoutExtension().split("\\.")[1]);
    }

    /**
     * Reading and blurring run on a worker thread as in GalleryScreen; the Texture is made in
     * postRunnable on the render thread.
     */
    private void loadImage(final FileHandle file, final int index, final Group content, final float x, final float y, final float size) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = file.name();
                // The loader is chosen by the file name's prefix: mandala, prismH, or else the
                // plain Loader.
                Loader loader = name.startsWith("mandala") ? new LoaderMandala() : name.startsWith("prismH") ? new LoaderPrismH() : new Loader();
                // Only pixmap work happens on this worker thread. A GL texture can only be made on
                // the render thread, which is why the texture is built in the callback.
                final Pixmap linePixmap = loader.load(file.path(), null, 1024, 1024);
                // The first tiles use the editing screen's line maps; a tile past them gets its own.
                final boolean[] lineMap = loader.blur(linePixmap, index < ColorSurreal.getScreens().editingScreen.lineMaps.size ? index : -1);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The screen was disposed while this load ran, so free the pixmap and add
                        // nothing.
                        if (disposed) {
                            linePixmap.dispose();
                            return;
                        }
                        Tile tile = new Tile(imageId(file), new Texture(linePixmap), lineMap);
                        // The pixmap's pixels are uploaded into the texture, so the pixmap is
                        // freed here.
                        linePixmap.dispose();
                        tile.setBounds(x, y, size, size);
                        content.addActor(tile);
                        tiles.add(tile);
                        // Counts arrivals; once every file has a tile, the overlay goes.
                        if (tiles.size == tileCount)
                            removeLoadingOverlay();
                    }
                });
            }
        }).start();
    }

    /**
     * Called by the editing screen after it saved a colouring of this picture.
     */
    void reloadEditableImgs(int imageId) {
        // Matches by imageId rather than position, because tiles is in arrival order.
        for (Tile tile : tiles)
            if (tile.imageId == imageId)
                tile.loadEditableImg();
    }

    @Override
    public void onBackPressed() {
        if (ColorSurreal.getPremiumButton().removePopup())
            return;
        // Disposed before switching screens. The flag then makes the categories screen's later
        // dispose return at once.
        dispose();
        ColorSurreal.getScreens().setScreen(ColorSurreal.getScreens().categoriesScreen);
    }

    @Override
    public void addPremiumButton() {
        ColorSurreal.getPremiumButton().addToGroup(this.group, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true, true, popupGroup);
    }

    @Override
    public void dispose() {
        // Back disposes this screen, and the categories screen may do it again when the game ends.
        if (disposed)
            return;
        // Set before anything is freed, so callbacks still queued free their own pixmap instead of
        // building tiles.
        disposed = true;
        super.dispose();
        // Covers only tiles that have arrived. Pixmaps of loads still running are freed by their
        // callbacks.
        for (Tile tile : tiles)
            tile.dispose();
    }

    /**
     * A picture's tile: line art on top and the newest saved colouring under it, both stretched to
     * the tile's bounds. It owns both textures.
     */
    class Tile extends Group {
        final int imageId;
        final Texture lineTexture;
        final boolean[] lineMap;
        private final Image lineImage;
        Texture editableTexture;
        private Image editableImg;
        /** The newest saved colouring, -1 when there is none. */
        long fileNameId = -1;

        Tile(int imageId, Texture lineTexture, boolean[] lineMap) {
            this.imageId = imageId;
            this.lineTexture = lineTexture;
            this.lineMap = lineMap;
            lineTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            lineImage = new Image(lineTexture);
            addActor(lineImage);
            loadEditableImg();
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    EditingScreen editingScreen = ColorSurreal.getScreens().editingScreen;
                    // Loads this picture's lines, line map and current colouring into the editing
                    // screen, then shows it with this screen, both ids and fileNameId (-1 when
                    // nothing is saved).
                    editingScreen.image.reset(Tile.this.lineTexture, Tile.this.lineMap, editableTexture);
                    editingScreen.show(ImagesScreen.this, catId, Tile.this.imageId, fileNameId);
                }
            });
        }

        /**
         * Shows the most recently written colouring of this picture under the lines. Saves go to
         * external storage on the desktop and to local storage elsewhere, as EditingScreen.save.
         */
        private void loadEditableImg() {
            String dir = ColorSurreal.getScreens().editingScreen.getEditableImageDirPath(catId, imageId);
            // Lists only .png files. A folder that does not exist gives an empty list.
            FileHandle[] saved = (Gdx.app.getType() == Application.ApplicationType.Desktop ? Gdx.files.external(dir) : Gdx.files.local(dir)).list("png");
            // Nothing saved yet: any current colouring and fileNameId stay as they are.
            if (saved.length == 0)
                return;
            FileHandle newest = saved[0];
            // Picks the newest by modification time; on a tie, the first one listed wins.
            for (FileHandle fh : saved)
                if (fh.lastModified() > newest.lastModified())
                    newest = fh;
            // A newer save replaces the old colouring, so the old texture is freed and its image
            // removed first.
            if (editableTexture != null) {
                editableTexture.dispose();
                editableImg.remove();
            }
            // Saved file names are numbers; Long.valueOf throws on any other .png name.
            fileNameId = Long.valueOf(newest.nameWithoutExtension());
            editableTexture = new Texture(newest);
            editableTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            editableImg = new Image(editableTexture);
            // Placed before lineImage in draw order, so the colouring draws under the lines.
            addActorBefore(lineImage, editableImg);
            // On the first call, from the constructor, the tile is still 0 x 0. sizeChanged
            // resizes the image once setBounds runs.
            editableImg.setSize(getWidth(), getHeight());
        }

        @Override
        protected void sizeChanged() {
            // Keeps both layers filling the tile whenever its size changes.
            lineImage.setSize(getWidth(), getHeight());
            if (editableImg != null)
                editableImg.setSize(getWidth(), getHeight());
        }

        void dispose() {
            // The line texture was made in loadImage's callback and is freed only here.
            lineTexture.dispose();
            if (editableTexture != null)
                editableTexture.dispose();
        }
    }
}
