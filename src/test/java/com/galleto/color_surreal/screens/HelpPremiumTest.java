package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.App;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.HelpButton;
import com.galleto.color_surreal.buttons.SuperImageButton;
import com.galleto.color_surreal.other.Helper;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;

import static org.junit.Assert.*;

/** The guided help, the premium popup and the video ad, through the running program. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HelpPremiumTest {
    private static EditingScreen editor;

    @BeforeClass
    public static void start() {
        App.start();
        editor = ColorSurreal.getScreens().editingScreen;
    }


    /** Opens the first picture of the first category as a user does: category button, then tile. */
    private static void openPicture() {
        if (!(App.screen() instanceof ImagesScreen)) {
            CategoriesScreen categories = ColorSurreal.getScreens().categoriesScreen;
            App.run(() -> ColorSurreal.getScreens().setScreen(categories));
            App.tap(App.find(categories.group, TextButton.class).first());
        }
        ImagesScreen images = (ImagesScreen) App.screen();
        Array<Actor> tiles = App.field(images, "tiles");
        App.waitFor("the loaded tiles", () -> tiles.size == (int) App.field(images, "tileCount"));
        App.tap(tiles.first());
        assertSame(editor, App.screen());
    }

    private static boolean shows(Group root, String text) {
        for (Label label : App.find(root, Label.class))
            if (label.getText().toString().equals(text)) return true;
        return false;
    }

    private static boolean helpPlayedOnDisk() {
        return new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(".prefs/", "color_surreal"), Files.FileType.External)).getBoolean("help_played");
    }

    /**
     * First time: the prompt shows, its button starts the tour, back is refused while it plays,
     * the finger points at each control in turn and taps step on; the end is recorded on disk
     * and the prompt no longer shows. The top-bar help button starts the tour again.
     */
    @Test
    public void a_firstTimeHelpTourStepsThroughEachControlAndIsRecorded() {
        App.run(() -> Gdx.app.getPreferences("color_surreal").remove("help_played"));
        openPicture();
        Group prompt = App.field(editor, "initialHelp");
        assertTrue(App.call(prompt::hasParent));
        App.tap(App.find(prompt, SuperImageButton.class).first());
        Helper helper = App.field(editor, "helper");
        assertFalse(App.call(prompt::hasParent));
        assertTrue(App.call(helper::hasParent));

        App.back();
        assertSame(editor, App.screen());
        assertTrue(App.call(helper::hasParent));

        // The palette step points at whichever palette is shown.
        Actor palette = null;
        for (String name : new String[]{"pencilPalette", "hsvChooser", "preDefinedPalette", "recentPalette"})
            if (App.call(((Actor) App.field(editor, name))::hasParent)) palette = App.field(editor, name);
        Actor[] controls = {editor.image.getParent(), palette, App.field(editor, "nextPaletteButton"),
                App.field(editor, "bucketButton"), App.field(editor, "brushButton"), App.field(editor, "gradientButton"),
                App.field(editor, "threeGradientButton"), App.field(editor, "patternBucketButton"), App.field(editor, "undoButton"),
                App.field(editor, "doneButton")};
        Image finger = App.field(helper, "finger");
        Stage stage = App.stage(editor);
        for (Actor control : controls) {
            assertTrue(App.call(helper::hasParent));
            // Under the finger's tip, with the tour hidden, lies the control; the user taps there.
            Vector2 tip = App.call(() -> finger.localToStageCoordinates(new Vector2(finger.getWidth() * 0.5f, finger.getHeight())));
            Actor hit = App.call(() -> {
                helper.setVisible(false);
                Actor a = stage.hit(tip.x, tip.y, true);
                helper.setVisible(true);
                return a;
            });
            assertTrue(control + " under " + tip + ": " + hit, hit != null && hit.isDescendantOf(control));
            App.tapStage(stage, tip.x, tip.y);
        }
        assertFalse(App.call(helper::hasParent));
        assertTrue(helpPlayedOnDisk());

        App.back();
        openPicture();
        assertFalse(App.call(prompt::hasParent));

        App.tap(App.find(App.field(editor, "topBar"), HelpButton.class).first());
        assertTrue(App.call(helper::hasParent));
        for (int i = 0; i < controls.length; i++)
            App.tapStage(stage, 10, 10);
        assertFalse(App.call(helper::hasParent));
    }

    /** Leaving the editor after the help was played shows the video ad. */
    @Test
    public void b_leavingTheEditorShowsTheVideoAd() {
        App.run(() -> ColorSurreal.getDataAccess().setHelpPlayed());
        if (App.screen() != editor) openPicture();
        int ads = App.host.ads;
        App.back();
        assertTrue(App.screen() instanceof ImagesScreen);
        assertEquals(ads + 1, App.host.ads);
    }

    /**
     * The premium button opens the popup; the stand-in refuses the purchase and the popup says
     * so; back first closes the popup, then leaves. Once paid, leaving the editor shows no ad.
     */
    @Test
    public void c_premiumPopupReportsTheRefusalAndBackClosesItFirst() {
        CategoriesScreen categories = ColorSurreal.getScreens().categoriesScreen;
        App.run(() -> ColorSurreal.getScreens().setScreen(categories));
        App.tap(App.find(categories.group, SuperImageButton.class).first());
        assertFalse(shows(categories.popupGroup, "Purchase not available"));
        for (TextButton button : App.find(categories.popupGroup, TextButton.class))
            if (button.getText().toString().equals("Buy")) App.tap(button);
        assertTrue(shows(categories.popupGroup, "Purchase not available"));
        App.back();
        assertSame(categories, App.screen());
        assertTrue(App.find(categories.popupGroup, Actor.class).isEmpty());

        // The gallery: the same button, moved there; a second back leaves the screen.
        App.tap(App.find(categories.group, TextButton.class).peek());
        GalleryScreen gallery = (GalleryScreen) App.screen();
        App.tap(App.find(gallery.group, SuperImageButton.class).first());
        assertFalse(App.find(gallery.popupGroup, Actor.class).isEmpty());
        App.back();
        assertSame(gallery, App.screen());
        assertTrue(App.find(gallery.popupGroup, Actor.class).isEmpty());
        App.back();
        assertSame(categories, App.screen());

        App.host.paid = true;
        try {
            App.run(() -> ColorSurreal.getDataAccess().setHelpPlayed());
            openPicture();
            int ads = App.host.ads;
            App.back();
            assertTrue(App.screen() instanceof ImagesScreen);
            assertEquals(ads, App.host.ads);
        } finally {
            App.host.paid = false;
        }
    }
}
