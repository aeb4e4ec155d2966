/*
 * Caches analytics trackers by name. getTracker builds one from the shared GoogleAnalytics
 * instance the first time a name is asked for and returns the same object after that. The method
 * is synchronized, so two threads asking for a new name at once still create only one tracker.
 */
package com.selravo.abacus.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's Application: it makes one analytics tracker per name and keeps it.
 */
public class AbacusApplication extends Application {

    /**
     * Every tracker, whatever its enum name, is created with this same property id.
     */
    private static final String PROPERTY_ID = "YOUR_TRACKING_ID";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
