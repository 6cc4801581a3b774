/*
 * Confirmation dialog for the menu screen whose choice, whatever the result and including null,
 * only re-enables input on the MenuScreen it was built with.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.brateto.resource.FontManager;
import net.brateto.resource.OptionDialog;

final class BackOption extends OptionDialog {
	BackOption(final MenuScreen game, final String caption, final Drawable background, final Drawable overlay, final FontManager guiFonts, final float scale, final Color color) {
		super(caption, background, overlay, guiFonts, scale, color);
		this.game = game;
	}
	
	@Override
	protected final void onChoose(Object result) {
		game.enableInput();
	}

	final MenuScreen game;
}
