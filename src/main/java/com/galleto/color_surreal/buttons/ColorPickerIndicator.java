package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * Shows a colour taken by a long press for a moment, just above the finger that took it.
 */
public class ColorPickerIndicator extends Group {
    private final Group group;
    private final Image swatch;

    public ColorPickerIndicator(Group group) {
        this.group = group;
        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        TextureAtlas atlas = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class);
        float size = EditingScreen.UNIT_WIDTH * 1.2f, border = size * 0.08f;
        setSize(size, size);
        // A dark frame keeps light colours visible on the white canvas.
        Image frame = new Image(atlas.findRegion("button"));
        frame.setSize(size, size);
        addActor(frame);
        swatch = new Image(atlas.findRegion("color_indicator"));
        swatch.setBounds(border, border, size - border * 2, size - border * 2);
        addActor(swatch);
        setTouchable(Touchable.disabled);
    }

    /**
     * @param x stage x of the picked point
     * @param y stage y of the picked point
     */
    public void onPick(float x, float y, Color color) {
        swatch.setColor(color.r, color.g, color.b, 1);
        Vector2 point = group.stageToLocalCoordinates(new Vector2(x, y));
        setPosition(point.x - getWidth() * 0.5f, point.y + getHeight() * 0.5f);
        clearActions();
        getColor().a = 1;
        group.addActor(this);
        addAction(Actions.sequence(Actions.delay(0.8f), Actions.fadeOut(0.3f), Actions.removeActor()));
    }
}
