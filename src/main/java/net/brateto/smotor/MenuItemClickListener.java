/*
 * Reports a MenuItemGroup's index to its IndexListener when a touch is released over the group's
 * background image.
 */
package net.brateto.smotor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class MenuItemClickListener extends ClickListener {
	final MenuItemGroup owner;

	MenuItemClickListener(final MenuItemGroup self) {
		super();
		this.owner = self;
	}

	@Override
	public final void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		// Releases outside the background's local bounds send nothing; the base touchUp still runs
		// so the pressed state resets.
		if (x >= 0 && x < owner.background.getWidth() && y >= 0 && y < owner.background.getHeight()) {
			if (owner.callback != null) {
				owner.callback.onIndexSelected(owner.index);
			}
		}
		super.touchUp(event, x, y, pointer, button);
	}
}
