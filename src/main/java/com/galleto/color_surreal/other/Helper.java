package com.galleto.color_surreal.other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.buttons.BrushButton;
import com.galleto.color_surreal.buttons.BucketButton;
import com.galleto.color_surreal.buttons.DoneButton;
import com.galleto.color_surreal.buttons.GradientButton;
import com.galleto.color_surreal.buttons.NextPaletteButton;
import com.galleto.color_surreal.buttons.PatternBucketButton;
import com.galleto.color_surreal.buttons.SuperLabel;
import com.galleto.color_surreal.buttons.ThreeGradientButton;
import com.galleto.color_surreal.buttons.UndoButton;
import com.galleto.color_surreal.editor.EditingImage;
import com.galleto.color_surreal.palettes.PencilPalette;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * Guided tour of the editor: one step per control it was handed. Each step dims the screen,
 * shows a short text above the tool bar and the finger pointing at the control; a tap anywhere
 * goes to the next step. Finishing the last step records that the help was played.
 */
public class Helper extends Group implements Disposable {
    private final Group group;
    private final Array<Actor> controls = new Array<>();
    private final Array<SuperLabel> labels = new Array<>();
    private final Image finger, band;
    private final float textY;
    private int step;

    public Helper(EditingImage image, Group group, PencilPalette pencilPalette, NextPaletteButton nextPaletteButton, BucketButton bucketButton, BrushButton brushButton, GradientButton gradientButton, ThreeGradientButton threeGradientButton, PatternBucketButton patternBucketButton, UndoButton undoButton, Group toolBar) {
        this.group = group;
        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");

        TextureRegion dim = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        dim.setRegion(6, 0, 1, 1);
        Image dimImg = new Image(dim);
        dimImg.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        addActor(dimImg);
        // The dim covers the whole screen, so every tap lands in the tour while it plays.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                next();
            }
        });

        TextureRegion tr = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        tr.setRegion(0, 0, 1, 1);
        band = new Image(tr);
        addActor(band);
        // The text sits just above the tool bar, clear of the tools and palettes below it.
        textY = toolBar.getY() + toolBar.getHeight() + EditingScreen.toolBarHeight * 0.5f;

        myAssetManager.load("help/painting.png", Texture.class, Util.getTextureParamLinear());
        myAssetManager.finishLoadingAsset("help/painting.png");
        finger = new Image(myAssetManager.get("help/painting.png", Texture.class));
        finger.setSize(EditingScreen.UNIT_WIDTH * 1.5f, EditingScreen.UNIT_WIDTH * 1.5f);
        addActor(finger);

        // The picture's container stays in place while the picture itself is zoomed and moved.
        addStep(image.getParent(), "help_image");
        // The palettes (the pencils and the others the tabs switch to) take the strip left of
        // the tabs.
        Actor palettes = new Actor();
        palettes.setBounds(0, nextPaletteButton.getY(), nextPaletteButton.getX(), nextPaletteButton.getHeight());
        addStep(palettes, "help_palette");
        addStep(nextPaletteButton, "help_next_palette");
        addStep(bucketButton, "help_bucket");
        addStep(brushButton, "help_brush");
        addStep(gradientButton, "help_gradient");
        addStep(threeGradientButton, "help_three_gradient");
        addStep(patternBucketButton, "help_pattern");
        addStep(undoButton, "help_undo");
    }

    /**
     * SuperLabel only has the glyphs of its first text, so every step has its own label.
     */
    private void addStep(Actor control, String key) {
        Localizer localizer = ColorSurreal.getLocalizer();
        SuperLabel label = new SuperLabel(localizer.getFontFIle(), localizer.getLocalizedString(key), (int) (EditingScreen.UNIT_WIDTH * 0.6f), new Color(0xE1FFE8FF), null, 0);
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setWidth(Gdx.graphics.getWidth() * 0.9f);
        label.setHeight(label.getPrefHeight());
        label.setPosition(Gdx.graphics.getWidth() * 0.05f, textY);
        controls.add(control);
        labels.add(label);
    }

    public void setDoneButton(DoneButton doneButton) {
        addStep(doneButton, "help_done");
    }

    public void start() {
        step = 0;
        showStep();
        group.addActor(this);
    }

    private void next() {
        step++;
        if (step < controls.size) {
            showStep();
        } else {
            ColorSurreal.getDataAccess().setHelpPlayed();
            removeHelp();
        }
    }

    private void showStep() {
        for (SuperLabel label : labels)
            label.remove();
        SuperLabel label = labels.get(step);
        addActor(label);
        band.setBounds(0, textY - EditingScreen.toolBarHeight * 0.25f, Gdx.graphics.getWidth(), label.getHeight() + EditingScreen.toolBarHeight * 0.5f);

        // The finger's tip (its top middle) rests on the centre of the control, kept on screen.
        Actor control = controls.get(step);
        Vector2 p = control.localToStageCoordinates(new Vector2(control.getWidth() * 0.5f, control.getHeight() * 0.5f));
        finger.clearActions();
        finger.setPosition(MathUtils.clamp(p.x - finger.getWidth() * 0.5f, 0, Gdx.graphics.getWidth() - finger.getWidth()), p.y - finger.getHeight());
        float down = EditingScreen.UNIT_WIDTH * 0.25f;
        finger.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -down, 0.5f), Actions.delay(0.25f), Actions.moveBy(0, down, 0.2f))));
    }

    public void removeHelp() {
        remove();
    }

    @Override
    public void dispose() {
        for (SuperLabel label : labels)
            label.dispose();
    }
}
