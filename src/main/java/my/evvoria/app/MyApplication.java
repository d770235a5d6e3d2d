package my.evvoria.app;

import android.app.Application;

import app.core.ObdConnectionHolder;
import app.core.RegenNotifier;
import app.db.DatabaseAccess;
import app.db.DatabaseHelper;
import app.db.StatusRecordDao;
import tracking.AppLog;
import tracking.AppRater;
import tracking.EventTracker;
import tracking.LicenseManager;

/**
 * Process-wide services are created in onCreate. Until then, getProfiles, getDiagnostics and
 * getLicense return null.
 */
public class MyApplication extends Application {

    private static ObdConnectionHolder profiles;
    private static RegenNotifier diagnostics;
    private static LicenseManager license;
    private static AppRater rater;
    private static EventTracker reporter;
    private static AppLog logger;
    private static StatusRecordDao dataRecorder;

    public static AppRater getRater() {
        if (rater == null) {
            rater = new AppRater();
        }
        return rater;
    }

    public static RegenNotifier getDiagnostics() {
        return diagnostics;
    }

    /**
     * Lazy creation lets logging work before onCreate. onCreate then replaces both rater and
     * logger.
     */
    public static AppLog getLogger() {
        if (logger == null) {
            logger = new AppLog(getRater());
        }
        return logger;
    }

    public static ObdConnectionHolder getProfiles() {
        return profiles;
    }

    public static LicenseManager getLicense() {
        return license;
    }

    public static LicenseManager getFeatures() {
        return license;
    }

    public static EventTracker getErrorReporter() {
        return reporter;
    }

    /**
     * Overridable so a subclass can supply a different DatabaseHelper.
     */
    protected DatabaseHelper createStorageHelper() {
        return new DatabaseHelper(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper dbHelper = createStorageHelper();
        DatabaseAccess dbProvider = new DatabaseAccess(dbHelper);
        // The order matters: the logger needs the rater, the tracker needs the logger, and the
        // notifier needs the recorder.
        rater = new AppRater();
        logger = new AppLog(rater);
        reporter = new EventTracker(logger);
        license = new LicenseManager();
        dataRecorder = new StatusRecordDao(dbProvider, dbHelper.getSchema());
        diagnostics = new RegenNotifier(dataRecorder);
        profiles = new ObdConnectionHolder();
    }

}
