package net.brateto.smotor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ChoiceClickListener extends ClickListener {
	final InfoPanel owner;

	ChoiceClickListener(final InfoPanel self) {
		super();
		this.owner = self;
	}

	@Override
	public final void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		// onIndexSelected fires only when the release lands inside the image (local coordinates).
		// The base touchUp always runs so the pressed state resets.
		if (x >= 0 && x < owner.image.getWidth() && y >= 0 && y < owner.image.getHeight()) {
			if (owner.owner != null) {
				owner.owner.onIndexSelected(owner.index);
			}
		}
		super.touchUp(event, x, y, pointer, button);
	}
}
