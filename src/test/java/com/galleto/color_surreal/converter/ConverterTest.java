package com.galleto.color_surreal.converter;

import com.galleto.color_surreal.desktop.DesktopLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * The README's converter command, run as its own program in a folder holding the converter's
 * input tree (its Windows paths resolve against the working directory).
 */
public class ConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static final String TREE = "E:/droid_projects/ColoringApp/color_surreal/";
    private static final String IN = TREE + "coloring_images/23_surreal23.23/";
    private static final String OUT = TREE + "ColorSurreal/android/assets/coloring_images/23_surreal23.23/";

    private static String svg(String style, String d) {
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1024\" height=\"1024\"><path style=\"" + style + "\" d=\"" + d + "\"/></svg>";
    }

    /** Runs `DesktopLauncher convert` on the given name, svg pairs; returns the folder. */
    private Path convert(String... svgs) throws Exception {
        Path dir = tmp.newFolder().toPath();
        Files.createDirectories(dir.resolve(IN));
        for (int i = 0; i < svgs.length; i += 2)
            Files.write(dir.resolve(IN + svgs[i]), svgs[i + 1].getBytes());
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                DesktopLauncher.class.getName(), "convert").directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("log").toFile()).start();
        p.waitFor();
        return dir;
    }

    private static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file));
    }

    @Test
    public void theConvertCommandWritesACrvPerSvgWithSpotsForTinyHoles() throws Exception {
        Path dir = convert("ring.svg", svg("fill:none;stroke-width:6", "M100,100C300,100 300,300 100,300Z"),
                "hole.svg", svg("stroke-width:1", "M10,10H13V13H10Z"));
        String[] out = dir.resolve(OUT).toFile().list();
        Arrays.sort(out);
        assertArrayEquals(new String[]{"hole.crv", "ring.crv"}, out);
        assertEquals("6.0:M 100,100 C 300,100 300,300 100,300 Z", read(dir.resolve(OUT + "ring.crv")));
        // The 2x2 hole inside the one pixel square can't be filled, so the converter paints it
        // out with a spot, in pixmap coordinates.
        String[] hole = read(dir.resolve(OUT + "hole.crv")).split("\n");
        assertEquals("1.0:M 10,10 H 13 V 13 H 10 Z", hole[0]);
        assertEquals("1.0:F 12,11", hole[1]);
    }

    /**
     * Relative values are measured from the last written rounded point, numbers without a letter
     * repeat the command (after m: l), Z returns to the subpath start, and an arc stops it all.
     */
    @Test
    public void commandsAreWrittenRelativeToTheRoundedPointsAndArcsAreRejected() throws Exception {
        Path dir = convert("a.svg", svg("stroke-width:2px", "M10.4,20l0.3,0 0.3,0h2.4v-2Zm100,100 5,5c1,2 3,4 5,6L1,2 3,4z"));
        assertEquals("2.0:M 10,20 l 1,0 0,0 h 2 v -2 Z m 100,100 5,5 c 1,2 3,4 5,6 L 1,2 3,4 z", read(dir.resolve(OUT + "a.crv")));

        dir = convert("arc.svg", svg("stroke-width:2", "M10,10A5,5 0 0 1 20,20"));
        assertFalse(new File(dir.toFile(), OUT + "arc.crv").exists());
        assertTrue(read(dir.resolve("log")).contains("A not supported in loader"));
    }
}
