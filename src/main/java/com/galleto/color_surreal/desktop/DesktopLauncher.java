/*
 * Both modes share one window configuration built by config(). Under "convert", an anonymous Game
 * does nothing but show ConverterScreen. Otherwise ColorSurreal runs with desktop host services.
 */
package com.galleto.color_surreal.desktop;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.converter.ConverterScreen;

/**
 * Starts the game in a portrait window. With the argument "convert" it runs the SVG converter
 * instead.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Checking the length first means a launch with no arguments starts the game instead of
        // throwing.
        if (args.length > 0 && args[0].equals("convert")) {
            new Lwjgl3Application(new Game() {
                @Override
                public void create() {
                    setScreen(new ConverterScreen());
                }
            }, config());
        } else {
            new Lwjgl3Application(new ColorSurreal(new DesktopHostServices()), config());
        }
    }

    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Color Surreal");
        // The window is fixed at 540 by 960 and not resizable, so the Gdx.graphics sizes that
        // screens read in their constructors hold for the whole run.
        config.setWindowedMode(540, 960);
        config.setResizable(false);
        config.disableAudio(true);
        return config;
    }
}
