/*
 * Lists the menu screens and the racing state, each with a numeric code and a label; fromCode maps
 * a code back to its constant.
 */
package net.brateto.smotor;

public enum MenuType {
   NONE(0, ""),
   MENU_MAIN(1, "menuMain"),
   MENU_OPTION(2, "menuOption"),
   MENU_BIKE(3, "storeBike"),
   MENU_UPGRADE(4, "upgradeBike"),
   MENU_TERRAIN(5, "terrainMenu"),
   MENU_STAGE(6, "stageMenu"),
   RACING(7, "");
   
   int code;
   /**
    * NONE and RACING have an empty label.
    */
   String label;
   
   MenuType(int code, String label) {
      this.code = code;
      this.label = label;
   }
   
   public final int getCode() {
      return code;
   }
   
   /**
    * Any code outside 1 to 7, including 0, gives NONE rather than failing.
    */
   public static MenuType fromCode(int code) {
      MenuType type;
      switch (code) {
         case 1:
            type = MENU_MAIN;
            break;
         case 2:
            type = MENU_OPTION;
            break;
         case 3:
            type = MENU_BIKE;
            break;
         case 4:
            type = MENU_UPGRADE;
            break;
         case 5:
            type = MENU_TERRAIN;
            break;
         case 6:
            type = MENU_STAGE;
            break;
         case 7:
            type = RACING;
            break;
         default:
            type = NONE;
      }
      return type;
   }
}
