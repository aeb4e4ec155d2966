/*
 * Forwards the activity's lifecycle calls, content view, menu inflater and action bar to one
 * AppCompatDelegate, created lazily by getDelegate. The delegate installs its view factory and
 * receives onCreate before the superclass does. Post-create, post-resume, stop and destroy reach
 * it after the superclass. New overrides should keep that order.
 */
package com.selravo.abacus.activities.helpers;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;

/**
 * A PreferenceActivity that gets the support library's action bar through an AppCompatDelegate.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Set by getDelegate on its first call and reused for the life of the activity, so read it
     * only through getDelegate.
     */
    private AppCompatDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate inflates any view, or the
        // compat widget versions are not substituted.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes through the delegate so that it sits in the delegate's decor, under its
        // action bar.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            // A null callback means no AppCompatCallback is told about action modes starting or
            // ending.
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }
}
