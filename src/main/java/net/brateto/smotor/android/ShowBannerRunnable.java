package net.brateto.smotor.android;

/**
 * Display a banner ad, taking GameEvent data from the game and pushing it to
 * the UI thread.
 */
final class ShowBannerRunnable implements Runnable {
    final AndroidLauncher activity;

    ShowBannerRunnable (AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // bannerController is null once onDestroy has run.
        if(activity.bannerController!=null){
            // The banner is made visible only when showInterstitial() returns false.
            if(!activity.bannerController.showInterstitial())
            activity.bannerController.setBannerVisible(true);
        }
    }
}
