/*
 * Reads a whole file as a UTF-8 string and lets the asset manager load it like any other asset.
 * The loader reads the file in loadAsync, off the render thread, and keeps the result in a field.
 * loadSync hands it over and clears the field, so the two calls must come in that order for each
 * file.
 */
package com.galleto.color_surreal.other;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * A text file loaded through the asset manager.
 */
public class Text {
    private final String string;

    public Text(FileHandle file) {
        string = file.readString("UTF-8");
    }

    public String getString() {
        return string;
    }

    public static class Loader extends AsynchronousAssetLoader<Text, AssetLoaderParameters<Text>> {
        /**
         * Holds the text between loadAsync and loadSync of the same file. It is one field, so it
         * serves one load at a time.
         */
        private Text text;

        public Loader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Text> parameter) {
            text = new Text(file);
        }

        @Override
        public Text loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Text> parameter) {
            Text t = text;
            // Cleared so the loader does not hold on to the string after handing it over.
            text = null;
            return t;
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Text> parameter) {
            // A text file depends on no other asset, so there are no dependencies to return.
            return null;
        }
    }
}
