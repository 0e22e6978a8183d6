package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.palettes.HSVChooser;

/**
 * Tool-bar swatch right of the undo button: shows the colour the tools paint with.
 */
public class ColorIndicator extends Group implements Disposable {
    private final Image swatch;

    public ColorIndicator(float size) {
        setSize(size, size);
        setPosition(size, 0);
        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        // A white region, tinted with the colour.
        swatch = new Image(myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("color_indicator"));
        swatch.setBounds(size * 0.15f, size * 0.15f, size * 0.7f, size * 0.7f);
        addActor(swatch);
        Color color = ColorSurreal.getTools().getSelectedColor();
        swatch.setColor(color.r, color.g, color.b, 1);
    }

    public void changeColor(float r, float g, float b) {
        swatch.setColor(r, g, b, 1);
        ColorSurreal.getTools().setSelectedColor(new Color(r, g, b, 1));
    }

    /**
     * The chooser's markers start at the colour shown here.
     */
    public void setHsvChooser(HSVChooser hsvChooser) {
        hsvChooser.setColor(swatch.getColor().r, swatch.getColor().g, swatch.getColor().b);
    }

    @Override
    public void dispose() {
        // The swatch's region belongs to the asset manager.
    }
}
