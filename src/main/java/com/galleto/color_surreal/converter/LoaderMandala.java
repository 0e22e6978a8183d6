package com.galleto.color_surreal.converter;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;

/**
 * Bitmap loader & drawer for mandalas: every curve is drawn with copies turned about the centre
 * (512, 512) of the 1024-pixel picture in equal steps.
 */
public class LoaderMandala extends Loader {
    private static final int COPIES = 8;

    /**
     * A turn maps a bezier to the bezier of its turned control points, so each copy is the same
     * curve drawn from turned points: with 8 copies (600, 512) also lands at (574, 574),
     * (512, 600) and so on.
     */
    @Override
    public void curve(Pixmap map, float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2, float step, int brushRadius) {
        Vector2 a = new Vector2(), b = new Vector2(), c = new Vector2(), d = new Vector2();
        for (int i = 0; i < COPIES; i++) {
            float deg = 360f * i / COPIES;
            turn(a, x1, y1, deg);
            turn(b, cx1, cy1, deg);
            turn(c, cx2, cy2, deg);
            turn(d, x2, y2, deg);
            super.curve(map, a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y, step, brushRadius);
        }
    }

    private static void turn(Vector2 v, float x, float y, float deg) {
        v.set(x - 512, y - 512).rotateDeg(deg).add(512, 512);
    }
}
