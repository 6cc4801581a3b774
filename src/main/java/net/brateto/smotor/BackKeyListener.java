package net.brateto.smotor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class BackKeyListener extends InputListener {
   
   final MenuScreen game;
   
   BackKeyListener(MenuScreen screen) {
      game = screen;
   }
   
   /**
    * Returns true for every key, so key events stop here even when ignored. Back only acts while
    * input is not redirected.
    */
   @Override
   public final boolean keyDown(InputEvent event, int keycode) {
      // 4 = BACK, 111 = ESCAPE
      if (!game.inputRedirected && (keycode == 4 || keycode == 111)) {
         if (game.saveData.isSoundEnabled())
            game.clickSound.play(game.saveData.getSoundVolume());
         game.onMenuAction("back");
      }
      return true;
   }
}
