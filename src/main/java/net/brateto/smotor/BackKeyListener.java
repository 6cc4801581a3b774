/*
 * Turns a BACK or ESCAPE key press into the menu's "back" action, playing the click sound first
 * when sound is enabled, unless the menu has set inputRedirected. Every key event is reported as
 * handled, including ignored ones.
 */
package net.brateto.smotor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class BackKeyListener extends InputListener {
   
   final MenuScreen game;
   
   BackKeyListener(MenuScreen screen) {
      game = screen;
   }
   
   @Override
   public final boolean keyDown(InputEvent event, int keycode) {
      if (!game.inputRedirected && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
         if (game.saveData.isSoundEnabled())
            game.clickSound.play(game.saveData.getSoundVolume());
         game.onMenuAction("back");
      }
      return true;
   }
}
