/*
 * Top-bar text button that asks the editing screen to finish the picture through `onDone`.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * Top-bar button at the right edge: saves, then shows the finished picture.
 */
public class DoneButton extends SuperTextButton {
    public DoneButton() {
        super(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("done"), (int) (EditingScreen.topBarHeight * 0.6f), new Color(0xE1FFE8FF), null, 0);
        // Widened by half a top-bar height beyond its text and made as tall as the top bar.
        setSize(getWidth() + EditingScreen.topBarHeight * 0.5f, EditingScreen.topBarHeight);
        // Placed after sizing so that the widened width sets its right-edge position.
        setPosition(Gdx.graphics.getWidth() - getWidth(), 0);
    }

    @Override
    public void onClick() {
        ColorSurreal.getScreens().editingScreen.onDone();
    }
}
