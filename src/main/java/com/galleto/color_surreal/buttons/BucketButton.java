/*
 * Toolbar button that selects the bucket fill. A click while disabled swaps in the enabled image,
 * tells the editing screen and stores the bucket's id in DataAccess; a click while already enabled
 * does nothing. `disable` only restores the starting image.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * Toolbar button for the bucket fill.
 */
public class BucketButton extends SuperImageButton {
    private final EditingScreen editingScreen;
    private final Drawable disableDrawable, enableDrawable;
    private boolean enabled;

    public BucketButton(float size, EditingScreen editingScreen) {
        super("buttons/buttons.atlas", "bucket_disabled", "bucket_on", size, size);
        this.editingScreen = editingScreen;
        // The up image given to the constructor is kept so `disable` can restore it.
        disableDrawable = getStyle().up;
        enableDrawable = new TextureRegionDrawable(ColorSurreal.getMyAssetManager().get("buttons/buttons.atlas", TextureAtlas.class).findRegion("bucket_enabled"));
        // Two button widths from the right edge, between the brush button at three and the
        // gradient button at one.
        setPosition(Gdx.graphics.getWidth() - size * 2, 0);
    }

    public void disable() {
        enabled = false;
        getStyle().up = disableDrawable;
    }

    public void enable() {
        enabled = true;
        getStyle().up = enableDrawable;
        editingScreen.enableBucket();
        ColorSurreal.getDataAccess().setToolId(EditingScreen.BUCKET_SELECTED_ID);
    }

    @Override
    public void onClick() {
        if (!enabled)
            enable();
    }
}
