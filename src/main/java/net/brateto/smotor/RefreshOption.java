package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.brateto.resource.FontManager;
import net.brateto.resource.OptionDialog;

/**
 * Dialog whose every result, including null, only re-enables input on the owning menu
 * screen.
 */
final class RefreshOption extends OptionDialog {
	RefreshOption(final MenuScreen game, final String caption, final Drawable background, final Drawable overlay, final FontManager guiFonts, final float scale, final Color color) {
		super(caption, background, overlay, guiFonts, scale, color);
		this.game = game;
	}
	
	@Override
	protected final void onChoose(Object result) {
		game.enableInput();
	}

	final MenuScreen game;
}
