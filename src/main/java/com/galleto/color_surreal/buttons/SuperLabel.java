/*
 * Builds labels whose font is generated at construction from a FreeType font file fetched through
 * the game's asset manager, with optional border, then frees that font on dispose. The static
 * style builder runs before the Label constructor, so it can only use its parameters.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.other.MyAssetManager;

public class SuperLabel extends Label implements Disposable {

    public SuperLabel(String fontPath, String text, int size, Color color, Color borderColor, float borderWidth){
        // The text is passed twice: once as the label's content and once so the font is generated
        // with exactly its characters.
        super(text, getLabelStyle(fontPath,text,size,color,borderColor,borderWidth));
    }

    public static LabelStyle getLabelStyle(String fontPath, String text, int size, Color color, Color borderColor, float borderWidth){
        LabelStyle labelStyle = new LabelStyle();
        // The glyphs already carry the colour given to the font, so a white tint leaves them
        // unchanged.
        labelStyle.fontColor = Color.WHITE;

        MyAssetManager myAssetManager = ColorSurreal.getMyAssetManager();
        myAssetManager.load(fontPath, FreeTypeFontGenerator.class);
        myAssetManager.finishLoadingAsset(fontPath);
        FreeTypeFontGenerator freeTypeFontGenerator = myAssetManager.get(fontPath,FreeTypeFontGenerator.class);

        FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Only the characters in text get glyphs, so a later text using other characters has no
        // glyphs for them.
        fontParameter.characters = text;
        fontParameter.size = size;
        fontParameter.color = color;
        // A zero width skips the border settings; any other value, negative included, sets both.
        if (borderWidth != 0){
            fontParameter.borderColor = borderColor;
            fontParameter.borderWidth = borderWidth;
        }
        fontParameter.minFilter = Texture.TextureFilter.Linear;
        fontParameter.magFilter = Texture.TextureFilter.Linear;

        labelStyle.font = freeTypeFontGenerator.generateFont(fontParameter);

        return labelStyle;
    }

    @Override
    public void dispose() {
        // Each label generates its own font, so disposing it leaves other labels and the shared
        // generator untouched.
        getStyle().font.dispose();
    }
}
