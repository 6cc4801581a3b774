/*
 * Save data that SaveManager reads and writes with libGDX Json; each per-bike array starts with
 * one entry, so bike 0 exists in a fresh save.
 */
package net.brateto.resource;

import java.util.ArrayList;
import java.util.List;

public class SaveState {

    public float score = 0;
    long seed;
    int[] unlocked = new int[1], brakeStats = new int[1], powerStats = new int[1], speedStats = new int[1], gripStats = new int[1];
    List<StageProgress> stages = new ArrayList<StageProgress>();
    public int stage = 0;
    int slot = 0, bikeType = 0, difficulty;
    public SaveState() {
    }
}
