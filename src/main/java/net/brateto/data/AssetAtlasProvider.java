/*
 * Supplies texture atlases by fetching them from a libGDX AssetManager, so each atlas must already
 * be loaded under that name.
 */
package net.brateto.data;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public final class AssetAtlasProvider implements AtlasProvider {

	private final AssetManager assets;

	public AssetAtlasProvider(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public final TextureAtlas getAtlas(String name) {
		return assets.get(name, TextureAtlas.class);
	}
}
