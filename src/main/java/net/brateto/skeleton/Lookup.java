package net.brateto.skeleton;

/**
 * In NullLookup, playSound gives -1, bikeIndex gives 0, and resolve returns its key.
 */
public interface Lookup {
	long playSound(String name, float volume);

	int bikeIndex();

	boolean exists(String s);

	String resolve(String key);
}
