/*
 * Square redo button at x along the bottom of its parent, drawn from the buttons atlas regions
 * redo and redo_on, that forwards each click to the editing image.
 */
package com.galleto.color_surreal.buttons;

import com.galleto.color_surreal.editor.EditingImage;

public class RedoButton extends SuperImageButton {
    private EditingImage editingImage;

    public RedoButton(float size, float x) {
        super("buttons/buttons.atlas", "redo", "redo_on", size, size);
        setPosition(x, 0);
    }

    public void setEditingImage(EditingImage editingImage) {
        this.editingImage = editingImage;
    }

    @Override
    public void onClick() {
        // setEditingImage must run before the first click, since editingImage stays null until
        // then.
        editingImage.redo();
    }
}
