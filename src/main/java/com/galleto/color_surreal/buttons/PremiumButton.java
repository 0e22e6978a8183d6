package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;

// SKELETON: to be completed by the premium work.
public class PremiumButton {
    public void addToGroup(Group group, float width, float height, boolean top, boolean right, Group popupGroup) {
    }

    public boolean removePopup() {
        return false;
    }
}
