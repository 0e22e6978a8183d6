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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.brushes.BrushSuper;
import com.galleto.color_surreal.brushes.Tools;
import com.galleto.color_surreal.screens.EditingScreen;
import com.galleto.color_surreal.screens.Screens;

/**
 * Toolbar button for the brushes. The first click selects the brush tool, and each click toggles a
 * brush chooser (brush, size, opacity) that slides up from below, as PatternBucketButton does.
 */
public class BrushButton extends SuperImageButton implements Disposable {
    private final float animatingTime = 0.15f;
    private final EditingScreen editingScreen;
    private final Drawable disableDrawable, enableDrawable;
    private final Group brushChooserGroup;
    private final ToolChooser brushChooser;
    private final float brushChooserOriginalY;
    private boolean enabled;
    private boolean brushChooserAdded = false;

    public BrushButton(float size, EditingScreen editingScreen, Group brushChooserGroup, float brushChooserSize) {
        super("buttons/buttons.atlas", "brush_disabled", "brush_on", size, size);
        this.editingScreen = editingScreen;
        this.brushChooserGroup = brushChooserGroup;
        disableDrawable = getStyle().up;
        enableDrawable = new TextureRegionDrawable(ColorSurreal.getMyAssetManager().get("buttons/buttons.atlas", TextureAtlas.class).findRegion("brush_enabled"));
        setPosition(Gdx.graphics.getWidth() - size * 3, 0);

        final Tools tools = ColorSurreal.getTools();
        Array<Drawable> icons = new Array<>();
        for (BrushSuper brush : tools.getBrushes())
            icons.add(tools.getBrushIcon(brush));
        // Size is the factor on the brush's own size (EditingScreen.getBrushSize); any change is
        // handed on by picking the brush again, which re-runs its setZoom with the new size.
        brushChooser = new ToolChooser(icons, tools.getBrushes().indexOf(tools.getSelectedBrush(), true),
                brushChooserSize, 0.2f, 3, 1) {
            @Override
            void onChoose(int index) {
                tools.setSelectedBrush(tools.getBrushes().get(index));
                onChange();
            }

            @Override
            void onChange() {
                tools.setPickedToolToSelectedBrush(getOpacity());
            }
        };
        brushChooser.setTransform(true);
        // Parked one height below its resting place, from where it slides up.
        brushChooserOriginalY = brushChooser.getY();
        brushChooser.setY(brushChooserOriginalY - brushChooser.getHeight());
    }

    public void disable() {
        enabled = false;
        getStyle().up = disableDrawable;
        if (brushChooserAdded)
            removeBrushChooser();
    }

    public void enable() {
        enabled = true;
        getStyle().up = enableDrawable;
        editingScreen.enableBrush();
        ColorSurreal.getDataAccess().setToolId(EditingScreen.BRUSH_SELECTED_ID);
    }

    public float getOpacity() {
        return brushChooser.getOpacity();
    }

    public float getSize() {
        return brushChooser.getSize();
    }

    public void resetOpacity() {
        brushChooser.resetOpacity();
        // The brush in use takes the full opacity at once.
        if (enabled)
            ColorSurreal.getTools().setPickedToolToSelectedBrush(1);
    }

    private void addBrushChooser() {
        brushChooserAdded = true;
        // Inserted before the tool bar, so the chooser slides out from beneath it.
        brushChooserGroup.addActorBefore(getParent(), brushChooser);
        // Stops a running slide-out, whose last step would otherwise detach the chooser again.
        brushChooser.clearActions();
        MoveToAction moveToAction = Actions.moveTo(0, brushChooserOriginalY, animatingTime);
        moveToAction.setInterpolation(Interpolation.fade);
        brushChooser.addAction(moveToAction);
        brushChooser.setColor(1, 1, 1, 0);
        AlphaAction alphaAction = Actions.fadeIn(animatingTime * 2);
        alphaAction.setInterpolation(Interpolation.fade);
        brushChooser.addAction(alphaAction);

        getStage().removeCaptureListener(hideListener);
        getStage().addCaptureListener(hideListener);
    }

    private void removeBrushChooser() {
        getStage().removeCaptureListener(hideListener);
        brushChooserAdded = false;
        brushChooser.clearActions();
        // Detached once it has slid back down.
        brushChooser.addAction(Actions.sequence(
                Actions.moveTo(0, brushChooserOriginalY - brushChooser.getHeight(), animatingTime),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        brushChooser.remove();
                        return false;
                    }
                }));

        Screens screens = ColorSurreal.getScreens();
        if (screens != null && screens.editingScreen != null)
            screens.editingScreen.setScrollFocusToImage();
    }

    /**
     * Closes the chooser on a touch outside it and this button; the touch still reaches its target.
     */
    private final InputListener hideListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            Actor target = event.getTarget();
            if (!brushChooser.isAscendantOf(target) && !BrushButton.this.isAscendantOf(target))
                removeBrushChooser();
            return false;
        }
    };

    /**
     * Detaches at once, without animation.
     */
    public void removeBrushChooserQuick() {
        brushChooserAdded = false;
        brushChooser.clearActions();
        brushChooser.remove();
        getStage().removeCaptureListener(hideListener);
    }

    @Override
    public void onClick() {
        if (!enabled)
            enable();
        if (brushChooserAdded)
            removeBrushChooser();
        else
            addBrushChooser();
    }

    @Override
    public void dispose() {
        brushChooser.dispose();
    }
}
