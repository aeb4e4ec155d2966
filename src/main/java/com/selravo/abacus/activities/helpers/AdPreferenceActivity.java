/*
 * Base for preference screens, built on AppCompatPreferenceActivity, with interstitial handling
 * and screen-view reporting. The interstitial is the static UtilAds.INTERSTITIAL_AD shared across
 * screens; configureInterstitialAd creates a candidate and installs it, after which load and
 * manage calls can use it. manageInterstitialAd counts each call, shows a loaded ad when UtilAds
 * permits and the device is connected, and otherwise keeps a request pending.
 */
package com.selravo.abacus.activities.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selravo.abacus.utils.AbacusApplication;
import com.selravo.abacus.utils.UtilAds;

public abstract class AdPreferenceActivity extends AppCompatPreferenceActivity {

    public abstract Context getContext();

    public abstract String getScreenName();

    /**
     * Installs the new instance only when none exists or the current one is not loaded, and loads
     * it at once; a loaded ad already in the field is kept and the new one goes unused.
     */
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (UtilAds.INTERSTITIAL_AD == null
                || !UtilAds.INTERSTITIAL_AD.isLoaded()) {
            UtilAds.INTERSTITIAL_AD = interstitialAd;
            loadInterstitialAd();
        }
    }

    private InterstitialAd getInterstitialAd() {
        return UtilAds.INTERSTITIAL_AD;
    }

    /**
     * Relies on configureInterstitialAd having set the shared field first.
     */
    protected void loadInterstitialAd() {
        Context context = getContext();

        if (context != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            getInterstitialAd().loadAd(adRequest);
        }
    }

    protected void configureInterstitialAd() {
        Context context = getContext();
        if (context != null) {
            UtilAds.init(getContext(), false);

            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            setInterstitialAd(interstitialAd);
        }
    }

    /**
     * The reset runs first, so UtilAds.init with true precedes the new request.
     */
    protected void resetAndLoadInterstitialAd() {
        resetInterstitialAd();
        loadInterstitialAd();
    }

    protected void resetInterstitialAd() {
        UtilAds.init(getContext(), true);
    }

    protected void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    protected void manageInterstitialAd(boolean show) {
        Context context = getContext();
        if (context != null) {

            // Incremented on every call with a context, even when no ad is shown.
            UtilAds.incCounter(context);

            InterstitialAd interstitialAd = getInterstitialAd();

            if (UtilAds.mustBeDisplayed(context)
                    && show && UtilAds.isConnected(context)) {

                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        resetAndLoadInterstitialAd();
                    } else {
                        loadInterstitialAd();
                    }
                }

            }

            // Runs whatever the display decision, so an unloaded ad gets a request ready for later
            // calls.
            if (interstitialAd != null) {
                if (!interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }

        }
    }

    /**
     * The cast requires the application to be an AbacusApplication.
     */
    protected void sendScreenView(Activity context) {
        Tracker t = ((AbacusApplication) context.getApplication()).getTracker(AbacusApplication.TrackerName.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
