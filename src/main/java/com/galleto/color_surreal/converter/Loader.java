package com.galleto.color_surreal.converter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galleto.color_surreal.ColorSurreal;

import java.nio.ByteBuffer;

/**
 * Reads the .crv text that Converter writes and draws its line art on a transparent pixmap.
 * Every stroke, straight ones included, goes through curve(), so subclasses that override it
 * (LoaderPrismH, LoaderMandala) add their symmetric copies to all of them.
 */
public class Loader {
    public static Color lineColor = new Color(0x202020ff);

    /**
     * Reads the text from Gdx.files.internal(path) when path is set. Each line is "width:"
     * followed by commands and integer coordinates; relative values are measured from the
     * previous point, and values without a letter repeat the last command. The last line may be
     * "1.0:F x,y ..." with single spots, which are already in final pixmap coordinates.
     */
    public Pixmap load(String path, String text, int w, int h) {
        if (path != null)
            text = Gdx.files.internal(path).readString();
        Pixmap map = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        map.setColor(lineColor);
        for (String line : text.split("\n")) {
            int colon = line.indexOf(':');
            // Width 1 gives radius 0, a one pixel line; width 6 gives radius 3.
            int r = (int) (Float.parseFloat(line.substring(0, colon)) * 0.5f);
            String[] tokens = line.substring(colon + 1).trim().split("\\s+");
            char cmd = 'M';
            int x = 0, y = 0, startX = 0, startY = 0;
            for (int i = 0; i < tokens.length; i++) {
                char c = tokens[i].charAt(0);
                if (Character.isLetter(c)) {
                    cmd = c;
                    if (c == 'Z' || c == 'z') {
                        line(map, x, y, startX, startY, r);
                        x = startX;
                        y = startY;
                    }
                    continue;
                }
                int[] p = pair(tokens[i]);
                // Lower case values are relative to the current point.
                int ox = Character.isLowerCase(cmd) ? x : 0, oy = Character.isLowerCase(cmd) ? y : 0;
                switch (cmd) {
                    case 'F':
                        map.drawPixel(p[0], p[1]);
                        break;
                    case 'M':
                    case 'm':
                        x = startX = p[0] + ox;
                        y = startY = p[1] + oy;
                        // More pairs after a moveto are linetos.
                        cmd = cmd == 'M' ? 'L' : 'l';
                        break;
                    case 'L':
                    case 'l':
                        line(map, x, y, x = p[0] + ox, y = p[1] + oy, r);
                        break;
                    case 'H':
                    case 'h':
                        line(map, x, y, x = p[0] + ox, y, r);
                        break;
                    case 'V':
                    case 'v':
                        line(map, x, y, x, y = p[0] + oy, r);
                        break;
                    case 'C':
                    case 'c':
                        // Three pairs: both controls and the end, in 'c' all relative to the
                        // segment's start.
                        int[] c2 = pair(tokens[++i]), e = pair(tokens[++i]);
                        curve(map, x, y, p[0] + ox, p[1] + oy, c2[0] + ox, c2[1] + oy, x = e[0] + ox, y = e[1] + oy, STEP, r);
                        break;
                }
            }
        }
        return map;
    }

    private static int[] pair(String token) {
        String[] v = token.split(",");
        return new int[]{Integer.parseInt(v[0]), v.length > 1 ? Integer.parseInt(v[1]) : 0};
    }

    /**
     * Distance in pixels between the dots of a stroke, along the estimated length. A straight
     * segment moves up to 1.5 times faster in its middle, so half a pixel leaves no gap.
     */
    private static final float STEP = 0.5f;

    /**
     * A straight segment is a cubic whose controls are its own end points.
     */
    private void line(Pixmap map, int x1, int y1, int x2, int y2, int r) {
        curve(map, x1, y1, x1, y1, x2, y2, x2, y2, STEP, r);
    }

    /**
     * Draws a cubic bezier by forward differences, a dot of radius brushRadius (0: one pixel)
     * about every step pixels of its estimated length.
     */
    public void curve(Pixmap map, float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2, float step, int brushRadius) {
        Vector2 t = new Vector2();
        // The mean of the chord and the control polygon, which bound the curve length.
        float distance = (t.set(x1, y1).dst(x2, y2) + t.set(x1, y1).dst(cx1, cy1) + t.set(cx1, cy1).dst(cx2, cy2) + t.set(cx2, cy2).dst(x2, y2)) * 0.5f;
        int n = Math.max(1, (int) (distance / step));
        float h = 1f / n, h2 = h * h, h3 = h2 * h;
        float ax = x1 - cx1 * 2 + cx2, ay = y1 - cy1 * 2 + cy2;
        float bx = (cx1 - cx2) * 3 - x1 + x2, by = (cy1 - cy2) * 3 - y1 + y2;
        float dddx = bx * 6 * h3, dddy = by * 6 * h3;
        float ddx = ax * 6 * h2 + dddx, ddy = ay * 6 * h2 + dddy;
        float dx = (cx1 - x1) * 3 * h + ax * 3 * h2 + bx * h3, dy = (cy1 - y1) * 3 * h + ay * 3 * h2 + by * h3;
        float x = x1, y = y1;
        dot(map, x, y, brushRadius);
        while (n-- > 0) {
            x += dx;
            y += dy;
            dot(map, x, y, brushRadius);
            dx += ddx;
            dy += ddy;
            ddx += dddx;
            ddy += dddy;
        }
        dot(map, x2, y2, brushRadius);
    }

    private void dot(Pixmap map, float x, float y, int r) {
        if (r == 0)
            map.drawPixel(MathUtils.round(x), MathUtils.round(y));
        else
            map.fillCircle(MathUtils.round(x), MathUtils.round(y), r);
    }

    /**
     * Returns the line map: true where the pixel is opaque (line colour), with rows flipped so
     * data row y is pixmap row height-1-y, the bottom-up order of the frame buffer the tools use.
     * Every other pixel becomes line colour with an alpha that grows with its opaque neighbours,
     * so lines get soft edges while the opaque set, and so the map, stays as it was; calling it
     * again gives the same map. index >= 0 writes into the editing screen's line map of that
     * index, else a new array is made.
     */
    public boolean[] blur(Pixmap pixmap, int index) {
        int w = pixmap.getWidth(), h = pixmap.getHeight();
        boolean[] data = index >= 0 ? ColorSurreal.getScreens().editingScreen.lineMaps.get(index) : new boolean[w * h];
        ByteBuffer px = pixmap.getPixels();
        int rgb = Color.rgba8888(lineColor) & 0xffffff00;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                boolean line = opaque(px, i);
                data[(h - 1 - y) * w + x] = line;
                if (line)
                    continue;
                int n = 0;
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++)
                        if (x + dx >= 0 && x + dx < w && y + dy >= 0 && y + dy < h && opaque(px, i + dy * w + dx))
                            n++;
                px.putInt(i * 4, n == 0 ? 0 : rgb | n * 24);
            }
        return data;
    }

    private static boolean opaque(ByteBuffer px, int i) {
        return px.get(i * 4 + 3) == -1;
    }
}
