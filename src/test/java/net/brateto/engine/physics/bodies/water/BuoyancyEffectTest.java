/*
 * Drops a box and a wheel, each half as dense as the water, into a sensor pool registered as a
 * TileObject. It then runs the race loop of culling, updating and stepping for 10 s and checks
 * that both settle half under. Forward passes every contact start and end to the object of each
 * body. Finally the pool is drawn into a small frame buffer and two pixels are read back, one
 * below the surface and one above it.
 */
package net.brateto.engine.physics.bodies.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import net.brateto.GdxHost;
import net.brateto.data.GameData;
import net.brateto.data.TileObject;

import org.junit.Test;

public class BuoyancyEffectTest {
	/** Hands each contact to the TileObject of either body, as the race does. */
	private static final class Forward implements ContactListener {
		@Override
		public void beginContact(Contact contact) {
			begin(contact, contact.getFixtureA(), contact.getFixtureB());
			begin(contact, contact.getFixtureB(), contact.getFixtureA());
		}

		private static void begin(Contact contact, Fixture own, Fixture other) {
			final TileObject object = TileObject.fromBody(own.getBody());
			if (object != null) {
				// groupIndex is passed as 0, and the flag is true when either fixture is a sensor,
				// so it is set on the dropped body's side as well as the pool's.
				object.onContact(contact, other.getBody(), (short)0, own, other, own.isSensor() || other.isSensor());
			}
		}

		@Override
		public void endContact(Contact contact) {
			// Ends go to both objects too, in the same two orders as the start.
			end(contact.getFixtureA(), contact.getFixtureB());
			end(contact.getFixtureB(), contact.getFixtureA());
		}

		private static void end(Fixture own, Fixture other) {
			final TileObject object = TileObject.fromBody(own.getBody());
			if (object != null) {
				object.onEndContact(other.getBody(), own, other);
			}
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}
	}

	@Test
	public void droppedBodiesFloatUpAndSlowAndTheWaterIsDrawn() throws Exception {
		GdxHost.run(() -> {
			Box2D.init();
			final World world = new World(new Vector2(0f, -10f), true);
			world.setContactListener(new Forward());
			try {
				// a 20 x 6 pool with its surface at y = 0; a 1 x 1 box and a wheel of half the water's density above it
				final BodyDef def = new BodyDef();
				// Centred at y -3 with a half-height of 3, the pool spans y -6 to 0 and x -10 to
				// 10.
				def.position.set(0f, -3f);
				final Body water = world.createBody(def);
				final PolygonShape shape = new PolygonShape();
				shape.setAsBox(10f, 3f);
				final FixtureDef fixture = new FixtureDef();
				fixture.shape = shape;
				fixture.isSensor = true;
				water.createFixture(fixture);
				final MapProperties properties = new MapProperties();
				properties.put("isWater", true);
				final TileObject pool = new TileObject("pool", null, null, water, properties, GameData.keys, 1f, false, false, false, 0, 1f);
				water.setUserData(pool);
				pool.convertToKinematic(GameData.keys);
				def.type = BodyDef.BodyType.DynamicBody;
				def.position.set(0f, 3f);
				final Body box = world.createBody(def);
				shape.setAsBox(0.5f, 0.5f);
				// At half the water's density a body floats half under, which for these unit
				// shapes puts the centre at the surface, y 0.
				box.createFixture(shape, BuoyancyEffect.defaultDensity / 2f);
				shape.dispose();
				def.position.set(5f, 3f);
				final Body wheel = world.createBody(def);
				final CircleShape round = new CircleShape();
				round.setRadius(0.5f);
				wheel.createFixture(round, BuoyancyEffect.defaultDensity / 2f);
				round.dispose();

				TileObject.register(pool);
				TileObject.startLevel();
				float lowest = 3f;
				for (int frame = 0; frame < 600; frame++) {
					// The object updates run before the step in each 1/60 s tick; 600 ticks make
					// 10 s.
					TileObject.cullAndUpdate(-20f, -20f, 20f, -10f, -6f, 10f, 6f, 1f / 60f);
					TileObject.updateAll(1f / 60f);
					world.step(1f / 60f, 8, 3);
					lowest = Math.min(lowest, box.getPosition().y);
				}
				// it plunged, came back up and rests half under
				assertTrue(lowest < -0.5f);
				assertEquals(0f, box.getPosition().y, 0.1f);
				// A near-zero speed after 10 s shows the motion was damped.
				assertEquals(0f, box.getLinearVelocity().len(), 0.2f);
				assertEquals(0f, wheel.getPosition().y, 0.1f);

				// drawn over black: water below the surface, nothing above it
				final FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 40, 24, false);
				final SpriteBatch batch = new SpriteBatch();
				final Matrix4 projection = new Matrix4().setToOrtho2D(-10f, -6f, 20f, 12f);
				buffer.begin();
				Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				batch.setProjectionMatrix(projection);
				batch.begin();
				TileObject.drawLayer(-1, batch, projection, 0f, 0);
				batch.end();
				// Read while the frame buffer is still bound, so the pixels are its own and not
				// the screen's.
				final Pixmap pixels = Pixmap.createFromFrameBuffer(0, 0, 40, 24);
				buffer.end();
				// rows count from the bottom
				final Color deep = new Color(pixels.getPixel(30, 2)), air = new Color(pixels.getPixel(30, 20));
				pixels.dispose();
				batch.dispose();
				buffer.dispose();
				// Blue over black, stronger than red, marks drawn water; above the surface, blue
				// stays at the clear colour's 0.
				assertTrue(deep.b > 0.3f && deep.b > deep.r);
				assertEquals(0f, air.b, 0.01f);
				return null;
			} finally {
				TileObject.disposeAll();
				world.dispose();
			}
		});
	}
}
