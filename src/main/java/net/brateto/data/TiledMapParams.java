/*
 * Loader parameters for a TiledMap asset. By default there are no mipmaps, Nearest filtering for
 * both minification and magnification, and no reload on change.
 */
package net.brateto.data;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.maps.tiled.TiledMap;

public final class TiledMapParams extends AssetLoaderParameters<TiledMap> {
	public boolean generateMipMaps = false;
	public TextureFilter minFilter = TextureFilter.Nearest;
	public TextureFilter magFilter = TextureFilter.Nearest;
	public boolean reloadOnChange = false;
}
