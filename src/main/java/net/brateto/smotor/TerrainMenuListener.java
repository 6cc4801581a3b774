/*
 * Tracks the terrain pager: a drag start in the terrain menu sets terrainLocked, and a settled
 * page, when the stage exists, records the index, updates the map info and clears the lock.
 */
package net.brateto.smotor;

final class TerrainMenuListener implements PageListener {
	TerrainMenuListener(final MenuScreen game) {
		this.game = game;
	}

	@Override
	public final void onPageSettled(int pageIndex) {
		if (game.currentState == MenuType.MENU_TERRAIN && game.stage != null) {
			game.terrainIndex = pageIndex;
			game.updateMapInfo(pageIndex);
			
			game.terrainLocked = false;
		}
	}

	@Override
	public final void onDragStarted() {
		if (game.currentState == MenuType.MENU_TERRAIN) {
			game.terrainLocked = true;
		}
	}
	
	final MenuScreen game;
}
