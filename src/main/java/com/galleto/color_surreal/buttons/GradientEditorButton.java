/*
 * Round button that shows a gradient thumbnail or a color swatch, a ring border and, when
 * selected, an indicator ring. A click only forwards the button's id to the editor through
 * setGradientId. The editor then calls setSelected on the matching button, which removes the
 * indicator from every button in the shared array and adds it back to itself.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;
import com.galleto.color_surreal.other.Util;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * button used in gradient editor to select a gradient type or a color
 */
public class GradientEditorButton extends Group {
    /**
     * Side of the button's square, 0.7 of the screen unit.
     */
    public static final float imageWidth = EditingScreen.UNIT_WIDTH * 0.7f;
    private final GradientEditorInterface gradientEditor;
    private final Image indicator;
    /**
     * The editor's list of sibling buttons, this one included, shared so that selecting one clears
     * the rest.
     */
    private final Array<GradientEditorButton> unclickingButtons;
    private int id;

    /**
     * Loads the picture synchronously before the other constructor runs.
     */
    private static Image getImage(String path) {
        MyAssetManager ass = ColorSurreal.getMyAssetManager();
        ass.load(path, Texture.class, Util.getTextureParamLinear());
        ass.finishLoadingAsset(path);
        return new Image(ass.get(path, Texture.class));
    }

    public GradientEditorButton(int id, String path, GradientEditorInterface editorInterface, Array<GradientEditorButton> unclicking) {
        this(id, getImage(path), editorInterface, unclicking);
    }

    public GradientEditorButton(int id, Image image, final GradientEditorInterface editorInterface, Array<GradientEditorButton> unclicking) {
        this.id = id;

        this.gradientEditor = editorInterface;
        this.unclickingButtons = unclicking;
        MyAssetManager ass = ColorSurreal.getMyAssetManager();
        ass.load("buttons/buttons.atlas", TextureAtlas.class);
        ass.finishLoadingAsset("buttons/buttons.atlas");
        float scale = imageWidth;
        image.setSize(scale, scale);
        // Because scale equals imageWidth, both offsets are 0 and the image fills the button.
        float x = (imageWidth - scale) * 0.5f;
        float y = (imageWidth - scale) * 0.5f;
        image.setPosition(x, y);
        addActor(image);

        scale = imageWidth;
        setSize(scale, scale);
        // border
        {
            Image b = new Image(new TextureRegion(ass.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("gradient_circle")));
            // The border extends one hundredth of a unit beyond the image on each side.
            float w = EditingScreen.UNIT_WIDTH * 0.01f;
            b.setSize(image.getWidth() + 2 * w, image.getHeight() + 2 * w);
            b.setPosition(image.getX() - w, image.getY() - w);
            addActor(b);
        }
        // selection indicator
        {
            float w = EditingScreen.UNIT_WIDTH * 0.08f;
            // Not added here, so the indicator stays hidden until onClick attaches it.
            indicator = new Image(new TextureRegion(ass.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("effect_circle_selected")));
            indicator.setSize(image.getWidth() + 2 * w, image.getHeight() + 2 * w);
            // Shifted down by 1.8w rather than w, so the indicator sits 0.8w lower than centred.
            indicator.setPosition(image.getX() - w, image.getY() - w * 1.8f);
        }
        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickAction();
            }
        });

    }

    public void onClickAction() {
        gradientEditor.setGradientId(id);
    }

    public void setSelected() {
        onClick();
    }

    private void unclick() {
        // Removing an indicator that is not attached has no effect, so every sibling can be
        // unclicked.
        indicator.remove();
    }
    private void onClick() {
        for (int i = 0; i < unclickingButtons.size; i++) {
            GradientEditorButton btn = unclickingButtons.get(i);
            btn.unclick();
        }
        addActor(indicator);
    }
}
