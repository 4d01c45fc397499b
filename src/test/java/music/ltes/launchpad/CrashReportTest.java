/*
 * Checks the crash path end to end under Robolectric. An ExceptionHandler that does not end the
 * process starts ExceptionActivity with the exception's simple name and stack trace as extras.
 * Pressing that screen's report button then starts an ACTION_SEND email whose subject and body
 * carry the app, package and device details and the same trace, and the report screen finishes.
 */
package music.ltes.launchpad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import music.ltes.launchpad.exception.ExceptionActivity;
import music.ltes.launchpad.exception.ExceptionHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void anUncaughtExceptionOpensTheReportThatReportSendsByEmail() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application installs its handler; that one ends the process, so a copy that does
        // not is driven here.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        // The exception is only passed in, never thrown, so the handler runs on this thread and
        // the activity it starts can be read back at once from the application's shadow.
        new ExceptionHandler(app, false).uncaughtException(Thread.currentThread(),
                new IllegalStateException("pad missing"));

        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crash.getComponent().getClassName());
        assertEquals("IllegalStateException", crash.getStringExtra(ExceptionActivity.EXCEPTION));
        String trace = crash.getStringExtra(ExceptionActivity.STACKTRACE);
        // The trace begins with the exception's toString, followed by its frames, each on a line
        // starting with a tab and "at ".
        assertTrue(trace.startsWith("java.lang.IllegalStateException: pad missing\n\tat "));

        Activity report = Robolectric.buildActivity(ExceptionActivity.class, crash).setup().get();
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.equals("start ExceptionActivity")));
        report.findViewById(R.id.btn_report).performClick();
        Intent email = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[Launchpad 1.0] Report - IllegalStateException", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("Model: "));
        assertTrue(body.contains("Application: Launchpad 1.0\nPackage: music.ltes.launchpad"));
        // The body has to end with exactly the trace the handler put in the extra, so any text
        // appended after it would fail this check.
        assertTrue(body.endsWith("EXCEPTION DETAILS:\n" + trace));
        assertTrue(report.isFinishing());
    }
}
