/*
 * Three switch states whose values match their slots in modes; fromValue maps any out-of-range
 * integer to Off.
 */
package net.brateto.data;

public enum SwitchMode {
	On(0), Off(1), Invert(2);
	
	public static SwitchMode[] modes = {SwitchMode.On, SwitchMode.Off, SwitchMode.Invert};
	private int value;
	
	SwitchMode(int value) {
		this.value = value;
	}
	
	public static SwitchMode fromValue(int value) {
        return value < 0 || value >= modes.length ? SwitchMode.Off : modes[value];
    }
}
