package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.galleto.color_surreal.App;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.SuperTextButton;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PicturesTest {
    @BeforeClass
    public static void start() {
        App.start();
    }

    @Before
    public void fromTheCategories() {
        App.run(() -> ColorSurreal.getScreens().setScreen(ColorSurreal.getScreens().categoriesScreen));
    }

    /** Taps the categories screen's button of a category folder; returns its loaded images screen. */
    private static ImagesScreen open(FileHandle folder) {
        CategoriesScreen categories = ColorSurreal.getScreens().categoriesScreen;
        String label = App.call(() -> ColorSurreal.getLocalizer().getLocalizedString(folder.nameWithoutExtension()));
        SuperTextButton button = null;
        for (SuperTextButton b : App.find(App.stage(categories).getRoot(), SuperTextButton.class))
            if (App.call(() -> b.getText().toString()).equals(label)) button = b;
        assertNotNull(label, button);
        App.tap(button);
        App.waitFor("an images screen", () -> App.game.getScreen() instanceof ImagesScreen);
        ImagesScreen images = (ImagesScreen) App.screen();
        App.waitFor("the tiles", () -> images.tiles.size == folder.list("crv").length);
        return images;
    }

    @Test
    public void everyCategoryFolderHasAButtonShowingATilePerPicture() {
        FileHandle[] folders = Gdx.files.internal("coloring_images").list();
        assertTrue(folders.length >= 2);
        for (FileHandle folder : folders) {
            ImagesScreen images = open(folder);
            App.run(images::onBackPressed);
            assertSame(ColorSurreal.getScreens().categoriesScreen, App.screen());
        }
    }

    /** The colour of the editing canvas at a picture point (from the top); on the render thread. */
    private static int pixel(int x, int y) {
        Pixmap p = ColorSurreal.getScreens().editingScreen.image.getPixmap();
        int c = p.getPixel(x, y);
        p.dispose();
        return c;
    }

    /** The colour at the picture's centre, the eye's pupil. */
    private static int centre() {
        return pixel(512, 512);
    }

    /** Bucket-fills the region at a picture point (from the top) and waits for it. */
    private static void fill(EditingScreen editing, int x, int y, Color color) {
        App.run(() -> {
            ColorSurreal.getTools().setPickedToolToBucket();
            ColorSurreal.getTools().setSelectedColor(new Color(color));
        });
        App.tap(editing.image, App.call(editing.image::getWidth) * x / 1024, App.call(editing.image::getHeight) * (1 - y / 1024f));
        App.waitFor("the fill", () -> pixel(x, y) == Color.rgba8888(color));
    }

    /**
     * The eye opens with its lines in the editor; a fill is saved as a new work; back shows it on
     * the tile, and opening the tile again continues it: the canvas starts from it.
     */
    @Test
    public void aPictureOpensInTheEditorAndContinuesItsSavedColouring() {
        App.run(() -> ColorSurreal.getDataAccess().setHelpPlayed());
        ImagesScreen images = open(Gdx.files.internal("coloring_images/surreal.23"));
        ImagesScreen.Tile eye = images.tiles.select(t -> t.imageId == 1).iterator().next();
        EditingScreen editing = ColorSurreal.getScreens().editingScreen;
        FileHandle dir = Gdx.files.external(editing.getEditableImageDirPath(23, 1));

        App.tap(eye);
        assertSame(editing, App.screen());
        // Its lines are in the line map the tools use, upside down: the pupil's ring (y 462) is
        // a wall, its centre free.
        assertTrue(eye.lineMap[(1023 - 462) * 1024 + 512]);
        assertFalse(eye.lineMap[511 * 1024 + 512]);
        assertEquals(Color.rgba8888(Color.WHITE), (int) App.call(PicturesTest::centre));

        fill(editing, 512, 512, Color.RED);
        App.run(editing::save);
        App.waitFor("the save reloaded on the tile", () -> eye.editableTexture != null);
        long id = eye.fileNameId;
        assertEquals(1, dir.list().length);
        Pixmap saved = new Pixmap(dir.child(id + ".png"));
        assertEquals(Color.rgba8888(Color.RED), saved.getPixel(512, 512));
        saved.dispose();
        App.run(editing::onBackPressed);
        App.waitFor("the images screen", () -> App.game.getScreen() == images);

        App.tap(eye);
        assertSame(editing, App.screen());
        assertEquals(Color.rgba8888(Color.RED), (int) App.call(PicturesTest::centre));
    }

    /**
     * A category of twelve pictures shows twelve tiles; the twelfth, past the editing screen's
     * line maps, opens with its own lines.
     */
    @Test
    public void everyPictureOfALargeCategoryGetsATileThatOpensWithItsLines() {
        App.run(() -> ColorSurreal.getDataAccess().setHelpPlayed());
        FileHandle folder = Gdx.files.absolute(System.getProperty("user.home")).child("many.31");
        for (int i = 1; i <= 11; i++)
            Gdx.files.internal("coloring_images/surreal.23/eye.1.crv").copyTo(folder.child("eye" + i + "." + i + ".crv"));
        folder.child("square.12.crv").writeString("8.0:M 100,100 H 200 V 200 H 100 Z", false);
        ImagesScreen images = App.call(() -> new ImagesScreen(folder));
        App.run(() -> ColorSurreal.getScreens().setScreen(images));
        App.waitFor("twelve tiles", () -> images.tiles.size == 12);
        // Scrolled to the end, as a user would, to tap the last tile.
        ScrollPane pane = App.find(images.group, ScrollPane.class).first();
        App.run(() -> {
            pane.setScrollPercentY(1);
            pane.updateVisualScroll();
        });
        App.tap(images.tiles.select(t -> t.imageId == 12).iterator().next());
        EditingScreen editing = ColorSurreal.getScreens().editingScreen;
        assertSame(editing, App.screen());
        // A fill inside the square stops at its lines; the eye's lines would let it reach (600, 100).
        fill(editing, 150, 150, Color.RED);
        assertEquals(Color.rgba8888(Color.WHITE), (int) App.call(() -> pixel(600, 100)));
    }

    /** The phone's back key on the pictures does what their back button does. */
    @Test
    public void theBackKeyReturnsFromThePicturesToTheCategories() {
        open(Gdx.files.internal("coloring_images/shapes.24"));
        App.run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK));
        assertSame(ColorSurreal.getScreens().categoriesScreen, App.screen());
    }
}
