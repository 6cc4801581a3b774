/*
 * Checks that BodyBounds measures all four shape kinds in the body's own frame. The body sits at
 * (10, 10), turned 1 radian, yet the expected values are those of the local shapes.
 */
package net.brateto.engine.physics.bodies;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;

public class BodyBoundsTest {
	@Test
	public void boundsCoverEveryShapeInTheBodyFrame() {
		// Loads the Box2D natives, since this test builds a World outside GdxHost.
		Box2D.init();
		final World world = new World(new Vector2(), false);
		final BodyDef def = new BodyDef();
		def.position.set(10, 10);
		def.angle = 1;
		final Body body = world.createBody(def);
		// each shape sets one side: the turned box the top, the circle the left, the edge the
		// bottom, the chain the right
		final PolygonShape box = new PolygonShape();
		// Turned a quarter about (2, 3), the 1 x 0.5 half-size box spans x 1.5 to 2.5 and y 2 to
		// 4.
		box.setAsBox(1, 0.5f, new Vector2(2, 3), MathUtils.HALF_PI);
		body.createFixture(box, 1);
		final CircleShape circle = new CircleShape();
		circle.setRadius(0.5f);
		circle.setPosition(new Vector2(-1, 0));
		body.createFixture(circle, 1);
		final EdgeShape edge = new EdgeShape();
		edge.set(0, -2, 1, -1);
		body.createFixture(edge, 1);
		final ChainShape chain = new ChainShape();
		// The chain's end at (4, 1) gives the right side, 4.
		chain.createChain(new float[] {3, 0, 4, 1});
		body.createFixture(chain, 1);

		assertEquals(-1.5f, BodyBounds.getMinX(body), 1e-4f);
		assertEquals(4f, BodyBounds.getMaxX(body), 1e-4f);
		assertEquals(-2f, BodyBounds.getMinY(body), 1e-4f);
		assertEquals(4f, BodyBounds.getMaxY(body), 1e-4f);
		// Width is 4 - (-1.5) = 5.5 and height is 4 - (-2) = 6.
		assertEquals(5.5f, BodyBounds.getWidth(body), 1e-4f);
		assertEquals(6f, BodyBounds.getHeight(body), 1e-4f);
		world.dispose();
	}
}
