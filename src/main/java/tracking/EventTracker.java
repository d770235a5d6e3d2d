/*
 * A thin front over the logger for error reports, plus a connectivity check; the report flag is
 * passed on unchanged.
 */
package tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Error reporter. Reports go through the logger.
 */
public class EventTracker {
    private AppLog logger;

    public EventTracker(AppLog logger) {
        this.logger = logger;
    }

    public void reportException(Context context, String message, boolean report, Throwable t) {
        logger.logException(context, message, report, t);
    }

    public void reportError(Context context, String message, boolean report) {
        // Passes a null throwable, since errors reported here carry no exception.
        logger.logError(context, message, report, null);
    }

    /**
     * True when the active network is connected.
     */
    public boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which counts as unavailable. The call needs the
        // network-state permission.
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
