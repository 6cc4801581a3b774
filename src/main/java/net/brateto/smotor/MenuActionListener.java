/*
 * Turns button and animation events reported by the skeleton slot handler into menu changes on the
 * shared MenuScreen. A press plays the click sound and steps the music or sound volume, a release
 * hands the button id to the screen's onMenuAction, and a selection in the upgrade menu fills
 * upgradeTitle, upgradeInfo and selectedPart. All three methods read and write the screen's fields
 * directly, and onSelect always asks for a redraw through needsRefresh.
 */
package net.brateto.smotor;

import com.badlogic.gdx.math.MathUtils;

import net.brateto.skeleton.SlotInputHandler;

final class MenuActionListener extends SlotInputHandler {
	// Handles the events from skeleton
	MenuActionListener(final MenuScreen game) {
		this.game = game;
	}
	
	@Override
	public final boolean onPress(String buttonId) {
		// A null id skips everything, yet the press is still reported as handled.
		if (buttonId != null) {
			// The click plays for every non-empty id and before any volume change, so a soundUp
			// press clicks at the old volume.
			if (!"".equals(buttonId)) {
				// Plays sound
				if (game.saveData.isSoundEnabled()) {
					game.clickSound.play(game.saveData.getSoundVolume());
				}
			}
			
			// Each volume button also turns its channel back on, then moves the volume by 0.1
			// clamped to 0..1; for example 0.95 plus 0.1 gives 1.0, and 0.05 minus 0.1 gives 0.
			if ("musicDown".equals(buttonId)) {
				game.saveData.setMusicEnabled(true);
				game.saveData.setMusicVolume(MathUtils.clamp(game.saveData.getMusicVolume() - 0.1f, 0, 1));
				// Music is restarted, set looping and given the new volume so the change is heard
				// at once; this is skipped when menuMusic is null.
				if (game.menuMusic != null) {
					game.menuMusic.play();
					game.menuMusic.setLooping(true);
					game.menuMusic.setVolume(game.saveData.getMusicVolume());
				}
			} else if ("musicUp".equals(buttonId)) {
				game.saveData.setMusicEnabled(true);
				game.saveData.setMusicVolume(MathUtils.clamp(game.saveData.getMusicVolume() + 0.1f, 0, 1));
				if (game.menuMusic != null) {
					game.menuMusic.play();
					game.menuMusic.setLooping(true);
					game.menuMusic.setVolume(game.saveData.getMusicVolume());
				}
			} else if ("soundDown".equals(buttonId)) {
				game.saveData.setSoundEnabled(true);
				game.saveData.setSoundVolume(MathUtils.clamp(game.saveData.getSoundVolume() - 0.1f, 0, 1));
			} else if ("soundUp".equals(buttonId)) {
				game.saveData.setSoundEnabled(true);
				game.saveData.setSoundVolume(MathUtils.clamp(game.saveData.getSoundVolume() + 0.1f, 0, 1));
			}
		}
		
		return true;
	}
	
	@Override
	public final boolean onRelease(String buttonId) {
		boolean success = false;
		// Only null is refused; any other id, the empty string included, goes to onMenuAction and
		// is reported as handled.
		if (buttonId == null) {
			success = false;
		} else {
			game.onMenuAction(buttonId);
			success = true;
		}
		
		return success;
	}
	
	@Override
	public final boolean onSelect(String animId) {
		// Each upgrade part shows its name and a cost line. Level 15 or above shows Max Level.
		// Below that, seed is compared with the cost. selectedPart records the part as 1 to 4.
		if (game.currentState == MenuType.MENU_UPGRADE) {
			// Parts map to save fields as engine to power, handle to brake, tire to grip and
			// spring to speed, each priced by the BikeTuning method called in its branch; the cost
			// is computed even at the level cap.
			if ("engine".equals(animId)) {
				game.upgradeTitle = game.textProvider.translate("Engine");
				final int currentPower = game.saveData.getCurrentPower();
				final int powerCost = BikeTuning.engineUpgradeCost(currentPower);
				if (currentPower >= 15) {
					game.upgradeInfo = game.textProvider.translate("Max Level");
				} else if (game.saveData.getSeed() >= powerCost) {
					// With seed 500 and a cost of 300 this reads Upgrade cost: 300 gold, while
					// seed 200 gives Need 300 gold to upgrade; only the fixed fragments are
					// translated.
					game.upgradeInfo = game.textProvider.translate("Upgrade cost: ") + powerCost + game.textProvider.translate(" gold");
				} else {
					game.upgradeInfo = game.textProvider.translate("Need ") + powerCost + game.textProvider.translate(" gold to upgrade");
				}
				
				game.selectedPart = 1;
			} else if ("handle".equals(animId)) {
				game.upgradeTitle = game.textProvider.translate("Handle");
				final int currentBrake = game.saveData.getCurrentBrake();
				final int brakeCost = BikeTuning.springUpgradeCost(currentBrake);
				if (currentBrake >= 15) {
					game.upgradeInfo = game.textProvider.translate("Max Level");
				} else if (game.saveData.getSeed() >= brakeCost) {
					game.upgradeInfo = game.textProvider.translate("Upgrade cost: ") + brakeCost + game.textProvider.translate(" gold");
				} else {
					game.upgradeInfo = game.textProvider.translate("Need ") + brakeCost + game.textProvider.translate(" gold to upgrade");
				}
				
				game.selectedPart = 2;
			} else if ("tire".equals(animId)) {
				game.upgradeTitle = game.textProvider.translate("Tire");
				final int currentGrip = game.saveData.getCurrentGrip();
				final int wheelCost = BikeTuning.brakeUpgradeCost(currentGrip);
				if (currentGrip >= 15) {
					game.upgradeInfo = game.textProvider.translate("Max Level");
				} else if (game.saveData.getSeed() >= wheelCost) {
					game.upgradeInfo = game.textProvider.translate("Upgrade cost: ") + wheelCost + game.textProvider.translate(" gold");
				} else {
					game.upgradeInfo = game.textProvider.translate("Need ") + wheelCost + game.textProvider.translate(" gold to upgrade");
				}
				
				game.selectedPart = 3;
			} else if ("spring".equals(animId)) {
				game.upgradeTitle = game.textProvider.translate("Suspension");
				final int currentSpring = game.saveData.getCurrentSpeed();
				final int springCost = BikeTuning.tireUpgradeCost(currentSpring);
				if (currentSpring >= 15) {
					game.upgradeInfo = game.textProvider.translate("Max Level");
				} else if (game.saveData.getSeed() >= springCost) {
					game.upgradeInfo = game.textProvider.translate("Upgrade cost: ") + springCost + game.textProvider.translate(" gold");
				} else {
					game.upgradeInfo = game.textProvider.translate("Need ") + springCost + game.textProvider.translate(" gold to upgrade");
				}
				
				game.selectedPart = 4;
			}
		}
		
		// Set on every call, including other states and unknown animation ids, which leave the
		// upgrade text unchanged.
		game.needsRefresh = true;
		
		return true;
	}
	
	final MenuScreen game;
}
