package net.brateto.skeleton;

/**
 * Plays no sound and gives bike 0, yet accepts every key and returns it unchanged.
 */
final class NullLookup implements Lookup {
	@Override
	public long playSound(String name, float volume) {
		return -1;
	}
	
	@Override
	public int bikeIndex() {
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
