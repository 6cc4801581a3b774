package net.brateto.smotor.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import net.brateto.smotor.MotorGame;

/**
 * Starts the game in a desktop window, with the cipher key the Android start gives (its package
 * name) and no platform listener.
 */
public final class DesktopLauncher {
	public static void main(String[] args) {
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Motorbike");
		config.setWindowedMode(1280, 768);
		new Lwjgl3Application(new MotorGame("net.brateto.smotor.android", null), config);
	}
}
