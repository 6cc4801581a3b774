/*
 * Robolectric tests drive AndroidLauncher through its lifecycle controller, its options menu and
 * the calls the game makes, then check the views, dialogs, toasts, started intents, preferences
 * and outbox file that result. Game calls go through fromGame on a separate thread; their work is
 * posted to the main looper and only takes effect once idle() drains it, and several tests assert
 * the state on both sides of that step. setUp resets the static rater flag and the static score
 * and achievement records before building each activity, so no test sees another's results. The
 * menu and dialog helpers look up fresh UI on each call, so they reflect the launcher's current
 * state.
 */
package net.brateto.smotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.HashSet;

import net.brateto.ads.AdManagerTest;
import net.brateto.data.ByteCipher;
import net.brateto.smotor.MotorGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * Kept so tests can pause and resume the same activity; the save tests rely on pause to write
     * the outbox file and the sign-in choice.
     */
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;

    @Before
    public void setUp() {
        // the game's natives are not needed: the game view never renders here
        GdxNativesLoader.disableNativesLoading = true;
        // Static state survives between tests in one JVM, so it is reset before each activity is
        // built.
        AppRater.rateDismissed = false;
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
        // setup() takes the activity through create, start, resume and visible, so each test
        // begins with a running launcher.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
    }

    /** Sends an event as the game does: from its own thread. Its work waits for the UI thread. */
    private void fromGame(Runnable event) throws InterruptedException {
        Thread thread = new Thread(event);
        thread.start();
        // Joining ensures the event has finished posting its work before a test checks that
        // nothing has happened yet on the UI thread.
        thread.join();
    }

    private static void idle() {
        // Runs the tasks due on the main looper, which is where the launcher's posted work
        // executes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup layout() {
        // The first child of the content frame is the launcher's root layout, which holds the game
        // view and the banner.
        return (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    private Menu menu() {
        // A new menu on each call, passed through both create and prepare, so item visibility
        // follows the current sign-in state.
        Menu menu = new RoboMenu(launcher);
        assertTrue(launcher.onCreateOptionsMenu(menu));
        assertTrue(launcher.onPrepareOptionsMenu(menu));
        return menu;
    }

    private void select(int id) {
        Menu menu = menu();
        assertTrue(launcher.onOptionsItemSelected(menu.findItem(id)));
    }

    private void assertSignedIn(boolean signedIn) {
        Menu menu = menu();
        assertEquals(signedIn, launcher.gameHelper.b());
        // Exactly one of the sign-in and sign-out items is visible, and which one depends on the
        // expected state.
        assertEquals(!signedIn, menu.findItem(R.id.sign_in).isVisible());
        assertEquals(signedIn, menu.findItem(R.id.sign_out).isVisible());
    }

    private IntentForResult assertGamesScreen(String action) {
        // Consumes the next activity started for a result, so two calls check two separate starts;
        // if nothing was started, started is null and the next line throws.
        IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(launcher.gamesRequestCode, started.requestCode);
        return started;
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can be one already dismissed, so the showing check is what proves a
        // dialog is up now.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    private void click(String text) {
        Dialog dialog = dialog();
        // The buttons are taken to be the children of the first view in the dialog's content
        // frame; each of them must be a TextView or the cast fails.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        // If no button has that text, the dialog stays open and this assertion fails.
        assertFalse(dialog.isShowing());
    }

    private void assertStarted(String uri) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
    }

    @Test
    public void hostsTheGameViewWithAHiddenBannerAboveIt() {
        ViewGroup layout = layout();
        // The game's GL view comes first and the banner second; later tests fetch the banner by
        // index 1.
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView20);
        View banner = layout.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        // Aligned to the parent's top, so the banner overlays the top edge of the game view.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        // The launcher registers itself as libGDX's application, so game code that reaches Gdx.app
        // talks to this activity.
        assertSame(launcher, Gdx.app);
        assertTrue(launcher.getApplicationListener() instanceof MotorGame);
        // With fresh preferences the launcher starts signed in.
        assertSignedIn(true);
    }

    @Test
    public void optionsMenuSignsOutAndInAgain() {
        select(R.id.sign_out);
        assertEquals(launcher.getString(R.string.you_are_signed_out), ShadowToast.getTextOfLatestToast());
        assertSignedIn(false);
        select(R.id.sign_in);
        assertSignedIn(true);
    }

    @Test
    public void achievementsWaitForSignInThenOpen() {
        select(R.id.sign_out);
        // Asking for achievements while signed out is expected to sign in first, then open the
        // achievements screen for a result.
        select(R.id.achievements);
        assertSignedIn(true);
        assertGamesScreen("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    @Test
    public void signingOutInTheGamesScreenSignsOutHere() {
        select(R.id.leaderboard);
        IntentForResult started = assertGamesScreen("com.google.android.gms.games.SHOW_LEADERBOARDS");
        // Returning result code 10001 for the started games intent must leave the launcher signed
        // out.
        shadowOf(launcher).receiveResult(started.intent, 10001, null);
        assertSignedIn(false);
    }

    @Test
    public void showLeaderboardsSignsInThenOpensOnTheUiThread() throws Exception {
        launcher.gameHelper.g();
        fromGame(launcher::showLeaderboards);
        // fromGame has returned, yet nothing has started, because the request is only posted to
        // the UI thread.
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        idle();
        assertGamesScreen("com.google.android.gms.games.SHOW_LEADERBOARDS");
        assertSignedIn(true);
    }

    @Test
    public void showBannerShowsTheBannerUntilAnInterstitialIsDue() throws Exception {
        View banner = layout().getChildAt(1);
        fromGame(launcher::showBanner);
        // The show request is posted, so the banner stays gone until the looper runs.
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        fromGame(launcher::hideBanner);
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // After AdManagerTest.due is applied to the banner controller, showBanner keeps the banner
        // hidden and shows a progress dialog instead.
        AdManagerTest.due(launcher.bannerController);
        fromGame(launcher::showBanner);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(dialog() instanceof ProgressDialog);
    }

    @Test
    public void recordedTimesKeepTheLowestPerMapAndUploadOnSignIn() throws Exception {
        launcher.gameHelper.g();
        // Map 1 gets 80, 72.5 and 90 seconds and map 2 gets 95.25; only the lowest per map is
        // kept, so map 1 ends at 72.5.
        fromGame(() -> {
            launcher.recordTime(80f, 1);
            launcher.recordTime(72.5f, 1);
            launcher.recordTime(95.25f, 2);
            launcher.recordTime(90f, 1);
            launcher.recordAchievementProgress(12f);
            launcher.recordAchievementProgress(60f);
        });
        // -1 marks map 1 as having no time yet; the recording runs on the UI thread, so the outbox
        // is unchanged until idle.
        assertEquals(-1f, launcher.outbox.timeMap1, 0f);
        idle();
        assertEquals(72.5f, launcher.outbox.timeMap1, 0f);
        // Recording alone uploads nothing.
        assertTrue(Games.Leaderboards.scores.isEmpty());

        select(R.id.sign_in);
        assertEquals(launcher.getString(R.string.upload_info), ShadowToast.getTextOfLatestToast());
        // Times are sent as whole milliseconds: 72.5 s becomes 72500 on the map 1 board and 95.25
        // s becomes 95250 on the map 2 board.
        assertEquals(Long.valueOf(72500), Games.Leaderboards.scores.get("leaderboard_beach"));
        assertEquals(Long.valueOf(95250), Games.Leaderboards.scores.get("leaderboard_forest"));
        assertEquals(2, Games.Leaderboards.scores.size());
        // Progress of 12 and then 60 is expected to unlock the 5, 10 and 50 km achievements and no
        // others.
        assertEquals(new HashSet<String>(Arrays.asList("achievement_distance_5km", "achievement_distance_10km",
                "achievement_distance_50km")), Games.Achievements.unlocked);
        // sent once: nothing stays queued
        assertTrue(launcher.outbox.isEmpty());
    }

    @Test
    public void outboxIsSavedOnPauseAndReadBackOnCreate() throws Exception {
        // While signed out the records stay queued, so they end up in the saved file.
        select(R.id.sign_out);
        fromGame(() -> {
            launcher.recordTime(61.5f, 3);
            launcher.recordAchievementProgress(5f);
        });
        idle();
        controller.pause();
        byte[] file = Gdx.files.local(Outbox.FILE_NAME).readBytes();
        byte[] text = file.clone();
        // The same crypt call, keyed by the package name plus Outbox.rand, is expected to undo the
        // file's encoding and give back Base64 text.
        ByteCipher.crypt(file, text, (launcher.getPackageName() + Outbox.rand).getBytes());
        assertTrue(Base64Coder.decodeString(new String(text)).contains("timeMap3"));
        // The stored bytes must differ from that Base64 text, so the file is not plain Base64.
        assertFalse(Arrays.equals(file, text));

        // A second activity built afterwards reads the same file on create and restores the
        // signed-out choice.
        AndroidLauncher next = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertEquals(61.5f, next.outbox.timeMap3, 0f);
        assertTrue(next.outbox.distance5km);
        assertFalse(next.outbox.distance10km);
        assertFalse(next.gameHelper.b());
    }

    @Test
    public void theLastSignInChoiceIsKeptForTheNextStart() {
        select(R.id.sign_out);
        // The choice is changed twice across a pause; only the last one, sign in, must be kept.
        controller.pause().resume();
        select(R.id.sign_in);
        controller.pause();
        assertTrue(launcher.getSharedPreferences("superbike", 0).getBoolean("autosignin", false));
        assertTrue(Robolectric.buildActivity(AndroidLauncher.class).setup().get().gameHelper.b());
    }

    @Test
    public void shareOffersTheTextThroughAChooser() throws Exception {
        fromGame(launcher::share);
        // The share intent is posted to the UI thread, so nothing starts before idle.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        idle();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Motorbike is a great motorbike game, try it!\n"
                + "http://play.google.com/store/apps/details?id=net.brateto.smotor.android",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogComesBackAfterLaterButNotAfterDeny() throws Exception {
        fromGame(launcher::showRateDialog);
        idle();
        assertEquals("Rate Motorbike Game?", title());
        // Remind me later leaves the never-again preference unset, so showNextAction offers the
        // rating again.
        click("Remind me later");
        fromGame(launcher::showNextAction);
        idle();
        assertEquals("Rate Motorbike Game?", title());
        click("No, thanks");
        assertTrue(launcher.getSharedPreferences("apprater", 0).getBoolean("dontshowrateagain", false));

        int shown = ShadowDialog.getShownDialogs().size();
        fromGame(launcher::showRateDialog);
        idle();
        // Once that flag is set, showRateDialog adds no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // the next action is then the more-games dialog
        fromGame(launcher::showNextAction);
        idle();
        assertEquals("More games", title());
    }

    @Test
    public void rateOpensTheStorePageAndIsRemembered() throws Exception {
        fromGame(launcher::showRateDialog);
        idle();
        click("Rate Motorbike");
        assertStarted("market://details?id=net.brateto.smotor.android");
        // Rating also stores the never-again flag.
        assertTrue(launcher.getSharedPreferences("apprater", 0).getBoolean("dontshowrateagain", false));
    }

    @Test
    public void moreDialogOpensThePublishersGamesOrCloses() throws Exception {
        fromGame(launcher::showMoreDialog);
        idle();
        assertEquals("More games", title());
        click("Show me");
        assertStarted("market://search?q=pub:brateto");
        fromGame(launcher::showMoreDialog);
        idle();
        click("Not now");
        // Not now closes the dialog without starting anything.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void noNetworkNoDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, neither the rate dialog nor the more-games dialog is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fromGame(launcher::showRateDialog);
        fromGame(launcher::showMoreDialog);
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
