package com.galleto.color_surreal;

import com.badlogic.gdx.files.FileHandle;

/**
 * The services the host platform gives the game: video ads, the premium purchase and sharing a
 * picture. The launcher hands one to {@link ColorSurreal}.
 */
public interface HostServices {
    void showVideoAd();

    /**
     * Asks the store to buy premium; returns whether the purchase went through.
     */
    boolean buyPremium();

    boolean isPremium();

    void share(FileHandle picture);
}
