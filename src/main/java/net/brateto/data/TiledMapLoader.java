package net.brateto.data;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.AtlasTmxMapLoader;
import com.badlogic.gdx.maps.tiled.AtlasTmxMapLoader.AtlasTiledMapLoaderParameters;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.nio.charset.StandardCharsets;

/**
 * Loads a map file: TMX text passed through ByteCipher, its tiles taken from the atlas
 * packed/tlsimg.atlas beside the map (the packed images of the map's tlsimg folder), the rest as
 * libGDX's AtlasTmxMapLoader reads it. Animated tiles come out as AnimatedTile.
 */
public final class TiledMapLoader extends AsynchronousAssetLoader<TiledMap, TiledMapParams> {
	/**
	 * Set by MotorGame and kept for the race: the design screen width, and world units per map
	 * pixel.
	 */
	public static float designWidth;
	public static float unitScale;

	private final Tmx tmx = new Tmx();

	public TiledMapLoader() {
		super( new InternalFileHandleResolver() );
	}

	/**
	 * Back to one world unit per map pixel at the 1280 design width.
	 */
	public static void init() {
		designWidth = 1280f;
		unitScale = 1f;
	}

	@Override
	public Array<AssetDescriptor> getDependencies( String fileName, FileHandle file, TiledMapParams params ) {
		return tmx.getDependencies( fileName, file, null );
	}

	@Override
	public void loadAsync( AssetManager manager, String fileName, FileHandle file, TiledMapParams params ) {
		tmx.loadAsync( manager, fileName, file, null );
	}

	/**
	 * Only the filters reach libGDX's loader: they are set on the atlas textures here. Mipmaps come
	 * from the atlas file's own filter line.
	 */
	@Override
	public TiledMap loadSync( AssetManager manager, String fileName, FileHandle file, TiledMapParams params ) {
		final AtlasTiledMapLoaderParameters p = new AtlasTiledMapLoaderParameters();
		p.textureMinFilter = params.minFilter;
		p.textureMagFilter = params.magFilter;
		return tmx.loadSync( manager, fileName, file, p );
	}

	private static final class Tmx extends AtlasTmxMapLoader {
		@Override
		public Array<AssetDescriptor> getDependencies( String fileName, FileHandle tmxFile, AtlasTiledMapLoaderParameters params ) {
			final byte[] in = tmxFile.readBytes(), out = new byte[in.length];
			ByteCipher.apply( in, out );
			root = xml.parse( new String( out, StandardCharsets.UTF_8 ) );
			return getDependencyAssetDescriptors( tmxFile, null );
		}

		@Override
		protected FileHandle getAtlasFileHandle( FileHandle tmxFile ) {
			return tmxFile.sibling( LevelKeys.packedFolder ).child( LevelKeys.tilesetFolder + ".atlas" );
		}

		@Override
		protected AnimatedTiledMapTile createAnimatedTile( TiledMapTileSet tileSet, TiledMapTile tile, Element element, int firstgid ) {
			final AnimatedTiledMapTile a = super.createAnimatedTile( tileSet, tile, element, firstgid );
			if ( a == null ) return null;
			final AnimatedTile animated = new AnimatedTile( new IntArray( a.getAnimationIntervals() ), new Array<>( a.getFrameTiles() ) );
			animated.setId( a.getId() );
			return animated;
		}
	}
}
