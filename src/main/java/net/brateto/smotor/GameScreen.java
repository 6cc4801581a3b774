package net.brateto.smotor;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import net.brateto.data.AudioPlayer;
import net.brateto.data.SoundHandle;
import net.brateto.platform.GameEventListener;
import net.brateto.resource.BaseScreen;
import net.brateto.resource.Localizer;
import net.brateto.resource.SaveManager;

/**
 * The race screen. Declared only: the race issue makes it real.
 */
public final class GameScreen extends BaseScreen implements AudioPlayer {
	static float elapsedTime;

	GameCommand state;
	String bikeStatusText;
	String stageTimeText;
	String timeText;
	Localizer localization;
	SaveManager profile;
	float soundVolume;
	Sound clickSound;

	GameScreen(GameEventListener config, SpriteBatch batch, Stage stage) {
		this.batch = batch;
		this.stage = stage;
	}

	void handleEvent(String id) {
	}

	@Override
	public void update2(float delta) {
	}

	@Override
	public void draw(float delta) {
	}

	@Override
	public boolean isExitRequested() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public int getNextScreenId() {
		return MenuType.MENU_STAGE.getCode();
	}

	@Override
	public void setViewBounds(Vector2 viewBoundsCenter, float viewBoundsWidth, float viewBoundsHeight) {
	}

	@Override
	public void setListenerPosition(Vector2 listenerPosition) {
	}

	@Override
	public long playSound(String soundName, float baseVolume, Vector2 emitterPosition, long softFalloffDistance) {
		return -1;
	}

	@Override
	public SoundHandle loadSound(String sound) {
		return null;
	}

	@Override
	public void show() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
