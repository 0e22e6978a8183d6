package com.galleto.color_surreal.buttons;

import com.galleto.color_surreal.editor.EditingImage;

public class UndoButton extends SuperImageButton {
	private EditingImage editingImage;

	public UndoButton (float UNIT_WIDTH) {
		super("buttons/buttons.atlas", "undo", "undo_on", UNIT_WIDTH, UNIT_WIDTH);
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
