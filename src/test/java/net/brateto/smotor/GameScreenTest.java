/*
 * Runs races through MotorGame and GameScreen on the shared GL host. The first test boots the
 * whole game, renders frames until each screen switch happens, and drives the pause menu with raw
 * touches sent to the current input processor. The race helper instead builds a GameScreen
 * directly: it clears the save and assets, installs TiledMapLoader at a fifth unit scale, selects
 * stage 0 map 0, and points StageManager.mapFilePath at a test map under maps0. Platform counts
 * the callbacks a race makes, and the tests read those counts alongside the save, the clock text
 * and the drawn sky.
 */
package net.brateto.smotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Arrays;

import net.brateto.GdxHost;
import net.brateto.data.ByteCipher;
import net.brateto.data.TiledMapLoader;
import net.brateto.platform.GameEventListener;
import net.brateto.resource.GameAssets;
import net.brateto.resource.SaveManager;
import net.brateto.resource.Ui;

import org.junit.Test;

public class GameScreenTest {
	/** Counts what the race tells the platform. */
	static final class Platform implements GameEventListener {
		/**
		 * Only call counts are kept; the arguments passed to recordTime and
		 * recordAchievementProgress are ignored.
		 */
		int banners, hidden, times, distances;

		public int getVersionCode() { return 1; }
		public void showBanner() { banners++; }
		public void hideBanner() { hidden++; }
		public void showLeaderboards() { }
		public void recordTime(float time, int mapIndex) { times++; }
		public void share() { }
		public void showNextAction() { }
		public void showRateDialog() { }
		public void showMoreDialog() { }
		public void recordAchievementProgress(float distance) { distances++; }
	}

	private static void click(int x, int y) {
		final InputProcessor input = Gdx.input.getInputProcessor();
		// Coordinates are screen pixels with y down, sent as pointer 0 and button 0.
		input.touchDown(x, y, 0, 0);
		input.touchUp(x, y, 0, 0);
	}

	@Test
	public void aRaceStartsFromTheStageMenuRunsPausesAndGoesBackToTheStageMap() throws Exception {
		GdxHost.run(() -> {
			final Platform platform = new Platform();
			final MotorGame game = new MotorGame("net.brateto.smotor.android", platform);
			game.create();
			game.resize(1280, 768);
			try {
				// Renders up to 5000 frames until loading hands over to the menu; the bound ends
				// the loop, and the cast below then fails instead of hanging.
				for (int i = 0; i < 5000 && !(game.getScreen() instanceof MenuScreen); i++) {
					game.render();
				}
				// Selects stage 0 map 0 so the race that follows runs on that map.
				assertTrue(StageManager.loadMap(0, 0));
				((MenuScreen) game.getScreen()).changeState(MenuType.RACING);
				for (int i = 0; i < 5000 && !(game.getScreen() instanceof GameScreen); i++) {
					game.render();
				}
				final GameScreen race = (GameScreen) game.getScreen();
				// Entering the race hid the banner exactly once.
				assertEquals(1, platform.hidden);
				for (int i = 0; i < 60; i++) {
					game.render();
				}
				// After 60 more frames the race clock has moved off zero.
				assertNotEquals("0:00.00", race.timeText);
				click(1230, 54); // the HUD's pause button
				assertEquals(GameCommand.PAUSE, race.state);
				click(640, 604); // the pause menu's MENU
				for (int i = 0; i < 5000 && !(game.getScreen() instanceof MenuScreen); i++) {
					game.render();
				}
				assertEquals(MenuType.MENU_STAGE, ((MenuScreen) game.getScreen()).currentState);
				return null;
			} finally {
				game.dispose();
			}
		});
	}

	/** The bike of bike 0 on a test map of maps0 (a slope it rolls down by itself), stage 0 map 0. */
	private static GameScreen race(String map, Platform platform) {
		ByteCipher.key = "net.brateto.smotor.android";
		MotorGame.assetPrefix = "graphic/hi/";
		MotorGame.uiConfig = new Ui();
		MotorGame.uiConfig.init();
		MotorGame.uiConfig.stageButtonPos.put("terrain0", Arrays.asList(new Vector2(), new Vector2(), new Vector2()));
		MotorGame.uiConfig.stageButtonPos.put("terrain1", Arrays.asList(new Vector2()));
		Gdx.app.getPreferences("smotorState").clear();
		SaveManager.clearInstance();
		GameAssets.release();
		TiledMapLoader.init();
		// A scale of 1/5 makes five map units one world unit.
		TiledMapLoader.unitScale = 1f / 5f;
		GameAssets.getInstance().setLoader(TiledMap.class, new TiledMapLoader());
		StageManager.loadMap(0, 0);
		// Set after loadMap so this test map is the path the GameScreen constructor sees.
		StageManager.mapFilePath = "maps0/" + map;
		final GameScreen race = new GameScreen(platform, new SpriteBatch(), new Stage());
		race.resize(1280, 768);
		return race;
	}

	/**
	 * Parses the m:ss.xx clock text, e.g. "1:23.45" gives 60 + 23.45 = 83.45 seconds.
	 */
	private static float seconds(String time) {
		final String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Float.parseFloat(parts[1]);
	}

	@Test
	public void theFinishRecordsTheResultOncePayingTheBoxCoinsIntoTheGold() throws Exception {
		GdxHost.run(() -> {
			final Platform platform = new Platform();
			final GameScreen race = race("downhill.bin", platform);
			try {
				// At most 1200 steps of 1/60 s, twenty simulated seconds, for the bike to roll
				// down to the finish.
				for (int i = 0; i < 1200 && race.state != GameCommand.STAGE_COMPLETED; i++) {
					race.render(1f / 60f);
				}
				assertEquals(GameCommand.STAGE_COMPLETED, race.state);
				final SaveManager save = SaveManager.getInstance();
				// The saved time must match the displayed clock within 0.02 s.
				assertEquals(seconds(race.timeText), save.getStageValue(0, 0), 0.02f);
				assertEquals(2, save.getStageTotal(0)); // finished, and within the map's star time
				final int statsCoins = Stats.airTimeCoins + Stats.backFlipCoins + Stats.frontFlipCoins + Stats.frontAirCoins + Stats.rearAirCoins;
				// Gold rises by the box coins of 10 plus every trick coin Stats counted during the
				// run.
				assertEquals(10 + statsCoins, save.getSeed());
				// Two more seconds of frames after the finish must not record again: the done
				// count stays 1, gold is unchanged and the distance is reported once.
				for (int i = 0; i < 120; i++) {
					race.render(1f / 60f);
				}
				assertEquals(1, save.getStageDoneCount(0));
				assertEquals(10 + statsCoins, save.getSeed());
				assertEquals(1, platform.distances);
				return null;
			} finally {
				race.dispose();
			}
		});
	}

	@Test
	public void aCrashRestartsTheMapWithoutARecord() throws Exception {
		GdxHost.run(() -> {
			final GameScreen race = race("crash.bin", new Platform());
			try {
				float last = 0f;
				boolean restarted = false;
				// A restart shows as the clock dropping below the previous frame's value, e.g.
				// 2.40 then 0.02.
				for (int i = 0; i < 1200 && !restarted; i++) {
					race.render(1f / 60f);
					final float now = seconds(race.timeText);
					restarted = now < last;
					last = now;
				}
				assertTrue(restarted);
				assertEquals(GameCommand.PLAY, race.state);
				// The crash leaves map 0 with no completed stage.
				assertEquals(0, SaveManager.getInstance().getStageDoneCount(0));
				return null;
			} finally {
				race.dispose();
			}
		});
	}

	@Test
	public void theMapsAmbientLightTintsTheSkyWithItsOwnBlue() throws Exception {
		GdxHost.run(() -> {
			final GameScreen race = race("lit.bin", new Platform());
			try {
				race.render(1f / 60f);
				final Pixmap sky = Pixmap.createFromFrameBuffer(640, 500, 1, 1);
				final int rgba = sky.getPixel(0, 0);
				sky.dispose();
				// the sky's 0.55, 0.75, 0.95 under an ambient of 1, 1, 0
				assertEquals(0, rgba >>> 8 & 0xff, 8);
				assertEquals(191, rgba >>> 16 & 0xff, 8);
				return null;
			} finally {
				race.dispose();
			}
		});
	}
}
