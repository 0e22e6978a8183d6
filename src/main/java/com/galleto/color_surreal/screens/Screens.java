package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.galleto.color_surreal.editor.AfterEffectsScreen;

/**
 * The screens that live as long as the game, and the way to switch between screens.
 */
public class Screens {
    public EditingScreen editingScreen;
    public AfterEffectsScreen afterEffectsScreen;
    public CategoriesScreen categoriesScreen;
    private final Game game;

    public Screens(Game game) {
        this.game = game;
    }

    public void setScreen(Screen screen) {
        game.setScreen(screen);
    }
}
