/*
 * Loads maps through GameAssets with TiledMapLoader registered and checks what comes out. That
 * covers tiles backed by atlas regions, animated tiles, typed tile and object properties, and the
 * min filter from the params. It also covers where TiledTileRenderer puts a rotated trimmed region
 * and a failing load for a malformed file. Each test runs on the GL thread and releases GameAssets
 * in finally.
 */
package net.brateto.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;

import net.brateto.GdxHost;
import net.brateto.resource.GameAssets;

import org.junit.Test;

public class TiledMapLoaderTest {
	/** Loads a map through GameAssets with the loader registered as MotorGame does, with MenuScreen's params. */
	static TiledMap load(String path) {
		// Releasing first means each load starts from an empty manager, whatever an earlier test
		// left.
		GameAssets.release();
		TiledMapLoader.init();
		GameAssets.getInstance().setLoader(TiledMap.class, new TiledMapLoader());
		final TiledMapParams params = new TiledMapParams();
		params.minFilter = TextureFilter.Linear;
		GameAssets.getInstance().load(path, TiledMap.class, params);
		// finishLoading blocks until the map and its atlas are in, so get returns it at once.
		GameAssets.getInstance().finishLoading();
		return GameAssets.getInstance().get(path, TiledMap.class);
	}

	@Test
	public void tilesComeFromTheAtlasAndObjectsKeepTheirProperties() throws Exception {
		GdxHost.run(() -> {
			try {
				final TiledMap map = load("maps0/map1.bin");
				final TiledMapTileLayer ground = (TiledMapTileLayer) map.getLayers().get("ground");
				final TiledMapTile still = ground.getCell(0, 0).getTile();
				assertEquals("tlsimg/a", ((AtlasRegion) still.getTextureRegion()).name);
				// The value is a Boolean, not text, so tile properties come out typed.
				assertEquals(true, still.getProperties().get("dustEnable"));
				// Linear here comes from the params passed to load.
				assertEquals(TextureFilter.Linear, still.getTextureRegion().getTexture().getMinFilter());
				final TiledMapTile moving = ground.getCell(1, 0).getTile();
				assertTrue(moving instanceof AnimatedTile);
				assertEquals("tlsimg/b", ((AtlasRegion) ((AnimatedTile) moving).getFrameTiles()[1].getTextureRegion()).name);
				final MapProperties box = map.getLayers().get("bodies").getObjects().get("box").getProperties();
				assertEquals("DynamicBody", box.get("bodyType"));
				// Object properties are typed as well: the density is a Float.
				assertEquals(2.5f, box.get("density"));
				return null;
			} finally {
				GameAssets.release();
			}
		});
	}

	@Test
	public void aRotatedTrimmedTileStaysInItsCellAtARegionScale() throws Exception {
		GdxHost.run(() -> {
			try {
				final TiledMap map = load("maps0/map1.bin");
				final TiledMapTileLayer ground = (TiledMapTileLayer) map.getLayers().get("ground");
				// 4x4 original, its 2x2 content in the bottom-right quarter; at scale 0.5 it fills a 2x2 cell
				final AtlasRegion trimmed = GameAssets.getInstance().get("maps0/packed/tlsimg.atlas", TextureAtlas.class).findRegion("tlsimg/c");
				ground.getCell(0, 0).setTile(new StaticTiledMapTile(trimmed)).setRotation(Cell.ROTATE_180);
				// With cell (1, 0) empty only one tile is drawn, so the renderer's vertex array
				// holds its quad.
				ground.setCell(1, 0, null);
				final TiledTileRenderer renderer = new TiledTileRenderer(map, 1f);
				renderer.setRegionScale(0.5f);
				// An identity matrix and a 4 x 2 view cover the two 2 x 2 cells.
				renderer.setView(new Matrix4(), 0, 0, 4, 2);
				renderer.render();
				renderer.dispose();
				final Field drawn = BatchTiledMapRenderer.class.getDeclaredField("vertices");
				drawn.setAccessible(true);
				// vertices is private in BatchTiledMapRenderer. Five floats per corner put the
				// first corner's x and y at 0 and 1, and the opposite corner's at 10 and 11.
				final float[] quad = (float[]) drawn.get(renderer);
				// turned half round, the content sits in the top-left quarter of cell (0, 0)
				assertArrayEquals(new float[] { 0, 1, 1, 2 }, new float[] { quad[0], quad[1], quad[10], quad[11] }, 1e-6f);
				return null;
			} finally {
				GameAssets.release();
			}
		});
	}

	@Test(expected = GdxRuntimeException.class)
	public void aMalformedMapFailsTheLoad() throws Exception {
		GdxHost.run(() -> {
			try {
				// finishLoading must throw; GdxHost.run rethrows the cause, which the expected
				// clause catches.
				return load("maps0/bad.bin");
			} finally {
				GameAssets.release();
			}
		});
	}
}
