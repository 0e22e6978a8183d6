package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;

// SKELETON: to be completed (sliding GradientEditor) by the tools work.
public class GradientButton extends SuperImageButton implements Disposable {
    private final EditingScreen editingScreen;
    private final GradientEditor gradientEditor;
    private boolean enabled;

    public GradientButton(float size, EditingScreen editingScreen, Group gradientEditorGroup, ColorIndicator colorIndicator) {
        super("buttons/buttons.atlas", "gradient_disabled", "gradient_on", size, size);
        this.editingScreen = editingScreen;
        setPosition(com.badlogic.gdx.Gdx.graphics.getWidth() - size * 1, 0);
        gradientEditor = new GradientEditor();
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
        editingScreen.enableGradient();
        ColorSurreal.getDataAccess().setToolId(EditingScreen.GRADIENT_SELECTED_ID);
        gradientEditor.setButtonSelected();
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
        gradientEditor.dispose();
    }
}
