package com.galleto.color_surreal.converter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;

/**
 * Runs the SVG converter once when shown, then closes the program. The desktop launcher shows it
 * when started with the argument "convert".
 */
public class ConverterScreen extends ScreenAdapter {
    @Override
    public void show() {
        new Converter().convert(this);
        Gdx.app.exit();
    }
}
