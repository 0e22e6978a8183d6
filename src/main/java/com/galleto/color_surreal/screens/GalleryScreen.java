/*
 * Shows saved colourings as a paged, scrollable column of thumbnails, newest first, and lets the
 * user open, export or delete each one. The first constructor scans the saved-work folder three
 * levels deep into GalleryFile records, sorts them by modification time and builds the first page
 * through generate; the paging buttons build a fresh screen over the same shared list for the next
 * or previous range and dispose the current one. For each index on the page, generate draws a
 * placeholder and a loading sprite, then loadImage decodes the line art on a worker thread and
 * posts the texture work back to the render thread, where an EditableImage replaces the
 * placeholder. Tapping a thumbnail opens a popup whose buttons act on editPopupEditableImage, and
 * the disposed flag stops late loading callbacks from touching a screen that has already been
 * disposed.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.buttons.SuperTextButton;
import com.galleto.color_surreal.converter.Loader;
import com.galleto.color_surreal.converter.LoaderMandala;
import com.galleto.color_surreal.converter.LoaderPrismH;
import com.galleto.color_surreal.other.Localizer;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.MySprite;
import com.galleto.color_surreal.other.Util;

import java.util.Comparator;

public class GalleryScreen extends SuperBackableScreen {
    GalleryScreen() {
        // Desktop builds read the folder from external storage and other platforms from local
        // storage, and loadEditableImg uses the same split, so both look at the same files.
        FileHandle[] handles = (Gdx.app.getType() == Application.ApplicationType.Desktop ? Gdx.files.external(EditingScreen.editableFolder) : Gdx.files.local(EditingScreen.editableFolder)).list();
        Array<GalleryFile> galleryFiles = new Array<>();
        for (int i = 0; i < handles.length; i++) {
            // The folders form the tree category/image/file. Category and image folder names must
            // parse as integers and file names as longs, or Integer.valueOf / Long.valueOf throws
            // and the screen is never built.
            int catId = Integer.valueOf(handles[i].nameWithoutExtension());
            FileHandle[] handles2 = handles[i].list();
            for (int i2 = 0; i2 < handles2.length; i2++) {
                int imageId = Integer.valueOf(handles2[i2].nameWithoutExtension());
                FileHandle[] handles3 = handles2[i2].list();
                for (int i3 = 0; i3 < handles3.length; i3++) {
                    FileHandle fh = handles3[i3];
                    galleryFiles.add(new GalleryFile(catId, imageId, Long.valueOf(fh.nameWithoutExtension()), fh));
                }
            }
        }
        // Sorts by file modification time, descending, so the most recently saved work is at index
        // 0 and lands on the first page.
        galleryFiles.sort(new Comparator<GalleryFile>() {
            @Override
            public int compare(GalleryFile o1, GalleryFile o2) {
                return o2.lastModiTime.compareTo(o1.lastModiTime);
            }
        });
        System.err.println("### Images count in gallery:" + galleryFiles.size);
        // The first page covers indices 0 to 9 for imagePerPage 10; generate clamps the end when
        // fewer files exist.
        generate(galleryFiles, 0, imagePerPage - 1);
    }

    /**
     * Used by the paging buttons, so every page shares one already sorted list and the disk is
     * scanned only once.
     */
    GalleryScreen(Array<GalleryFile> galleryFiles, int start, int end) {
        generate(galleryFiles, start, end);
    }

    /**
     * Builds one page for the inclusive range start..end. With 25 files and a requested range
     * 20..29, end is clamped to 24, giving 5 rows; with no files, end becomes -1 and the empty
     * label is shown instead of any rows.
     */
    void generate(Array<GalleryFile> galleryFiles, int start, int end) {
        this.galleryFiles = galleryFiles;
        this.start = start;
        this.end = Math.min(end, this.galleryFiles.size - 1);
        // Kept so the anonymous listeners and the editing and after-effects screens can reach this
        // instance as their return screen.
        galleryScreen = this;

        MyAssetManager assets = ColorSurreal.getMyAssetManager();
        assets.load("themes/theme.png", Texture.class);
        assets.finishLoadingAsset("themes/theme.png");
        TextureRegion tr = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        // Uses a single pixel of the theme texture, stretched over the whole screen, as a flat
        // background colour.
        tr.setRegion(3, 0, 1, 1);
        Image bg = new Image(tr);
        bg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        group.addActor(bg);

        // The popup and its buttons are built once per page and only re-arranged by addPopup when
        // a thumbnail is tapped.
        genEditPopup();

        imgWidth = Gdx.graphics.getWidth();

        containerScrollable = new Group();

        assets.load("themes/theme.png", Texture.class);
        assets.finishLoadingAsset("themes/theme.png");
        TextureRegion tr2 = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        tr2.setRegion(1, 0, 1, 1);
        int row = 0;
        // Placeholder tiles are stacked upward from y=0, one per index on the page, each imgWidth
        // square and separated by padingX.
        for (int i = start; i < Math.min(this.galleryFiles.size, this.end + 1); i++) {
            Image imgTem = new Image(new TextureRegionDrawable(tr2));
            imgTem.setSize(imgWidth, imgWidth);
            imgTem.setPosition(0, row * (imgWidth + padingX));
            containerScrollable.addActor(imgTem);
            row++;
        }

        loadingSprites = new Array<>();
        float downScaledFactor = 0.1f;
        float spriteWidth = imgWidth * downScaledFactor;
        row = 0;
        for (int i = start; i < Math.min(this.galleryFiles.size, this.end + 1); i++) {
            // A spinner sits centred in each placeholder. Its list index equals the row, which is
            // also the row that loadImage computes as end - index, so the matching spinner is the
            // one removed.
            MySprite spr = new MySprite("sprites/loading.png", 2, 8, 0.0f, 0.03f, true);
            spr.setSize(spriteWidth, spriteWidth);
            spr.setPosition(imgWidth * 0.5f - spriteWidth * 0.5f,
                    row * (imgWidth + padingX) + imgWidth * 0.5f - spriteWidth * 0.5f);
            containerScrollable.addActor(spr);
            loadingSprites.add(spr);
            row++;
        }


        float topGap = EditingScreen.toolBarHeight * 1.5f;
        // Content height is rows*imgWidth + (rows-1)*padingX; for example, 3 rows of 100 with
        // padding 10 give 320. The pane is capped to the space above the button bar, and it
        // scrolls when the content is taller.
        float scrollPaneHeight = Math.min(Gdx.graphics.getHeight() - topGap, row * imgWidth + (row - 1) * padingX);
        ScrollPane scrollPane = Util.genScrollPane(containerScrollable, 0.0f, null, Gdx.graphics.getWidth(), scrollPaneHeight, row * imgWidth + (row - 1) * padingX, true);
        group.addActor(scrollPane);

        // A short page is centred in the free space above the bar; a full page starts directly
        // above the bar.
        if (Gdx.graphics.getHeight() - topGap > scrollPaneHeight) {
            scrollPane.setY(topGap + (Gdx.graphics.getHeight() - topGap - scrollPaneHeight) * 0.5f);//vertically centralize
        } else {
            scrollPane.setY(topGap);
        }

        Localizer localizer = ColorSurreal.getLocalizer();

        // Page starting at 10 goes back to 0..9; the first page has no previous button.
        if (start > 0) {
            SuperTextButton prevBtn = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("previous"), "buttons/buttons.atlas", "button_two", "button_on", (int) (topGap * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
                @Override
                public void onClick() {
                    // The new screen is registered with the categories screen and shown before
                    // this one is disposed, so its loading callbacks see disposed and stop.
                    GalleryScreen pagerGalleryScreen = new GalleryScreen(GalleryScreen.this.galleryFiles, start - imagePerPage, start - 1);
                    ColorSurreal.getScreens().categoriesScreen.setGalleryScreen(pagerGalleryScreen);
                    ColorSurreal.getScreens().setScreen(pagerGalleryScreen);
                    galleryScreen.dispose();
                }
            };
            disposables.add(prevBtn);
            prevBtn.setSize(Gdx.graphics.getWidth() * 0.5f, topGap);
            prevBtn.setPosition(0, 0);
            group.addActor(prevBtn);
        }
        // This compares the requested, unclamped end parameter: with 25 files the page 0..9 gets a
        // next button to 10..19, while the page 20..29 (clamped to 24) does not.
        if (end < this.galleryFiles.size - 1) {
            SuperTextButton nextBtn = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("next"), "buttons/buttons.atlas", "button_two", "button_on", (int) (topGap * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
                @Override
                public void onClick() {
                    // Both bounds move by exactly imagePerPage; the new page clamps its own end.
                    GalleryScreen pagerGalleryScreen = new GalleryScreen(GalleryScreen.this.galleryFiles, start + imagePerPage, GalleryScreen.this.end + imagePerPage);
                    ColorSurreal.getScreens().categoriesScreen.setGalleryScreen(pagerGalleryScreen);
                    ColorSurreal.getScreens().setScreen(pagerGalleryScreen);
                    galleryScreen.dispose();
                }
            };
            disposables.add(nextBtn);
            nextBtn.setSize(Gdx.graphics.getWidth() * 0.5f, topGap);
            nextBtn.setPosition(Gdx.graphics.getWidth() * 0.5f, 0);
            group.addActor(nextBtn);
        }

        editableImages = new Array<>();

        // The overlay is removed by the loading callback once every image on the page has arrived,
        // counted in loadedImageCount.
        if (this.galleryFiles.size > 0) {
            createAndAddLoadingOverlay();
            for (int i = start; i <= this.end; i++) {
                loadImage(i);
            }
        } else {
            emptyLabel = new SuperLabel(localizer.getFontFIle(), localizer.getLocalizedString("empty"), (int) (1.2f * EditingScreen.UNIT_WIDTH), new Color(0xe1ffe8ff), null, 0f);
            emptyLabel.setSize(0f, 0f);
            emptyLabel.setAlignment(Align.center);
            emptyLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
            group.addActor(emptyLabel);
        }

    }

    /**
     * Builds the shared popup: a full-screen tap-to-close backdrop, a container that addPopup
     * fills with a subset of these buttons, and a background strip sized to that subset.
     */
    private void genEditPopup() {
        editPopup = new Group();

        Localizer localizer = ColorSurreal.getLocalizer();

        MyAssetManager assets = ColorSurreal.getMyAssetManager();
        assets.load("themes/theme.png", Texture.class);
        assets.finishLoadingAsset("themes/theme.png");
        //close bg
        TextureRegion tr = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        tr.setRegion(6, 0, 1, 1);
        Image bg = new Image(tr);
        bg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        editPopup.addActor(bg);
        // Tapping anywhere outside the button container dismisses the popup.
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                editPopup.remove();
            }
        });

        editPopupContainer = new Group();
        editPopup.addActor(editPopupContainer);

        editPopupCloseButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("close"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                editPopup.remove();
            }
        };
        editPopupCloseButton.setSize(Gdx.graphics.getWidth() - 2 * padingX, EditingScreen.toolBarHeight);
        editPopupCloseButton.setX(padingX);

        editPopupSaveToAlbumButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("save_to_album"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                System.err.println("save to album...");
                goToAfterEffectScreen();
                editPopup.remove();
            }
        };
        editPopupSaveToAlbumButton.setSize(Gdx.graphics.getWidth() - 2 * padingX, EditingScreen.toolBarHeight);
        editPopupSaveToAlbumButton.setX(padingX);

        editPopupShareButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("share"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                System.err.println("share...");
                goToAfterEffectScreen();
                editPopup.remove();
            }
        };
        editPopupShareButton.setSize(Gdx.graphics.getWidth() - 2 * padingX, EditingScreen.toolBarHeight);
        editPopupShareButton.setX(padingX);

        editPopupDeleteButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("delete"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                System.err.println("delete...");
                editPopup.remove();
                // Deleting is two-step: this reopens the popup in delete mode, showing only close
                // and delete forever.
                addPopup(true);
            }
        };
        editPopupDeleteButton.setSize(Gdx.graphics.getWidth() - 2 * padingX, EditingScreen.toolBarHeight);
        editPopupDeleteButton.setX(padingX);

        editPopupDeleteForeverButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("delete_forever"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                System.err.println("delete forever ...");
                // Removes the saved PNG of the tapped thumbnail and replaces the thumbnail with a
                // "deleted" label.
                editPopupEditableImage.delete();
                editPopup.remove();
            }
        };
        editPopupDeleteForeverButton.setSize(Gdx.graphics.getWidth() - 2 * padingX, EditingScreen.toolBarHeight);
        editPopupDeleteForeverButton.setX(padingX);
        // This button is disposed through the disposables list, while the other popup buttons are
        // disposed explicitly in dispose.
        disposables.add(editPopupDeleteForeverButton);

        editPopupContinueButton = new SuperTextButton(localizer.getFontFIle(), localizer.getLocalizedString("continue"), "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.8f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                System.err.println("continue...");
                // Hands the thumbnail's textures and line map to the editing screen before showing
                // it, with this gallery as the screen to return to.
                ColorSurreal.getScreens().editingScreen.image.reset(editPopupEditableImage.lineTexture, editPopupEditableImage.lineMap, editPopupEditableImage.editableTexture);
                ColorSurreal.getScreens().editingScreen.show(galleryScreen, editPopupEditableImage.catId, editPopupEditableImage.imageId, editPopupEditableImage.fileNameId);
                editPopup.remove();
            }
        };
        editPopupContinueButton.setSize(Gdx.graphics.getWidth() - 2 * padingX, EditingScreen.toolBarHeight);
        editPopupContinueButton.setX(padingX);

        tr = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        tr.setRegion(3, 0, 1, 1);
        editPopupBGImage = new Image(tr);
        editPopupBGImage.setWidth(Gdx.graphics.getWidth());
    }

    /**
     * Save to album and share both end here: the editing screen is loaded with the selected work
     * exactly as continue does, then the after-effects screen is shown on the editing screen's
     * image.
     */
    private void goToAfterEffectScreen() {
        ColorSurreal.getScreens().editingScreen.image.reset(editPopupEditableImage.lineTexture, editPopupEditableImage.lineMap, editPopupEditableImage.editableTexture);
        ColorSurreal.getScreens().editingScreen.show(galleryScreen, editPopupEditableImage.catId, editPopupEditableImage.imageId, editPopupEditableImage.fileNameId);
        ColorSurreal.getScreens().afterEffectsScreen.show(galleryScreen, ColorSurreal.getScreens().editingScreen.image, editPopupEditableImage.imageId, editPopupEditableImage.catId, editPopupEditableImage.fileNameId);
    }

    /**
     * Loads the thumbnail for one index. The row i = end - index puts the page's last index at y=0
     * and its first, newest index at the top of the column, matching the spinner list order.
     */
    private void loadImage(int index) {
        int i = end - index;
        if (index > end) {
            return;
        }
        // Finding and decoding the line art runs off the render thread; anything that creates GL
        // textures or changes actors is posted back through postRunnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GalleryFile gf = galleryFiles.get(index);
                System.err.println("gallery loading > " + gf.catId + ">" + gf.imageId + ">" + gf.fileNameId);
                String fileName = null;
                String catName = null;

                FileHandle[] handles = Gdx.files.internal("coloring_images").list();
                for (int i1 = 0; i1 < handles.length; i1++) {
                    // Category folders are matched by their extension, so a folder named "name.3"
                    // matches catId 3, and its full name is kept for building the path.
                    if (handles[i1].extension().equals(gf.catId + "")) {
                        FileHandle fh = handles[i1];
                        catName = fh.name();
                        FileHandle[] handles2 = fh.list();
                        for (int i2 = 0; i2 < handles2.length; i2++) {
                            FileHandle fh2 = handles2[i2];
                            if (fh2.extension().equals("crv")) {
                                // The image number is the second dot-separated part of a .crv
                                // name, so "mandala.7.crv" yields 7. If several files match, the
                                // last one listed wins.
                                if (Integer.valueOf(fh2.nameWithoutExtension().split("\\.")[1]) == gf.imageId) {
                                    fileName = fh2.name();
                                }
                            }
                        }
                    }
                }


                Pixmap linePixmap;

                Loader loader;

                // With no matching .crv file, the stack trace is only printed and a blank
                // 1024x1024 pixmap stands in, so the page still completes loading.
                if (fileName == null) {
                    loader = new Loader();
                    new NullPointerException("[ERROR] crv file does not exist!").printStackTrace();
                    linePixmap = new Pixmap(1024, 1024, Pixmap.Format.RGBA8888);
                } else if (fileName.startsWith("mandala")) {
                    loader = new LoaderMandala();
                    linePixmap = loader.load("coloring_images/" + catName + "/" + fileName, null, 1024, 1024);
                } else if (fileName.startsWith("prismH")) {
                    loader = new LoaderPrismH();
                    linePixmap = loader.load("coloring_images/" + catName + "/" + fileName, null, 1024, 1024);
                } else {
                    loader = new Loader();
                    linePixmap = loader.load("coloring_images/" + catName + "/" + fileName, null, 1024, 1024);
                }

                boolean[] lineMap = loader.blur(linePixmap, i);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Once the screen has been disposed, the pixmap is freed and no texture is
                        // created, so a page left mid-load leaks neither.
                        if (disposed) {
                            linePixmap.dispose();
                            System.err.println("loading in GalleryScreen stopped as disposed...");
                            return;
                        }
                        EditableImage img = new EditableImage(lineMap, new Texture(linePixmap), gf.catId, gf.imageId, gf.fileNameId);
                        // The pixmap is no longer needed once it has been uploaded into the
                        // Texture.
                        linePixmap.dispose();
                        img.setColor(1f, 1f, 1f, 0f);
                        img.addAction(Actions.fadeIn(0.3f));
                        img.setSize(imgWidth, imgWidth);
                        // Same row formula as the placeholder and spinner positions, so the image
                        // covers its placeholder exactly.
                        img.setY(i * (imgWidth + padingX));
                        loadingSprites.get(i).remove();
                        containerScrollable.addActor(img);

                        if (disposed) {
                            img.dispose();
                            System.err.println("loading 2 in GalleryScreen stopped as disposed...");
                            return;
                        }

                        editableImages.add(img);
                        System.err.println("added image:" + gf.fh.file().getPath());
                        // The image's PNG was missing when it loaded, so its tile turns into a
                        // "deleted" label; it still counts toward loadedImageCount so the overlay
                        // can clear.
                        if (img.deleted) {
                            img.onDelete();
                        }

                        loadedImageCount++;
                        // The overlay goes away only when every index of the page has reported;
                        // for the page 10..14 that happens after 5 callbacks, in any order.
                        if (loadedImageCount >= GalleryScreen.this.end + 1 - start) {
                            System.err.println("end+1-start:" + (GalleryScreen.this.end + 1 - start));
                            removeLoadingOverlay();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void show() {
        super.show();
        // Each time the screen is shown, the column restarts from transparent and fades in over
        // 0.6 seconds.
        containerScrollable.setColor(1f, 1f, 1f, 0f);
        containerScrollable.clearActions();
        containerScrollable.addAction(Actions.fadeIn(0.6f));
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Called with a saved file id, it reloads the PNG of every thumbnail with that id so edits
     * show on return.
     */
    void reloadEditableImgs(long fileNameId) {
        boolean found = false;
        for (int i = 0; i < editableImages.size; i++) {
            EditableImage img = editableImages.get(i);
            if (img.fileNameId == fileNameId) {
                img.loadEditableImg();
                found = true;
            }
        }
        if (!found) {
            System.err.println("[ERROR] editableImage was not reloaded!");
        }
    }

    @Override
    public void onBackPressed() {
        // An open premium popup takes the back press first; only a second press leaves the
        // gallery.
        if (ColorSurreal.getPremiumButton().removePopup()) {
            return;
        }
        // The screen is disposed before switching because a new GalleryScreen is built the next
        // time one is needed.
        dispose();
        ColorSurreal.getScreens().setScreen(ColorSurreal.getScreens().categoriesScreen);
    }

    @Override
    public void addPremiumButton() {
        ColorSurreal.getPremiumButton().addToGroup(this.group, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true, true, popupGroup);
    }

    /**
     * Rebuilds the popup content: delete mode shows close and delete forever; otherwise close,
     * delete, save, share and continue, stacked bottom to top in that order.
     */
    private void addPopup(boolean delete) {
        Array<SuperTextButton> superTextButtons = new Array<>();
        if (delete) {
            superTextButtons.add(editPopupCloseButton);
            superTextButtons.add(editPopupDeleteForeverButton);
        } else {
            superTextButtons.add(editPopupCloseButton);
            superTextButtons.add(editPopupDeleteButton);
            superTextButtons.add(editPopupSaveToAlbumButton);
            superTextButtons.add(editPopupShareButton);
            superTextButtons.add(editPopupContinueButton);
        }

        editPopupContainer.clear();

        editPopupContainer.addActor(editPopupBGImage);
        editPopupContainer.setY(0);

        float topGap = padingY;

        // Buttons are stacked from padingY upward. For example, with padingY 5 and buttons 50
        // high, two buttons sit at 5 and 60, and the total height is 115.
        for (int i = 0; i < superTextButtons.size; i++) {
            SuperTextButton btn = superTextButtons.get(i);
            editPopupContainer.addActor(btn);
            btn.setY(topGap);
            topGap += padingY + btn.getHeight();
        }
        editPopupBGImage.setHeight(topGap);
        editPopupContainer.setHeight(topGap);

        editPopupContainer.clearActions();
        editPopupContainer.setY(0);
        editPopupContainer.setColor(1f, 1f, 1f, 0f);
        // The container starts at y=0 and transparent, then slides to the vertical centre in 0.2
        // seconds while fading in over 0.3 seconds.
        MoveToAction moveToAction = Actions.moveTo(editPopupContainer.getX(), (Gdx.graphics.getHeight() - editPopupContainer.getHeight()) * 0.5f, 0.2f);
        moveToAction.setInterpolation(Interpolation.fade);
        editPopupContainer.addAction(moveToAction);
        editPopupContainer.addAction(Actions.fadeIn(0.3f));
        group.addActor(editPopup);
    }


    /**
     * One thumbnail: the saved coloured PNG drawn beneath the line-art image, with the line map
     * and textures kept so continue, save and share can hand them to the editing screen.
     */
    private class EditableImage extends Group implements Disposable {
        private Image lineImage;
        private Image editableImg;
        private Texture editableTexture;
        private FileHandle fhPngImg;
        private boolean[] lineMap;
        private Texture lineTexture;
        /**
         * Set when the saved PNG is missing or has been deleted; the loading callback then turns
         * the tile into a "deleted" label.
         */
        private boolean deleted = false;
        private final int catId;
        private final Long fileNameId;
        private final int imageId;

        EditableImage(boolean[] lineMap, Texture lineTexture, int catId, int imageId, long fileNameId) {
            this.catId = catId;
            this.imageId = imageId;
            this.fileNameId = fileNameId;
            lineImage = new Image(lineTexture);
            addActor(lineImage);
            this.lineMap = lineMap;
            this.lineTexture = lineTexture;
            this.lineTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    onClick();
                }
            });

            // Runs while the group still has zero size; the loading callback later calls setSize,
            // which sizes both layers.
            loadEditableImg();
        }

        /**
         * Can be called again by reloadEditableImgs; it first frees the previous texture and
         * detaches the old image, so only one coloured layer exists at a time.
         */
        private void loadEditableImg() {
            if (editableTexture != null) {
                editableTexture.dispose();
                editableTexture = null;
            }
            if (editableImg != null) {
                editableImg.remove();
            }
            String fileName = ColorSurreal.getScreens().editingScreen.getEditableImageDirPath(catId, imageId) + "/" + fileNameId + ".png";
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                fhPngImg = Gdx.files.external(fileName);
            } else {
                fhPngImg = Gdx.files.local(fileName);
            }
            if (!fhPngImg.exists()) {
                deleted = true;
                return;
            }
            // A PNG that fails to decode leaves an empty Image in its place, so the line art still
            // shows and the layering stays the same.
            try {
                editableTexture = new Texture(fhPngImg);
                editableTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                editableImg = new Image(editableTexture);
            } catch (Exception e) {
                editableTexture = null;
                editableImg = new Image();
            }

            // Inserting before lineImage draws the colours underneath the lines; the setSize call
            // stretches the new layer to the group's current size.
            addActorBefore(lineImage, editableImg);
            setSize(getWidth(), getHeight());
        }

        private void onClick() {
            System.err.println("cat:" + catId + "; img:" + imageId + "; fileNameId:" + fileNameId);
            editPopupEditableImage = this;
            addPopup(false);
        }

        /**
         * Shows the "deleted" label first and then deletes the file, so a later reload sees no
         * file and marks the tile as deleted again.
         */
        private void delete() {
            onDelete();
            fhPngImg.delete();
        }

        /**
         * Needs a parent, which it has only after being added to the scroll column; the label
         * takes the tile's place at its vertical centre and is disposed with the screen.
         */
        private void onDelete() {
            deleted = true;
            SuperLabel deleteLabel = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("deleted"), (int) (1.2f * EditingScreen.UNIT_WIDTH), new Color(0x344737ff), null, 0f);
            deleteLabel.setSize(0f, 0f);
            deleteLabel.setAlignment(Align.center);
            deleteLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, getY() + getHeight() * 0.5f);
            getParent().addActor(deleteLabel);
            disposables.add(deleteLabel);
            remove();
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            lineImage.setSize(width, height);
            if (editableImg != null) {
                editableImg.setSize(width, height);
            }
        }

        @Override
        public void dispose() {
            System.err.println("disposing image:" + catId + "_" + imageId);
            lineTexture.dispose();
            if (editableTexture != null) {
                editableTexture.dispose();
                editableTexture = null;
            }
        }
    }

    /**
     * One saved file found on disk, with its category, image and file ids taken from the folder
     * and file names.
     */
    private class GalleryFile {
        private final int catId;
        private final int imageId;
        private final Long fileNameId;
        private final FileHandle fh;
        private final Long lastModiTime;

        private GalleryFile(int catId, int imageId, long fileNameId, FileHandle fh) {
            this.catId = catId;
            this.imageId = imageId;
            this.fileNameId = fileNameId;
            this.fh = fh;
            // Read once at construction, so sorting compares the values seen at scan time.
            this.lastModiTime = fh.lastModified();
        }
    }

    private Group containerScrollable;
    private Group editPopup;
    private Group editPopupContainer;
    /**
     * Counts loading callbacks that completed on this page; it is compared against the page size
     * to clear the overlay.
     */
    private int loadedImageCount = 0;
    private float imgWidth;
    /**
     * padingX spaces the thumbnail rows and insets the popup buttons from both sides; padingY
     * spaces the popup buttons vertically.
     */
    private final float padingX = EditingScreen.UNIT_WIDTH * 0.2f, padingY = EditingScreen.UNIT_WIDTH * 0.1f;
    private Array<EditableImage> editableImages;
    private Array<GalleryFile> galleryFiles;
    private Image editPopupBGImage;
    private GalleryScreen galleryScreen;
    private EditableImage editPopupEditableImage;
    private Array<MySprite> loadingSprites;
    /**
     * Holds the paging buttons, the delete forever button and the "deleted" labels so dispose
     * frees them together.
     */
    private final Array<Disposable> disposables = new Array<>();
    private SuperTextButton editPopupCloseButton;
    private SuperTextButton editPopupDeleteButton;
    private SuperTextButton editPopupSaveToAlbumButton;
    private SuperTextButton editPopupShareButton;
    private SuperTextButton editPopupDeleteForeverButton;
    private SuperTextButton editPopupContinueButton;
    public static final int imagePerPage = 10;
    private int start;
    private int end;
    private SuperLabel emptyLabel;

    /**
     * Written on the render thread in dispose and read by the posted loading callbacks, which both
     * run on the render thread.
     */
    boolean disposed = false;

    @Override
    public void dispose() {
        // Paging and back navigation can both dispose the screen; the flag makes later calls do
        // nothing.
        if (disposed) {
            return;
        }
        disposed = true;
        System.err.println("disposing GalleryScreen...");
        super.dispose();
        for (EditableImage img : editableImages) {
            img.dispose();
        }
        if (emptyLabel != null) {
            emptyLabel.dispose();
        }
        editPopupCloseButton.dispose();
        editPopupDeleteButton.dispose();
        editPopupSaveToAlbumButton.dispose();
        editPopupShareButton.dispose();
        editPopupContinueButton.dispose();
        for (int i = 0; i < disposables.size; i++) {
            disposables.get(i).dispose();
        }

        System.gc();
    }

}
