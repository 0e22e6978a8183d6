/*
 * Base for screens with a back control: a top-left back image and the device BACK key both call
 * the subclass's onBackPressed. show makes the stage the input processor, captures the back key
 * and asks the subclass to add its premium button. Subclasses can also put up a loading overlay
 * that covers the screen. The overlay has a backdrop, a centred horizontal band and a localized
 * label, and is taken down by removeLoadingOverlay. That call must come after
 * createAndAddLoadingOverlay, since the overlay field stays null until then.
 */
package com.galleto.color_surreal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.other.MyAssetManager;

public abstract class SuperBackableScreen extends SuperCommonScreen{
    private final Image backButton;
    private Group loadingOverlay;
    private SuperLabel loadingLabel;
    public SuperBackableScreen() {
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();
        assetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        assetManager.finishLoadingAsset("buttons/buttons.atlas");
        backButton = new Image(assetManager.get("buttons/buttons.atlas",TextureAtlas.class).findRegion("back"));
        // The button is a square as tall as the editing toolbar, pinned to the top-left corner by
        // setting y to the screen height minus its height.
        backButton.setSize(EditingScreen.toolBarHeight, EditingScreen.toolBarHeight);
        backButton.setPosition(0,Gdx.graphics.getHeight()-backButton.getHeight());
        stage.addActor(backButton);
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackPressed();
            }
        });
        // The phone's back key does what the back button does.
        stage.addListener(new InputListener(){
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Returning false for any other key leaves the event unhandled for other
                // listeners.
                if (keycode != Input.Keys.BACK)
                    return false;
                onBackPressed();
                return true;
            }
        });
    }

    public abstract void onBackPressed();
    public abstract void addPremiumButton();
    @Override
    public void show() {
        // Catching BACK keeps the system from acting on it, so the key reaches the stage listener
        // above.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(stage);
        // This runs on every show, so implementations are called each time the screen is shown.
        addPremiumButton();
    }

    protected void createAndAddLoadingOverlay() {
        loadingOverlay = new Group();
        MyAssetManager assetManager = ColorSurreal.getMyAssetManager();
        assetManager.load("themes/theme.png", Texture.class);
        assetManager.finishLoadingAsset("themes/theme.png");
        TextureRegion fullOverlayRegion = new TextureRegion(assetManager.get("themes/theme.png", Texture.class));
        // A single 1x1 texel stretched over the image gives a flat fill.
        fullOverlayRegion.setRegion(6, 0, 1, 1);
        final Image fullOverlay = new Image(fullOverlayRegion);
        // The backdrop reaches one UNIT_WIDTH past every edge, and the negative offset centres it,
        // so the whole screen is covered with a margin.
        fullOverlay.setSize(Gdx.graphics.getWidth() + 2 * EditingScreen.UNIT_WIDTH, Gdx.graphics.getHeight() + 2 * EditingScreen.UNIT_WIDTH);
        fullOverlay.setPosition(-EditingScreen.UNIT_WIDTH, -EditingScreen.UNIT_WIDTH);
        loadingOverlay.addActor(fullOverlay);

        TextureRegion lineRegion = new TextureRegion(assetManager.get("themes/theme.png", Texture.class));
        lineRegion.setRegion(3, 0, 1, 1);
        Image line = new Image(lineRegion);
        line.setWidth(Gdx.graphics.getWidth());
        line.setHeight(2 * EditingScreen.UNIT_WIDTH);
        // The band is two units tall and centred vertically: y = (screen height - band height) /
        // 2.
        line.setY((Gdx.graphics.getHeight() - line.getHeight()) * 0.5f);
        loadingOverlay.addActor(line);

        loadingLabel = new SuperLabel(ColorSurreal.getLocalizer().getFontFIle(), ColorSurreal.getLocalizer().getLocalizedString("processing"), (int) (0.8f * EditingScreen.UNIT_WIDTH), new Color(0xE1FFE8FF), null, 0);
        // With zero size and centre alignment, the text is centred on the point set below, the
        // screen centre.
        loadingLabel.setSize(0, 0);
        loadingLabel.setAlignment(Align.center);
        loadingLabel.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        loadingOverlay.addActor(loadingLabel);
        // Added to the stage last, so it draws above every actor already there.
        stage.addActor(loadingOverlay);
    }

    protected void removeLoadingOverlay() {
        // This removes the overlay group from the stage. A later createAndAddLoadingOverlay call
        // builds a new group.
        loadingOverlay.remove();
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The label exists only once the overlay has been created, hence the null check.
        if(loadingLabel != null)
            loadingLabel.dispose();
    }
}
