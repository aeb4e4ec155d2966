/*
 * Tests the link helpers against a package manager in which only registered apps can take an
 * intent. Setup registers a handler for the web address only. InfosWrapper.rate is checked to fall
 * back to that address until a store handler is added. UtilInfos.launchUrl is checked to start
 * nothing for blank text. Each check reads the URI of the intent the application started.
 */
package com.selravo.abacus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilInfosTest {

    private static final String STORE = "market://details?id=com.selravo.abacus";
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.selravo.abacus";

    private final Application app = RuntimeEnvironment.getApplication();

    private void installAppFor(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name comes from the scheme, giving app.for.market for STORE and app.for.http
        // for WEB, so the two handlers stay distinct.
        info.activityInfo.packageName = "app.for." + Uri.parse(uri).getScheme();
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private String started() {
        // Each call takes the next recorded intent, so the second check in a test sees only what
        // the second call started.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Before
    public void onlyInstalledAppsTakeIntents() {
        // With checks on, an intent that no registered activity resolves fails as it would on a
        // device, so the store URI cannot open before it has a handler.
        shadowOf(app).checkActivities(true);
        installAppFor(WEB);
    }

    @Test
    public void storeLinkOpensTheStoreAppOrElseTheWebAddress() {
        InfosWrapper.rate(app);
        assertEquals(WEB, started());

        installAppFor(STORE);
        InfosWrapper.rate(app);
        assertEquals(STORE, started());
    }

    @Test
    public void launchUrlOpensTheUrlAndIgnoresABlankOne() {
        // Three spaces count as blank, so nothing is started and the next started activity is
        // null.
        UtilInfos.launchUrl(app, "   ");
        assertNull(shadowOf(app).getNextStartedActivity());

        UtilInfos.launchUrl(app, WEB);
        assertEquals(WEB, started());
    }
}
