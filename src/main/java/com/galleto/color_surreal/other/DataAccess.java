package com.galleto.color_surreal.other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * What the game remembers between runs, kept in libGDX preferences.
 */
public class DataAccess {
    private static final String TOOL_ID = "tool_id", PALETTE = "palette", RECENT_COLORS = "recent_colors", IMG_NAMING = "img_naming", HELP_PLAYED = "help_played";
    private final Preferences prefs;

    public DataAccess() {
        prefs = Gdx.app.getPreferences("color_surreal");
    }

    public int getToolId() {
        return prefs.getInteger(TOOL_ID, 1);
    }

    public void setToolId(int id) {
        prefs.putInteger(TOOL_ID, id).flush();
    }

    public int getPalette() {
        return prefs.getInteger(PALETTE, 0);
    }

    public void setPalette(int id) {
        prefs.putInteger(PALETTE, id).flush();
    }

    /**
     * Comma-joined rgba8888 ints; the default is one white.
     */
    public String getRecentColors() {
        return prefs.getString(RECENT_COLORS, "-1");
    }

    public void setRecentColors(String colors) {
        prefs.putString(RECENT_COLORS, colors).flush();
    }

    /**
     * A new file name id on each call; the counter is stored, so ids are not given twice.
     */
    public synchronized long getImgNaming() {
        long id = prefs.getLong(IMG_NAMING, 0) + 1;
        prefs.putLong(IMG_NAMING, id).flush();
        return id;
    }

    public boolean didHelpPlayed() {
        return prefs.getBoolean(HELP_PLAYED, false);
    }

    public void setHelpPlayed() {
        prefs.putBoolean(HELP_PLAYED, true).flush();
    }
}
