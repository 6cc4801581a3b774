package net.brateto.data;

/**
 * Shared level data: the keys that map properties are read with.
 */
public final class GameData {
	public static LevelKeys keys = new LevelKeys();
}
