package net.brateto.smotor.android;

import android.app.Activity;

import com.google.android.gms.games.Games;

/**
 * Display the leaderboard UI if possible
 * If the player isn't signed in, try to sign in and queue up the display for
 * when we've connected.
 */
final class ShowLeaderboardRunnable implements Runnable {
    final AndroidLauncher activity;

    ShowLeaderboardRunnable(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Mirrors the leaderboard menu item in AndroidLauncher; keep the two in step.
        // leaderboardPending makes AndroidLauncher.b() open the board later.
        if (!activity.gameHelper.b() || activity.signInFailed) {
            activity.leaderboardPending = true;
            if (activity.signInFailed)
                activity.gameHelper.a((Activity) activity);
            else
                activity.gameHelper.h();
        } else {
            activity.leaderboardPending = false;
            activity.returningFromGames = true;
            activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.gameHelper.a()), activity.gamesRequestCode);
        }
    }
}
