/*
 * Handles a chosen list index by playing the click sound when sound is enabled and passing the
 * index to onBikeSelected with false as the second argument.
 */
package net.brateto.smotor;

final class ItemSelectHandler implements IndexCallback {
   
   final MenuScreen game;
   
   ItemSelectHandler(MenuScreen screen) {
      game = screen;
   }
   
   @Override
   public final void onIndexSelected(int index) {
      if (game.saveData.isSoundEnabled())
         game.clickSound.play(game.saveData.getSoundVolume());
      game.onBikeSelected(index, false);
   }
}
