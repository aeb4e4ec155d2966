/*
 * Offers the same interstitial and screen-view logic as a plain object for callers that are not
 * subclasses, holding the context and screen name given to its constructor. It works on the static
 * UtilAds.INTERSTITIAL_AD, so configureInterstitialAd must run before loading, which dereferences
 * that field. With a null context the ad methods do nothing.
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

public class AdManagerHelper {

	private Context context;
	private String screenName;

	public AdManagerHelper(Context c, String screenName){
		context = c;
		this.screenName = screenName;
	}

	public Context getContext() {
		return this.context;
	}

	public String getScreenName() {
		return this.screenName;
	}

	/**
	 * Replaces the shared ad when there is none or the current one is not loaded, so a loaded ad
	 * is kept; no load starts here, the next manageInterstitialAd call requests it.
	 */
	private void setInterstitialAd(InterstitialAd interstitialAd) {
		if (UtilAds.INTERSTITIAL_AD == null
				|| !UtilAds.INTERSTITIAL_AD.isLoaded()) {
			UtilAds.INTERSTITIAL_AD = interstitialAd;
		}
	}

	private InterstitialAd getInterstitialAd() {
		return UtilAds.INTERSTITIAL_AD;
	}

	public void loadInterstitialAd() {
		Context context = getContext();

		if (context != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			getInterstitialAd().loadAd(adRequest);
		}
	}

	public void configureInterstitialAd() {
		Context context = getContext();
		if (context != null) {
			UtilAds.init(getContext(), false);

			InterstitialAd interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			setInterstitialAd(interstitialAd);
		}
	}

	public void resetAndLoadInterstitialAd() {
		resetInterstitialAd();
		loadInterstitialAd();
	}

	public void resetInterstitialAd() {
		UtilAds.init(getContext(), true);
	}

	public void manageInterstitialAd() {
		manageInterstitialAd(true);
	}

	public void manageInterstitialAd(boolean show) {
		Context context = getContext();

		if (context != null) {

			UtilAds.incCounter(context);

			InterstitialAd interstitialAd = getInterstitialAd();

			// Display needs all three conditions; a loaded ad is shown, then UtilAds is reset and
			// a new ad requested. The counter above is incremented on every call either way.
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

			// Independent of the branch above; an unloaded ad is requested again so it can be
			// ready for later calls.
			if (interstitialAd != null) {
				if (!interstitialAd.isLoaded()) {
					loadInterstitialAd();
				}
			}

		}
	}

	/**
	 * The activity's application must be an AbacusApplication; the screen name reported is the one
	 * given at construction.
	 */
	public void sendScreenView(Activity context){
        Tracker t = ((AbacusApplication) context.getApplication()).getTracker(AbacusApplication.TrackerName.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.AppViewBuilder().build());
	}
}
