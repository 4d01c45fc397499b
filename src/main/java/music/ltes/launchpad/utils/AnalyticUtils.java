/*
 * Holds the GoogleAnalytics instance for a context and forwards a screen's start and stop to it,
 * so each activity passed to start should later be passed to stop as well.
 */
package music.ltes.launchpad.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Reports each screen's start and stop to analytics.
 */
public class AnalyticUtils {
    private GoogleAnalytics mAnalytics;

    public AnalyticUtils(Context context) {
        mAnalytics = GoogleAnalytics.getInstance(context);
    }

    public void start(Activity activity) {
        mAnalytics.reportActivityStart(activity);
    }

    public void stop(Activity activity) {
        mAnalytics.reportActivityStop(activity);
    }
}
