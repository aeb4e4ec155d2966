/*
 * Decides when to show a rate-the-app dialog, using the launch count and the time since first
 * launch, both kept in a private SharedPreferences file. onStart must run first: it records the
 * first-launch time, increments the count, and loads both values plus the opt-out flag into static
 * fields that shouldShowRateDialog reads. Rate or No in the dialog sets a lasting opt-out. Later
 * removes the stored date and count, so both criteria start over.
 */
package com.selravo.abacus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.abacus.R;

import java.util.Date;

public class AppRater {

    /**
     * Thresholds for the dialog, in days since first launch and in number of launches; reaching
     * either one is enough.
     */
    public static class Config {

        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;

        public Config() {
            // Defaults to 7 days or 10 launches. This is separate from the 3 days or 5 launches
            // that sConfig starts with below.
            this(7, 10);
        }

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

    }

    private final static String PREF_NAME = "AppRaterAbacus";

    private final static String KEY_INSTALL_DATE = "Abacus_install_date";
    private final static String KEY_LAUNCH_TIMES = "Abacus_launch_times";
    private final static String KEY_OPT_OUT = "Abacus_opt_out";

    /**
     * Snapshot filled by onStart. Until it runs, the install date is the class-load time and the
     * count is 0.
     */
    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;

    /**
     * Used unless init replaces it.
     */
    private static Config sConfig = new Config(3, 5);

    public static void init(Config config) {
        sConfig = config;
    }

    public static void onStart(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();

        // A value of 0 means the key is missing, so the first-launch time is written once, or
        // again after clearSharedPreferences has removed it.
        if (pref.getLong(KEY_INSTALL_DATE, 0L) == 0L) {
            editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }

        int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        launchTimes++;
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
        // commit writes synchronously, so the reads below see the updated date and count.
        editor.commit();

        mInstallDate = new Date(pref.getLong(KEY_INSTALL_DATE, 0L));
        mLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        mOptOut = pref.getBoolean(KEY_OPT_OUT, false);
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        boolean result = false;

        if (shouldShowRateDialog()) {
            showRateDialog(context);

            result = true;
        }

        return result;
    }

    private static boolean shouldShowRateDialog() {
        boolean result = false;

        // The opt-out flag overrides both criteria.
        if (!mOptOut) {
            if (mLaunchTimes >= sConfig.mCriteriaLaunchTimes) {
                result = true;
            } else {
                // Converts days to milliseconds; the trailing 1000L makes the final product a
                // long. For example, 3 days gives 259,200,000 ms.
                final long threshold = sConfig.mCriteriaInstallDays * 24 * 60 * 60 * 1000L;
                // With 3 days configured and a first launch 80 hours ago, 80 h ≥ 72 h, so the
                // dialog shows even below 5 launches.
                if (new Date().getTime() - mInstallDate.getTime() >= threshold) {
                    result = true;
                }
            }
        }


        return result;
    }

    public static void showRateDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.rate_title)
                .content(R.string.rate_msg)
                .positiveText(R.string.rate_yes)
                .neutralText(R.string.rate_later)
                .negativeText(R.string.rate_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Opens the store page for this app's own package name, then opts out so
                        // the dialog is not shown again.
                        UtilInfos.launchMarketLink(context, context.getPackageName());
                        setOptOut(context, true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        setOptOut(context, true);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // The next onStart then treats the launch as a first one and restarts both
                        // counters. The opt-out flag stays, and the static fields keep their old
                        // values until onStart runs again.
                        clearSharedPreferences(context);
                    }
                })
                .show();
    }

    /**
     * Clear data in shared preferences.<br>
     * (This function is called when user clicks [Later] button)
     *
     * @param context
     */
    private static void clearSharedPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);

        editor.commit();
    }

    /**
     * Set opt out flag.<br>
     * If it is true, the rate dialog will never shown unless app data is cleared.
     *
     * @param context
     * @param optOut
     */
    private static void setOptOut(Context context, boolean optOut) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    }

}
