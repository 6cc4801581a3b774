/*
 * Hides how a texture atlas is found from its name.
 */
package net.brateto.data;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

interface AtlasProvider {
	TextureAtlas getAtlas(String name);
}
