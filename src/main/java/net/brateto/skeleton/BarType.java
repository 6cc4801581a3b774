package net.brateto.skeleton;

/**
 * The groups of energy bars (bike upgrades) and volume bars.
 */
public enum BarType {
	ENGINE(0), HANDLE(1), SPRING(2), TIRES(3), SOUND(4), MUSIC(5);

	public final int id;

	BarType(int id) {
		this.id = id;
	}
}
