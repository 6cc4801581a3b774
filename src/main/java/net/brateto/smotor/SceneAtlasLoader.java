/*
 * Loads Spine attachments from a TextureAtlas using inherited AtlasAttachmentLoader behaviour,
 * while holding the MenuScreen that created it.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

final class SceneAtlasLoader extends AtlasAttachmentLoader {
   
   final MenuScreen game;
   
   SceneAtlasLoader(MenuScreen screen, TextureAtlas atlas) {
      super(atlas);
      game = screen;
   }
}
