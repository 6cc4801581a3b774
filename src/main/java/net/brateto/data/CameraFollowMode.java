/*
 * Camera follow modes, each holding a value equal to its index in modes, so fromValue turns stored
 * integers back into constants.
 */
package net.brateto.data;

public enum CameraFollowMode {
	On(0), Off(1), Invert(2), SetAtContactPoint(3), NewCenterOpponent(4), NewCenterOpponentWithZoom(5), NewAtContactPointWithThresholdSpeed(6);
	
	public static CameraFollowMode[] modes = {CameraFollowMode.On, CameraFollowMode.Off, CameraFollowMode.Invert, CameraFollowMode.SetAtContactPoint, CameraFollowMode.NewCenterOpponent, CameraFollowMode.NewCenterOpponentWithZoom, CameraFollowMode.NewAtContactPointWithThresholdSpeed};
	private int value;
	
	CameraFollowMode(int value) {
		this.value = value;
	}
	
	public static CameraFollowMode fromValue(int value) {
        // Out-of-range input, such as -1 or 7, falls back to Off instead of throwing.
        return value < 0 || value >= modes.length ? CameraFollowMode.Off : modes[value];
    }
}
