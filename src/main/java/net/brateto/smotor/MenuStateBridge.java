/*
 * Answers Lookup queries by reading MenuScreen state: which bike index to show, whether a named
 * key currently exists, and what text a key resolves to. It keeps no state of its own. Every
 * answer is recomputed from the screen's current and pending menu state, wheels, drag locks and
 * save data, so results change as soon as those fields do.
 */
package net.brateto.smotor;

import net.brateto.resource.SaveManager;
import net.brateto.skeleton.Lookup;

final class MenuStateBridge implements Lookup {
   
   final MenuScreen game;
   
   MenuStateBridge(MenuScreen screen) {
      game = screen;
   }
   
   /**
    * Sounds are not played here, so every name gives -1.
    */
   @Override
   public final long playSound(String name, float volume) {
      return -1L;
   }
   
   /**
    * In the bike menu this is the wheel's current page, which may be a locked bike; elsewhere it
    * is the last unlocked bike selected.
    */
   @Override
   public final int bikeIndex() {
      return game.currentState == MenuType.MENU_BIKE
             ? game.bikeSelection
             : game.selectedBike;
   }
   
   /**
    * Defaults to true, so a null or unrecognised key exists. selectnext and selectback are false
    * while the terrain or bike wheel is being dragged or is already at its end; with 5 bikes and
    * bikeSelection 4, selectnext is false. A missing wheel returns true at once. In the option
    * menu or while racing, each On/Off pair mirrors the saved control mode, music flag or sound
    * flag, and the four volume step keys are false.
    */
   @Override
   public final boolean exists(String key) {
      boolean result = true;
      if (key != null) {
         if (key.equals("selectnext")) {
            if (game.currentState == MenuType.MENU_TERRAIN) {
               if (game.terrainWheel == null) return result;
               if (game.terrainLocked) return false;
               if (game.terrainIndex >= game.terrainWheel.getItemCount() - 1) return false;
            } else if (game.currentState == MenuType.MENU_BIKE) {
               if (game.bikeWheel == null) return result;
               if (game.bikeLocked) return false;
               if (game.bikeSelection >= game.bikeWheel.getItemCount() - 1) return false;
            }
         } else if (key.equals("selectback")) {
            if (game.currentState == MenuType.MENU_TERRAIN) {
               if (game.terrainWheel == null) return result;
               if (game.terrainLocked) return false;
               if (game.terrainIndex <= 0) return false;
            } else if (game.currentState == MenuType.MENU_BIKE) {
               if (game.bikeWheel == null) return result;
               if (game.bikeLocked) return false;
               if (game.bikeSelection <= 0) return false;
            }
         }
         if (game.currentState == MenuType.MENU_OPTION || game.currentState == MenuType.RACING) {
            if (key.equals("controlType1On")) {
               if (game.saveData.getControlMode() != 1) result = false;
            } else if (key.equals("controlType1Off")) {
               if (game.saveData.getControlMode() == 1) result = false;
            } else if (key.equals("controlType2Off")) {
               if (game.saveData.getControlMode() == 2) result = false;
            } else if (key.equals("controlType2On")) {
               if (game.saveData.getControlMode() != 2) result = false;
            } else if (key.equals("musicOn")) {
               result = game.saveData.isMusicEnabled();
            } else if (key.equals("musicOff")) {
               if (game.saveData.isMusicEnabled()) result = false;
            } else if (key.equals("soundOff")) {
               if (game.saveData.isSoundEnabled()) result = false;
            } else if (key.equals("soundOn")) {
               result = game.saveData.isSoundEnabled();
            } else if (key.equals("musicDown") || key.equals("musicUp") || key.equals("soundDown") || key.equals("soundUp")) {
               result = false;
            }
         }
      }
      return result;
   }
   
   /**
    * Checks run in order. coin resolves to the saved seed string in every state. While a race is
    * being returned to and is started or pending, every other key becomes an empty string. Only
    * after that are the current menu's own keys mapped, and unmatched keys come back unchanged.
    */
   @Override
   public final String resolve(String key) {
      if ("coin".equals(key)) {
         key = SaveManager.getInstance().getSeedString();
      } else if (game.racingReturn && (game.racingStarted || game.pendingState == MenuType.RACING)) {
         key = "";
      } else if (game.currentState == MenuType.MENU_STAGE || game.currentState == MenuType.RACING) {
         if ("sttitle".equals(key)) {
            key = game.stageMap.titleText;
         } else if ("stinfo".equals(key)) {
            key = game.stageMap.statusText;
         }
      } else if (game.currentState == MenuType.MENU_TERRAIN) {
         if ("maptitle".equals(key)) {
            key = game.titleText;
         } else if ("mapinfo1".equals(key)) {
            key = game.infoText;
         } else if ("mapinfo2".equals(key)) {
            key = game.footerText;
         }
      } else if (game.currentState == MenuType.MENU_BIKE) {
         if ("biketitle".equals(key)) {
            key = game.bikeTitle;
         } else if ("bikeinfo".equals(key)) {
            key = game.bikeInfo;
         }
      } else if (game.currentState == MenuType.MENU_UPGRADE) {
         // The computed texts are shown only until a part is selected; after that its stored texts
         // take over.
         if (game.selectedPart == 0) {
            if ("upgradetitle".equals(key)) {
               key = game.textProvider.translate("Bike " + (game.selectedBike + 1));
            } else if ("upgradeinfo".equals(key)) {
               if (game.saveData.isBikeMaxed(game.selectedBike)) {
                  key = game.textProvider.translate("Bike with max upgrade");
               } else {
                  // The gold message appears only when the seed is below all four next-upgrade
                  // costs. With every level at 0 those costs are 40, 20, 10 and 5, so a seed of 4
                  // shows it and a seed of 5 does not.
                  long seed = game.saveData.getSeed();
                  if (seed < BikeTuning.engineUpgradeCost(game.saveData.getCurrentPower())
                        && seed < BikeTuning.springUpgradeCost(game.saveData.getCurrentBrake())
                        && seed < BikeTuning.brakeUpgradeCost(game.saveData.getCurrentGrip())
                        && seed < BikeTuning.tireUpgradeCost(game.saveData.getCurrentSpeed())) {
                     key = game.textProvider.translate("You don't have enough gold");
                  } else {
                     key = game.textProvider.translate("Select an item to upgrade");
                  }
               }
            }
         } else if ("upgradetitle".equals(key)) {
            key = game.upgradeTitle;
         } else if ("upgradeinfo".equals(key)) {
            key = game.upgradeInfo;
         }
      }
      return key;
   }
}
