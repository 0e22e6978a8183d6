/*
 * A button that turns on the pattern-fill tool and opens or closes a pattern chooser panel. A
 * click first enables the tool if needed: the icon becomes the current pattern at 0.7 alpha, the
 * screen is told, and the tool id is saved. The click then toggles the chooser, which slides up
 * 0.15 seconds into its laid-out position while fading in, and slides back down and is removed
 * when closed. While the chooser is open, a stage capture listener closes it on any touch outside
 * both the chooser and this button. disable restores the disabled look and closes the chooser.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.Screens;

public class PatternBucketButton extends SuperImageButton implements Disposable {

    private final PatternChooser patternChooser;

    /**
     * The chooser's y as laid out by its constructor, which is its open position; the closed
     * position is this value minus the chooser's height.
     */
    private final float patternChooserOriginalY;

    private final EditingScreen editingScreen;

    private boolean enabled;

    private final Drawable disableDrawable;
    private final Drawable onDrawable;

    /**
     * Tells onClick whether to open or close; both remove methods clear it.
     */
    private boolean patternCooserAdded = false;

    private final float animatingTime = 0.15f;

    private final Group patternChooserGroup;

    private TextureRegionDrawable enableDrawable;

    public PatternBucketButton(float buttonSize, EditingScreen editingScreen, Group patternChooserGroup,
                               float patternChooserSize, float x) {

        super("buttons/buttons.atlas", "pattern_bucket_disabled", "pattern_bucket_on", buttonSize, buttonSize);

        this.editingScreen = editingScreen;
        this.patternChooserGroup = patternChooserGroup;

        disableDrawable = getStyle().up;
        onDrawable = getStyle().down;

        setPosition(x, 0);

        patternChooser = new PatternChooser(this, patternChooserSize);
        patternChooser.setTransform(true);

        patternChooserOriginalY = patternChooser.getY();

        patternChooser.setY(patternChooserOriginalY - patternChooser.getHeight());

        // The enabled icon is built from the current pattern here and rebuilt on each click and in
        // onPatternChoosed, so it always matches the latest pattern.
        enableDrawable = new TextureRegionDrawable(new TextureRegion(ColorSurreal.getTools().getPatternIcon()));
    }

    public float getOpacity() {
        return patternChooser.getOpacity();
    }

    public float getSize() {
        return patternChooser.getSize();
    }

    public void disable() {
        setColor(1, 1, 1, 1);
        enabled = false;
        getStyle().up = disableDrawable;

        removePatternChooser();
    }

    public void enable() {
        // While enabled the button sits at 0.7 alpha; disable puts it back to full opacity.
        setColor(1, 1, 1, 0.7f);
        enabled = true;
        getStyle().up = enableDrawable;
        editingScreen.enablePatternBucket();

        ColorSurreal.getDataAccess().setToolId(EditingScreen.PATTERN_SELECTED_ID);
    }

    @Override
    public void onClick() {

        enableDrawable = new TextureRegionDrawable(new TextureRegion(ColorSurreal.getTools().getPatternIcon()));

        if (!enabled) {
            enable();
        }

        //pattern chooser
        if (patternCooserAdded) {
            removePatternChooser();
        } else {
            addPatternChooser();
        }
    }

    public void onPatternChoosed() {
        if (enabled) {
            enableDrawable = new TextureRegionDrawable(new TextureRegion(ColorSurreal.getTools().getPatternIcon()));

            getStyle().up = enableDrawable;
        }
    }

    private void addPatternChooser() {
        patternCooserAdded = true;

        // Inserting the chooser before this button's parent puts it earlier in the group's child
        // order, so it is drawn beneath the button's parent.
        patternChooserGroup.addActorBefore(this.getParent(), patternChooser);

        // Cancels any slide-down-and-remove still running from a close, which would otherwise take
        // the chooser away just after it opens.
        patternChooser.clearActions();

        MoveToAction moveToAction = Actions.moveTo(0, patternChooserOriginalY, animatingTime);
        moveToAction.setInterpolation(Interpolation.fade);
        patternChooser.addAction(moveToAction);

        patternChooser.setColor(1, 1, 1, 0);
        AlphaAction alphaAction = Actions.fadeIn(0.3f);
        alphaAction.setInterpolation(Interpolation.fade);
        patternChooser.addAction(alphaAction);

        // Removing the listener before adding it keeps it registered once, even when the chooser
        // is opened again.
        getStage().removeCaptureListener(hideListener);
        getStage().addCaptureListener(hideListener);
    }

    private void removePatternChooser() {
        getStage().removeCaptureListener(hideListener);

        patternCooserAdded = false;

        patternChooser.clearActions();

        // The trailing custom action runs only after the slide-down ends, so the chooser stays
        // visible while it moves out of view.
        patternChooser.addAction(new SequenceAction(
                Actions.moveTo(0, patternChooserOriginalY - patternChooser.getHeight(), animatingTime),
                new Action() {
                    public boolean act(float delta) {
                        patternChooser.remove();
                        return false;
                    }
                }
        ));

        Screens screens = ColorSurreal.getScreens();

        // Both the screens object and its editing screen are checked for null before scroll focus
        // is handed back to the image.
        if (screens != null && screens.editingScreen != null) {
            screens.editingScreen.setScrollFocusToImage();
        }
    }

    /**
     * As a capture listener on the stage, this sees touches before their targets do. It returns
     * false, so the touch still reaches whatever was pressed.
     */
    private InputListener hideListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();

            if (!patternChooser.isAscendantOf(target) && !PatternBucketButton.this.isAscendantOf(target)) {
                removePatternChooser();
            }

            return false;
        }
    };

    /**
     * Hides the chooser at once with no animation. Unlike removePatternChooser, it leaves the
     * capture listener attached and does not move scroll focus.
     */
    public void removePatternChooserQuick() {
        patternCooserAdded = false;

        patternChooser.clearActions();

        patternChooser.remove();
    }

    public void resetOpacity() {
        patternChooser.resetOpacity();
    }

    /**
     * Detaches the outside-touch listener without closing the chooser.
     */
    public void removeCaptureListner() {
        getStage().removeCaptureListener(hideListener);
    }

    @Override
    public void dispose() {
        patternChooser.dispose();
    }
}
