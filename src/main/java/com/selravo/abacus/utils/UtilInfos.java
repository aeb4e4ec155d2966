/*
 * Opens store pages, store searches, arbitrary URLs and an email chooser from any Context. Each
 * store method first tries an app URI scheme. If startActivity throws, for example when no app
 * handles that scheme, it retries with a web URL; that retry is not wrapped, so a second failure
 * propagates to the caller. Every method adds FLAG_ACTIVITY_NEW_TASK so it can start an activity
 * from a non-activity Context. A null context or target makes the methods do nothing, except
 * contact, which has no null check.
 */
package com.selravo.abacus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.selravo.abacus.R;

public class UtilInfos {

    /**
     * Used as the chooser title in contact.
     */
    public static final String INTENT_SHARE = "Share";

    public static final String REMOVE_ADS = "remove_ads";

    public static final String RATE_KEY = "rate";

    public static final String ABOUT_KEY = "about";

    public static final String OTHERS_KEY = "others";

    public static final String CONTACT_KEY = "contact";

    public static void launchMarketLink(Context context, String appName) {
        // With a null context or package name the method returns without starting anything.
        if (context != null && appName != null) {
            try {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    /**
     * InlinedApi is suppressed because FLAG_INCLUDE_STOPPED_PACKAGES is added only after the SDK
     * check below.
     */
    @SuppressLint("InlinedApi")
    public static void launchSamsungLink(Context context, String appName) {
        if (context != null && appName != null) {
            try {
                Intent intent = new Intent();
                // No action is set, so resolution depends on the data URI and the flags alone.
                intent.setData(Uri.parse("samsungapps://ProductDetail/" + appName));

                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                // The flag exists from API 12 (HONEYCOMB_MR1) and lets the intent also match
                // components of stopped packages; older devices get only the first two flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                intent.addFlags(flags);

                context.startActivity(intent);
            } catch (Exception e) {
                Intent toMarket = new Intent();
                // The fallback repeats the same flags and also sets no action.
                toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appName));

                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                toMarket.addFlags(flags);

                context.startActivity(toMarket);
            }
        }
    }

    public static void launchSlideme(Context context, String appName) {
        if (context != null && appName != null) {
            try {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://details?bundleId=" + "YOUR_BUNDLE_ID"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://slideme.org/application/world-cup-2014"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    public static void launchAmazon(Context context, String appName) {
        if (context != null && appName != null) {
            try {
                // The package name goes into the p query parameter here and again in the web
                // fallback below.
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appName));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appName));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    public static void searchMarketLink(Context context) {
        if (context != null) {
            try {
                // Searches the store by developer rather than opening a single package page, so no
                // appName is needed.
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=Example+Developer&c=apps"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=Example+Developer&c=apps"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    @SuppressLint("InlinedApi")
    public static void searchSamsungLink(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                // Points at a seller page instead of a product page; the flags and fallback follow
                // the same pattern as launchSamsungLink.
                intent.setData(Uri.parse("samsungapps://SellerDetail/YOUR_SELLER_ID"));

                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                intent.addFlags(flags);

                context.startActivity(intent);
            } catch (Exception e) {
                Intent toMarket = new Intent();
                toMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SELLER_ID"));

                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                toMarket.addFlags(flags);

                context.startActivity(toMarket);
            }
        }
    }



    public static void searchSlideme(Context context) {
        if (context != null) {
            try {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("sam://search?q=pub:exampledev"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://slideme.org/user/exampledev"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    public static void searchAmazon(Context context) {
        if (context != null) {
            try {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?s=Example Developer"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            } catch (Exception e) {
                Intent toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Example Developer"));
                toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMarket);
            }
        }
    }

    public static void launchUrl(Context context, String url) {
        // Null, empty or whitespace-only URLs are ignored. Any other URL goes to Uri.parse
        // unchanged and has no fallback, so a URL that no app can open makes startActivity throw.
        if (context != null && url != null && !"".equals(url.trim())) {
            Intent toUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            toUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(toUrl);
        }
    }

    public static void contact(Context context) {
        // ACTION_SEND with text/plain offers mail and messaging apps. EXTRA_EMAIL takes a String
        // array, here holding one address from resources.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));

        // The chooser asks the user every time, even if a default app is set, and its title is
        // INTENT_SHARE.
        Intent chooserIntent = Intent.createChooser(intent, INTENT_SHARE);
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }
}
