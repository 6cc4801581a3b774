package net.brateto.skeleton;

/**
 * In NullLookup, findId gives -1, size gives 0, and resolve returns its key.
 */
public interface Lookup {
	long findId(String cyId, float dt);

	int size();

	boolean exists(String s);

	String resolve(String key);
}
