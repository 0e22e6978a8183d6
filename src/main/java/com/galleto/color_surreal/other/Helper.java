package com.galleto.color_surreal.other;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.color_surreal.buttons.BrushButton;
import com.galleto.color_surreal.buttons.BucketButton;
import com.galleto.color_surreal.buttons.DoneButton;
import com.galleto.color_surreal.buttons.GradientButton;
import com.galleto.color_surreal.buttons.NextPaletteButton;
import com.galleto.color_surreal.buttons.PatternBucketButton;
import com.galleto.color_surreal.buttons.ThreeGradientButton;
import com.galleto.color_surreal.buttons.UndoButton;
import com.galleto.color_surreal.editor.EditingImage;
import com.galleto.color_surreal.palettes.PencilPalette;

// SKELETON: to be completed by the help work.
public class Helper extends Group implements Disposable {
    public Helper(EditingImage image, Group group, PencilPalette pencilPalette, NextPaletteButton nextPaletteButton, BucketButton bucketButton, BrushButton brushButton, GradientButton gradientButton, ThreeGradientButton threeGradientButton, PatternBucketButton patternBucketButton, UndoButton undoButton, Group toolBar) {
    }

    public void setDoneButton(DoneButton doneButton) {
    }

    public void start() {
    }

    public void removeHelp() {
    }

    @Override
    public void dispose() {
    }
}
