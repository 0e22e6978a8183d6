package com.galleto.color_surreal.other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * The texts of the game in the default locale, from i18n/strings*.properties.
 */
public class Localizer {
    private final I18NBundle bundle;

    public Localizer() {
        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
    }

    public String getLocalizedString(String key) {
        return bundle.get(key);
    }

    public String getFontFIle() {
        return "fonts/DejaVuSans.ttf";
    }
}
