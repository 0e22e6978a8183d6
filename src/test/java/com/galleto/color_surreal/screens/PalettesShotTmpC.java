package com.galleto.color_surreal.screens;

import com.galleto.color_surreal.App;
import org.junit.Test;

public class PalettesShotTmpC {
    static void shot(String name) throws Exception {
        App.sleep(700);
        new ProcessBuilder("import", "-window", "root", "/tmp/c/" + name + ".png").inheritIO().start().waitFor();
    }

    @Test
    public void shots() throws Exception {
        App.start();
        App.run(() -> com.galleto.color_surreal.ColorSurreal.getDataAccess().setHelpPlayed());
        java.lang.reflect.Method open = PalettesEditingTest.class.getDeclaredMethod("open", int.class);
        open.setAccessible(true);
        EditingScreen es = (EditingScreen) open.invoke(null, 1);
        java.lang.reflect.Method show = PalettesEditingTest.class.getDeclaredMethod("showPalette", EditingScreen.class, int.class);
        show.setAccessible(true);
        for (int i = 0; i < 4; i++) {
            show.invoke(null, es, i);
            shot("p" + i);
            if (i == 1) {
                com.badlogic.gdx.scenes.scene2d.Group pp = (com.badlogic.gdx.scenes.scene2d.Group) App.find(es.group, com.galleto.color_surreal.palettes.PencilPalette.class).first();
                com.badlogic.gdx.scenes.scene2d.ui.Image im = App.find(pp, com.badlogic.gdx.scenes.scene2d.ui.Image.class).get(2);
                App.run(() -> {
                    System.out.println("DBG img " + im.getColor() + " parent " + im.getParent().getColor() + " pp " + pp.getColor() + " vis " + im.isVisible() + " " + im.getParent().isVisible() + " pos " + im.localToStageCoordinates(new com.badlogic.gdx.math.Vector2()) + " size " + im.getWidth());
                    com.badlogic.gdx.graphics.g2d.TextureRegion r = ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) im.getDrawable()).getRegion();
                    System.out.println("DBG region " + r.getRegionX() + "," + r.getRegionY() + " " + r.getU() + " " + r.getV() + " " + r.getU2() + " " + r.getV2() + " tex " + r.getTexture().getWidth());
                });
            }
        }
    }
}
