/*
 * Shows a crash screen and lets the user email a report about it. The static startActivity turns a
 * Throwable's stack trace into text and launches this activity in a new task, passing the
 * exception's simple class name and that trace as extras. onCreate reads the extras back and hooks
 * up the report button. Pressing the button builds a subject from the app name, version and
 * exception name, and a body from device info, app info and the trace. It hands these to an
 * ACTION_SEND intent and finishes. mAnalytics is created in onCreate and is then started and
 * stopped alongside onStart and onStop.
 */
package music.ltes.launchpad.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;

import music.ltes.launchpad.R;
import music.ltes.launchpad.utils.AnalyticUtils;

public class ExceptionActivity extends Activity implements View.OnClickListener {
    public static final String EXCEPTION = "EXCEPTION";
    public static final String STACKTRACE = "STACKTRACE";
    private AnalyticUtils mAnalytics;
    private String mExceptionName;
    private String mStackTrace;

    public static void startActivity(Context caller, Throwable ex) {
        startActivity(caller, ex, false);
    }

    public static void startActivity(Context caller, Throwable ex, boolean launcherDoubt) {
        final StringWriter stackTrace = new StringWriter();
        // Printing into a StringWriter captures the whole trace, including causes, as one string
        // that can travel as an intent extra.
        ex.printStackTrace(new PrintWriter(stackTrace));
        Intent intent = new Intent(caller, ExceptionActivity.class);
        // NEW_TASK is required when caller is not an Activity, for example an application context
        // held by an uncaught-exception handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXCEPTION, ex.getClass().getSimpleName());
        intent.putExtra(STACKTRACE, stackTrace.toString());
        caller.startActivity(intent);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Depends on onCreate having already assigned mAnalytics, which the activity lifecycle
        // guarantees by running onCreate before onStart.
        mAnalytics.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAnalytics.stop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);

        mExceptionName = getIntent().getStringExtra(EXCEPTION);
        mStackTrace = getIntent().getStringExtra(STACKTRACE);
        findViewById(R.id.btn_report).setOnClickListener(this);
        mAnalytics = new AnalyticUtils(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_report) {
            // The recipient comes from the feedback_email string resource; finish runs whether or
            // not the email app could be started.
            startEmailIntent(this, this.getString(R.string.feedback_email), buildTitle(mExceptionName), buildReport(mStackTrace));
            finish();
        }
    }

    private String buildReport(String stackTrace) {
        // Produces "INFORMATION:", the device lines, the app lines, two blank lines, then
        // "EXCEPTION DETAILS:" and the trace; getDeviceInfo already ends in a newline, so a blank
        // line follows it.
        return String.format("INFORMATION:\n%s\n%s\n\n\nEXCEPTION DETAILS:\n%s", getDeviceInfo(), getAppInfo(this), stackTrace);
    }

    private String buildTitle(String title) {
        String app = this.getString(R.string.app_name);
        String version = getAppVersionName(this.getPackageName(), this);
        // For example, app name "App", version "1.2" and "NullPointerException" give "[App 1.2]
        // Report - NullPointerException".
        return String.format("[%s %s] Report - %s", app, version, title);
    }

    private String getDeviceInfo() {
        StringBuilder b = new StringBuilder();
        b.append("Manufactor: " + Build.MANUFACTURER).append("\n");
        b.append("Model: " + Build.MODEL).append("\n");
        b.append("Android version: " + Build.VERSION.RELEASE).append("\n");
        return b.toString();
    }

    private String getAppInfo(Context context) {
        final String app = "Application: " + context.getString(R.string.app_name);
        // The version is appended without a label, so the line reads "Application: <name>
        // <version>".
        final String version = getAppVersionName(context.getPackageName(), context);
        final String pkg = "Package: " + context.getPackageName();
        return app + " " + version + "\n" + pkg;
    }

    /**
     * Returns the versionName of context's own package, or an empty string if the lookup throws.
     */
    public static String getAppVersionName(String pkg, Context context) {
        String s = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            s = info.versionName;
        } catch (Exception e) {}

        return s;
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup throws.
        int i = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            i = info.versionCode;
        } catch (Exception e) {
        }
        return i;
    }

    public static void startEmailIntent(Context context, String email, String subject, String content) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in a
            // one-element array.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                email
            });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emailIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
