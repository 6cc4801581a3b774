package net.brateto.data;

public enum JointMode {
	InvertMotor(0), EnableMotor(1), DisableMotor(2);
	
	public static JointMode[] modes = {JointMode.InvertMotor, JointMode.EnableMotor, JointMode.DisableMotor};
	private int value;
	
	JointMode(int value) {
		this.value = value;
	}
	
	/**
	 * Looks up by position in modes; anything out of range gives null, which triggers nothing.
	 */
	public static JointMode fromInt(int value) {
        return value < 0 || value >= modes.length ? null : modes[value];
    }
}
