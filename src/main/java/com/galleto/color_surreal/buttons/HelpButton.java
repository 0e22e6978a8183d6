/*
 * Toolbar-height help button that starts the given helper when clicked.
 */
package com.galleto.color_surreal.buttons;

import com.galleto.color_surreal.other.Helper;
import com.galleto.color_surreal.screens.EditingScreen;

public class HelpButton extends SuperImageButton {
    private final Helper helper;

    public HelpButton(float spaceBetween, Helper helper) {
        super("buttons/buttons.atlas", "help", "help_on", EditingScreen.toolBarHeight, EditingScreen.toolBarHeight);
        this.helper = helper;
        float dir = -1;
        // Places the right edge a gap of 5% of the toolbar height left of spaceBetween.
        setPosition(spaceBetween + dir * getWidth() - EditingScreen.toolBarHeight * 0.05f, 0);
    }

    @Override
    public void onClick() {
        helper.start();
    }
}
