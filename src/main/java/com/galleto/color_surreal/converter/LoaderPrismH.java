package com.galleto.color_surreal.converter;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Bitmap loader & drawer for Prism like pattern
 *
 */
public class LoaderPrismH extends Loader {


    //Keep in mind that origin is at top-left for 2D drawing
    private final int center;


    public LoaderPrismH() {
        super();
        // Half of the 1024-pixel span that the mirror code assumes; every rotation pivots on
        // (center, center).
        this.center = 512;
    }


    /**
     * Draws a fancy bezier curve on pixmap.
     * Note: It can do 0 brush size i.e single pixel color drawing
     */
    @Override
    public void curve(Pixmap map
            , float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2
            , float step, int brushRadius) {

        //calculate no of interpolation steps
        Vector2 t = new Vector2();
        // Arc length is estimated as the mean of the chord and the control-polygon length, which
        // bound the real curve length from below and above.
        float distance = (t.set(x1, y1).dst(x2, y2) +   //one to two
                (t.set(x1, y1).dst(cx1, cy1) + t.set(cx1, cy1).dst(cx2, cy2) + t.set(cx2, cy2).dst(x2, y2))) * 0.5f;

        // At least one step, so tStep stays finite; e.g. length 100 with step 4 gives n = 25 and
        // tStep = 0.04.
        int n = Math.max(1, (int) (distance / step));

        float tStep = 1f / n;
        float tStep2 = tStep * tStep;
        float tStep3 = tStep2 * tStep;

        //precomputed values
        float _3tStep = tStep * 3;
        float _3tStep2 = tStep2 * 3;
        float _6tStep2 = tStep2 * 6;
        float _6tStep3 = tStep3 * 6;

        // ax holds one third of the t² coefficient of the cubic and bx the full t³ coefficient;
        // the factor 3 for ax sits in _3tStep2.
        float ax = x1 - cx1 * 2 + cx2;
        float ay = y1 - cy1 * 2 + cy2;
        float bx = (cx1 - cx2) * 3 - x1 + x2;
        float by = (cy1 - cy2) * 3 - y1 + y2;

        //third order forward differences (constant)
        float dddx = bx * _6tStep3;
        float dddy = by * _6tStep3;

        //second order forward differences
        float dx3 = ax * _6tStep2 + dddx;
        float dy3 = ay * _6tStep2 + dddy;

        // First forward difference at t = 0: 3(P1 - P0)h + 3a·h² + b·h³ with h = tStep.
        float dx = (cx1 - x1) * _3tStep + ax * _3tStep2 + bx * tStep3;
        float dy = (cy1 - y1) * _3tStep + ay * _3tStep2 + by * tStep3;

        float startX = x1;
        float startY = y1;

        //draw starting fancy point
        if (brushRadius == 0) {
            map.drawPixel(MathUtils.round(x1), MathUtils.round(y1));
        } else {
            map.fillCircle(MathUtils.round(x1), MathUtils.round(y1), brushRadius);
        }
        drawPrismCircle(map, x1, y1, brushRadius);

        // Each point uses the differences before they advance; reordering these updates shifts
        // every later point.
        while (n-- > 0) {
            //draw next fancy point
            startX += dx;
            startY += dy;
            if (brushRadius == 0) {
                map.drawPixel(MathUtils.round(startX), MathUtils.round(startY));
            } else {
                map.fillCircle(MathUtils.round(startX), MathUtils.round(startY), brushRadius);
            }
            drawPrismCircle(map, startX, startY, brushRadius);

            //iterate to next point
            dx += dx3;
            dy += dy3;
            dx3 += dddx;
            dy3 += dddy;
        }

        //drawing last fancy point
        if (brushRadius == 0) {
            map.drawPixel(MathUtils.round(x2), MathUtils.round(y2));
        } else {
            map.fillCircle(MathUtils.round(x2), MathUtils.round(y2), brushRadius);
        }
        drawPrismCircle(map, x2, y2, brushRadius);
    }

    /**
     * Draw 4 prism style symmetric points inside a circle by considering if point [0,0]
     * is at same location on mirror planes
     */
    private void drawPrismCircle(Pixmap map, float x, float y, int brushRadius) {
        //point at x,y
        drawPrismCircle2(map, x, y, brushRadius);

        //point at rotation+90 degree at x,y
        Vector2 t = new Vector2(1024f - x, y - center).rotate(-90).add(1024f, center);
        // For input (600, 300) this copy lands at (812, 88).
        if (brushRadius == 0) {
            map.drawPixel((int) t.x, (int) t.y);
        } else {
            map.fillCircle((int) t.x, (int) t.y, brushRadius);
        }
        drawPrismCircle2(map, t.x, t.y, brushRadius);

        //point at rotation+180 degree at x,y
        Vector2 t2 = new Vector2(x - center, y - center).rotate(90).add(center, center);
        // A 90 degree turn about (center, center): (600, 300) goes to (724, 600).
        if (brushRadius == 0) {
            map.drawPixel((int) t2.x, (int) t2.y);
        } else {
            map.fillCircle((int) t2.x, (int) t2.y, brushRadius);
        }
        drawPrismCircle2(map, t2.x, t2.y, brushRadius);

        //point at rotation+270 degree at x,y
        t.set(t.x - center, t.y - center).rotate(90).add(center, center);
        // This turns t, not the input point, so it has to come after t is drawn; (600, 300) ends
        // at (936, 812).
        if (brushRadius == 0) {
            map.drawPixel((int) t.x, (int) t.y);
        } else {
            map.fillCircle((int) t.x, (int) t.y, brushRadius);
        }
        drawPrismCircle2(map, t.x, t.y, brushRadius);
    }

    /**
     * Draw 4 symmetric points by considering reflection on top and left of [0,0]
     */
    private void drawPrismCircle2(Pixmap map, float x, float y, int brushRadius) {
        //reflect by X = size/2
        if (brushRadius == 0) {
            // The unreflected point is left to the caller. Mirroring about 512 turns x = 600 into
            // 424.
            map.drawPixel((int) (1024f - x), (int) y);
        } else {
            map.fillCircle((int) (1024f - x), (int) y, brushRadius);
        }

        //reflect by Y = size/2
        if (brushRadius == 0) {
            map.drawPixel((int) x, (int) (1024f - y));
        } else {
            map.fillCircle((int) x, (int) (1024f - y), brushRadius);
        }

        //reflect by X = size/2 & Y = size/2
        if (brushRadius == 0) {
            map.drawPixel((int) (1024f - x), (int) (1024f - y));
        } else {
            map.fillCircle((int) (1024f - x), (int) (1024f - y), brushRadius);
        }
    }


}
