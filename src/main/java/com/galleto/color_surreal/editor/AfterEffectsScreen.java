package com.galleto.color_surreal.editor;

import com.galleto.color_surreal.screens.SuperBackableScreen;

// SKELETON: to be completed by the save work.
public class AfterEffectsScreen extends SuperBackableScreen {
    private SuperBackableScreen from;

    public void show(SuperBackableScreen from, EditingImage image, int imageId, int catId, long fileNameId) {
        this.from = from;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void addPremiumButton() {
    }
}
