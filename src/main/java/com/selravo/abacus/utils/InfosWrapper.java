/*
 * Short entry points that forward to UtilInfos with a fixed package name; isGoogle and isGooglePro
 * return constants.
 */
package com.selravo.abacus.utils;

import android.content.Context;

public class InfosWrapper {

    public static void rate(Context context) {
        UtilInfos.launchMarketLink(context, "com.selravo.abacus");
    }

    public static void otherApps(Context context) {
        UtilInfos.searchMarketLink(context);
    }

    public static boolean isGoogle() {
        return true;
    }

    public static boolean isGooglePro() {
        return false;
    }

}
