/*
 * Stand-in for Google Play services analytics, which no registry here serves. It sends nothing:
 * it reads the tracker settings the app names and logs each screen's start and stop under the tag
 * "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private final Context mContext;

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** Opens the tracker's XML settings, so a missing resource fails as with the real library. */
    public void newTracker(int configResId) {
        mContext.getResources().getXml(configResId).close();
        Log.i(TAG, "tracker " + mContext.getResources().getResourceEntryName(configResId));
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }
}
