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
	RefreshOption(final MenuScreen game, final String caption, final Drawable emptyProgress, final Drawable fullProgress, final FontManager guiFonts, final float w, final Color white) {
		super(caption, emptyProgress, fullProgress, guiFonts, w, white);
		this.game = game;
	}
	
	@Override
	protected final void onChoose(Object result) {
		game.enableInput();
	}

	final MenuScreen game;
}
