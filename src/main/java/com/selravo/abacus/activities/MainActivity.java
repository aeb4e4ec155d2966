/*
 * On creation it sets the layout, prepares the interstitial, runs the rating check and schedules
 * the reminder. On every resume it lets the interstitial show if due and sends a screen view.
 * openAbacus turns the pressed button into a screen type and starts AbacusScreenActivity with it.
 * The settings menu item starts PrefsActivity. The ad and tracking calls, getContext and
 * getScreenName belong to the AdActivity base.
 */
package com.selravo.abacus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selravo.abacus.R;
import com.selravo.abacus.activities.helpers.AdActivity;
import com.selravo.abacus.notifs.UtilNotifs;
import com.selravo.abacus.utils.AppRater;
import com.selravo.abacus.utils.ScreenNames;

/**
 * The launcher: opens the three abacus screens and the settings. It also starts the rating
 * prompt, the reminder and the shared interstitial.
 */
public class MainActivity extends AdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        configureInterstitialAd();

        // These calls sit in onCreate, so they run again whenever the activity is recreated, not
        // once per process.
        AppRater.onStart(this);
        AppRater.showRateDialogIfNeeded(this);

        UtilNotifs.scheduleNotif(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        manageInterstitialAd();
        sendScreenView(this);
    }

    /**
     * Called by the three buttons of the layout.
     */
    public void openAbacus(View button) {
        // Any view whose id is neither chinese nor japanese opens the Russian abacus, so the
        // russian button needs no case of its own.
        String type = ScreenNames.RUSSIAN;
        if (button.getId() == R.id.chinese) {
            type = ScreenNames.CHINESE;
        } else if (button.getId() == R.id.japanese) {
            type = ScreenNames.JAPANESE;
        }

        // The type travels as a string extra under TYPE, and AbacusScreenActivity reads it back to
        // pick its layout.
        startActivity(new Intent(this, AbacusScreenActivity.class).putExtra(AbacusScreenActivity.TYPE, type));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here. Every other id is passed to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, PrefsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getScreenName() {
        return ScreenNames.MAIN;
    }
}
