/*
 * An image button built from the undo atlas regions and placed at the origin. Each click calls
 * undo on the EditingImage last set through setEditingImage.
 */
package com.galleto.color_surreal.buttons;

import com.galleto.color_surreal.editor.EditingImage;

public class UndoButton extends SuperImageButton {
	private EditingImage editingImage;

	public UndoButton (float size) {
		super("buttons/buttons.atlas", "undo", "undo_on", size, size);
		setPosition(0, 0);
	}

	public void setEditingImage (EditingImage editingImage) {
		this.editingImage = editingImage;
	}

	@Override
	public void onClick () {
		editingImage.undo();
	}
}
