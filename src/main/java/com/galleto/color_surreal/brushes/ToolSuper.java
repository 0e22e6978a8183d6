/*
 * Base for painting tools. It holds the drawing target, zoom, opacity, last point, line map and up
 * to three recent colours that subclasses share, and declares the tap, drag, draw and colour hooks
 * each tool implements. The recent colours are kept until saveToRecentColors hands them to the
 * editing screen's palette.
 */
package com.galleto.color_surreal.brushes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;

public abstract class ToolSuper implements Disposable {
    protected SpriteBatch spriteBatch;
    protected FrameBuffer frameBuffer;
    protected float zoom;
    protected float opacity = 1;
    protected Vector2 lastPoint = new Vector2(-10000, -1000);

    private Color color1 = null;
    private Color color2 = null;
    private Color color3 = null;

    public void setLastPoint(int x, int y) {
        lastPoint.set(x, y);
    }

    /**
     * Stores the frame buffer, batch and line map. The zoom argument is not stored here, so zoom
     * changes only through setZoom.
     */
    public void setData(float zoom, FrameBuffer frameBuffer,
                        SpriteBatch spriteBatch, boolean[] lineMap) {
        this.frameBuffer = frameBuffer;
        this.spriteBatch = spriteBatch;
        this.lineMap = lineMap;
    }

    protected boolean[] lineMap;


    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRecentColors(Color color1, Color color2, Color color3) {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
    }

    public void saveToRecentColors() {
        // The runnable reads color1 to color3 when it runs on the render thread, not when it is
        // posted, so a later setRecentColors before that frame changes what is saved.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                ColorSurreal.getScreens().editingScreen.recentPalette.addColor(color1);
                ColorSurreal.getScreens().editingScreen.recentPalette.addColor(color2);
                ColorSurreal.getScreens().editingScreen.recentPalette.addColor(color3);
                // The palette is refreshed with setColors and then saved, only after all three
                // colours have been added.
                ColorSurreal.getScreens().editingScreen.recentPalette.setColors();
                ColorSurreal.getScreens().editingScreen.recentPalette.saveRecentColors();
            }
        });
    }

    public void onChangeSize() {
    }

    public abstract boolean tapWorking(float x, float y);

    public abstract boolean dragWorking();

    public abstract void draw(float x, float y);

    public abstract void drawLine(float x1, float y1, float x2, float y2);

    public abstract void setColor(Color color);

    public abstract void setColorOnGetPickedTools(Color color);

    public abstract void setTempPixmap(Pixmap pixmapToFill);


}
