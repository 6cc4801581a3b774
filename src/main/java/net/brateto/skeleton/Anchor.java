package net.brateto.skeleton;

import com.badlogic.gdx.math.Vector2;

/**
 * Where a skeleton sits on the screen. The pivot is -1, 0 or 1 per axis: left/bottom, centre,
 * right/top.
 */
public enum Anchor {
	CENTER(0, 0), LEFT(-1, 0), RIGHT(1, 0), TOP(0, 1), BOTTOM(0, -1), TOP_LEFT(-1, 1), TOP_RIGHT(1, 1), BOTTOM_LEFT(-1, -1), BOTTOM_RIGHT(1, -1);

	private final Vector2 pivot;

	Anchor(float x, float y) {
		pivot = new Vector2(x, y);
	}

	public Vector2 getPivot() {
		return pivot;
	}
}
