package net.brateto.skeleton;

/**
 * The kind of a slot, named by the first field of the slot's name.
 */
public enum ActorType {
	NONE, BUTTON, TEXT, PARTICLE, ENERGYBAR, WHEEL, CHECKBUTTON, VOLBAR, DYNAMIC;

	public String getName() {
		return name().toLowerCase();
	}
}
