/*
 * Bike purchase dialog. Any result re-enables menu input first; a Boolean true selects the bike,
 * plays the upgrade sound when enabled, takes the price from the save's seed and saves, then opens
 * the upgrade menu and flags the bikes for refresh.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.brateto.resource.FontManager;
import net.brateto.resource.OptionDialog;

final class PurchaseOption extends OptionDialog {
	PurchaseOption(final MenuScreen game, final String caption, final Drawable background, final Drawable overlay, final FontManager guiFonts, final float scale, final Color color, final int bikeType, final int bikePrice) {
		super(caption, background, overlay, guiFonts, scale, color);
		this.game = game;
		this.bikeId = bikeType;
		this.cost = bikePrice;
	}
	
	@Override
	protected final void onChoose(Object result) {
		game.enableInput();
		if (result != null && result.equals(true)) {
			// Buy Bike
			game.selectedBike = bikeId;
			game.saveData.selectBike(bikeId);
			
			if (game.saveData.isSoundEnabled()) {
				game.upgradeSound.play(game.saveData.getSoundVolume());
			}
			
			final long seed = game.saveData.getSeed();
			// With seed 1000 and cost 400, 600 is stored and written with save().
			if (seed >= cost) {
				game.saveData.setSeed(seed - cost);
				game.saveData.save();
			}
			
			game.openUpgradeMenu();
			game.bikeRefresh = true;
		}
	}

	final MenuScreen game;
	private final int bikeId;
	private final int cost;
}
