package net.brateto.smotor.android;

/**
 * Hide a banner ad, taking GameEvent data from the game and pushing it to
 * the UI thread.
 */
final class HideBannerRunnable implements Runnable {
    final AndroidLauncher activity;

    HideBannerRunnable (AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // bannerController is null after onDestroy, and then this does nothing.
        if(activity.bannerController!=null){
            activity.bannerController.setBannerVisible(false);
        }
    }
}
