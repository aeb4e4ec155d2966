/*
 * Checks the interstitial counter and screen tracking through the log items under the
 * InterstitialAd and Tracker tags, which logged counts. One case opens screens up to the interval
 * and expects one shown ad, a reset counter and a reloaded ad. Another removes the network and
 * expects no ad even though the counter is due. The last expects exactly one screen view per
 * screen name.
 */
package com.selravo.abacus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.selravo.abacus.activities.AbacusScreenActivityTest;
import com.selravo.abacus.activities.MainActivity;
import com.selravo.abacus.activities.PrefsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the tag's log messages that contain text, so "&cd=" plus a name matches the screen
     * views for that one name.
     */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void everyScreenCountsAndTheDueInterstitialShowsOnceThenReloads() {
        // Screens resumed so far: main, Russian, settings, then main again. That makes four, one
        // short of INTERSTITIAL_INTERVAL, so nothing is shown yet.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AbacusScreenActivityTest.open(ScreenNames.RUSSIAN);
        Robolectric.buildActivity(PrefsActivity.class).setup();
        main.pause().resume();
        assertEquals(0, logged("InterstitialAd", "shown"));

        // The fifth screen shows the due ad once, resets the counter so mustBeDisplayed is false,
        // and leaves a freshly loaded ad.
        main.pause().resume();

        assertEquals(1, logged("InterstitialAd", "shown"));
        assertFalse(UtilAds.mustBeDisplayed(app));
        assertTrue(UtilAds.INTERSTITIAL_AD.isLoaded());
    }

    @Test
    public void noInterstitialWhileDisconnected() {
        // A null active network makes UtilAds.isConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // These resumes on top of the first push the stored count to at least the interval, yet
        // nothing shows while offline, and the count stays due.
        for (int i = 0; i < UtilAds.INTERSTITIAL_INTERVAL; i++) {
            main.pause().resume();
        }

        assertEquals(0, logged("InterstitialAd", "shown"));
        assertTrue(UtilAds.mustBeDisplayed(app));
    }

    @Test
    public void eachScreenIsTrackedUnderItsName() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AbacusScreenActivityTest.open(ScreenNames.JAPANESE);
        Robolectric.buildActivity(PrefsActivity.class).setup();

        // Each screen sends one screen view, carrying its ScreenNames value in the &cd= parameter.
        assertEquals(1, logged("Tracker", "&cd=" + ScreenNames.MAIN));
        assertEquals(1, logged("Tracker", "&cd=" + ScreenNames.JAPANESE));
        assertEquals(1, logged("Tracker", "&cd=" + ScreenNames.PREFS));
    }
}
