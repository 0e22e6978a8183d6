package com.galleto.color_surreal;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

public class StartTest {
    @BeforeClass
    public static void start() {
        App.start();
    }

    /** The launcher's program shows the splash, runs its three loaders and ends on the categories screen. */
    @Test
    public void startsOnTheCategoriesScreenWithEveryScreenBuilt() {
        assertSame(ColorSurreal.getScreens().categoriesScreen, App.screen());
        assertNotNull(ColorSurreal.getScreens().editingScreen);
        assertNotNull(ColorSurreal.getScreens().afterEffectsScreen);
        assertNotNull(ColorSurreal.getTools());
        assertNotNull(ColorSurreal.getPremiumButton());
    }

    /** File name ids never repeat, also after the preferences are read anew. */
    @Test
    public void namingIdsNeverRepeatAcrossARestartOfThePreferences() {
        long first = App.call(() -> ColorSurreal.getDataAccess().getImgNaming());
        long second = App.call(() -> ColorSurreal.getDataAccess().getImgNaming());
        assertNotEquals(first, second);
        // The counter is on disk: preferences read anew from the file go on from it.
        Preferences reread = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(".prefs/", "color_surreal"), Files.FileType.External));
        assertEquals(second, reread.getLong("img_naming"));
    }
}
