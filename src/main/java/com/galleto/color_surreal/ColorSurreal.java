package com.galleto.color_surreal;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.galleto.color_surreal.brushes.Tools;
import com.galleto.color_surreal.buttons.PremiumButton;
import com.galleto.color_surreal.editor.AfterEffectsScreen;
import com.galleto.color_surreal.other.DataAccess;
import com.galleto.color_surreal.other.Localizer;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.CategoriesScreen;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.Screens;
import com.galleto.color_surreal.screens.SplashScreen;

/**
 * The game. It keeps the shared services in statics and builds the screens behind the splash
 * screen, a few frames apart.
 */
public class ColorSurreal extends Game {
    private static MyAssetManager myAssetManager;
    private static Localizer localizer;
    private static DataAccess dataAccess;
    private static Screens screens;
    private static Tools tools;
    private static PremiumButton premiumButton;
    private static HostServices hostServices;

    public ColorSurreal(HostServices hostServices) {
        ColorSurreal.hostServices = hostServices;
    }

    @Override
    public void create() {
        // SpriteBatch sets u_texture on every shader, and the fill shaders leave it unused.
        ShaderProgram.pedantic = false;
        myAssetManager = new MyAssetManager();
        localizer = new Localizer();
        dataAccess = new DataAccess();
        screens = new Screens(this);

        final SplashScreen splashScreen = new SplashScreen();
        setScreen(splashScreen);
        // The tools come first: the gradient editors built with the editing screen register with
        // them.
        splashScreen.setLoader(new Runnable() {
            @Override
            public void run() {
                tools = new Tools();
                premiumButton = new PremiumButton();
            }
        }, new Runnable() {
            @Override
            public void run() {
                screens.editingScreen = new EditingScreen();
                screens.afterEffectsScreen = new AfterEffectsScreen();
            }
        }, new Runnable() {
            @Override
            public void run() {
                screens.categoriesScreen = new CategoriesScreen();
                screens.setScreen(screens.categoriesScreen);
                // Disposed on a later frame, once the splash screen has finished this render.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        splashScreen.dispose();
                    }
                });
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        if (screens.categoriesScreen != null) screens.categoriesScreen.dispose();
        if (screens.afterEffectsScreen != null) screens.afterEffectsScreen.dispose();
        if (screens.editingScreen != null) screens.editingScreen.dispose();
        if (tools != null) tools.dispose();
        myAssetManager.dispose();
    }

    public static MyAssetManager getMyAssetManager() {
        return myAssetManager;
    }

    public static Localizer getLocalizer() {
        return localizer;
    }

    public static DataAccess getDataAccess() {
        return dataAccess;
    }

    public static Screens getScreens() {
        return screens;
    }

    public static Tools getTools() {
        return tools;
    }

    public static PremiumButton getPremiumButton() {
        return premiumButton;
    }

    public static HostServices getHostServices() {
        return hostServices;
    }

    /**
     * Pixels per centimetre of the screen.
     */
    public static float getdpc() {
        return Gdx.graphics.getPpcX();
    }

    /**
     * Plays a video ad, unless premium was bought.
     */
    public static void showVideoAd() {
        if (!hostServices.isPremium())
            hostServices.showVideoAd();
    }
}
