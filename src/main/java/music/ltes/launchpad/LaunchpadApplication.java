/*
 * Sets up process-wide state at app start. It gets the Google Analytics singleton, registers a
 * tracker from the global_tracker XML config, and installs an ExceptionHandler for uncaught
 * exceptions.
 */
package music.ltes.launchpad;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;

import music.ltes.launchpad.exception.ExceptionHandler;

public class LaunchpadApplication extends Application {

    private ExceptionHandler mHandler;
    private GoogleAnalytics ga;

    @Override
    public void onCreate() {
        super.onCreate();
        ga = GoogleAnalytics.getInstance(this);

        ga.newTracker(R.xml.global_tracker);

        mHandler = new ExceptionHandler(this, true) {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                super.uncaughtException(thread, ex);
            }
        };
        // As the default handler, it receives exceptions from any thread that has no handler of
        // its own.
        Thread.setDefaultUncaughtExceptionHandler(mHandler);
    }
}
