package com.galleto.color_surreal.other;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;

/**
 * Asset manager that also loads text files (shaders) and FreeType font generators.
 */
public class MyAssetManager extends AssetManager {
    public MyAssetManager() {
        setLoader(Text.class, new Text.Loader(getFileHandleResolver()));
        setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(getFileHandleResolver()));
    }
}
