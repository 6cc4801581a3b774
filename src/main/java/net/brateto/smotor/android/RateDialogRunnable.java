/*
 * Runs on the UI thread, posted by AndroidLauncher.showRateDialog, and asks AppRater to show the
 * rate dialog with the activity as its context.
 */
package net.brateto.smotor.android;

/**
 * Display the rate the game dialog
 */
final class RateDialogRunnable implements Runnable {
    final AndroidLauncher activity;

    RateDialogRunnable(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppRater.showRateDialog(activity);
    }
}
