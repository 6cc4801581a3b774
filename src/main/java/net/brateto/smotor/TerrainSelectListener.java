/*
 * Starts a race for a chosen stage only when StageManager.loadMap succeeds for the selected map; a
 * press start plays the click sound when sound is enabled.
 */
package net.brateto.smotor;

final class TerrainSelectListener implements StageListener {
	TerrainSelectListener(final MenuScreen game) {
		this.game = game;
	}
	
	@Override
	public final void onStageChosen(final int stageId) {
		if (StageManager.loadMap(game.selectedMap, stageId)) {
			game.changeState(MenuType.RACING);
		}
	}

	@Override
	public final void onPressStarted() {
		if (game.saveData.isSoundEnabled()) {
			game.clickSound.play(game.saveData.getSoundVolume());
		}
	}

	final MenuScreen game;
}
