package com.galleto.color_surreal.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.brushes.PatternBucket;

// SKELETON: to be completed (patterns, size, opacity) by the tools work.
public class PatternChooser extends Group implements Disposable {
    public PatternChooser(PatternBucketButton patternBucketButton, float size) {
        setSize(size, size);
    }

    public float getOpacity() {
        return 1;
    }

    public float getSize() {
        return PatternBucket.DEFAULT_SIZE;
    }

    public void resetOpacity() {
    }

    @Override
    public void dispose() {
    }
}
