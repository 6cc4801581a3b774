package net.brateto.data;

public enum BodyControlMode {
	Stop(0), Destroy(1), InvertDirection(2);
	
	public static BodyControlMode[] modes = {BodyControlMode.Stop, BodyControlMode.Destroy, BodyControlMode.InvertDirection};
	private int value;
	
	BodyControlMode(int value) {
		this.value = value;
	}
	
	/**
	 * Looks up by position in modes; anything out of range gives null, which triggers nothing.
	 */
	public static BodyControlMode fromInt(int value) {
        return value < 0 || value >= modes.length ? null : modes[value];
    }
}
