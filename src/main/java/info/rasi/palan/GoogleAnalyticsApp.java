/*
 * Keeps one analytics Tracker per TrackerName for the whole app, created on first request with the
 * fixed property id and cached in the map.
 */
package info.rasi.palan;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {

    static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    synchronized Tracker getTracker(TrackerName trackerId) {
        // getTracker is synchronized, so two callers asking for a new key at once still create
        // just one tracker for it.
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
