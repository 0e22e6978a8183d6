package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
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

    /** The colour of the editing canvas at the picture's centre, the eye's pupil; on the render thread. */
    private static int centre() {
        Pixmap p = ColorSurreal.getScreens().editingScreen.image.getPixmap();
        int c = p.getPixel(512, 512);
        p.dispose();
        return c;
    }

    /** Fills the pupil with the bucket, waits for it and saves; returns once the tile got the save. */
    private static void fillAndSave(EditingScreen editing, ImagesScreen.Tile tile, Color color) {
        Texture before = tile.editableTexture;
        App.run(() -> {
            ColorSurreal.getTools().setPickedToolToBucket();
            ColorSurreal.getTools().setSelectedColor(new Color(color));
        });
        App.tap(editing.image);
        App.waitFor("the fill", () -> centre() == Color.rgba8888(color));
        App.run(editing::save);
        App.waitFor("the save reloaded on the tile", () -> tile.editableTexture != before);
    }

    /**
     * The eye opens with its lines in the editor; a fill is saved as a new work; back shows it on
     * the tile, and opening the tile again continues it: the canvas starts from it and a save
     * writes the same file.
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

        fillAndSave(editing, eye, Color.RED);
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
        fillAndSave(editing, eye, Color.BLUE);
        App.run(editing::onBackPressed);
        App.waitFor("the images screen", () -> App.game.getScreen() == images);
        assertEquals(id, eye.fileNameId);
        assertEquals(1, dir.list().length);
    }
}
