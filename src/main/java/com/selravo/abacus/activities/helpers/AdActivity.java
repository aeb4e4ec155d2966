/*
 * Base for AppCompat activities that show interstitial ads and report screen views. The
 * interstitial lives in the static UtilAds.INTERSTITIAL_AD, so every activity using these helpers
 * shares it; configureInterstitialAd has to run before the load and manage calls, which
 * dereference that field. manageInterstitialAd counts each call and, when UtilAds allows it and
 * the device is connected, shows a loaded ad and requests the next one.
 */
package com.selravo.abacus.activities.helpers;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selravo.abacus.utils.AbacusApplication;
import com.selravo.abacus.utils.UtilAds;

public abstract class AdActivity extends AppCompatActivity {

    public abstract Context getContext();
    public abstract String getScreenName();

    /**
     * Keeps the first instance ever stored in the shared field and ignores later ones; whichever
     * instance is kept gets a load request if it is not loaded.
     */
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (UtilAds.INTERSTITIAL_AD == null) {
            UtilAds.INTERSTITIAL_AD = interstitialAd;
        }

        if (!UtilAds.INTERSTITIAL_AD.isLoaded()) {
            loadInterstitialAd();
        }

    }

    private InterstitialAd getInterstitialAd() {
		return UtilAds.INTERSTITIAL_AD;
    }

    protected void loadInterstitialAd() {
        Context context = getContext();
        if (context != null) {
            AdRequest adRequest = new AdRequest.Builder()
            .build();
            getInterstitialAd().loadAd(adRequest);

        }
    }

    protected void configureInterstitialAd() {
        Context context = getContext();
		if(context != null){
			UtilAds.init(getContext(), false);

            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            setInterstitialAd(interstitialAd);
        }
    }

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
            UtilAds.incCounter(context);

            InterstitialAd interstitialAd = getInterstitialAd();

            // The counter is incremented before this check, so every call counts whether or not an
            // ad is shown.
            if (UtilAds.mustBeDisplayed(context) && show && UtilAds.isConnected(context) && interstitialAd != null) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    resetAndLoadInterstitialAd();
                } else {
                    loadInterstitialAd();
                }

            }

            // Runs regardless of the display decision, so an unloaded shared ad is requested again
            // and can be ready for a later call.
            if (interstitialAd != null) {
                if (!interstitialAd.isLoaded()) {
                    loadInterstitialAd();
                }
            }
		}
	}

	/**
	 * The cast requires the application object to be an AbacusApplication.
	 */
	protected void sendScreenView(Activity context){
        Tracker t = ((AbacusApplication) context.getApplication()).getTracker(AbacusApplication.TrackerName.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
