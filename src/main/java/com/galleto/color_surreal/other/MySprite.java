/*
 * Loads a sprite sheet through the shared asset manager, cuts it into equal cells and plays them
 * as a scene2d actor. The constructor waits until the texture is loaded, flattens the grid row by
 * row into frame order and sizes the actor to one cell. act advances the clock, and draw picks the
 * frame for that time.
 */
package com.galleto.color_surreal.other;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galleto.color_surreal.ColorSurreal;

/**
 * An actor playing a sprite sheet cut into columns x rows frames, row by row.
 */
public class MySprite extends Actor {
    private final Animation<TextureRegion> animation;
    /**
     * Seconds into the animation. It starts at the constructor's value, so sprites can start out
     * of step, and grows by each act delta.
     */
    private float stateTime;

    public MySprite(String path, int columns, int rows, float stateTime, float frameDuration, boolean loop) {
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();
        assetManager.load(path, Texture.class, Util.getTextureParamLinear());
        // Blocks until this texture is loaded, so the get on the next line finds it.
        assetManager.finishLoadingAsset(path);
        Texture texture = assetManager.get(path, Texture.class);
        // Cell size uses integer division. A 512x256 sheet with 4 columns and 2 rows gives 128x128
        // cells, and pixels left over from sizes that don't divide evenly are dropped.
        TextureRegion[][] grid = TextureRegion.split(texture, texture.getWidth() / columns, texture.getHeight() / rows);
        TextureRegion[] frames = new TextureRegion[columns * rows];
        // Row-major order: cell (row r, column c) becomes frame r*columns+c, so with 4 columns the
        // cell at row 1, column 2 is frame 6.
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                frames[r * columns + c] = grid[r][c];
        animation = new Animation<TextureRegion>(frameDuration, frames);
        // LOOP wraps stateTime around the total duration; NORMAL holds the last frame once
        // stateTime passes it.
        animation.setPlayMode(loop ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
        this.stateTime = stateTime;
        setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Tints with the actor colour and fades with the parent, then resets to white so later
        // draws in the same batch are not tinted.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
        batch.setColor(1, 1, 1, 1);
    }
}
