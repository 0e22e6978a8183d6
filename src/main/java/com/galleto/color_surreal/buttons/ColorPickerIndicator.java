package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

// SKELETON: to be completed by the tools work.
public class ColorPickerIndicator extends Group {
    private final Group group;

    public ColorPickerIndicator(Group group) {
        this.group = group;
    }

    public void onPick(float x, float y, Color color) {
    }
}
