/*
 * Static helpers: whether an internal asset file exists, an atlas region wrapped as a scene2d
 * Image, and a time in seconds written as a minutes clock.
 */
package net.brateto.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * File, image and time-text helpers.
 */
public final class FileChecker {
	public static boolean exists(String internalPath) {
		return Gdx.files.internal(internalPath).exists();
	}

	public static Image toImage(TextureAtlas.AtlasRegion region) {
		return new Image(region);
	}

	/**
	 * Seconds as minutes, seconds and hundredths: 83.456 gives "1:23.45".
	 */
	public static String formatTime(float seconds) {
		// The cast truncates, so parts below a hundredth are dropped, not rounded.
		final int hundredths = (int) (seconds * 100);
		return String.format("%d:%02d.%02d", hundredths / 6000, hundredths / 100 % 60, hundredths % 100);
	}
}
