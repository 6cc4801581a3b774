/*
 * Supplies display strings for HUD keys from the GameScreen's state, profile and localization and
 * from the static Stats and StageManager values. It also forwards sound requests to the screen.
 * resolve checks pause-only keys first, then keys valid in any state, then stage-completion
 * statistics. A key with no match comes back unchanged, so its label shows the key text itself.
 */
package net.brateto.smotor;

import net.brateto.util.FileChecker;
import net.brateto.skeleton.Lookup;

final class HudTextProvider implements Lookup {
    final GameScreen owner;

    HudTextProvider(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public final int bikeIndex() {
        // bikeIndex reports zero while exists accepts every key, so each key is resolved on demand.
        return 0;
    }

    @Override
    public final boolean exists(String target) {

        return true;

    }

    /**
     * 키에 해당하는 HUD 텍스트를 돌려주고, 해당하는 값이 없으면 키를 그대로 돌려준다
     */
    @Override
    public final String resolve(String target) {

        // Pause-only keys. Upgrade levels are shown out of 15 after a translated label, for
        // example Engine: 7/15.
        if (owner.state == GameCommand.PAUSE) {
            if ("bikestatus".equals(target)) return owner.bikeStatusText;
            if ("engine".equals(target))
                return owner.localization.translate("Engine") + ": " + owner.profile.getCurrentPower() + "/15";
            if ("handle".equals(target))
                return owner.localization.translate("Handle") + ": " + owner.profile.getCurrentBrake() + "/15";
            if ("tire".equals(target)) return owner.localization.translate("Tire") + ": " + owner.profile.getCurrentGrip() + "/15";
            if ("suspension".equals(target))
                return owner.localization.translate("Suspension") + ": " + owner.profile.getCurrentSpeed() + "/15";
            if ("stagetime".equals(target)) return owner.stageTimeText;
        }
        if ("coin".equals(target)) return owner.profile.getSeedString();
        // Star total for the stage at the current StageManager.stageIndex.
        if ("star".equals(target))
            return String.valueOf(owner.profile.getStageTotal(StageManager.stageIndex));
        if ("time".equals(target)) return owner.timeText;
        // Map indexes start at 0, so mapIndex 0 shows as STAGE 1. The last map shows the
        // translated FINAL STAGE instead.
        if ("pausetitle".equals(target)) {
            return StageManager.isLastMap() ? owner.localization.translate("FINAL STAGE") :
                    owner.localization.translate("STAGE ") + (StageManager.mapIndex + 1);
        }
        // After stage completion the result is empty on a non-final map and prefixed with MAP
        // TIME: on the final map. Any other state gives just the formatted stage score.
        if ("maptime".equals(target)) {
            if (owner.state == GameCommand.STAGE_COMPLETED) {
                if (!StageManager.isLastMap()) {
                    return "";
                } else {
                    return owner.localization.translate("MAP TIME:") + FileChecker.formatTime(owner.profile.getStageScore(StageManager.stageIndex));
                }

            }
            return FileChecker.formatTime(owner.profile.getStageScore(StageManager.stageIndex));
        }
        if ("scomplete".equals(target)) {
            return StageManager.isLastMap() ? owner.localization.translate("F.STAGE COMPLETE!") :
                    owner.localization.translate("STAGE ") + (StageManager.mapIndex + 1) + " " + owner.localization.translate("COMPLETE!");
        }
        // Statistic keys resolve only after completion. Air times are printed as stored, so 3.25
        // becomes Air Time: 3.25s.
        if (owner.state == GameCommand.STAGE_COMPLETED) {
            if ("airtime".equals(target)) return owner.localization.translate("Air Time: ") + Stats.airTime + "s";
            if ("backflip".equals(target)) return owner.localization.translate("Back Flips: ") + Stats.backFlips;
            if ("frontflip".equals(target)) return owner.localization.translate("Front Flips: ") + Stats.frontFlips;
            if ("frontair".equals(target)) return owner.localization.translate("Front Air: ") + Stats.frontAir + "s";
            if ("rearair".equals(target)) return owner.localization.translate("Rear Air: ") + Stats.rearAir + "s";
            if ("airtimecoin".equals(target)) return "+ " + Stats.airTimeCoins;
            if ("backflipcoin".equals(target)) return "+ " + Stats.backFlipCoins;
            if ("frontflipcoin".equals(target)) return "+ " + Stats.frontFlipCoins;
            if ("frontaircoin".equals(target)) return "+ " + Stats.frontAirCoins;
            if ("rearaircoin".equals(target)) return "+ " + Stats.rearAirCoins;
        }
        return target;
    }

    @Override
    public final long playSound(String event, float volume) {
        // Passes null and 0L as the screen's remaining playSound arguments and returns that call's
        // long result.
        return owner.playSound(event, volume, null, 0L);
    }
}
