package com.galleto.color_surreal.screens;
// PLACEHOLDER by the lead so the tree compiles: the pictures helper replaces this whole file.
public class CategoriesScreen extends SuperBackableScreen {
    public void setGalleryScreen(GalleryScreen galleryScreen) { }
    @Override public void onBackPressed() { }
    @Override public void addPremiumButton() { }
}
