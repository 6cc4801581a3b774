package net.brateto.smotor.android;

/**
 * Offer the next thing to do: the rate dialog until it is rated or declined, then more games.
 */
final class NextActionRunnable implements Runnable {
    final AndroidLauncher activity;

    NextActionRunnable(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppRater.showRateDialog(activity);
        if (AppRater.rateDismissed)
            AppRater.showMoreDialog(activity);
    }
}
