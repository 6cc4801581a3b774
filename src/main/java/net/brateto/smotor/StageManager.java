/*
 * Tracks the current stage and map in static fields and builds their asset paths. loadMap sets the
 * indices, map count and paths, and records a best index only when the map file exists. advanceMap
 * moves to the next loadable map and falls back to stage 0, map 0.
 */
package net.brateto.smotor;

import net.brateto.util.FileChecker;
import net.brateto.resource.SaveManager;

public final class StageManager {
   public static String backgroundImagePath;
   public static String mapFilePath;
   public static int stageIndex;
   public static int mapIndex;
   private static int mapCount;
   public static final int[] stageBonusCoins;
   public static final int[] stageUnlockPrices;
   public static String racerDataPath = "racer/racer.bin";
   public static final String[] jointNames = new String[]{"joint_taytrai_xe", "joint_tayphai_xe", "joint_chantrai_xe", "joint_chanphai_xe"};
   public static String currentMapName = "map0";

   static {
      stageBonusCoins = new int[]{0, 1000, 0, -15000, 15000};
      stageUnlockPrices = new int[]{0, 5000, 10000, 50000, 100000};
   }

   /**
    * Indices and paths are set even when the file is missing. Map numbers in file names are
    * one-based, so stage 2, map 0 reads maps2/map1.bin.
    */
   public static boolean loadMap(int stage, int map) {
      stageIndex = stage;
      mapIndex = map;
      boolean loaded = true;
      mapCount = SaveManager.getInstance().getStageMaxCount(stageIndex);
      backgroundImagePath = "data/sceneBkgImage" + stage;
      currentMapName = "" + MotorGame.assetPrefix + "maps" + stage;
      mapFilePath = currentMapName + "/map" + (map + 1) + ".bin";
      if (!FileChecker.exists(mapFilePath)) {
         loaded = false;
      } else {
         SaveManager.getInstance().setStageBestIndex(stage, map);
      }
      return loaded;
   }

   /**
    * From the last map it first retries map 0 of the same stage. If that fails, mapIndex is left
    * at 0 and the loop walks forward from map 1, skipping missing files. Reaching the last map
    * again loads stage 0, map 0.
    */
   public static void advanceMap() {
      if (mapIndex >= mapCount - 1 && loadMap(stageIndex, 0)) {
         return;
      }
      do {
         if (mapIndex >= mapCount - 1) {
            loadMap(0, 0);
            return;
         }
         mapIndex++;
      } while (!loadMap(stageIndex, mapIndex));
   }

   public static boolean isLastMap() {
      return mapIndex == mapCount - 1;
   }

   public static int getStageIndex() {
      return stageIndex;
   }

   public static int getMapIndex() {
      return mapIndex;
   }
}
