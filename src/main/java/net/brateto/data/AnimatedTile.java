package net.brateto.data;

import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * An animated map tile as TiledMapLoader makes it; TileObject picks dust frames from its frame
 * tiles.
 */
public final class AnimatedTile extends AnimatedTiledMapTile {
	public AnimatedTile( IntArray intervals, Array<StaticTiledMapTile> frameTiles ) {
		super( intervals, frameTiles );
	}
}
