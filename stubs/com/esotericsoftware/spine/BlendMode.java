// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.GL20;

public enum BlendMode {
	NORMAL(GL20.GL_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA),
	ADDITIVE(GL20.GL_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE),
	MULTIPLY(GL20.GL_DST_COLOR, GL20.GL_DST_COLOR, GL20.GL_ONE_MINUS_SRC_ALPHA),
	SCREEN(GL20.GL_ONE, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);

	private final int source, sourcePremultiplied, dest;

	BlendMode(int source, int sourcePremultiplied, int dest) {
		this.source = source;
		this.sourcePremultiplied = sourcePremultiplied;
		this.dest = dest;
	}

	public int getSource(boolean premultipliedAlpha) {
		return premultipliedAlpha ? sourcePremultiplied : source;
	}

	public int getDest() {
		return dest;
	}
}
