/*
 * Robolectric tests of AdManager's interstitial rules, read through its package-visible fields.
 * Each test gets a new manager bound to a freshly built activity. The main looper is advanced by
 * hand, so the delayed showing runs only when the test says.
 */
package net.brateto.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private AdManager ads;

    /** Moves the last showing back so that the 240 s gap has passed. */
    public static void due(AdManager ads) {
        // Subtracting keeps any earlier value meaningful: whatever lastShownTime held, it is now
        // 240 000 ms older.
        ads.lastShownTime -= 240 * 1000;
    }

    @Before
    public void setUp() {
        ads = new AdManager();
        // waitDialog comes from this binding; the last test shows that a new activity after
        // destroy gets a new one.
        ads.getBanner(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void interstitialWaitsItsTurnThenShowsAfterTheWaitDialog() {
        // 30 s after setup at the earliest
        assertFalse(ads.showInterstitial());
        due(ads);
        assertTrue(ads.showInterstitial());
        assertTrue(ads.waitDialog.isShowing());
        assertEquals(0, ads.shownCount);
        // Three seconds of idling let the posted showing run; until then the dialog shows and
        // shownCount stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ads.waitDialog.isShowing());
        assertEquals(1, ads.shownCount);
        // the gap counts from the close, and no reload within 30 s of the last one
        assertFalse(ads.showInterstitial());
        assertFalse(ads.interstitial.isLoaded());
    }

    @Test
    public void pauseDropsAPendingInterstitial() {
        due(ads);
        assertTrue(ads.showInterstitial());
        ads.pause();
        assertFalse(ads.waitDialog.isShowing());
        // Idling after pause proves the pending showing was dropped, not just delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ads.shownCount);
        // While paused, a due interstitial is refused; resume alone makes it possible again.
        assertFalse(ads.showInterstitial());
        ads.resume();
        assertTrue(ads.showInterstitial());
    }

    @Test
    public void noInterstitialPastTheCap() {
        due(ads);
        // This count is far past the cap, so showing is refused even though the gap has passed.
        ads.shownCount = 500 * 1000;
        assertFalse(ads.showInterstitial());
    }

    @Test
    public void aNewActivityAfterDestroyGetsItsOwnWaitDialog() {
        final ProgressDialog old = ads.waitDialog;
        ads.destroy();
        ads.getBanner(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotSame(old, ads.waitDialog);
    }
}
