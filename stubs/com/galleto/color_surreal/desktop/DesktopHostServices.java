package com.galleto.color_surreal.desktop;

import com.badlogic.gdx.files.FileHandle;
import com.galleto.color_surreal.HostServices;

/**
 * STAND-IN for the ad, billing and sharing services of a phone, which a desktop does not have.
 * The video ad only prints a line, billing always answers unpaid, and share copies the picture
 * into the folder "color_surreal.shared" under the user's home and prints where it went.
 */
public class DesktopHostServices implements HostServices {
    @Override
    public void showVideoAd() {
        System.err.println("[ad stand-in] a video ad would play here");
    }

    @Override
    public boolean buyPremium() {
        System.err.println("[billing stand-in] purchase refused: no store on this platform");
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public void share(FileHandle picture) {
        FileHandle dest = new FileHandle(System.getProperty("user.home") + "/color_surreal.shared/" + picture.name());
        picture.copyTo(dest);
        System.err.println("[share stand-in] shared picture copied to: " + dest.file().getAbsolutePath());
    }
}
