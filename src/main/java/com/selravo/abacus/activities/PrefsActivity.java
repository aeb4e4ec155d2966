/*
 * Settings screen that inflates the preference XML, shows the chosen number of bars in that
 * preference's title, and routes clicks on the about, contact and more-apps entries to a dialog or
 * helper calls. Lifecycle methods drive an optional banner ad and the interstitial logic inherited
 * from AdPreferenceActivity, and each resume reports a screen view. The options menu can reset
 * move speed and bar count to their defaults, which rebuilds the whole preference screen and so
 * re-attaches every listener.
 */
package com.selravo.abacus.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selravo.abacus.R;
import com.selravo.abacus.activities.helpers.AdPreferenceActivity;
import com.selravo.abacus.utils.InfosWrapper;
import com.selravo.abacus.utils.ScreenNames;
import com.selravo.abacus.utils.UtilInfos;
import com.selravo.abacus.utils.Utils;

public class PrefsActivity extends AdPreferenceActivity {

    /**
     * Keys must match those in R.xml.preferences, since findPreference looks entries up by them
     * and the listener setup dereferences the result.
     */
    public static final String ABOUT = "about";
    public static final String CONTACT_DEVELOPER = "contact_developer";
    public static final String MORE_APPS = "more_apps";
    public static final String VERSION = "version";

    public static final String MOVE_SPEED = "move_speed";
    public static final String SCREEN_ROTATION = "screen_rotation";
    public static final String NB_BARS = "nb_bars";

    /**
     * Fallbacks when nothing is stored, and the values raz writes back.
     */
    public static final boolean DEFAULT_SCREEN_ROTATION = true;
    public static final int DEFAULT_MOVE_SPEED = 10;
    public static final int DEFAULT_NB_BARS = 8;

    private AdView adView;

    /**
     * Refreshes the bar-count title with the value being saved; returning true lets the preference
     * store newValue, so choosing "12" gives the title "<title> : 12". The cast expects that
     * preference to deliver its value as a String.
     */
    private Preference.OnPreferenceChangeListener prefChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();

            if (NB_BARS.equals(key)) {
                updateEntry(preference, R.string.title_nb_bars, (String) newValue);
            }

            return true;
        }
    };

    /**
     * Returning false leaves the click unconsumed by this listener, so the preference's own click
     * handling still runs after the dialog or helper call.
     */
    private Preference.OnPreferenceClickListener miscPrefListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();

            if (ABOUT.equals(key)) {
                showAbout();
            } else if (CONTACT_DEVELOPER.equals(key)) {
                UtilInfos.contact(PrefsActivity.this);
            } else if (MORE_APPS.equals(key)) {
                InfosWrapper.otherApps(PrefsActivity.this);
            }

            return false;
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences
        addPreferencesFromResource(R.xml.preferences);

        setContentView(R.layout.prefs);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.prefs);


        // Must follow addPreferencesFromResource, because the listeners are attached to entries
        // found on the loaded screen.
        installPrefListeners();

        // manages interstitial Ad
        configureInterstitialAd();

        // The banner is built only when the layout has an adView container that is not GONE;
        // otherwise adView stays null, which is why the lifecycle methods check it.
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adView);
        if (adLayout != null) {
            if (adLayout.getVisibility() != View.GONE) {

                adView = new AdView(this);
                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adView.setAdSize(AdSize.SMART_BANNER);
                adLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        // update digit value
        Preference prefDigitEntry = findPreference(NB_BARS);
        // Done on every resume so the title shows the stored value; with nothing stored it shows
        // the default, "<title> : 8".
        prefDigitEntry.setOnPreferenceChangeListener(prefChangeListener);

        int digitEntryValue = Utils.getPreferenceValue(NB_BARS, DEFAULT_NB_BARS, getApplicationContext());
        updateEntry(prefDigitEntry, R.string.title_nb_bars, digitEntryValue + "");

        if (adView != null) {
            adView.resume();
        }

        // Counts this resume for the interstitial logic and may show a loaded interstitial.
        manageInterstitialAd();

        sendScreenView(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prefs, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; any other item returns whatever the superclass answers.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_raz:
                raz();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Appends the value to the resource title; a null or empty value leaves the current title
     * unchanged.
     */
    private void updateEntry(Preference pref, int currentId, String value) {
        CharSequence current = getString(currentId);

        if (value != null) {
            if (!"".equals(value)) {
                pref.setTitle(current + " : " + value);
            }
        }
    }

    /**
     * Writes the defaults, then drops and re-inflates the preference screen so every widget reads
     * the stored values again. Move speed is stored as an int and the bar count as a String, the
     * form the change listener receives; afterwards the bar-count title reads "<title> : 8".
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    private void raz() {
        Utils.setPreferenceValue(MOVE_SPEED, DEFAULT_MOVE_SPEED, this);
        Utils.setPreferenceValue(NB_BARS, DEFAULT_NB_BARS + "", this);

        setPreferenceScreen(null);
        addPreferencesFromResource(R.xml.preferences);

        // update digit
        Preference prefDigitEntry = findPreference(NB_BARS);
        // The rebuilt screen has new Preference objects, so the change listener and the click
        // listeners have to be set again.
        prefDigitEntry.setOnPreferenceChangeListener(prefChangeListener);
        installPrefListeners();
        updateEntry(prefDigitEntry, R.string.title_nb_bars, DEFAULT_NB_BARS + "");
    }

    /**
     * Each of the three keys must exist on the current screen, or findPreference returns null and
     * the call fails.
     */
    @SuppressWarnings("deprecation")
    private void installPrefListeners() {
        Preference p = findPreference(ABOUT);
        p.setOnPreferenceClickListener(miscPrefListener);

        p = findPreference(CONTACT_DEVELOPER);
        p.setOnPreferenceClickListener(miscPrefListener);

        p = findPreference(MORE_APPS);
        p.setOnPreferenceClickListener(miscPrefListener);
    }

    private void showAbout() {
        new MaterialDialog.Builder(this)
                .title(R.string.about_title)
                .content(R.string.about_msg)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Supplies this activity as the context the ad helpers need; they skip their work when it is
     * null.
     */
    @Override
    public Context getContext() {
        return this;
    }

	@Override
    public String getScreenName() {
        return ScreenNames.PREFS;
    }
}
