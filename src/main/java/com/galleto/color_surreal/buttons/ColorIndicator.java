package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.palettes.HSVChooser;

// SKELETON: to be completed by the tools work.
public class ColorIndicator extends Group implements Disposable {
    private HSVChooser hsvChooser;

    public ColorIndicator(float size) {
        setSize(size, size);
        setPosition(size, 0);
    }

    public void changeColor(float r, float g, float b) {
        ColorSurreal.getTools().setSelectedColor(new Color(r, g, b, 1));
    }

    public void setHsvChooser(HSVChooser hsvChooser) {
        this.hsvChooser = hsvChooser;
    }

    @Override
    public void dispose() {
    }
}
