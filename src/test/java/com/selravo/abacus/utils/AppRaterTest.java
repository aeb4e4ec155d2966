/*
 * Tests under Robolectric the rating prompt that MainActivity shows at launch. It appears on the
 * fifth launch, or on the first launch once three days have passed since the stored install date.
 * Rate opens the store page and stops later prompts, Later starts the count again, and No stops
 * the prompt. Each launch builds a new activity, and all launches in one test share the app's
 * preferences, so the counts build up. A prompt is detected as the latest dialog Robolectric
 * recorded.
 */
package com.selravo.abacus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.abacus.R;
import com.selravo.abacus.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private MainActivity activity;

    /** Starts the app as its launcher does; returns the rating dialog it showed, if any. */
    private MaterialDialog launch() {
        // Without this reset, a launch that shows no prompt would still return the dialog from an
        // earlier launch.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Only launches before the last are checked for null, so for times 5, launches 1 to 4 must
     * show nothing and the fifth's dialog is returned unchecked.
     */
    private MaterialDialog launch(int times) {
        MaterialDialog dialog = null;
        for (int i = 0; i < times; i++) {
            assertNull("launch " + i, dialog);
            dialog = launch();
        }
        return dialog;
    }

    private void click(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        // Runs the work the click posted, such as starting an activity, before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fifthLaunchPromptsAndRateOpensTheStorePageForGood() {
        MaterialDialog dialog = launch(5);
        assertEquals(activity.getString(R.string.rate_title), dialog.getTitleView().getText().toString());

        click(dialog, DialogAction.POSITIVE);

        assertEquals("market://details?id=com.selravo.abacus", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(launch());
    }

    @Test
    public void noStopsThePromptAndLaterCountsAgainFromZero() {
        // After Later, five more launches prompt again only on the fifth, as launch(5) asserts.
        click(launch(5), DialogAction.NEUTRAL);
        assertNotNull(launch(5));

        // The sixth launch since Later still prompts, because launch() returns non-null, and No
        // then silences it.
        click(launch(), DialogAction.NEGATIVE);
        assertNull(launch());
    }

    @Test
    public void promptShowsThreeDaysAfterInstall() {
        // Backdates the install date by 259,200,000 ms, which is three days, so even the first
        // launch prompts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppRaterAbacus", 0).edit()
                .putLong("Abacus_install_date", System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L).commit();

        assertNotNull(launch());
    }
}
