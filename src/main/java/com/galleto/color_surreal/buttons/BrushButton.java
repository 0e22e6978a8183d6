package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;

// SKELETON: to be completed (brush chooser) by the tools work.
public class BrushButton extends SuperImageButton implements Disposable {
    private final EditingScreen editingScreen;
    private boolean enabled;

    public BrushButton(float size, EditingScreen editingScreen, Group brushChooserGroup, float brushChooserSize) {
        super("buttons/buttons.atlas", "brush_disabled", "brush_on", size, size);
        this.editingScreen = editingScreen;
        setPosition(com.badlogic.gdx.Gdx.graphics.getWidth() - size * 3, 0);
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
        editingScreen.enableBrush();
        ColorSurreal.getDataAccess().setToolId(EditingScreen.BRUSH_SELECTED_ID);
    }

    public float getOpacity() {
        return 1;
    }

    public float getSize() {
        return 1;
    }

    public void resetOpacity() {
    }

    public void removeBrushChooserQuick() {
    }

    @Override
    public void onClick() {
        if (!enabled)
            enable();
    }

    @Override
    public void dispose() {
    }
}
