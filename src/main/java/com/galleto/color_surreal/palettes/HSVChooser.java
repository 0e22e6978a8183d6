package com.galleto.color_surreal.palettes;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.buttons.ColorIndicator;

// SKELETON: to be completed by the palettes work.
public class HSVChooser extends Group implements Disposable {
    public HSVChooser(ColorIndicator colorIndicator, float height) {
        setHeight(height);
    }

    public void setColor(float r, float g, float b) {
    }

    @Override
    public void dispose() {
    }
}
