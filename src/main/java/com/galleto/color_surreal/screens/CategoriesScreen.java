package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.SuperTextButton;
import com.galleto.color_surreal.other.Localizer;
import com.galleto.color_surreal.other.MyAssetManager;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The first screen: a button per picture category (a folder coloring_images/name.catId, labelled
 * by the localized name) and a button to the gallery of saved works.
 */
public class CategoriesScreen extends SuperBackableScreen {
    private final Array<SuperTextButton> buttons = new Array<>();
    private ImagesScreen imagesScreen;
    private GalleryScreen galleryScreen;

    public CategoriesScreen() {
        MyAssetManager assets = ColorSurreal.getMyAssetManager();
        assets.load("themes/theme.png", Texture.class);
        assets.finishLoadingAsset("themes/theme.png");
        TextureRegion tr = new TextureRegion(assets.get("themes/theme.png", Texture.class));
        tr.setRegion(3, 0, 1, 1);
        Image bg = new Image(tr);
        bg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        group.addActor(bg);

        // Ordered by catId, the number after the dot.
        FileHandle[] folders = Gdx.files.internal("coloring_images").list();
        Arrays.sort(folders, new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle a, FileHandle b) {
                return Integer.valueOf(a.extension()).compareTo(Integer.valueOf(b.extension()));
            }
        });
        Localizer localizer = ColorSurreal.getLocalizer();
        for (final FileHandle folder : folders) {
            addButton(localizer.getLocalizedString(folder.nameWithoutExtension()), new Runnable() {
                @Override
                public void run() {
                    imagesScreen = new ImagesScreen(folder);
                    ColorSurreal.getScreens().setScreen(imagesScreen);
                }
            });
        }
        addButton(localizer.getLocalizedString("gallery"), new Runnable() {
            @Override
            public void run() {
                GalleryScreen gallery = new GalleryScreen();
                setGalleryScreen(gallery);
                ColorSurreal.getScreens().setScreen(gallery);
            }
        });

        // The column of buttons is centred: n buttons of height h with gaps of h/2.
        float h = EditingScreen.toolBarHeight;
        float y = (Gdx.graphics.getHeight() + (buttons.size * 1.5f - 0.5f) * h) * 0.5f;
        for (SuperTextButton button : buttons) {
            y -= h;
            button.setBounds(Gdx.graphics.getWidth() * 0.15f, y, Gdx.graphics.getWidth() * 0.7f, h);
            group.addActor(button);
            y -= h * 0.5f;
        }
    }

    private void addButton(String text, final Runnable onClick) {
        buttons.add(new SuperTextButton(ColorSurreal.getLocalizer().getFontFIle(), text, "buttons/buttons.atlas", "button_two", "button_on", (int) (EditingScreen.toolBarHeight * 0.6f), new Color(0xe1ffe8ff), null, 0f) {
            @Override
            public void onClick() {
                onClick.run();
            }
        });
    }

    /**
     * The gallery's pager hands over each page it shows, so the page that is open is the one
     * released with this screen.
     */
    public void setGalleryScreen(GalleryScreen galleryScreen) {
        this.galleryScreen = galleryScreen;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open premium popup; only a second one leaves the game.
        if (ColorSurreal.getPremiumButton().removePopup())
            return;
        Gdx.app.exit();
    }

    @Override
    public void addPremiumButton() {
        ColorSurreal.getPremiumButton().addToGroup(this.group, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true, true, popupGroup);
    }

    /**
     * Both screens dispose themselves when left with back, and a second dispose does nothing, so
     * the ones still open when the game ends are released here.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (SuperTextButton button : buttons)
            button.dispose();
        if (imagesScreen != null)
            imagesScreen.dispose();
        if (galleryScreen != null)
            galleryScreen.dispose();
    }
}
