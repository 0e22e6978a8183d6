package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;

public abstract class SuperImageButton extends ImageButton {

    private final ClickListener clickListener;

    /**
     * @param atlasPath relative path of the atlas containing buttonStates
     * @param buttonUp  region of the button image for the state upward
     * @param buttonDown region of the button image for the state down
     * @param width     sizing of the button width
     * @param height    sizing of the button height
     */

    public SuperImageButton(String atlasPath,String buttonUp,String buttonDown, float width, float height) {

        // Starts with an empty style. The up and down drawables are filled in below, once the
        // atlas is loaded.
        super(new ImageButtonStyle());

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load(atlasPath, TextureAtlas.class);
        // Blocks until this atlas is loaded, so the get below returns it at once rather than
        // waiting on a later update.
        myAssetManager.finishLoadingAsset(atlasPath);
        TextureAtlas textureAtlas= myAssetManager.get(atlasPath,TextureAtlas.class);

        TextureRegionDrawable up = new TextureRegionDrawable(textureAtlas.findRegion(buttonUp));
        TextureRegionDrawable down = new TextureRegionDrawable(textureAtlas.findRegion(buttonDown));

        getStyle().up = up;
        getStyle().down = down;

        // Kept in a field so cancel() can stop a press that is in progress on this button.
        clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }
        };

        addListener(clickListener);

        setSize(width, height);
    }

    public void cancel(){
        clickListener.cancel();
    }

    public abstract void onClick();
}
