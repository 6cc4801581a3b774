package net.brateto.data;

public enum EmitterMode {
	On(0), Off(1), Invert(2), SetAtContactPoint(3), NewCenterOpponent(4), NewCenterOpponentWithZoom(5), NewAtContactPointWithThresholdSpeed(6);
	
	public static EmitterMode[] modes = {EmitterMode.On, EmitterMode.Off, EmitterMode.Invert, EmitterMode.SetAtContactPoint, EmitterMode.NewCenterOpponent, EmitterMode.NewCenterOpponentWithZoom, EmitterMode.NewAtContactPointWithThresholdSpeed};
	private int value;
	
	EmitterMode(int value) {
		this.value = value;
	}
	
	/**
	 * Looks up by position in modes, not by the value field, so constants must stay in order 0..6;
	 * anything outside that range gives Off.
	 */
	public static EmitterMode fromValue(int value) {
        return value < 0 || value >= modes.length ? EmitterMode.Off : modes[value];
    }
}
