/*
 * Spine attachment loader that resolves attachments from the given TextureAtlas as its superclass
 * does, and also holds its owning GameScreen.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

final class AtlasLoaderSecondary extends AtlasAttachmentLoader {
    final GameScreen owner;

    AtlasLoaderSecondary(GameScreen owner, TextureAtlas atlas) {

        super(atlas);
        this.owner = owner;


    }


}
