/*
 * Runs on the UI thread, posted by AndroidLauncher.showMoreDialog, and opens the more-games dialog
 * from AppRater with the activity as its context.
 */
package net.brateto.smotor.android;

/**
 * Display more games dialog 
 */
final class MoreDialogRunnable implements Runnable {
    final AndroidLauncher activity;

    MoreDialogRunnable(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppRater.showMoreDialog(activity);
    }
}
