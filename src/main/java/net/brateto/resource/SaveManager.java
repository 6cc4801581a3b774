/*
 * Singleton holding the player's settings and game progress, backed by two libGDX Preferences
 * stores. One store holds plain settings values. The other holds a JSON SaveState that is passed
 * through ByteCipher and stored as one string. getInstance loads both, repairs the loaded state
 * against the stage layout in MotorGame.uiConfig, and points StageManager.racerDataPath at the
 * selected bike. Setters only mark data dirty; save and saveSettings write it out, and release
 * calls both.
 */
package net.brateto.resource;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.List;

import net.brateto.data.ByteCipher;
import net.brateto.util.FileChecker;
import net.brateto.smotor.MotorGame;
import net.brateto.smotor.StageManager;

public final class SaveManager {

    //music/sounds
    private float musicVolume = 0.8f;
    private float soundVolume = 0.8f;
    /**
     * Control scheme, kept to 1, 2 or 3 by setControlMode.
     */
    private int controlMode = 1;
    private float accelerometerOffset = 0f;
    private float accelerometerSensitivity = 4f;

    /**
     * Text form of seed, built lazily by getSeedString and refreshed by setSeed.
     */
    String cachedSeedString;
    private long seed = 0;
    private float score;

    private int bikeType = 0;
    /**
     * Per-bike upgrade levels and unlock flags, indexed by bike type. applyState forces all five
     * to one length, and selectBike grows them when a higher bike type is chosen.
     */
    private int[] powerStats, speedStats, gripStats, brakeStats, unlocked;
    private int difficulty = 0;
    private int selectedStage;

    /**
     * Set only when a settings setter actually changes a value; saveSettings writes only while it
     * is set.
     */
    private boolean settingsDirty;

    /**
     * One progress entry per stage, indexed by stage number; after applyState its arrays match the
     * race counts in uiConfig.
     */
    List<StageProgress> stages = new ArrayList<StageProgress>();
    /**
     * Set by progress changes; save writes only while it is set.
     */
    boolean dirty = false;
    private SaveState saveState;
    private static SaveManager instance = null;

    private Preferences settingsPrefs, statePrefs;
    private Json json;

    /**
     * Loaded from settings; the volume getters report 0 while these are off.
     */
    boolean soundEnabled = true, musicEnabled = true;

    /**
     * Only opens the two stores; getInstance reads the values afterwards.
     */
    private SaveManager() {
        settingsPrefs = Gdx.app.getPreferences("smotorSetting");
        statePrefs = Gdx.app.getPreferences("smotorState");
        json = new Json();
    }

    public static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();

            // Missing keys take the given defaults, so a first run has music and sound on at
            // volume 0.8.
            instance.musicEnabled = instance.settingsPrefs.getBoolean("music", true);
            instance.soundEnabled = instance.settingsPrefs.getBoolean("sound", true);
            instance.musicVolume = instance.settingsPrefs.getFloat("musicvol", 0.8f);
            instance.soundVolume = instance.settingsPrefs.getFloat("soundvol", 0.8f);
            // The default control mode is 3 on desktop and 1 elsewhere.
            instance.controlMode = instance.settingsPrefs.getInteger("controlmode", Gdx.app.getType() == Application.ApplicationType.Desktop ? 3 : 1);
            instance.accelerometerOffset = instance.settingsPrefs.getFloat("accelermetoradj", 0f);
            instance.accelerometerSensitivity = instance.settingsPrefs.getFloat("accelermetorsensiv", 4f);

            // stateSave holds the ciphered JSON. It is absent on a first run, which starts from a
            // fresh SaveState.
            String dataS = instance.statePrefs.getString("stateSave", null);
            if (dataS != null) {
                try {
                    // Reverses save: decode the stored string, run crypt with the same key
                    // material save uses, then parse the JSON. Any failure, including malformed
                    // JSON, discards the saved progress and starts fresh.
                    byte bt[] = ByteCipher.decode(dataS).getBytes();
                    byte outArr[] = bt.clone();
                    ByteCipher.crypt(bt, outArr, (ByteCipher.key + "SAVE_KEY_SUFFIX").getBytes());
                    String str = new String(outArr);
                    instance.saveState = instance.json.fromJson(SaveState.class, str);
                } catch (Exception e) {
                    instance.saveState = new SaveState();
                }
            } else {
                instance.saveState = new SaveState();
            }

            //статистика
            instance.applyState();

            // Path of the selected bike's racer data; for example, bike type 2 gives assetPrefix
            // followed by racer2/racer.bin.
            StageManager.racerDataPath = MotorGame.assetPrefix + "racer" + instance.bikeType + "/racer.bin";
        }
        return instance;
    }

    /**
     * Writes pending progress and settings but keeps the instance; clearInstance is what drops it.
     */
    public static void release() {
        if (instance != null) {
            instance.save();
            instance.saveSettings();
        }
    }

    /**
     * Stored straight into saveState, which save serialises whole, so it is written out by the
     * next save that runs.
     */
    public void setSlot(int sl) {
        saveState.slot = sl;
    }

    /**
     * Copies the loaded SaveState into the working fields; the arrays and the stage list are the
     * same objects as in saveState, not copies.
     */
    private void applyState() {
        selectedStage = saveState.stage;
        stages = saveState.stages;
        seed = saveState.seed;
        score = saveState.score;
        powerStats = saveState.powerStats;
        speedStats = saveState.speedStats;
        gripStats = saveState.gripStats;
        brakeStats = saveState.brakeStats;
        bikeType = saveState.bikeType;
        unlocked = saveState.unlocked;
        difficulty = saveState.difficulty;

        // If the five per-bike arrays differ in length, all are replaced by zeroed arrays of the
        // longest length, so earlier stats and unlocks are lost; for example, lengths 3, 3, 3, 3
        // and 2 give five zeroed arrays of 3.
        int mx = Math.max(Math.max(Math.max(Math.max(powerStats.length, speedStats.length), gripStats.length), brakeStats.length), unlocked.length);
        int mn = Math.min(Math.min(Math.min(Math.min(powerStats.length, speedStats.length), gripStats.length), brakeStats.length), unlocked.length);
        if (mx != mn) {
            powerStats = new int[mx];
            speedStats = new int[mx];
            gripStats = new int[mx];
            brakeStats = new int[mx];
            unlocked = new int[mx];
        }

        //если новые миссии добавлены
        int totalMaps = MotorGame.uiConfig.stageButtonPos.size() - 1;
        // The stage count is the button map's size minus one. Each missing stage index is appended
        // with fresh progress, whose race count is the terrain<index> position list's size minus
        // one, or 0 when that key is absent.
        while (stages.size() < totalMaps) {
            StageProgress stage = new StageProgress();
            int ind = stages.size();

            // Keys are TERRAIN plus the index; stage 3 uses terrain3.
            List<Vector2> positions = MotorGame.uiConfig.stageButtonPos.get(Ui.TERRAIN + ind);
            int totalRaces = positions != null ? positions.size() - 1 : 0;
            stage.reset(ind, totalRaces);
            stages.add(stage);
        }

        //проверка на целостность
        for (int i = 0; i < totalMaps; i++) {
            // Any stage whose arrays are missing or sized differently from the current race count
            // is reset, losing its times and scores; for example, a stage saved with 5 races whose
            // layout now has 6 starts over.
            List<Vector2> positions = MotorGame.uiConfig.stageButtonPos.get(Ui.TERRAIN + i);
            int totalRaces = positions != null ? positions.size() - 1 : 0;
            StageProgress stage = stages.get(i);
            boolean errored = stage.times == null || stage.attemptScores == null
                    || stage.times.length != totalRaces || stage.attemptScores.length != totalRaces;

            if (errored) {
                stage.reset(i, totalRaces);
            }
        }
    }

    public int getBikeType() {
        return bikeType;
    }

    /**
     * Switches bike only when the type differs and its racer data file exists. The path is set
     * first for the existence check and is restored to the current bike when the file is missing.
     * When the type is past the end of the stat arrays, all five are grown to type + 1 entries,
     * keeping old values. Returns false when nothing changed.
     */
    public boolean selectBike(int type) {
        if (type != bikeType) {
            StageManager.racerDataPath = MotorGame.assetPrefix + "racer" + type + "/racer.bin";
            if (FileChecker.exists(StageManager.racerDataPath)) {
                bikeType = type;
                dirty = true;
                if (bikeType >= powerStats.length) {
                    int[] previous;
                    previous = powerStats.clone();
                    powerStats = new int[bikeType + 1];
                    for (int i = 0; i < previous.length; i++)
                        powerStats[i] = previous[i];

                    previous = speedStats.clone();
                    speedStats = new int[bikeType + 1];
                    for (int i = 0; i < previous.length; i++)
                        speedStats[i] = previous[i];

                    previous = gripStats.clone();
                    gripStats = new int[bikeType + 1];
                    for (int i = 0; i < previous.length; i++)
                        gripStats[i] = previous[i];

                    previous = brakeStats.clone();
                    brakeStats = new int[bikeType + 1];
                    for (int i = 0; i < previous.length; i++)
                        brakeStats[i] = previous[i];

                    previous = unlocked.clone();
                    unlocked = new int[bikeType + 1];
                    for (int i = 0; i < previous.length; i++)
                        unlocked[i] = previous[i];
                }
                // Selecting a bike unlocks it, whatever isBikeUnlocked reported before.
                unlocked[type] = 1;
                return true;
            } else {
                //возвращаем назад правильное значение параметров
                StageManager.racerDataPath = MotorGame.assetPrefix + "racer" + bikeType + "/racer.bin";
                return false;
            }
        }
        return false;
    }

    /**
     * Clears the unlock flag when the index is in range; it does not set dirty.
     */
    public void lockBike(int bikeType) {
        if (unlocked != null && bikeType < unlocked.length)
            unlocked[bikeType] = 0;
    }

    /**
     * Copies the working fields back into saveState, serialises it to JSON, runs crypt with the
     * same key material the loader uses, encodes the result and flushes it under stateSave.
     */
    public void save() {
        if (dirty) {
            dirty = false;
            saveState.stage = selectedStage;
            saveState.stages = stages;
            saveState.seed = seed;
            saveState.score = score;
            saveState.bikeType = bikeType;
            saveState.powerStats = powerStats;
            saveState.speedStats = speedStats;
            saveState.gripStats = gripStats;
            saveState.brakeStats = brakeStats;
            saveState.difficulty = difficulty;
            saveState.unlocked = unlocked;
            String str = json.toJson(saveState);
            byte bt[] = str.getBytes();
            byte outArr[] = bt.clone();
            ByteCipher.crypt(bt, outArr, (ByteCipher.key + "SAVE_KEY_SUFFIX").getBytes());
            String dataS = ByteCipher.encode(new String(outArr));

            statePrefs.putString("stateSave", dataS);
            statePrefs.flush();
        }
    }

    /**
     * A stage is done when its done count equals its race count; unknown indices count as not
     * done.
     */
    public boolean isStageDone(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return false;
        StageProgress progress = stages.get(stageIndex);
        return progress.doneCount == progress.total;
    }

    /**
     * Reports the open flag, which reset sets only for stage 0 and setStageBonus sets for the
     * others.
     */
    public boolean isStageBonus(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return false;
        return stages.get(stageIndex).open;
    }

    /**
     * Sum of the first doneCount times, or -1 for an unknown stage.
     */
    public float getStageScore(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return -1;
        StageProgress progress = stages.get(stageIndex);
        return progress.getTotalTime();
    }

    /**
     * Sums attemptScores over indices 0 to doneCount - 1; with doneCount 2 it adds races 0 and 1.
     */
    public int getStageTotal(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return 0;
        StageProgress progress = stages.get(stageIndex);
        int out = 0;
        for (int i = 0; i < progress.doneCount; i++) {
            out += progress.attemptScores[i];
        }
        return out;
    }

    public String getStageProgressText(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return "";
        StageProgress progress = stages.get(stageIndex);
        // The percentage is truncated, so 2 of 3 done gives 66%; a stage with no races shows empty
        // text.
        return progress.total == 0 ? "" : ((int) (100 * progress.doneCount / (float) progress.total)) + "%";
    }

    public int getStageRetries(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return 0;
        return stages.get(stageIndex).retries;
    }

    public int getStageBestIndex(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return 0;
        return stages.get(stageIndex).bestIndex;
    }

    public int getStageMaxCount(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return 0;
        return stages.get(stageIndex).total;
    }

    public int getStageDoneCount(int stageIndex) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return 0;
        return stages.get(stageIndex).doneCount;
    }

    /**
     * Returns -1 for an unknown stage or race; otherwise the stored time, which is itself -1 for a
     * race not yet finished.
     */
    public float getStageValue(int stageIndex, int num) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return -1;
        StageProgress progress = stages.get(stageIndex);
        if (num < 0 || num >= progress.total) return -1;
        return progress.times[num];
    }

    /**
     * Ignores negative times and unknown stage or race indices. A first finish, where the stored
     * time is below 0, raises doneCount. A time slower than a positive stored best is rejected, so
     * only equal or better times replace it; for example, 40.0 replaces 42.5, while 45.0 changes
     * nothing.
     */
    public void recordResult(int stageIndex, int index, float time, int scores) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return;
        if (time < 0) return;
        dirty = true;

        StageProgress stage = stages.get(stageIndex);
        if (index < 0 || index >= stage.total) return;
        if (stage.times[index] < 0) stage.doneCount++;
        else if (stage.times[index] > 0 && time > stage.times[index]) {
            return;
        }
        stage.attemptScores[index] = scores;
        stage.times[index] = time;
        stage.bestIndex = index;

        // The clamps keep total at least 1 and both bestIndex and doneCount within 0..total.
        if (stage.total <= 0) stage.total = 1;
        if (stage.bestIndex < 0) stage.bestIndex = 0;
        if (stage.bestIndex > stage.total) stage.bestIndex = stage.total;

        if (stage.doneCount < 0) stage.doneCount = 0;
        else if (stage.doneCount > stage.total) stage.doneCount = stage.total;
    }

    public void setStageBestIndex(int stageIndex, int index) {
        if (stageIndex < 0 || stageIndex >= stages.size()) return;

        // Marks dirty only on a real change.
        if (stages.get(stageIndex).bestIndex != index) dirty = true;
        stages.get(stageIndex).bestIndex = index;
    }

    /**
     * Writes every settings key only after some setter changed a value, then flushes once.
     */
    public void saveSettings() {
        if (settingsDirty) {
            settingsDirty = false;
            settingsPrefs.putBoolean("music", musicEnabled);
            settingsPrefs.putBoolean("sound", soundEnabled);

            settingsPrefs.putFloat("musicvol", musicVolume);
            settingsPrefs.putFloat("soundvol", soundVolume);

            settingsPrefs.putInteger("controlmode", controlMode);
            settingsPrefs.putFloat("accelermetoradj", accelerometerOffset);
            settingsPrefs.putFloat("accelermetorsensiv", accelerometerSensitivity);
            settingsPrefs.flush();
        }
    }

    public int getControlMode() {
        return controlMode;
    }

    public float getAccelerometerOffset() {
        return accelerometerOffset;
    }

    public float getAccelerometerSensitivity() {
        // A zero sensitivity is reported as 1, so zero never reaches callers.
        return accelerometerSensitivity != 0 ? accelerometerSensitivity : 1f;
    }

    /**
     * Modes other than 1, 2 or 3 are stored as 1. The dirty check uses the requested value, so
     * setting 7 over 1 marks settings dirty while 1 stays.
     */
    public void setControlMode(int controlMode) {
        if (this.controlMode != controlMode) settingsDirty = true;
        this.controlMode = controlMode;
        if (this.controlMode != 1 && this.controlMode != 2 && this.controlMode != 3)
            this.controlMode = 1;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public void setSoundEnabled(boolean b) {
        if (soundEnabled != b) settingsDirty = true;
        soundEnabled = b;
    }

    public void setMusicEnabled(boolean b) {
        if (musicEnabled != b) settingsDirty = true;
        musicEnabled = b;
    }

    /**
     * Reports 0 while sound is off but keeps the stored volume, so turning sound back on restores
     * it.
     */
    public float getSoundVolume() {
        return soundEnabled ? soundVolume : 0f;
    }

    public void setSoundVolume(float value) {
        if (soundVolume != value) settingsDirty = true;
        soundVolume = value;
    }

    public float getMusicVolume() {
        return musicEnabled ? musicVolume : 0f;
    }

    public void setMusicVolume(float value) {
        if (musicVolume != value) settingsDirty = true;
        musicVolume = value;
    }

    public long getSeed() {
        return seed;
    }

    public float getScore() {
        return score;
    }

    /**
     * Built on the first call and cached; setSeed refreshes the cache.
     */
    public String getSeedString() {
        if (cachedSeedString == null) {
            cachedSeedString = String.valueOf(seed);
        }
        return cachedSeedString;
    }

    public void setSeed(long seed) {
        if (this.seed != seed) dirty = true;
        this.seed = seed;
        cachedSeedString = String.valueOf(this.seed);
    }

    public int getCurrentPower(){
        return getPower(bikeType);
    }

    public int getCurrentSpeed(){
        return getSpeed(bikeType);
    }

    public int getCurrentGrip(){
        return getGrip(bikeType);
    }

    public int getCurrentBrake(){
        return getBrake(bikeType);
    }

    /**
     * Stores the raw value for the current bike; the getters cap at 15 on read, so larger values
     * are kept as given.
     */
    public void setPower(int power){
        if (powerStats[bikeType] != power) dirty = true;
        powerStats[bikeType] = power;
    }

    public void setSpeed(int speed){
        if (speedStats[bikeType] != speed) dirty = true;
        speedStats[bikeType] = speed;
    }

    public void setGrip(int grip){
        if (gripStats[bikeType] != grip) dirty = true;
        gripStats[bikeType] = grip;
    }

    public void setBrake(int brake){
        if (brakeStats[bikeType] != brake) dirty = true;
        brakeStats[bikeType] = brake;
    }

    public void setStageBonus(int stageNum){
        if (stageNum < 0 || stageNum >= stages.size()) return;

        if (!stages.get(stageNum).open) dirty = true;
        stages.get(stageNum).open = true;
    }

    /**
     * Drops the instance without saving; release writes pending changes.
     */
    public static void clearInstance() {
        if (instance != null) instance = null;
    }

    /**
     * Always marks progress dirty, even when the value is unchanged.
     */
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
        this.dirty = true;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Bike 0 is always available, as is any bike with a zero entry in
     * StageManager.stageUnlockPrices; otherwise the unlock flag decides, and indices past its end
     * count as locked.
     */
    public boolean isBikeUnlocked(int b){
        if (b == 0) return true;
        if (b < StageManager.stageUnlockPrices.length && b >= 0 && StageManager.stageUnlockPrices[b] == 0) return true;
        if (b >= unlocked.length) return false;
        return unlocked[b] != 0;
    }

    public int getCurrentRating(){
        return getBikeRating(bikeType);
    }

    /**
     * Each of the four stats is capped at 15, divided by 15 and averaged as a percentage; power
     * 15, brake 15, grip 0 and speed 0 give (1+1+0+0)*100/4 = 50.
     */
    public int getBikeRating(int bikeType){
        int rating = (int) (((getPower(bikeType) / 15f) + (getBrake(bikeType) / 15f) + (getGrip(bikeType) / 15f) + (getSpeed(bikeType) / 15f)) * 100 / 4f);
        return rating <= 100 ? rating : 100;
    }

    /**
     * True only when all four capped stats reach 15.
     */
    public boolean isBikeMaxed(int bikeType) {
        return getPower(bikeType) >= 15 && getBrake(bikeType) >= 15 && getGrip(bikeType) >= 15 && getSpeed(bikeType) >= 15;
    }

    /**
     * Missing arrays or out-of-range bike indices read as 0, and values above 15 read as 15.
     */
    public int getPower(int bikeType) {
        return powerStats != null && bikeType >= 0 && bikeType < powerStats.length ? Math.min(powerStats[bikeType], 15) : 0;
    }

    public int getSpeed(int bikeType) {
        return speedStats != null && bikeType >= 0 && bikeType < speedStats.length ? Math.min(15, speedStats[bikeType]) : 0;
    }

    public int getGrip(int bikeType) {
        return gripStats != null && bikeType >= 0 && bikeType < gripStats.length ? Math.min(15, gripStats[bikeType]) : 0;
    }

    public int getBrake(int bikeType) {
        return brakeStats != null && bikeType >= 0 && bikeType < brakeStats.length ? Math.min(15, brakeStats[bikeType]) : 0;
    }

    /**
     * A stored selection outside the stage list falls back to stage 0.
     */
    public int getSelectedStage() {
        return selectedStage >= 0 && selectedStage < stages.size() ? selectedStage : 0;
    }

    /**
     * Selections outside the stage list are ignored.
     */
    public void selectStage(int selected) {
        if (selected >= 0 && selected < stages.size()) {
            if (selectedStage != selected) {
                dirty = true;
            }
            selectedStage = selected;
        }
    }

    public void setScore(float value) {
        if (this.score != value) dirty = true;
        this.score = value;
    }
}
