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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.Screens;

/**
 * Toolbar button for the two-colour gradient tool. The first click selects the tool, and each
 * click toggles a GradientEditor panel that slides up from below, as ThreeGradientButton does.
 */
public class GradientButton extends SuperImageButton implements Disposable {
    private final float animatingTime = .15f;
    private final EditingScreen editingScreen;
    private final GradientEditor gradientEditor;
    private final Drawable disableDrawable, enableDrawable;
    private final Group gradientEditorGroup;
    private final float gradientEditorOriginalY;
    private final ColorIndicator colorIndicator;
    private boolean enabled;
    private boolean gradientEditorAdded = false;

    public GradientButton(float size, EditingScreen editingScreen, Group gradientEditorGroup, ColorIndicator colorIndicator) {
        super("buttons/buttons.atlas", "gradient_disabled", "gradient_on", size, size);
        this.editingScreen = editingScreen;
        this.gradientEditorGroup = gradientEditorGroup;
        this.colorIndicator = colorIndicator;
        disableDrawable = getStyle().up;
        enableDrawable = new TextureRegionDrawable(ColorSurreal.getMyAssetManager().get("buttons/buttons.atlas", TextureAtlas.class).findRegion("gradient_enabled"));
        setPosition(Gdx.graphics.getWidth() - size * 1, 0);
        // The editor hands itself to the gradient tool as it is built.
        gradientEditor = new GradientEditor();
        gradientEditor.setTransform(true);
        // Its starting y is where it rests; it is parked one height lower to slide up from there.
        gradientEditorOriginalY = gradientEditor.getY();
        gradientEditor.setY(gradientEditorOriginalY - gradientEditor.getHeight());
    }

    public void disable() {
        enabled = false;
        getStyle().up = disableDrawable;
    }

    public void enable() {
        enabled = true;
        getStyle().up = enableDrawable;
        editingScreen.enableGradient();
        ColorSurreal.getDataAccess().setToolId(EditingScreen.GRADIENT_SELECTED_ID);
        gradientEditor.setButtonSelected();
    }

    private void addGradientEditor() {
        gradientEditorAdded = true;
        // Inserted before the tool bar, so the editor slides out from beneath it.
        gradientEditorGroup.addActorBefore(getParent(), gradientEditor);
        gradientEditor.clearActions();
        MoveToAction moveToAction = Actions.moveTo(0, gradientEditorOriginalY, animatingTime);
        moveToAction.setInterpolation(Interpolation.fade);
        gradientEditor.addAction(moveToAction);
        gradientEditor.setColor(1, 1, 1, 0);
        AlphaAction alphaAction = Actions.fadeIn(animatingTime * 2);
        alphaAction.setInterpolation(Interpolation.fade);
        gradientEditor.addAction(alphaAction);

        getStage().removeCaptureListener(hideListener);
        getStage().addCaptureListener(hideListener);
    }

    private void removeGradientEditor() {
        getStage().removeCaptureListener(hideListener);
        gradientEditorAdded = false;
        gradientEditor.clearActions();
        // Detached once it has slid back down.
        gradientEditor.addAction(Actions.sequence(
                Actions.moveTo(0, gradientEditorOriginalY - gradientEditor.getHeight(), animatingTime),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        gradientEditor.remove();
                        return false;
                    }
                }));

        Screens screens = ColorSurreal.getScreens();
        if (screens != null && screens.editingScreen != null)
            screens.editingScreen.setScrollFocusToImage();
    }

    /**
     * Closes the editor on a touch above the tool bar's bottom outside the editor, this button and
     * the colour indicator, so colours can be taken from the palettes below while it is open. The
     * touch still reaches its target.
     */
    private final InputListener hideListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor actor = event.getTarget();
            if (!(gradientEditor.isAscendantOf(actor) || GradientButton.this.isAscendantOf(actor) || colorIndicator.isAscendantOf(actor))
                    && y >= getParent().getY())
                removeGradientEditor();
            return false;
        }
    };

    /**
     * Detaches at once, without animation.
     */
    public void removeGradientEditorQuick() {
        gradientEditorAdded = false;
        gradientEditor.clearActions();
        gradientEditor.remove();
        getStage().removeCaptureListener(hideListener);
    }

    @Override
    public void onClick() {
        if (!enabled)
            enable();
        if (gradientEditorAdded)
            removeGradientEditor();
        else
            addGradientEditor();
    }

    @Override
    public void dispose() {
        gradientEditor.dispose();
    }
}
