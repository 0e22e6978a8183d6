/*
 * Pattern bucket panel built on ToolChooser: its icons wrap the pattern textures, and it starts on
 * the pattern currently selected. Choosing a pattern or changing the size or opacity updates Tools
 * and picks the pattern bucket again.
 */
package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.galleto.color_surreal.ColorSurreal;
import com.galleto.color_surreal.brushes.PatternBucket;
import com.galleto.color_surreal.brushes.Tools;
import com.galleto.color_surreal.screens.EditingScreen;

/**
 * The pattern bucket's panel: the patterns, the pattern size and the fill's opacity.
 */
public class PatternChooser extends ToolChooser {
    private final PatternBucketButton patternBucketButton;

    public PatternChooser(PatternBucketButton patternBucketButton, float size) {
        // The icons come from a static method because the super call must run before any field is
        // set. The last three values are a third of, three times and exactly
        // PatternBucket.DEFAULT_SIZE; indexOf compares by identity and gives -1 if the selected
        // texture is not in the list.
        super(icons(), ColorSurreal.getTools().getPatterns().indexOf(ColorSurreal.getTools().getPatternIcon(), true),
                size, PatternBucket.DEFAULT_SIZE / 3, PatternBucket.DEFAULT_SIZE * 3, PatternBucket.DEFAULT_SIZE);
        this.patternBucketButton = patternBucketButton;
    }

    private static Array<Drawable> icons() {
        Array<Drawable> icons = new Array<>();
        for (Texture pattern : ColorSurreal.getTools().getPatterns())
            icons.add(new TextureRegionDrawable(new TextureRegion(pattern)));
        return icons;
    }

    @Override
    void onChoose(int index) {
        Tools tools = ColorSurreal.getTools();
        tools.setSelectedPattern(tools.getPatterns().get(index));
        // The bucket is picked again with the panel's current opacity, so the editing image gets
        // the new pattern at once.
        tools.setPickedToolToSelectedPattern(getOpacity());
        patternBucketButton.onPatternChoosed();
    }

    @Override
    void onChange() {
        // The size is set before picking, so the tool handed to the editing image already has it.
        ColorSurreal.getTools().setPatternSize(getSize());
        ColorSurreal.getTools().setPickedToolToSelectedPattern(getOpacity());
    }

    @Override
    public void resetOpacity() {
        super.resetOpacity();
        // The pattern bucket in use takes the full opacity at once.
        if (ColorSurreal.getDataAccess().getToolId() == EditingScreen.PATTERN_SELECTED_ID)
            onChange();
    }
}
