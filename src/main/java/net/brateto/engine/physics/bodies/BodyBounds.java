/*
 * Measures the axis-aligned box around a body's fixtures, in body-local coordinates. measure walks
 * each fixture's shape and feeds its points to add, which widens four static extremes. Every
 * getter calls measure again before reading, so each call reflects the body's current fixtures and
 * costs one full walk. The extremes and the scratch vector are static and shared by all callers,
 * so measuring two bodies at once from different threads would mix their results.
 */
package net.brateto.engine.physics.bodies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * The box around all of a body's fixtures, in the body's own units and frame (its position and
 * angle play no part).
 */
public final class BodyBounds {
	/**
	 * Scratch vector that receives each polygon, edge or chain vertex, so measuring allocates
	 * nothing.
	 */
	private static final Vector2 point = new Vector2();
	/**
	 * Written by measure and read right after it by the getter that called it; they hold only the
	 * last body measured.
	 */
	private static float minX, minY, maxX, maxY;

	public static float getMinX( Body body ) {
		measure( body );
		return minX;
	}

	public static float getMaxX( Body body ) {
		measure( body );
		return maxX;
	}

	public static float getMinY( Body body ) {
		measure( body );
		return minY;
	}

	public static float getMaxY( Body body ) {
		measure( body );
		return maxY;
	}

	/**
	 * Both extremes come from one measure pass. For example, a circle of radius 1 centred at (2,
	 * 0) gives minX 1 and maxX 3, so the width is 2.
	 */
	public static float getWidth( Body body ) {
		measure( body );
		return maxX - minX;
	}

	public static float getHeight( Body body ) {
		measure( body );
		return maxY - minY;
	}

	private static void measure( Body body ) {
		// Starting at the opposite extremes lets the first point set all four values. A body with
		// no fixtures keeps them, and its width then works out as -MAX_VALUE - MAX_VALUE, which
		// overflows to negative infinity.
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = -Float.MAX_VALUE;
		for ( Fixture fixture : body.getFixtureList() ) {
			final Shape shape = fixture.getShape();
			switch ( shape.getType() ) {
				case Circle:
					// a circle reaches its radius out from its centre on both axes
					final float r = shape.getRadius();
					final Vector2 c = ( (CircleShape)shape ).getPosition();
					add( c.x - r, c.y - r );
					add( c.x + r, c.y + r );
					break;
				case Polygon:
					for ( int i = 0; i < ( (PolygonShape)shape ).getVertexCount(); i++ ) {
						( (PolygonShape)shape ).getVertex( i, point );
						add( point.x, point.y );
					}
					break;
				case Edge:
					( (EdgeShape)shape ).getVertex1( point );
					add( point.x, point.y );
					( (EdgeShape)shape ).getVertex2( point );
					add( point.x, point.y );
					break;
				case Chain:
					for ( int i = 0; i < ( (ChainShape)shape ).getVertexCount(); i++ ) {
						( (ChainShape)shape ).getVertex( i, point );
						add( point.x, point.y );
					}
					break;
			}
		}
	}

	/**
	 * Each point can only widen the box, so the order of fixtures and vertices does not change the
	 * result.
	 */
	private static void add( float x, float y ) {
		minX = Math.min( minX, x );
		maxX = Math.max( maxX, x );
		minY = Math.min( minY, y );
		maxY = Math.max( maxY, y );
	}
}
