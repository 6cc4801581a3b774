/*
 * Keeps the bike menu's selection in step with a paged wheel. A drag locks bike stepping, and a
 * settled page unlocks it and records the page as the bike being shown.
 */
package net.brateto.smotor;

final class BikeSelectListener implements PageListener {
   
   final MenuScreen game;
   
   BikeSelectListener(MenuScreen screen) {
      game = screen;
   }
   
   @Override
   public final void onDragStarted() {
      if (game.currentState == MenuType.MENU_BIKE)
         game.bikeLocked = true;
   }
   
   @Override
   public final void onPageSettled(int page) {
      if (game.currentState == MenuType.MENU_BIKE && (game.pendingState == MenuType.NONE || game.pendingState == null) && game.bikeWheel != null) {
         // A locked bike is still shown and described, but only an unlocked one becomes
         // selectedBike.
         if (game.saveData.isBikeUnlocked(page))
            game.selectedBike = page;
         game.bikeSelection = page;
         game.bikeLocked = false;
         game.updateBikeInfo(page);
      }
   }
}
