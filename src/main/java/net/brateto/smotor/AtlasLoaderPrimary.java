/*
 * Spine attachment loader that resolves attachments from a TextureAtlas as its superclass does,
 * and also keeps its owning GameScreen.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

final class AtlasLoaderPrimary extends AtlasAttachmentLoader {
    final GameScreen owner;

    AtlasLoaderPrimary(GameScreen owner, TextureAtlas atlas) {
        super(atlas);
        this.owner = owner;
    }
}
