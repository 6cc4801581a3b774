/*
 * Progress for one stage: per-race best times, with -1 marking an unfinished race, plus scores.
 * reset rebuilds it for a race count and opens only stage 0; getTotalTime sums the first doneCount
 * times.
 */
package net.brateto.resource;

public final class StageProgress {
    int index, total, bestIndex, doneCount, retries;
    float[] times;
    int[] attemptScores;
    boolean open;

    final void reset(int index, int total) {
        this.index = index;
        this.total = total;
        bestIndex = 0;
        doneCount = 0;
        open = index == 0;
        retries = 0;
        if (times == null || times.length < total) {
            times = new float[total];
        }
        attemptScores = new int[total];
        for (int i = 0; i < times.length; i++) {
            times[i] = -1;
        }
    }

    public final float getTotalTime() {
        float v = 0f;
        for (int i = 0; i < doneCount; i++)
            v += times[i];
        return v;
    }
}
