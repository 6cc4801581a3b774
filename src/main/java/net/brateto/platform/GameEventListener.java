package net.brateto.platform;

/**
 * Events the game sends to the platform that hosts it.
 */
public interface GameEventListener {
	int getVersionCode();

	void showBanner();

	void hideBanner();

	void showLeaderboards();

	void recordTime(float time, int mapIndex);

	void share();

	void showNextAction();

	void showRateDialog();

	void showMoreDialog();

	void recordAchievementProgress(float distance);
}
