package net.brateto.smotor.android;

/**
 * Record a finish time, taking GameEvent data from the game and pushing it to
 * the UI thread.
 */
final class RecordTimeRunnable implements Runnable {
    final AndroidLauncher activity;
    private final float time;
    private final int mapIndex;

    RecordTimeRunnable(AndroidLauncher activity, float time, int mapIndex) {
        this.activity = activity;
        this.time = time;
        this.mapIndex = mapIndex;
    }

    @Override
    public final void run() {
        // A time of 0 or below would read as an empty slot in Outbox, so it is dropped.
        if (time <= 0)
            return;
        // The time is queued first, so it is kept even when uploadOutbox skips because of its
        // checks or the 10 s interval.
        activity.outbox.updateLeaderboards(time, mapIndex);
        // if signed in and connected, submit score. Otherwise queue it up.
        activity.uploadOutbox();
    }
}
