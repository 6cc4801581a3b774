/*
 * Spine attachment loader that resolves regions from the given atlas and keeps a reference to the
 * menu screen.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

final class SpineAtlasLoader extends AtlasAttachmentLoader {
	SpineAtlasLoader(final MenuScreen game, final TextureAtlas atlas) {
		super(atlas);
		this.game = game;
	}
	
	final MenuScreen game;
}
