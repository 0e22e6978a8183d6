package com.galleto.color_surreal.other;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class Util {

    public static TextureLoader.TextureParameter getTextureParamLinear() {
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        return param;
    }

    /**
     * A scroll pane of the given size over the content. The content is sized to the pane's width
     * and contentHeight when vertical, else to contentHeight wide and the pane's height.
     *
     * @param overscroll how far the content may be pulled past its ends, 0 for not at all
     * @param style      the pane's style, null for a plain one without scroll bars
     */
    public static ScrollPane genScrollPane(Group content, float overscroll, ScrollPane.ScrollPaneStyle style, float width, float height, float contentHeight, boolean vertical) {
        if (vertical)
            content.setSize(width, contentHeight);
        else
            content.setSize(contentHeight, height);
        ScrollPane scrollPane = new ScrollPane(content, style == null ? new ScrollPane.ScrollPaneStyle() : style);
        scrollPane.setScrollingDisabled(vertical, !vertical);
        if (overscroll > 0)
            scrollPane.setupOverscroll(overscroll, 30, 200);
        else
            scrollPane.setOverscroll(false, false);
        scrollPane.setSize(width, height);
        scrollPane.layout();
        return scrollPane;
    }
}
