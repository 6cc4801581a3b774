/*
 * Exit confirmation dialog: a Boolean true result quits the application through Gdx.app.exit,
 * while false, null or any other value only re-enables input on the owning menu screen.
 */
package net.brateto.smotor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.brateto.resource.FontManager;
import net.brateto.resource.OptionDialog;

final class ExitOption extends OptionDialog {
	ExitOption(final MenuScreen game, final String caption, final Drawable background, final Drawable overlay, final FontManager guiFonts, final float scale, final Color color) {
		super(caption, background, overlay, guiFonts, scale, color);
		this.game = game;
	}

	@Override
	protected final void onChoose(final Object result) {
		// equals(true) compares against an autoboxed Boolean, so only a Boolean true passes.
		if (result != null && result.equals(true)) {
			Gdx.app.exit();
		} else {
			game.enableInput();
		}
	}

	final MenuScreen game;
}
