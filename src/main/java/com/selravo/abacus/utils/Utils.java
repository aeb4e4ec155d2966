package com.selravo.abacus.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Shared helpers: the app's default preferences (the ones the settings screen writes), dp to
 * pixel conversion and snackbars.
 */
public class Utils {

    /**
     * For values the settings screen stores as strings, such as the number of bars.
     */
    public static int getPreferenceValue(String key, int defaultValue, Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue + ""));
    }

    /**
     * For values stored as ints, such as the move speed.
     */
    public static int getPreferenceValueInt(String key, int defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPreferenceValue(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void setPreferenceValue(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void showSnackbar(View view, int messageId, int duration) {
        Snackbar.make(view, messageId, duration).show();
    }
}
