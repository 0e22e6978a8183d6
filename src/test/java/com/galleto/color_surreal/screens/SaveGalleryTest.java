package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.App;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.DoneButton;
import com.galleto.color_surreal.buttons.SaveButton;
import com.galleto.color_surreal.converter.Loader;
import com.galleto.color_surreal.editor.AfterEffectsScreen;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

/** Saving, done and the after-effects screen, back from the editor, and the gallery. */
public class SaveGalleryTest {
    private static EditingScreen editor;
    private static final int RED = Color.rgba8888(Color.RED);

    @BeforeClass
    public static void start() {
        App.start();
        editor = ColorSurreal.getScreens().editingScreen;
    }

    private static long counter() {
        return App.call(() -> Gdx.app.getPreferences("color_surreal").getLong("img_naming"));
    }

    private static int pixel(FileHandle png, int x, int y) {
        Pixmap p = new Pixmap(png);
        int c = p.getPixel(x, y);
        p.dispose();
        return c;
    }


    /** Taps the shown button with that text on the screen's stage. */
    private static void tapText(SuperCommonScreen screen, String text) {
        App.sleep(400); // popups slide in
        for (TextButton b : App.find(App.stage(screen).getRoot(), TextButton.class))
            if (b.getText().toString().equals(text)) {
                App.tap(b);
                return;
            }
        fail("no button " + text);
    }

    /** With no saved work, opens the eye (category 23, picture 1) as a user does. */
    private static ImagesScreen openFreshEye() {
        CategoriesScreen categories = ColorSurreal.getScreens().categoriesScreen;
        App.run(() -> {
            Gdx.files.external(EditingScreen.editableFolder).deleteDirectory();
            ColorSurreal.getDataAccess().setHelpPlayed();
            ColorSurreal.getScreens().setScreen(categories);
        });
        App.tap(App.find(categories.group, TextButton.class).first());
        ImagesScreen images = (ImagesScreen) App.screen();
        App.waitFor("the tiles", () -> images.tiles.size == 2);
        App.tap(images.tiles.select(t -> t.imageId == 1).iterator().next());
        assertSame(editor, App.screen());
        return images;
    }

    /** Bucket-fills the region at the canvas' top left, canvas point (153, 153) from the top. */
    private static void fill(Color color) {
        App.run(() -> {
            ColorSurreal.getTools().setPickedToolToBucket();
            ColorSurreal.getTools().setSelectedColor(new Color(color));
        });
        App.tap(editor.image, App.call(editor.image::getWidth) * 0.15f, App.call(editor.image::getHeight) * 0.85f);
        App.waitFor("the fill", () -> {
            Pixmap p = editor.image.getPixmap();
            int c = p.getPixel(153, 153);
            p.dispose();
            return c == Color.rgba8888(color);
        });
    }

    private static FileHandle saved(int catId, int imageId, long id) {
        return Gdx.files.external(editor.getEditableImageDirPath(catId, imageId) + "/" + id + ".png");
    }

    /**
     * Unedited, save writes nothing; an edit goes under user.home with a fresh id from the counter
     * and the button then shows nothing left to save; a later save overwrites that file.
     */
    @Test
    public void saveWritesAnEditUnderAFreshIdAndLaterSavesOverwriteIt() {
        openFreshEye();
        SaveButton save = App.find(editor.group, SaveButton.class).first();
        App.tap(save);
        App.frames(5);
        assertFalse(Gdx.files.external(editor.getEditableImageDirPath(23, 1)).exists());
        assertTrue(save.getColor().a < 1);

        long id = counter() + 1;
        fill(Color.RED);
        assertEquals(1f, save.getColor().a, 0f);
        App.tap(save);
        App.waitFor("the save", () -> save.getColor().a < 1);
        FileHandle file = new FileHandle(new File(System.getProperty("user.home"), "color_surreal.editables/23/1/" + id + ".png"));
        assertEquals(RED, pixel(file, 153, 153));

        fill(Color.BLUE);
        App.tap(save);
        App.waitFor("the second save", () -> save.getColor().a < 1);
        assertEquals(Color.rgba8888(Color.BLUE), pixel(file, 153, 153));
        assertEquals(1, file.parent().list().length);
        assertEquals(id, counter());
    }

    /** A write that fails (the file's path is taken by a folder) shows the error overlay and leaves it alone. */
    @Test
    public void aFailedWriteShowsTheErrorOverlayAndLeavesTheFileAlone() {
        openFreshEye();
        FileHandle taken = saved(23, 1, counter() + 1);
        taken.child("kept").writeString("kept", false);
        fill(Color.RED);
        App.tap(App.find(editor.group, SaveButton.class).first());
        Group error = App.field(editor, "errorOverlay");
        App.waitFor("the error overlay", error::hasParent);
        assertEquals("kept", taken.child("kept").readString());
        assertEquals(1, taken.list().length);
        assertEquals(1f, App.find(editor.group, SaveButton.class).first().getColor().a, 0f);
        App.waitFor("the error overlay to go", () -> !error.hasParent());
    }

    /**
     * Done saves, then shows the picture; save to album writes it with colours and lines, upright;
     * share hands that file to the stand-in; back returns to the editor.
     */
    @Test
    public void doneSavesThenShowsThePictureToSaveToTheAlbumAndShare() {
        openFreshEye();
        long id = counter() + 1;
        fill(Color.RED);
        App.tap(App.find(editor.group, DoneButton.class).first());
        AfterEffectsScreen after = ColorSurreal.getScreens().afterEffectsScreen;
        App.waitFor("the after-effects screen", () -> App.game.getScreen() == after);
        assertTrue(saved(23, 1, id).exists());

        tapText(after, "Save to album");
        FileHandle album = Gdx.files.external("color_surreal.album/23_1_" + id + ".png");
        assertEquals(RED, pixel(album, 153, 153));
        assertEquals(Color.rgba8888(Color.WHITE), pixel(album, 153, 870));
        // The pupil's ring, a line: opaque line colour over the white canvas.
        assertEquals(Color.rgba8888(Loader.lineColor), pixel(album, 512, 462));

        tapText(after, "Share");
        assertEquals(album.file(), App.host.lastShared.file());
        App.back();
        assertSame(editor, App.screen());
    }

    /** Back from the editor saves the edit first, then returns to the pictures, whose tile shows it. */
    @Test
    public void backFromTheEditorSavesFirstThenReturns() {
        ImagesScreen images = openFreshEye();
        long id = counter() + 1;
        fill(Color.RED);
        App.back();
        App.waitFor("the pictures", () -> App.game.getScreen() == images);
        assertTrue(saved(23, 1, id).exists());
        assertEquals(id, images.tiles.select(t -> t.imageId == 1).iterator().next().fileNameId);
    }

    private static long[] idsTopDown(GalleryScreen gallery, int count) {
        Array<Actor> tiles = App.field(gallery, "editableImages");
        App.waitFor("the tiles", () -> tiles.size == count);
        return App.call(() -> {
            Array<Actor> sorted = new Array<>(tiles);
            sorted.sort((a, b) -> Float.compare(b.getY(), a.getY()));
            long[] ids = new long[count];
            for (int i = 0; i < count; i++) ids[i] = (Long) App.field(sorted.get(i), "fileNameId");
            return ids;
        });
    }

    private static GalleryScreen openGallery() {
        CategoriesScreen categories = ColorSurreal.getScreens().categoriesScreen;
        App.run(() -> ColorSurreal.getScreens().setScreen(categories));
        App.tap(App.find(categories.group, TextButton.class).peek());
        return (GalleryScreen) App.screen();
    }

    /**
     * Empty, the gallery says so. Eleven works: newest first, ten on the first page, the eleventh
     * on the next. The popup closes; continues the work in the editor, back returning to the
     * gallery; deletes it.
     */
    @Test
    public void galleryListsNewestFirstByPagesAndItsPopupActsOnTheWork() {
        App.run(() -> Gdx.files.external(EditingScreen.editableFolder).deleteDirectory());
        GalleryScreen empty = openGallery();
        assertTrue(App.find(empty.group, Label.class).select(l -> l.getText().toString().equals("Empty")).iterator().hasNext());
        App.back();

        Pixmap green = new Pixmap(1024, 1024, Pixmap.Format.RGBA8888);
        green.setColor(Color.GREEN);
        green.fill();
        for (int i = 0; i < 11; i++) {
            FileHandle fh = saved(i % 2 == 0 ? 23 : 24, i % 2 == 0 ? 2 : 1, 1000 + i);
            PixmapIO.writePNG(fh, green);
            assertTrue(fh.file().setLastModified(1500000000000L + i * 60000L));
        }
        green.dispose();
        GalleryScreen first = openGallery();
        assertArrayEquals(new long[]{1010, 1009, 1008, 1007, 1006, 1005, 1004, 1003, 1002, 1001}, idsTopDown(first, 10));
        tapText(first, "Next");
        GalleryScreen page = (GalleryScreen) App.screen();
        assertNotSame(first, page);
        assertArrayEquals(new long[]{1000}, idsTopDown(page, 1));
        Array<Actor> tiles = App.field(page, "editableImages");
        Actor tile = App.call(tiles::first);
        Group popup = App.field(page, "editPopup");

        App.tap(tile);
        tapText(page, "Close");
        assertFalse(App.call(popup::hasParent));

        App.tap(tile);
        tapText(page, "Continue");
        assertSame(editor, App.screen());
        assertEquals(1000L, (long) App.field(editor, "fileNameId"));
        assertEquals(Color.rgba8888(Color.GREEN), (int) App.call(() -> {
            Pixmap p = editor.image.getPixmap();
            int c = p.getPixel(600, 600);
            p.dispose();
            return c;
        }));
        App.back();
        assertSame(page, App.screen());

        App.tap(tile);
        tapText(page, "Delete");
        tapText(page, "Delete forever");
        assertFalse(saved(23, 2, 1000).exists());
        assertTrue(App.find(page.group, Label.class).select(l -> l.getText().toString().equals("Deleted")).iterator().hasNext());
    }
}
