package net.brateto.skeleton;

/**
 * Finds no id and no entries, yet accepts every key and returns it unchanged.
 */
final class NullLookup implements Lookup {
	@Override
	public long playSound(String name, float volume) {
		return -1;
	}
	
	@Override
	public int size() {
		return 0;
	}
	
	@Override
	public boolean exists(String s) {
		return true;
	}
	
	@Override
	public String resolve(String s) {
		return s;
	}
}
