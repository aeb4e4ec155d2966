package com.selravo.abacus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial shared by all screens, and the count of screens shown since the last one,
 * kept in the app's preferences.
 */
public class UtilAds {

    public static InterstitialAd INTERSTITIAL_AD;

    // Screens shown between two interstitials
    public static final int INTERSTITIAL_INTERVAL = 5;

    private static final String PREF_NAME = "AdsAbacus";
    private static final String KEY_COUNTER = "Abacus_ads_counter";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts the count again when reset is true (after an ad was shown); a count never stored
     * reads 0. The stored ad is kept.
     */
    public static void init(Context context, boolean reset) {
        if (reset) {
            getPreferences(context).edit().putInt(KEY_COUNTER, 0).commit();
        }
    }

    public static void incCounter(Context context) {
        SharedPreferences pref = getPreferences(context);
        pref.edit().putInt(KEY_COUNTER, pref.getInt(KEY_COUNTER, 0) + 1).commit();
    }

    public static boolean mustBeDisplayed(Context context) {
        return getPreferences(context).getInt(KEY_COUNTER, 0) >= INTERSTITIAL_INTERVAL;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
