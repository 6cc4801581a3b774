/*
 * Checks that SaveManager writes progress and settings to the smotorState and smotorSetting
 * preferences and reads them back once its instance is dropped. freshSave sets the ByteCipher key
 * and builds a Ui with two terrains of three and one stage positions. It also empties both
 * preference files and clears the SaveManager singleton, so each test starts with no save.
 */
package net.brateto.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;

import net.brateto.GdxHost;
import net.brateto.data.ByteCipher;
import net.brateto.smotor.MotorGame;

import org.junit.Before;
import org.junit.Test;

public class SaveManagerTest {
	@Before
	public void freshSave() throws Exception {
		GdxHost.run(() -> {
			ByteCipher.key = "net.brateto.smotor.android";
			MotorGame.uiConfig = new Ui();
			MotorGame.uiConfig.init();
			// The three terrain0 positions go with the stage max count of 2 that
			// anUnreadableSaveStartsFresh expects for map 0.
			MotorGame.uiConfig.stageButtonPos.put("terrain0", Arrays.asList(new Vector2(), new Vector2(), new Vector2()));
			MotorGame.uiConfig.stageButtonPos.put("terrain1", Arrays.asList(new Vector2()));
			Gdx.app.getPreferences("smotorState").clear();
			Gdx.app.getPreferences("smotorSetting").clear();
			SaveManager.clearInstance();
			return null;
		});
	}

	@Test
	public void progressAndSettingsSurviveARestartThroughTheCipher() throws Exception {
		GdxHost.run(() -> {
			final SaveManager save = SaveManager.getInstance();
			save.setSeed(4321);
			save.setPower(7);
			save.recordResult(0, 0, 83.5f, 3);
			save.setMusicVolume(0.3f);
			save.setSoundEnabled(false);
			save.setControlMode(2);
			// release writes the state that is read from stateSave below; clearInstance then
			// forces the next getInstance to load from preferences.
			SaveManager.release();
			SaveManager.clearInstance();

			final String stored = Gdx.app.getPreferences("smotorState").getString("stateSave");
			// Even after ByteCipher.decode the seed's digits are absent, so the seed is not kept
			// as plain text inside the decoded save.
			assertFalse(ByteCipher.decode(stored).contains("4321"));

			final SaveManager again = SaveManager.getInstance();
			assertEquals(4321, again.getSeed());
			assertEquals(7, again.getCurrentPower());
			assertEquals(83.5f, again.getStageValue(0, 0), 0f);
			assertEquals(3, again.getStageTotal(0));
			assertEquals(1, again.getStageDoneCount(0));
			assertEquals(0.3f, again.getMusicVolume(), 0f);
			assertFalse(again.isSoundEnabled());
			assertEquals(2, again.getControlMode());
			return null;
		});
	}

	@Test
	public void anUnreadableSaveStartsFresh() throws Exception {
		GdxHost.run(() -> {
			final Preferences state = Gdx.app.getPreferences("smotorState");
			// A value that is not a valid save; getInstance is expected to fall back to defaults:
			// seed 0, two stages for map 0, and map 0 open.
			state.putString("stateSave", "not a save");
			state.flush();
			final SaveManager save = SaveManager.getInstance();
			assertEquals(0, save.getSeed());
			assertEquals(2, save.getStageMaxCount(0));
			assertTrue(save.isStageBonus(0));
			return null;
		});
	}
}
