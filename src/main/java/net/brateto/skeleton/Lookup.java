package net.brateto.skeleton;

/**
 * In NullLookup, playSound gives -1, size gives 0, and resolve returns its key.
 */
public interface Lookup {
	long playSound(String name, float volume);

	int size();

	boolean exists(String s);

	String resolve(String key);
}
