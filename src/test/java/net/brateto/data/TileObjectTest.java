/*
 * Tests TileObject's static register, cull, update and draw path on the GL thread. Helpers build
 * square Box2D bodies, wrap each in a registered TileObject, and run cullAndUpdate over one fixed
 * area; tiles come from maps0/map1.bin, loaded through GameAssets. Tests that register objects
 * call TileObject.disposeAll in finally, and those that load the map also release GameAssets, so
 * static state does not carry into the next test.
 */
package net.brateto.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.ObjectMap;

import net.brateto.GdxHost;
import net.brateto.resource.GameAssets;

import org.junit.Test;

public class TileObjectTest {
	/**
	 * Property names set on MapProperties below must be these keys, the ones the TileObject
	 * constructor is given.
	 */
	private static final LevelKeys keys = GameData.keys;

	/** The ground layer's tile at column x of maps0/map1.bin, loaded as MotorGame and MenuScreen do. */
	private static TiledMapTile mapTile(int x) {
		// Reads row 0 of the ground layer. The load goes through the shared GameAssets, so callers
		// release it afterwards.
		return ((TiledMapTileLayer) TiledMapLoaderTest.load("maps0/map1.bin").getLayers().get("ground")).getCell(x, 0).getTile();
	}

	/** A square body at the origin with one fixture, as GameScreen builds a box object. */
	private static Body box(World world, BodyDef.BodyType type, float halfSize, boolean sensor) {
		final BodyDef def = new BodyDef();
		def.type = type;
		final Body body = world.createBody(def);
		final PolygonShape shape = new PolygonShape();
		shape.setAsBox(halfSize, halfSize);
		// A sensor fixture reports contacts without Box2D pushing the bodies apart.
		body.createFixture(shape, 1f).setSensor(sensor);
		// Box2D copies the shape into the fixture, so it can be disposed at once.
		shape.dispose();
		return body;
	}

	/** Builds, registers and returns the body's object as GameScreen.createBody does. */
	private static TileObject object(Body body, TiledMapTile tile, MapProperties p, float unitScale) {
		final TileObject object = new TileObject("object", tile, null, body, p, keys, 1f, true, false, false, 0, unitScale);
		body.setUserData(object);
		TileObject.register(object);
		return object;
	}

	private static int cull() {
		// Uses the same area and a 0.1 s step each time; the coin test reads the returned int as
		// the coins paid in that pass.
		return TileObject.cullAndUpdate(-10f, -10f, 10f, -5f, -5f, 5f, 5f, 0.1f);
	}

	@Test
	public void anAnimatedTileTurnsAboutTheCentreOfItsFrameWhenDrawn() throws Exception {
		GdxHost.run(() -> {
			final World world = new World(new Vector2(0f, -10f), true);
			final float[] origin = new float[2];
			// The override records the origin passed to draw, the pivot that the rotation turns
			// about.
			final SpriteBatch batch = new SpriteBatch() {
				@Override
				public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX,
						float scaleY, float rotation) {
					origin[0] = originX;
					origin[1] = originY;
					super.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
				}
			};
			try {
				// a 2 px frame at unitScale 0.5 on a 1 x 1 body
				final TileObject object = object(box(world, BodyDef.BodyType.StaticBody, 0.5f, false), mapTile(1), new MapProperties(), 0.5f);
				TileObject.startLevel();
				cull();
				batch.begin();
				TileObject.drawLayer(-1, batch, batch.getProjectionMatrix(), 0f, 0);
				batch.end();
				// The pivot must be half the frame's original size, the centre of the 2 px frame,
				// so an animated tile turns in place.
				assertEquals(object.originalWidth / 2f, origin[0], 1e-6f);
				assertEquals(object.originalHeight / 2f, origin[1], 1e-6f);
				return null;
			} finally {
				TileObject.disposeAll();
				batch.dispose();
				world.dispose();
				GameAssets.release();
			}
		});
	}

	@Test
	public void aKeepActiveBodyInRangeLetsItsOneShotEmitterPlayThrough() throws Exception {
		GdxHost.run(() -> {
			final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			final Texture texture = new Texture(pixmap);
			final TextureAtlas atlas = new TextureAtlas();
			atlas.addRegion("dot", texture, 0, 0, 1, 1);
			final World world = new World(new Vector2(), true);
			try {
				final ActorData dot = new ActorData();
				dot.load(Gdx.files.classpath("particles/dot.p"));
				dot.setAtlas(atlas);
				final ObjectMap<String, ActorData> emitters = new ObjectMap<String, ActorData>();
				emitters.put("dot", dot);
				final MapProperties p = new MapProperties();
				// keepActive is set on a body that will sleep: with no gravity it rests at once
				// and Box2D lets it sleep after 0.5 s, yet its emitter must still finish.
				p.put(keys.keepActiveKey, "true");
				p.put(keys.particleNameKey, "dot");
				p.put(keys.particleStartPausedKey, "false");
				final ActorData emitter = object(box(world, BodyDef.BodyType.DynamicBody, 0.5f, false), null, p, 1f).createAttachedEmitter(keys, emitters);
				TileObject.startLevel();
				// 0.2 s of emission, particles live 0.3 s; at rest the body falls asleep after 0.5 s
				boolean done = false;
				for (int i = 0; i < 20; i++) {
					world.step(0.1f, 8, 3);
					cull();
					emitter.update(0.1f);
					// Once complete, the emitter must stay complete: a one-shot effect that
					// restarts fails here.
					assertFalse("started again", done && !emitter.isComplete());
					done = emitter.isComplete();
				}
				// Twenty 0.1 s steps give 2 s, room for the 0.5 s the effect lasts.
				assertTrue(done);
				return null;
			} finally {
				TileObject.disposeAll();
				world.dispose();
				texture.dispose();
				pixmap.dispose();
			}
		});
	}

	@Test
	public void aGroupCircleCoversATileAddedAboveIt() {
		final TileObject group = new TileObject("group");
		group.setBounds(0f, 0f, 1f, 0f, 0);
		// the group spans y -1..1, the tile y 4..6
		group.expandToInclude(0f, 5f, 1f, 0f);
		// A bottom of -1 and a top of 6 mean the circle is the union of both spans: centre y 2.5,
		// radius 3.5.
		assertEquals(-1f, group.getPosition().y - group.radius, 1e-6f);
		assertEquals(6f, group.getPosition().y + group.radius, 1e-6f);
	}

	@Test
	public void aStaticCoinBoxPaysOnTheFirstUpdateAfterItIsHit() throws Exception {
		GdxHost.run(() -> {
			final World world = new World(new Vector2(0f, -10f), true);
			world.setContactListener(new ContactListener() {
				@Override
				public void beginContact(Contact contact) {
					// Each fixture takes its turn as own, so the object gets the contact on
					// whichever side Box2D lists it.
					for (Fixture own : new Fixture[] { contact.getFixtureA(), contact.getFixtureB() }) {
						final Fixture other = own == contact.getFixtureA() ? contact.getFixtureB() : contact.getFixtureA();
						final TileObject object = TileObject.fromBody(own.getBody());
						if (object != null) {
							object.onContact(contact, other.getBody(), other.getFilterData().groupIndex, own, other, own.isSensor());
						}
					}
				}

				@Override
				public void endContact(Contact contact) {
				}

				@Override
				public void preSolve(Contact contact, Manifold oldManifold) {
				}

				@Override
				public void postSolve(Contact contact, ContactImpulse impulse) {
				}
			});
			try {
				final MapProperties p = new MapProperties();
				p.put(keys.coinKey, "10");
				final Body coinBox = box(world, BodyDef.BodyType.StaticBody, 1f, true);
				object(coinBox, mapTile(0), p, 1f);
				// A 0.5 x 0.5 dynamic box at the origin overlaps the coin sensor from the start,
				// so the first step begins the contact.
				box(world, BodyDef.BodyType.DynamicBody, 0.25f, false);
				TileObject.startLevel();
				world.step(1f / 60f, 8, 3);
				// The contact alone pays nothing; the coins wait for the object's update.
				assertEquals(0, cull());
				TileObject.updateAll(1f / 60f);
				// After updateAll, the next cull returns the 10 coins set under coinKey, and the
				// box's body is no longer active.
				assertEquals(10, cull());
				assertFalse(coinBox.isActive());
				return null;
			} finally {
				TileObject.disposeAll();
				world.dispose();
				GameAssets.release();
			}
		});
	}
}
