/*
 * Funnels every kind of log call into two writes, one to Android's log and one to DframeLogger.
 * The instance methods ignore the context and the report flag and chain into the static ones:
 * logException and report go through logError to error, and logMessage goes to log. Only debug
 * depends on the tag's log level.
 */
package tracking;

import android.content.Context;
import android.util.Log;

import app.core.DframeLogger;

/**
 * App logger. Every entry goes to Android's log and to DframeLogger's error log, which the
 * support e-mail attaches. The report flag asked for a remote report; no reporting service is
 * part of the app, so every entry is kept locally either way.
 */
public class AppLog {
    private static final String TAG = "DpfMonitor";
    private AppRater rater;

    public AppLog(AppRater rater) {
        this.rater = rater;
    }

    /**
     * Debug lines are written only while the tag is loggable at DEBUG
     * (adb shell setprop log.tag.DpfMonitor DEBUG).
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * Both writes are skipped together, so the error log never holds debug lines that the Android
     * log lacks.
     */
    public static void debug(String message) {
        if (isEnabled()) {
            Log.d(TAG, message);
            DframeLogger.getInstance().appendMessage(message, true);
        }
    }

    /**
     * Written whatever the log level, unlike debug.
     */
    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
        DframeLogger.getInstance().appendEntry(message, t, false);
    }

    public void logError(Context context, String message, boolean report, Throwable t) {
        error(message, t);
    }

    public void logException(Context context, String message, boolean report, Throwable t) {
        logError(context, message, report, t);
    }

    public void report(Context context, String message, boolean report, Throwable t) {
        logError(context, message, report, t);
    }

    /**
     * Written at info level, always.
     */
    public void log(Context context, String message, boolean report) {
        Log.i(TAG, message);
        DframeLogger.getInstance().appendMessage(message, true);
    }

    public void logMessage(Context context, String message, boolean report) {
        log(context, message, report);
    }
}
