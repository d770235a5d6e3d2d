/*
 * Holds the process-wide services in static fields. onCreate builds them in dependency order: the
 * database helper and access object, then rater, logger, event tracker, license, status record
 * DAO, regeneration notifier and connection holder, each later one taking an earlier one. getRater
 * and getLogger create their objects lazily if called before onCreate, and onCreate then replaces
 * both with new instances.
 */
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
 * Process-wide services are created in onCreate. Until then, getConnectionHolder,
 * getRegenNotifier and getLicense return null.
 */
public class MyApplication extends Application {

    private static ObdConnectionHolder connectionHolder;
    private static RegenNotifier regenNotifier;
    private static LicenseManager license;
    private static AppRater rater;
    private static EventTracker reporter;
    private static AppLog logger;
    private static StatusRecordDao dataRecorder;

    /**
     * Lazy creation lets logging run even before onCreate has built the services.
     */
    public static AppRater getRater() {
        if (rater == null) {
            rater = new AppRater();
        }
        return rater;
    }

    public static RegenNotifier getRegenNotifier() {
        return regenNotifier;
    }

    public static AppLog getLogger() {
        if (logger == null) {
            logger = new AppLog(getRater());
        }
        return logger;
    }

    public static ObdConnectionHolder getConnectionHolder() {
        return connectionHolder;
    }

    public static LicenseManager getLicense() {
        return license;
    }

    /**
     * Returns the same object as getLicense.
     */
    public static LicenseManager getFeatures() {
        return license;
    }

    /**
     * Like the getters named in the class comment, this returns null before onCreate.
     */
    public static EventTracker getErrorReporter() {
        return reporter;
    }

    /**
     * Protected so a subclass can supply a different helper; onCreate builds both the access
     * object and the DAO schema from it.
     */
    protected DatabaseHelper createStorageHelper() {
        return new DatabaseHelper(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper dbHelper = createStorageHelper();
        DatabaseAccess dbProvider = new DatabaseAccess(dbHelper);
        // Replaces any rater or logger made lazily earlier, so references taken before this point
        // keep the old objects.
        rater = new AppRater();
        logger = new AppLog(rater);
        reporter = new EventTracker(logger);
        license = new LicenseManager();
        dataRecorder = new StatusRecordDao(dbProvider, dbHelper.getSchema());
        regenNotifier = new RegenNotifier(dataRecorder);
        connectionHolder = new ObdConnectionHolder();
    }

}
