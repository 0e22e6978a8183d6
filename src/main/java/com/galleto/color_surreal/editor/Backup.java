/*
 * Keeps one square snapshot of a texture in an offscreen frame buffer: backup copies a source
 * texture into it, and undo draws the stored copy back into a destination frame buffer using the
 * caller's batch.
 */
package com.galleto.color_surreal.editor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class Backup implements Disposable {


    FrameBuffer frameBuffer;
    SpriteBatch spriteBatch;

    public static final int BACKUP_COUNT = 20;


    Backup(int size) {
        // RGB565 stores no alpha channel, so snapshots lose transparency.
        this.frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, size, size, false);

        this.spriteBatch = new SpriteBatch();
        Matrix4 matrix = new Matrix4();
        // The projection matches the buffer size, so one drawing unit maps to one pixel from the
        // bottom-left origin.
        matrix.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        this.spriteBatch.setProjectionMatrix(matrix);
    }


    public void undo(FrameBuffer dest, SpriteBatch destBatch) {
        dest.begin();
        destBatch.begin();
        destBatch.draw(frameBuffer.getColorBufferTexture(), 0, 0);
        destBatch.end();
        dest.end();
    }


    public void backup(Texture src) {
        frameBuffer.begin();
        spriteBatch.begin();
        spriteBatch.draw(src, 0, 0);
        spriteBatch.end();
        frameBuffer.end();
    }


    @Override
    public void dispose() {
        frameBuffer.dispose();
        spriteBatch.dispose();
    }
}
