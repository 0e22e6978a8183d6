package com.galleto.color_surreal.converter;

import com.badlogic.gdx.graphics.Pixmap;
import com.galleto.color_surreal.App;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class LoaderTest {
    @BeforeClass
    public static void start() {
        App.start();
    }

    private static boolean line(Pixmap p, int x, int y) {
        return (p.getPixel(x, y) & 0xff) == 0xff;
    }

    /**
     * One stroke from (600,200) to (700,200): each loader draws it, the mandala also turned by
     * 45 and 90 degrees about the centre, the prism also mirrored; blur's map is the opaque set
     * upside down, with soft edges around it, and stays the same when blurred again.
     */
    @Test
    public void eachLoaderDrawsThePathAndItsCopiesAndBlurMapsThemFlipped() {
        String crv = "4.0:M 600,200 H 700";
        Loader[] loaders = {new Loader(), new LoaderMandala(), new LoaderPrismH()};
        // Midpoint (650,200); turned 45 degrees it is (830,389), 90 degrees (824,650); mirrored
        // left-right (374,200), top-bottom (650,824); the prism turns it 90 degrees too.
        boolean[][] expected = {{true, false, false, false, false}, {true, true, true, false, false}, {true, false, true, true, true}};
        int[][] points = {{650, 200}, {830, 389}, {824, 650}, {374, 200}, {650, 824}};
        for (int l = 0; l < loaders.length; l++) {
            Pixmap p = loaders[l].load(null, crv, 1024, 1024);
            for (int i = 0; i < points.length; i++)
                assertEquals(loaders[l].getClass().getSimpleName() + " at " + i, expected[l][i], line(p, points[i][0], points[i][1]));
            boolean[] map = loaders[l].blur(p, -1);
            int soft = 0;
            for (int y = 0; y < 1024; y++)
                for (int x = 0; x < 1024; x++) {
                    assertEquals(line(p, x, y), map[(1023 - y) * 1024 + x]);
                    int alpha = p.getPixel(x, y) & 0xff;
                    if (alpha > 0 && alpha < 0xff) soft++;
                }
            assertTrue(soft > 0);
            assertArrayEquals(map, loaders[l].blur(p, -1));
            p.dispose();
        }
    }

    /**
     * The format as Converter writes it: l with an implicit repeat, Z back to the start, m
     * relative to that start, h, v, c with controls relative to the segment's start, V, and a
     * final line of single spots.
     */
    @Test
    public void readsRelativeRepeatedClosedCurvedAndSpotCommands() {
        Pixmap p = new Loader().load(null, "1.0:M 100,100 l 50,0 0,50 Z m 200,0 h 30 v 30 c 20,0 20,40 0,40 V 200\n1.0:F 900,900", 1024, 1024);
        int[][] lines = {{125, 100}, {150, 125}, {125, 125}, {315, 100}, {330, 115}, {345, 150}, {330, 185}, {900, 900}};
        for (int[] pt : lines)
            assertTrue(pt[0] + "," + pt[1], line(p, pt[0], pt[1]));
        int[][] empty = {{140, 110}, {200, 100}, {320, 150}, {899, 900}};
        for (int[] pt : empty)
            assertFalse(pt[0] + "," + pt[1], line(p, pt[0], pt[1]));
        p.dispose();
    }
}
