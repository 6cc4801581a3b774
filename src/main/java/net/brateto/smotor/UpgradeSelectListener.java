/*
 * Acts only while stageReady is false and the tapped index equals terrainIndex, calling
 * onMapSelected and then playing the click sound; other taps are ignored.
 */
package net.brateto.smotor;

final class UpgradeSelectListener implements IndexListener {
	UpgradeSelectListener(final MenuScreen game) {
		this.game = game;
	}

	@Override
	public final void onIndexSelected(int index) {
		if (!game.stageReady) {
			if (index == game.terrainIndex) {
				// Map selected
				game.onMapSelected(game.terrainIndex);
				
				if (game.saveData.isSoundEnabled()) {
					game.clickSound.play(game.saveData.getSoundVolume());
				}
			}
		}
	}
	
	final MenuScreen game;
}
