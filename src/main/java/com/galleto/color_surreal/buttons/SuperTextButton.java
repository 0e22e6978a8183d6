/*
 * Builds text buttons whose font is generated from a FreeType file at construction, optionally
 * backed by up and over images from a texture atlas, with each click forwarded to the subclass's
 * onClick. The longest constructor does all the work and the two shorter ones delegate to it,
 * filling in the shown text or nulls. The style comes from the static builder before the
 * TextButton constructor runs, and the atlas drawables are written into that same style object
 * afterwards. Dispose frees the generated font.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;

public abstract class SuperTextButton extends TextButton implements Disposable {

    /**
     * The text argument sets which characters the font holds, while buttonText is what is shown,
     * so text must include every character of buttonText.
     */
    public SuperTextButton(String fontPath, String text, String buttonText, String atlasPath, String buttonUp, String buttonOver, int size, Color color, Color borderColor, float borderWidth){
        // ImageTextButtonStyle is a subclass of TextButtonStyle, so TextButton accepts it.
        super(buttonText, getImageButtonStyle(fontPath,text,size,color,borderColor,borderWidth));

        // With no atlas the style keeps no background images and the button is drawn as text
        // alone.
        if (atlasPath!= null) {
            MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
            myAssetManager.load(atlasPath, TextureAtlas.class);
            myAssetManager.finishLoadingAsset(atlasPath);
            TextureAtlas textureAtlas= myAssetManager.get(atlasPath,TextureAtlas.class);

            TextureRegionDrawable up = new TextureRegionDrawable(textureAtlas.findRegion(buttonUp));
            TextureRegionDrawable over = new TextureRegionDrawable(textureAtlas.findRegion(buttonOver));

            getStyle().up=up;
            getStyle().over=over;
        }

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The base clicked call runs before onClick, keeping ClickListener's own tap
                // handling.
                super.clicked(event, x, y);
                onClick();
            }
        });
    }

    public SuperTextButton(String fontPath, String text, String atlasPath, String buttonUp, String buttonOver, int size, Color color, Color borderColor, float borderWidth){
        this(fontPath,text,text,atlasPath,buttonUp,buttonOver,size,color,borderColor,borderWidth);
    }

    public SuperTextButton(String fontPath, String text, int size, Color color, Color borderColor, float borderWidth){
        // Passes nulls for the atlas and regions, which the null check in the main constructor
        // turns into a text-only button.
        this(fontPath,text,text,null,null,null,size,color,borderColor,borderWidth);
    }

    public static ImageTextButton.ImageTextButtonStyle getImageButtonStyle(String fontPath, String text, int size, Color color, Color borderColor, float borderWidth){

        ImageTextButton.ImageTextButtonStyle imageTextButtonStyle = new ImageTextButton.ImageTextButtonStyle();

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load(fontPath, FreeTypeFontGenerator.class);
        myAssetManager.finishLoadingAsset(fontPath);
        FreeTypeFontGenerator freeTypeFontGenerator = myAssetManager.get(fontPath,FreeTypeFontGenerator.class);

        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        fontParameter.characters = text;
        fontParameter.size = size;
        fontParameter.color = color;
        // Unlike SuperLabel, only a positive width adds a border; zero or negative leaves the font
        // plain.
        if (borderWidth >0) {
            fontParameter.borderColor = borderColor;
            fontParameter.borderWidth = borderWidth;
        }
        fontParameter.minFilter = Texture.TextureFilter.Linear;
        fontParameter.magFilter = Texture.TextureFilter.Linear;
        imageTextButtonStyle.font = freeTypeFontGenerator.generateFont(fontParameter);

        return imageTextButtonStyle;
    }

    @Override
    public void dispose() {
        getStyle().font.dispose();
    }

    public abstract void onClick();
}
