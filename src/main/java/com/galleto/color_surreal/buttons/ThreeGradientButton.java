/*
 * An image button that selects the three-gradient tool and opens or closes a ThreeGradientEditor
 * panel that slides up from below its resting position. Two flags hold the state: enabled for
 * whether the tool is selected and shown with the enabled image, gradientEditerAdded for whether
 * the panel is open. While the panel is open a capture listener on the stage closes it on touches
 * outside the editor, this button and the colour indicator. Opening and closing call getStage and
 * getParent, so the button must already sit on a stage inside a parent.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.Screens;

public class ThreeGradientButton extends SuperImageButton implements Disposable {

    /**
     * Slide duration in seconds; the fade-in uses twice this, 0.3 s, so the panel is still fading
     * after it arrives.
     */
    private final float animatingTime = .15f;
    private boolean enabled;
    private boolean gradientEditerAdded = false;

    private final EditingScreen editingScreen;
    private final Drawable disableDrawable, onDrawable,enableDrawable;
    private final Group gradientEditerGroup;
    private final float threeGradientEditorOriginalY;
    private final ThreeGradientEditor threeGradientEditor;
    private final ColorIndicator colorIndicator;

    public ThreeGradientButton(float size, EditingScreen editingScreen, Group gradientEditerGroup, ColorIndicator colorIndicator){
        super("buttons/buttons.atlas","three_gradient_disabled","three_gradient_on", size,size);

        this.editingScreen = editingScreen;

        // The up and down images set by the super constructor are kept here before enable replaces
        // the up image.
        disableDrawable = getStyle().up;
        onDrawable = getStyle().down;

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureAtlas textureAtlas= myAssetManager.get("buttons/buttons.atlas",TextureAtlas.class);

        enableDrawable = new TextureRegionDrawable(textureAtlas.findRegion("three_gradient_enabled"));

        // Placed at screen width minus four button sizes, e.g. width 1080 and size 100 give x 680,
        // at the bottom edge.
        setPosition(Gdx.graphics.getWidth()-size*4,0);

        this.gradientEditerGroup=gradientEditerGroup;
        threeGradientEditor = new ThreeGradientEditor();
        threeGradientEditor.setTransform(true);
        // The editor's initial y is kept as its open position, then it is moved down by its own
        // height; e.g. y 200 and height 150 start it at 50, so sliding back to 200 reveals it.
        threeGradientEditorOriginalY = threeGradientEditor.getY();
        threeGradientEditor.setY(threeGradientEditorOriginalY-threeGradientEditor.getHeight());

        this.colorIndicator = colorIndicator;
    }

    /**
     * Only the flag and the up image change; an open panel stays open.
     */
    public void disable(){
        enabled = false;
        getStyle().up = disableDrawable;
    }

    /**
     * Besides the image and flag, tells the editing screen, stores the tool id and marks the
     * editor's button selected.
     */
    public void enable(){
        enabled = true;
        getStyle().up = enableDrawable;
        editingScreen.enableThreeGradient();
        ColorSurreal.getDataAccess().setToolId(EditingScreen.THREE_GRADIENT_SELECTED_ID);
        threeGradientEditor.setButtonSelected();
    }

    private void addGradientEditer() {
        gradientEditerAdded = true;
        // The editor is inserted just before the button's parent in the group's child order, so it
        // is drawn beneath that parent.
        gradientEditerGroup.addActorBefore(getParent(),threeGradientEditor);
        // Clearing actions drops any unfinished slide-out and its pending remove step, so
        // reopening mid-close does not detach the panel.
        threeGradientEditor.clearActions();
        MoveToAction moveToAction = Actions.moveTo(0,threeGradientEditorOriginalY,animatingTime);
        moveToAction.setInterpolation(Interpolation.fade);
        threeGradientEditor.addAction(moveToAction);

        // Alpha starts at zero so fadeIn has a range to animate.
        threeGradientEditor.setColor(1,1,1,0);
        AlphaAction alphaAction = Actions.fadeIn(animatingTime*2);
        alphaAction.setInterpolation(Interpolation.fade);
        threeGradientEditor.addAction(alphaAction);

        // Removing before adding keeps the listener registered at most once across repeated
        // openings.
        getStage().removeCaptureListener(hideListener);
        getStage().addCaptureListener(hideListener);
    }

    /**
     * Detaches the outside-touch listener without moving or removing the panel.
     */
    public void removeCaptureListner() {
        getStage().removeCaptureListener(hideListener);
    }

    private void removeGradientEditer(){
        // The listener is removed first so touches during the slide-out cannot trigger a second
        // close.
        getStage().removeCaptureListener(hideListener);
        gradientEditerAdded = false;
        threeGradientEditor.clearActions();
        SequenceAction removeAction = new SequenceAction();
        MoveToAction moveToAction = Actions.moveTo(0,threeGradientEditorOriginalY-threeGradientEditor.getHeight(),animatingTime);
        removeAction.addAction(moveToAction);
        // Runs after the slide finishes and detaches the editor; the leftover sequence is cleared
        // by the next opening.
        removeAction.addAction(new Action(){
            @Override
            public boolean act(float delta) {
                threeGradientEditor.remove();
                return false;
            }
        });
        threeGradientEditor.addAction(removeAction);

        Screens screens = ColorSurreal.getScreens();
        // Both links are checked because the screens or the editing screen may be unset.
        if (screens!= null && screens.editingScreen != null)
            screens.editingScreen.setScrollFocusToImage();
    }

    private InputListener hideListener = new InputListener(){
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getTarget();
            // isAscendantOf is true for the actor itself, so touches on the editor, this button or
            // the indicator, or on their children, keep the panel open.
            if (!(threeGradientEditor.isAscendantOf(actor) || ThreeGradientButton.this.isAscendantOf(actor) || colorIndicator.isAscendantOf(actor))){
                // Touches below the parent's y are ignored, so only touches above that line close
                // the panel.
                if (y < getParent().getY())
                    return false;
                removeGradientEditer();
            }
            // Returning false leaves the touch unhandled, so it still reaches its target.
            return false;
        }
    };

    /**
     * Detaches at once without animation, and leaves the capture listener and scroll focus as they
     * are.
     */
    public void removeGradientEditorQuick() {
        gradientEditerAdded = false;
        threeGradientEditor.clearActions();
        threeGradientEditor.remove();
    }

    @Override
    public void onClick() {
        // A first click on a disabled, closed button both selects the tool and opens the panel;
        // later clicks only toggle the panel.
        if (!enabled)
            enable();
        if (gradientEditerAdded)
            removeGradientEditer();
        else
            addGradientEditer();
    }

    public GradientEditorButton getSecondColorButton() {
        return threeGradientEditor.getSecondColorButton();
    }

    public GradientEditorButton getFirstColorButton() {
        return threeGradientEditor.getFirstColorButton();
    }

    public void resetGradient() {
        threeGradientEditor.resetGradient();
    }

    @Override
    public void dispose() {
        // Only the editor is disposed; the atlas images belong to the asset manager.
        threeGradientEditor.dispose();
    }
}
