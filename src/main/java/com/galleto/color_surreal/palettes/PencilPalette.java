package com.galleto.color_surreal.palettes;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.buttons.ColorIndicator;

// SKELETON: to be completed by the palettes work.
public class PencilPalette extends Group implements Disposable {
    public PencilPalette(ColorIndicator colorIndicator, HSVChooser hsvChooser) {
    }

    public void addAddingAnimation(float duration) {
    }

    @Override
    public void dispose() {
    }
}
