package com.galleto.color_surreal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.desktop.DesktopHostServices;
import com.galleto.color_surreal.desktop.DesktopLauncher;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.SuperCommonScreen;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the real program once per test JVM (the launcher's window configuration, LWJGL3 under
 * Xvfb) and drives it on its render thread, with input handed to the screen's input processor as
 * a user's touches would come.
 */
public class App {
    public static final TestHost host = new TestHost();
    public static ColorSurreal game;

    /** The desktop stand-in, with a paid switch that only tests can reach. */
    public static class TestHost extends DesktopHostServices {
        public volatile boolean paid;
        public volatile int ads;
        public volatile FileHandle lastShared;

        @Override
        public boolean isPremium() {
            return paid;
        }

        @Override
        public void showVideoAd() {
            ads++;
            super.showVideoAd();
        }

        @Override
        public void share(FileHandle picture) {
            lastShared = picture;
            super.share(picture);
        }
    }

    public static synchronized void start() {
        if (game != null) return;
        // A fresh home for every test JVM: no preferences, no saved works.
        new FileHandle(System.getProperty("user.home")).deleteDirectory();
        game = new ColorSurreal(host);
        Thread thread = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.config()), "gdx");
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.app == null && System.currentTimeMillis() < end) sleep(100);
        waitFor("the categories screen", () -> ColorSurreal.getScreens() != null && game.getScreen() != null
                && game.getScreen() == ColorSurreal.getScreens().categoriesScreen);
    }

    public static Screen screen() {
        return call(() -> game.getScreen());
    }

    public static <T> T call(Callable<T> callable) {
        CompletableFuture<T> future = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable e) {
                future.completeExceptionally(e);
            }
        });
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Waits until n more frames have been rendered. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) run(() -> { });
    }

    /** Polls the condition on the render thread until it holds; fails after 30 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(50);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static Stage stage(Screen screen) {
        try {
            Field field = SuperCommonScreen.class.getDeclaredField("stage");
            field.setAccessible(true);
            return (Stage) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A private field's value, read by reflection. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the back button at the top left of the shown screen. */
    public static void back() {
        tapStage(stage(screen()), EditingScreen.toolBarHeight * 0.5f, Gdx.graphics.getHeight() - EditingScreen.toolBarHeight * 0.5f);
    }

    /** The screen point of a stage point. */
    private static Vector2 toScreen(Stage stage, float x, float y) {
        return stage.stageToScreenCoordinates(new Vector2(x, y));
    }

    public static void down(Stage stage, float x, float y, int pointer) {
        run(() -> {
            Vector2 p = toScreen(stage, x, y);
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, pointer, 0);
        });
    }

    public static void move(Stage stage, float x, float y, int pointer) {
        run(() -> {
            Vector2 p = toScreen(stage, x, y);
            Gdx.input.getInputProcessor().touchDragged((int) p.x, (int) p.y, pointer);
        });
    }

    public static void up(Stage stage, float x, float y, int pointer) {
        run(() -> {
            Vector2 p = toScreen(stage, x, y);
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, pointer, 0);
        });
    }

    /** Taps at a stage point, then lets a few frames run. */
    public static void tapStage(Stage stage, float x, float y) {
        down(stage, x, y, 0);
        up(stage, x, y, 0);
        frames(3);
    }

    /** Taps a point of an actor (in its own coordinates). */
    public static void tap(Actor actor, float x, float y) {
        Vector2 p = call(() -> actor.localToStageCoordinates(new Vector2(x, y)));
        tapStage(call(actor::getStage), p.x, p.y);
    }

    /** Taps the centre of an actor. */
    public static void tap(Actor actor) {
        tap(actor, call(actor::getWidth) / 2, call(actor::getHeight) / 2);
    }

    public static void drag(Stage stage, float x1, float y1, float x2, float y2, int steps) {
        down(stage, x1, y1, 0);
        for (int i = 1; i <= steps; i++)
            move(stage, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0);
        up(stage, x2, y2, 0);
        frames(3);
    }

    /** Every actor of the given class under root, in drawing order. */
    public static <T extends Actor> Array<T> find(Group root, Class<T> type) {
        Array<T> found = new Array<>();
        call(() -> {
            collect(root, type, found);
            return null;
        });
        return found;
    }

    private static <T extends Actor> void collect(Group group, Class<T> type, Array<T> found) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) collect((Group) child, type, found);
        }
    }
}
