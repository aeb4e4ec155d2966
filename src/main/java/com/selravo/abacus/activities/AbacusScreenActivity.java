/*
 * Chooses one of three abacus layouts from the TYPE extra, then routes the reset, share and up
 * menu items to the Abacus view found in that layout. The AdManagerHelper is built in onCreate and
 * called again in onResume, so onResume relies on onCreate having run first. share() is not
 * defined here, so it comes from the AbacusActivity base. The root, snackbar, number and context
 * getters are overrides that the base declares.
 */
package com.selravo.abacus.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selravo.abacus.R;
import com.selravo.abacus.activities.helpers.AbacusActivity;
import com.selravo.abacus.activities.helpers.AdManagerHelper;
import com.selravo.abacus.utils.ScreenNames;
import com.selravo.abacus.views.Abacus;

/**
 * One screen for the three abacus types. The intent's TYPE extra, a ScreenNames value, tells
 * which one it shows.
 */
public class AbacusScreenActivity extends AbacusActivity {

    public static final String TYPE = "type";

    private Abacus abacus;
    private AdManagerHelper adManagerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getStringExtra(TYPE);
        // Russian is the fallback. A missing extra (null) or any type other than CHINESE or
        // JAPANESE gets this layout, and equals is called on the constants, so null cannot throw
        // here.
        int layout = R.layout.abacus_russian;
        if (ScreenNames.CHINESE.equals(type)) {
            layout = R.layout.abacus_chinese;
        } else if (ScreenNames.JAPANESE.equals(type)) {
            layout = R.layout.abacus_japanese;
        }
        setContentView(layout);
        // The cast holds only if each of the three layouts has an Abacus under the id abacus. The
        // reset item and getNumber both go through this field.
        abacus = (Abacus) findViewById(R.id.abacus);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The helper is kept in a field because onResume uses it again, and it is given the same
        // type string that picked the layout.
        adManagerHelper = new AdManagerHelper(this, type);
        adManagerHelper.configureInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adManagerHelper.manageInterstitialAd();
        adManagerHelper.sendScreenView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.abacus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Any other id goes to the superclass, and its answer is
        // returned unchanged.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_raz:
                abacus.raz();
                break;
            case R.id.action_share:
                share();
                break;
            // The up arrow enabled in onCreate finishes this screen instead of starting a new one,
            // which returns to whatever opened it.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public View getSnackbarPosition() {
        return findViewById(R.id.root);
    }

    @Override
    public View getRoot() {
        return findViewById(R.id.root);
    }

    @Override
    public String getNumber() {
        // The text is whatever Abacus formats, for example "10,000,003" with grouping commas.
        return abacus.number();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
