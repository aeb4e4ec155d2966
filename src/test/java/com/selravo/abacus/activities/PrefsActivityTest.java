/*
 * Works the settings screen through its list rows and dialogs, as a user would. A new bar count
 * and speed are checked in the entry title and in a fresh Japanese abacus, whose values are read
 * back by reflection. The reset menu must restore eight bars and speed ten in both the widgets and
 * the stored values. The about, contact and more-apps entries are judged by the dialog or intent
 * each one produces.
 */
package com.selravo.abacus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.SeekBarPreference;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.abacus.R;
import com.selravo.abacus.utils.ScreenNames;
import com.selravo.abacus.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    private PrefsActivity activity;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        // Idled so the preference list is bound to its rows before anything is clicked.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the entry's position by key among the screen's direct preferences and clicks that row
     * of the list, so the key must belong to a direct entry.
     */
    private void clickEntry(String key) {
        int position = 0;
        while (!key.equals(activity.getPreferenceScreen().getPreference(position).getKey())) {
            position++;
        }
        shadowOf(activity.getListView()).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenBarsAndSpeedRetitleTheEntryAndShapeTheNextAbacus() throws Exception {
        clickEntry(PrefsActivity.NB_BARS);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the bar-count list holds 5, as the title check below confirms.
        shadowOf(list.getListView()).performItemClick(1);
        ShadowLooper.idleMainLooper();
        ((SeekBarPreference) activity.findPreference(PrefsActivity.MOVE_SPEED)).setProgress(25);

        assertEquals("Number of bars : 5", activity.findPreference(PrefsActivity.NB_BARS).getTitle());
        // A freshly opened screen reads the stored values: ballsLeft has one row per bar, so 5
        // rows, and the view's private MOVE_SPEED field holds 25.
        View abacus = AbacusScreenActivityTest.open(ScreenNames.JAPANESE).get().findViewById(R.id.abacus);
        assertEquals(5, AbacusScreenActivityTest.balls(abacus, "ballsLeft").length);
        Field speed = abacus.getClass().getDeclaredField("MOVE_SPEED");
        speed.setAccessible(true);
        assertEquals(25, speed.get(abacus));
    }

    @Test
    public void resetMenuBringsBackEightBarsAndSpeedTenAtOnce() {
        // The values are written straight into the default preferences, the bar count as a string
        // and the speed as an int, the same types the screens read.
        Utils.setPreferenceValue(PrefsActivity.NB_BARS, "12", activity);
        Utils.setPreferenceValue(PrefsActivity.MOVE_SPEED, 40, activity);

        shadowOf(activity).clickMenuItem(R.id.action_raz);
        ShadowLooper.idleMainLooper();

        ListPreference bars = (ListPreference) activity.findPreference(PrefsActivity.NB_BARS);
        // The reset updates everything together: list value and title, seek-bar progress, and both
        // preferences as Utils reads them back.
        assertEquals("8", bars.getValue());
        assertEquals("Number of bars : 8", bars.getTitle());
        assertEquals(10, ((SeekBarPreference) activity.findPreference(PrefsActivity.MOVE_SPEED)).getProgress());
        assertEquals(8, Utils.getPreferenceValue(PrefsActivity.NB_BARS, 0, activity));
        assertEquals(10, Utils.getPreferenceValueInt(PrefsActivity.MOVE_SPEED, 0, activity));

        // After the reset the screen still responds, and the about entry opens its dialog.
        clickEntry(PrefsActivity.ABOUT);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.about_title), about.getTitleView().getText().toString());
    }

    @Test
    public void aboutContactAndMoreAppsEntries() {
        clickEntry(PrefsActivity.ABOUT);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.about_title), about.getTitleView().getText().toString());

        clickEntry(PrefsActivity.CONTACT_DEVELOPER);
        // The contact entry opens a chooser around a mail intent whose first address and subject
        // come from string resources.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        clickEntry(PrefsActivity.MORE_APPS);
        // The more-apps entry starts an activity whose data is this store search address.
        assertEquals("market://search?q=Example+Developer&c=apps", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
