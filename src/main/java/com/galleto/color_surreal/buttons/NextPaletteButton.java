/*
 * Shows a vertical strip of four image buttons at the bottom-right corner of the screen that
 * switches which of four palette actors appears in a shared container. A click on a button calls
 * one show method. That method removes the other three palettes, animates the chosen one in and
 * adds it to the container, then sets every button's drawable so that only the chosen one uses its
 * "on" image. Last, it saves the palette id through the data access. The constructor reads the
 * saved id back and replays the matching show method, so the last used palette comes back on the
 * next launch.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.palettes.HSVChooser;
import com.galleto.color_surreal.palettes.PencilPalette;
import com.galleto.color_surreal.palettes.PreDefinedPalette;
import com.galleto.color_surreal.palettes.RecentPalette;

public class NextPaletteButton extends Group {

    private Group container;

    /**
     * Each button has a plain drawable and an "_on" drawable, and the show methods swap between
     * the two.
     */
    private final TextureRegionDrawable paletteHsvButtonTRD, paletteHsvButtonOnTRD;
    private final TextureRegionDrawable palettePencilButtonTRD, palettePencilButtonOnTRD;
    private final TextureRegionDrawable palettePreDefinedButtonTRD, palettePreDefinedButtonOnTRD;
    private final TextureRegionDrawable paletteRecentButtonTRD, paletteRecentButtonOnTRD;

    private final Image paletteHsvButton;
    private final Image palettePencilButton;
    private final Image palettePreDefinedButton;
    private final Image paletteRecentButton;

    private final PencilPalette pencilPalette;
    private final HSVChooser hsvChooser;
    private final PreDefinedPalette preDefinedPalette;
    private final RecentPalette recentPalette;

    /**
     * These ids are saved and then matched in the constructor's switch, so each value must stay
     * distinct and unchanged for saved data to keep restoring the right palette.
     */
    public static final int HSV_PALETTE_ID = 0;
    public static final int PENCIL_PALETTE_ID = 1;
    public static final int PRE_DEFINED_PALETTE_ID = 2;
    public static final int RECENT_PALETTE_ID = 3;


    public NextPaletteButton(Group container, PencilPalette pencilPalette,
                             HSVChooser hsvChooser, final PreDefinedPalette preDefinedPalette,
                             final RecentPalette recentPalette, float paletteButtonSize) {

        this.container = container;

        // Width is 0.4 of the palette button size and height is the full size. The x position puts
        // the right edge on the screen edge: a size of 200 gives an 80 by 200 strip at x = screen
        // width - 80.
        setSize(paletteButtonSize * 0.4f, paletteButtonSize);
        setPosition(Gdx.graphics.getWidth() - getWidth(), 0);


        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        // finishLoadingAsset blocks until this atlas is loaded, so the get call that follows can
        // return it at once.
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureAtlas textureAtlas = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class);

        paletteHsvButtonTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_hsv"));
        paletteHsvButtonOnTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_hsv_on"));
        palettePencilButtonTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_pencil"));
        palettePencilButtonOnTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_pencil_on"));
        palettePreDefinedButtonTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_pre_defined"));
        palettePreDefinedButtonOnTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_pre_defined_on"));
        paletteRecentButtonTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_recent"));
        paletteRecentButtonOnTRD = new TextureRegionDrawable(textureAtlas.findRegion("palette_recent_on"));

        paletteHsvButton = new Image(paletteHsvButtonTRD);
        palettePencilButton = new Image(palettePencilButtonTRD);
        palettePreDefinedButton = new Image(palettePreDefinedButtonTRD);
        paletteRecentButton = new Image(paletteRecentButtonTRD);


        // Each button fills a quarter of the strip's height. The lower three are one unit taller,
        // so each reaches one unit into the button above and no gap shows between them. With a
        // height of 200, pencil spans y 100 to 151 and hsv starts at 150.
        paletteHsvButton.setSize(getWidth(), getHeight() * 0.25f);
        palettePencilButton.setSize(getWidth(), getHeight() * 0.25f + 1);
        palettePreDefinedButton.setSize(getWidth(), getHeight() * 0.25f + 1);
        paletteRecentButton.setSize(getWidth(), getHeight() * 0.25f + 1);

        // Buttons stack from top to bottom as hsv, pencil, pre-defined, recent.
        paletteHsvButton.setY(getHeight() * 0.25f * 3);
        palettePencilButton.setY(getHeight() * 0.25f * 2);
        palettePreDefinedButton.setY(getHeight() * 0.25f * 1);
        paletteRecentButton.setY(getHeight() * 0.25f * 0);

        // Each lower button is added after the one above it, so its extra unit is drawn over the
        // bottom edge of that button.
        addActor(paletteHsvButton);
        addActor(palettePencilButton);
        addActor(palettePreDefinedButton);
        addActor(paletteRecentButton);


        paletteHsvButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showHsvChooser();
            }
        });

        palettePencilButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPencilPalette();
            }
        });

        palettePreDefinedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showPreDefinedChooser();
            }
        });

        paletteRecentButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showRecentChooser();
            }
        });


        // The palettes must be assigned before the switch below, because each show method removes
        // and adds them.
        this.pencilPalette = pencilPalette;
        this.hsvChooser = hsvChooser;
        this.preDefinedPalette = preDefinedPalette;
        this.recentPalette = recentPalette;

        // A saved value that matches no id leaves every palette hidden and every button in its
        // plain state.
        int palette = ColorSurreal.getDataAccess().getPalette();
        switch (palette) {
            case HSV_PALETTE_ID:
                showHsvChooser();
                break;

            case PENCIL_PALETTE_ID:
                showPencilPalette();
                break;

            case PRE_DEFINED_PALETTE_ID:
                showPreDefinedChooser();
                break;

            case RECENT_PALETTE_ID:
                showRecentChooser();
                break;
        }

        // The palette restored above was added first, so this strip comes after it in the
        // container's child order.
        container.addActor(this);
    }

    /**
     * Calling remove on palettes that are not shown is harmless, since a libGDX Actor.remove does
     * nothing when the actor has no parent. The pencil palette runs its own 0.4-second adding
     * animation instead of addAnimation.
     */
    public void showPencilPalette() {
        hsvChooser.remove();
        preDefinedPalette.remove();
        recentPalette.remove();
        pencilPalette.addAddingAnimation(0.4f);
        container.addActor(pencilPalette);

        paletteHsvButton.setDrawable(paletteHsvButtonTRD);
        palettePreDefinedButton.setDrawable(palettePreDefinedButtonTRD);
        paletteRecentButton.setDrawable(paletteRecentButtonTRD);
        palettePencilButton.setDrawable(palettePencilButtonOnTRD);
        ColorSurreal.getDataAccess().setPalette(PENCIL_PALETTE_ID);
    }

    /**
     * Same steps as showPencilPalette, but the HSV chooser fades in through addAnimation.
     */
    public void showHsvChooser() {
        pencilPalette.remove();
        preDefinedPalette.remove();
        recentPalette.remove();
        addAnimation(hsvChooser);
        container.addActor(hsvChooser);

        palettePencilButton.setDrawable(palettePencilButtonTRD);
        palettePreDefinedButton.setDrawable(palettePreDefinedButtonTRD);
        paletteRecentButton.setDrawable(paletteRecentButtonTRD);
        paletteHsvButton.setDrawable(paletteHsvButtonOnTRD);
        ColorSurreal.getDataAccess().setPalette(HSV_PALETTE_ID);
    }

    /**
     * Same steps, with the pre-defined palette as the one shown.
     */
    public void showPreDefinedChooser() {
        pencilPalette.remove();
        hsvChooser.remove();
        recentPalette.remove();
        addAnimation(preDefinedPalette);
        container.addActor(preDefinedPalette);


        palettePencilButton.setDrawable(palettePencilButtonTRD);
        paletteHsvButton.setDrawable(paletteHsvButtonTRD);
        paletteRecentButton.setDrawable(paletteRecentButtonTRD);
        palettePreDefinedButton.setDrawable(palettePreDefinedButtonOnTRD);

        ColorSurreal.getDataAccess().setPalette(PRE_DEFINED_PALETTE_ID);
    }

    /**
     * Same steps, with the recent palette as the one shown.
     */
    public void showRecentChooser() {
        pencilPalette.remove();
        hsvChooser.remove();
        preDefinedPalette.remove();

        addAnimation(recentPalette);
        container.addActor(recentPalette);

        palettePencilButton.setDrawable(palettePencilButtonTRD);
        paletteHsvButton.setDrawable(paletteHsvButtonTRD);
        palettePreDefinedButton.setDrawable(palettePreDefinedButtonTRD);
        paletteRecentButton.setDrawable(paletteRecentButtonOnTRD);

        ColorSurreal.getDataAccess().setPalette(RECENT_PALETTE_ID);
    }

    /**
     * Clears pending actions so that a repeated click restarts the fade and does not stack a
     * second one. Sets alpha to 0, then fades to full opacity over 0.4 seconds.
     */
    private void addAnimation(Actor actor) {
        actor.clearActions();
        actor.setColor(1, 1, 1, 0);

        AlphaAction alphaAction = Actions.fadeIn(0.4f);

        alphaAction.setInterpolation(Interpolation.fade);

        actor.addAction(alphaAction);
    }
}
