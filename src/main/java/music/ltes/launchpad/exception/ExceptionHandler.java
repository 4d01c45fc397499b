/*
 * Handles an uncaught exception by printing the throwable and opening ExceptionActivity with it
 * through the stored context. When it was built with exit set, it then kills its own process and
 * exits with status 10. Errors while doing this are printed and swallowed.
 */
package music.ltes.launchpad.exception;

import android.content.Context;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    Context mContext = null;
    boolean shouldKill = false;

    public ExceptionHandler(Context context, boolean exit) {
        mContext = context;
        shouldKill = exit;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        try {
            ExceptionActivity.startActivity(mContext, ex);
            if (shouldKill) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
