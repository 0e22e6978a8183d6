package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * Top-bar button left of the done button that saves the drawing. It is dimmed while there is
 * nothing left to save.
 */
public class SaveButton extends SuperTextButton {
    public SaveButton(DoneButton doneButton) {
        super(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("save"), (int) (EditingScreen.topBarHeight * 0.6f), new Color(0xE1FFE8FF), null, 0);
        setSize(getWidth() + EditingScreen.topBarHeight * 0.5f, EditingScreen.topBarHeight);
        setPosition(doneButton.getX() - getWidth(), 0);
    }

    public void reset() {
        getColor().a = 0.4f;
    }

    public void onEdited() {
        getColor().a = 1f;
    }

    @Override
    public void onClick() {
        ColorSurreal.getScreens().editingScreen.save();
    }
}
