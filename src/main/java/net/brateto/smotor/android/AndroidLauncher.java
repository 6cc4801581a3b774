/*
 * Hosts the libGDX game in a full-screen Android activity with an ad banner laid over it, and
 * serves as the game's platform listener. Calls from the game are posted to the UI thread as small
 * Runnable objects that act on this activity's package-private fields. Scores and distance
 * achievements are queued in an Outbox that is loaded in onCreate, saved in every onPause and sent
 * to Play Games leaderboards and achievements by uploadOutbox. The signInFailed,
 * leaderboardPending, achievementsPending and returningFromGames flags carry state between the
 * menu handlers, onActivityResult, onStart and the callbacks a() and b().
 */
package net.brateto.smotor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.games.Games;

import java.io.File;

import net.brateto.ads.AdManager;
import net.brateto.platform.GameEventListener;
import net.brateto.smotor.MotorGame;

public class AndroidLauncher extends AndroidApplication implements com.google.a.a.a.c, GameEventListener {
    /**
     * Null after onDestroy; the banner runnables and the lifecycle methods check for that before
     * using it.
     */
    AdManager bannerController;
    private SharedPreferences prefs;
    private boolean autoSignIn;
    protected com.google.a.a.a.a_2 gameHelper;
    /**
     * Passed to the helper's constructor in onCreate.
     */
    protected int gameClients = 1;
    final int signInRequestCode = 9001;
    /**
     * Request code for the leaderboard and achievement screens; onActivityResult matches it to
     * clear returningFromGames and to choose between the 10001 branch and a reconnect.
     */
    final int gamesRequestCode = 5000;
    /**
     * Set just before a Games screen is launched, so the next onStart calls a(Activity) with
     * b(false) in effect and then restores the earlier value.
     */
    boolean returningFromGames = false;
    /**
     * Set when the leaderboard is asked for while not signed in or after a failed sign-in; b()
     * opens the screen and clears it, a() only clears it.
     */
    boolean leaderboardPending = false;
    private boolean achievementsPending = false;
    Outbox outbox;
    boolean signInFailed;
    private boolean creating;  // are we still inside onCreate()?
    private int versionCode;    //version code of current app
    /**
     * Zero means no upload has happened yet in this activity instance, which lets the first upload
     * through the ten-second throttle and shows the upload toast once.
     */
    private long lastUploadTime; //timestamp of last upload of highscores and achievemets
    /**
     * Read by ShareRunnable, which attaches it only if it is set and the file exists.
     */
    File screenshot; 	//screenshot for sharing

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        signInFailed = false;
        creating = true;

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        config.useCompass = false;
        config.useAccelerometer = true;

        // The game gets this activity as its listener, so banner, score, share and dialog requests
        // come back through the methods below.
        View gameView = initializeForView(new MotorGame(getPackageName(), this), config);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        final RelativeLayout layout = new RelativeLayout(this);

        // The game view is added first so the banner, added next, is drawn above it at the top
        // centre.
        layout.addView(gameView);

        bannerController = new AdManager();
        layout.addView(bannerController.getBanner(this), params);
        // The banner starts hidden until the game calls showBanner.
        bannerController.setBannerVisible(false);

        setContentView(layout);

        //determine current game versionCode
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, getVersionCode reports 0.
            versionCode = 0;
        }

        //init processing queue
        outbox = Outbox.loadLocal(this);

        //init preferences
        prefs = getSharedPreferences("superbike", Context.MODE_PRIVATE);

        //init Play Services GameHelper api
        if (gameHelper == null) {
            gameHelper = new com.google.a.a.a.a_2(this, gameClients);
            gameHelper.e();
        }
        // Defaults to true when nothing has been saved yet; onPause writes the value back only
        // when it changes.
        autoSignIn = prefs.getBoolean("autosignin", true);
        gameHelper.b(autoSignIn);
        gameHelper.a((com.google.a.a.a.c) this);
        lastUploadTime = 0;

        // Cleared last, so onPrepareOptionsMenu refuses to run during any of the setup above, when
        // gameHelper may still be null.
        creating = false;
    }

    @Override
    protected void onPause() {

        if (bannerController != null) {
            bannerController.pause();
        }
        if (gameHelper != null) {
            // For example, autoSignIn true and i() now false gives true, so false is written and
            // cached; equal values skip the write.
            if (autoSignIn ^ gameHelper.i()) {
                // the autoSignIn setting has changed; write it to preferences.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("autosignin", gameHelper.i());
                edit.commit();
                autoSignIn = gameHelper.i();
            }
        }
        // Saved on every pause, so queued data not yet uploaded is written to local storage and
        // read back by loadLocal in the next onCreate.
        Outbox.saveLocal(outbox, this);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (gameHelper != null) {
            if (returningFromGames) {
                // This local shadows the field; it keeps the i() value across the b(false) call so
                // that b(autoSignIn) can put it back after a(Activity).
                boolean autoSignIn = gameHelper.i();
                gameHelper.b(false);
                gameHelper.a((Activity) this);
                gameHelper.b(autoSignIn);
            } else {
                gameHelper.a((Activity) this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gameHelper != null) {
            gameHelper.c();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.score_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (creating)
            return false;

        gameHelper.b();
        MenuItem item = menu.findItem(R.id.sign_in);
        // The two visibility tests are exact negations of each other, so exactly one of sign_in
        // and sign_out is shown.
        if (item != null)
            item.setVisible(signInFailed || !gameHelper.b());
        item = menu.findItem(R.id.sign_out);
        if (item != null)
            item.setVisible(gameHelper.b() && !signInFailed);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null)
            return false;

        switch (item.getItemId()) {
            case R.id.sign_in:
                // When b() is false, h() is called; when b() holds but an earlier sign-in failed,
                // b(true) and a(Activity) are used instead.
                if (!gameHelper.b())
                    gameHelper.h();
                else if (signInFailed) {
                    gameHelper.b(true);
                    gameHelper.a((Activity) this);
                }
                break;
            case R.id.sign_out:
                if (gameHelper.b() && !signInFailed) {
                    gameHelper.g();
                }
                // The toast is shown even when the sign-out call was skipped.
                Toast.makeText(this, getString(R.string.you_are_signed_out), Toast.LENGTH_LONG).show();
                break;

            case R.id.leaderboard:
                if (!gameHelper.b() || signInFailed) {
                    // The pending flag lets b() open the leaderboard once sign-in completes; a()
                    // drops it instead.
                    leaderboardPending = true;
                    if (signInFailed)
                        gameHelper.a((Activity) this);
                    else
                        gameHelper.h();
                } else {
                    leaderboardPending = false;
                    // Set before launching so the following onStart takes the returningFromGames
                    // branch.
                    returningFromGames = true;
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.a()), gamesRequestCode);
                }
                break;
            case R.id.achievements:
                if (!gameHelper.b() || signInFailed) {
                    // Same flow as the leaderboard case, using achievementsPending and the
                    // achievements screen.
                    achievementsPending = true;
                    if (signInFailed)
                        gameHelper.a((Activity) this);
                    else
                        gameHelper.h();
                } else {
                    achievementsPending = false;
                    returningFromGames = true;
                    startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.a()), gamesRequestCode);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Every result is passed to the helper first, whatever the request code.
        gameHelper.a(requestCode, responseCode);
        if (requestCode == gamesRequestCode) {
            returningFromGames = false;
            // Any other result from the Games screens leads to a reconnect through a(Activity).
            if (responseCode == 10001) {
                // user wants to sign out.
                // sign out.
                signInFailed = true;
                gameHelper.c();
                gameHelper.f();
            } else {
                // otherwise reconnect
                gameHelper.a((Activity) this);
            }
        }
        // This runs for every request code, so a cancelled result of any kind clears signInFailed.
        if (responseCode == Activity.RESULT_CANCELED)
            signInFailed = false;
    }

    // sign-in failed: drop the screens waiting for it
    @Override
    public final void a(){
        // Clearing both flags means a later b() will not open a screen that was asked for before
        // this failure.
        leaderboardPending = false;
        achievementsPending = false;
    }

    // signed in: upload queued data and open a waiting screen
    @Override
    public final void b() {
        signInFailed = false;
        // Upload is attempted only when something is queued; uploadOutbox still applies its own
        // sign-in and ten-second checks.
        if (!outbox.isEmpty()) {
            uploadOutbox();
        }
        // The leaderboard wins if both are pending; the achievements request is then dropped by
        // the resets below.
        if (leaderboardPending) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.a()), gamesRequestCode);
            returningFromGames = true;
        } else if (achievementsPending) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.a()), gamesRequestCode);
            returningFromGames = true;
        }
        leaderboardPending = false;
        achievementsPending = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerController != null) {
            bannerController.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (bannerController != null) {
            bannerController.destroy();
        }
        if (gameHelper != null) {
            gameHelper.d();
        }
        // With these nulled, banner runnables that run later skip their work, since they check
        // bannerController.
        gameHelper = null;
        bannerController = null;

        super.onDestroy();
    }

    @Override
    public final int getVersionCode() {
        return this.versionCode;
    }

    //GameEvents Callbacks
    @Override
    public final void showBanner() {
        // The game calls these from its own thread; runOnUiThread hands the work to the UI thread,
        // and any exception from posting is swallowed.
        try {
            runOnUiThread(new ShowBannerRunnable(this));
        } catch (Exception e) {
        }
    }

    @Override
    public final void hideBanner() {
        try {
            runOnUiThread(new HideBannerRunnable(this));
        } catch (Exception e) {
        }
    }

    @Override
    public final void showLeaderboards() {
        try {
            runOnUiThread(new ShowLeaderboardRunnable(this));
        } catch (Exception e) {
        }
    }

    @Override
    public final void recordTime(float time, int mapIndex) {
        try {
            runOnUiThread(new RecordTimeRunnable(this, time, mapIndex));
        } catch (Exception e) {
        }
    }

    @Override
    public final void share() {
        try {
            runOnUiThread(new ShareRunnable(this));
        } catch (Exception e) {
        }
    }

    /**
     * Sends all queued leaderboard times and distance achievements, at most once per ten seconds.
     * Example: with lastUploadTime 0 the first call passes and shows the upload_info toast; a
     * second call four seconds later fails the 10000 ms test and leaves the queue as it is for a
     * later call. Times are stored in seconds and sent in milliseconds, so 12.5 becomes 12500.
     */
    final void uploadOutbox() {
        if (gameHelper.b() && !signInFailed && System.currentTimeMillis() - lastUploadTime >= 10000L) {
            if (lastUploadTime == 0)
                Toast.makeText(this, getString(R.string.upload_info), Toast.LENGTH_SHORT).show();
            lastUploadTime = System.currentTimeMillis();
            if (outbox.timeMap1 > 0) {
                Games.Leaderboards.submitScore(gameHelper.a(), getString(R.string.leaderboard_beach), (long)(outbox.timeMap1*1000f)); //1/1000 of second
                // Resetting to -1 marks the slot empty, so isEmpty and later uploads skip it.
                outbox.timeMap1 = -1f;
            }
            if (outbox.timeMap2 > 0) {
                Games.Leaderboards.submitScore(gameHelper.a(), getString(R.string.leaderboard_forest), (long)(outbox.timeMap2*1000f)); //1/1000 of second
                outbox.timeMap2 = -1f;
            }
            if (outbox.timeMap3 > 0) {
                Games.Leaderboards.submitScore(gameHelper.a(), getString(R.string.leaderboard_desert), (long)(outbox.timeMap3*1000f)); //1/1000 of second
                outbox.timeMap3 = -1f;
            }

            //archievements
            if (outbox.distance5km) {
                Games.Achievements.unlock(gameHelper.a(), getString(R.string.achievement_distance_5km));
            }
            if (outbox.distance10km) {
                Games.Achievements.unlock(gameHelper.a(), getString(R.string.achievement_distance_10km));
            }
            if (outbox.distance50km) {
                Games.Achievements.unlock(gameHelper.a(), getString(R.string.achievement_distance_50km));
            }
            if (outbox.distance100km) {
                Games.Achievements.unlock(gameHelper.a(), getString(R.string.achievement_distance_100km));
            }
            if (outbox.distance500km) {
                Games.Achievements.unlock(gameHelper.a(), getString(R.string.achievement_distance_500km));
            }

            // The flags are cleared after the unlock calls, so each queued achievement is sent
            // once per time it is queued.
            outbox.distance5km = false;
            outbox.distance10km = false;
            outbox.distance50km = false;
            outbox.distance100km = false;
            outbox.distance500km = false;
        }
    }
    
    @Override
    public final void showNextAction(){
        try {
            runOnUiThread(new NextActionRunnable(this));
        } catch (Exception e) {
        } 
    }
    
    @Override
    public final void showRateDialog(){
        try {
            runOnUiThread(new RateDialogRunnable(this));
        } catch (Exception e) {
        } 
    }
    
    @Override
    public final void showMoreDialog(){
        try {
            runOnUiThread(new MoreDialogRunnable(this));
        } catch (Exception e) {
        } 
    }

    @Override
    public final void recordAchievementProgress(float distance) {
        // This updates the outbox directly on the caller's thread, unlike the other callbacks, and
        // starts no upload; the flags go out with the next uploadOutbox call.
        outbox.updateArchievements(distance);
    }

}
