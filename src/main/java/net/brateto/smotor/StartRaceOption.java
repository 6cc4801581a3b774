/*
 * Map unlock dialog: a Boolean true plays the upgrade sound, calls unlockMaps for the map id,
 * makes it selectedMap and switches to the stage menu before refreshing its stages.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.brateto.resource.FontManager;
import net.brateto.resource.OptionDialog;

final class StartRaceOption extends OptionDialog {
	StartRaceOption(final MenuScreen game, final String caption, final Drawable background, final Drawable overlay, final FontManager guiFonts, final float scale, final Color color, final int mapId) {
		super(caption, background, overlay, guiFonts, scale, color);
		this.game = game;
		this.terrainId = mapId;
	}
	
	@Override
	protected final void onChoose(Object result) {
		if (result != null && result.equals(true)) {
			if (game.saveData.isSoundEnabled()) {
				game.upgradeSound.play(game.saveData.getSoundVolume());
			}
			
			game.unlockMaps(terrainId);
			
			game.selectedMap = terrainId;
			
			game.changeState(MenuType.MENU_STAGE);
			
			game.refreshStages();
		}
		
		// Runs for every result and after any state change, so input returns only once the new
		// menu is in place.
		game.enableInput();
	}

	final MenuScreen game;
	private final int terrainId;
}
