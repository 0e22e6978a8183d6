/*
 * Gives each screen one Stage measured in screen pixels, holding a content group with a popup
 * group added after it. Because of that order, popups draw over the content and are hit first by
 * touches. show routes input to the stage, and render clears to black before acting and drawing
 * it.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Base of every screen: a stage in screen pixels holding the screen's group and, above it, the
 * popup group.
 */
public abstract class SuperCommonScreen implements Screen {
    protected final Stage stage;
    protected final Group group;
    protected final Group popupGroup;

    public SuperCommonScreen() {
        stage = new Stage(new ScreenViewport());
        group = new Group();
        popupGroup = new Group();
        // The add order sets the stacking: actors added later draw on top and are hit-tested
        // first, so popupGroup must come after group.
        stage.addActor(group);
        stage.addActor(popupGroup);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so stage (0,0) stays at the bottom left of the window
        // after each resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
