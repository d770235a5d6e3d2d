/*
 * Tests two app services under Robolectric. The first spends EngagementTracker's offer quota,
 * rebuilding the singleton in between to show that the count persists, and then checks what stops
 * and re-allows offers. The second sends entries through the logger, the error reporter and
 * AppLog, has DframeLogger publish a dframe file, and looks for each entry in it.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.DframeLogger;
import my.evvoria.app.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class TrackingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Nulls the private static field "instance" by reflection, so the next getInstance builds a
     * new object; a class without a field of that exact name fails the test with
     * NoSuchFieldException.
     */
    private static void reset(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Static singletons outlive a single test, so both are dropped here, and each test starts from
     * a fresh getInstance.
     */
    @Before
    public void setUp() throws Exception {
        reset(DframeLogger.class);
        reset(EngagementTracker.class);
    }

    @Test
    public void offerQuotaIsSpentAndRefusalOrPurchaseEndsOffersAcrossRestarts() throws Exception {
        EngagementTracker t = EngagementTracker.getInstance(context);
        int quota = t.getOfferQuota();
        assertTrue(quota > 0 && t.isOfferAllowed());
        t.onOfferShown(context);
        // Rebuilding the tracker stands for a restart; reading quota - 1 shows the shown offer was
        // stored, not only counted in memory.
        reset(EngagementTracker.class);
        t = EngagementTracker.getInstance(context);
        assertEquals(quota - 1, t.getOfferQuota());
        // Runs quota + 1 more times, more than the quota - 1 left; with a quota of 3 that is 4
        // calls, and the result must still be 0, not negative.
        for (int i = 1; i < quota + 2; i++) {
            t.onOfferShown(context);
        }
        assertEquals(0, t.getOfferQuota());

        // A response of 1 leaves offers allowed, while a response of 0 stops them.
        new AppRater().saveOfferResponse(context, 1);
        assertTrue(t.isOfferAllowed());
        new AppRater().saveOfferResponse(context, 0);
        assertFalse(t.isOfferAllowed());

        // Clearing EngagementTracker.PREFS re-allows offers, which shows the stop is read from
        // that file; it also gives the purchase check a clean start.
        context.getSharedPreferences(EngagementTracker.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(t.isOfferAllowed());
        t.onPremiumPurchase(context, "GPA.1");
        assertFalse(t.isOfferAllowed());
    }

    @Test
    public void everyLoggerEntryReachesTheDiagnosticsErrorLogDebugOnlyWhenEnabled() throws Exception {
        MyApplication.getLogger().report(context, "report-entry", true, new IllegalStateException("bad"));
        MyApplication.getErrorReporter().reportError(context, "reporter-entry", true);
        MyApplication.getLogger().logMessage(context, "message-entry", false);
        // Written before debug logging is enabled, so it must not reach the log.
        AppLog.debug("debug-off");
        // Makes Log.isLoggable("DpfMonitor", DEBUG) true under Robolectric, and the next assertion
        // shows that AppLog.isEnabled follows it.
        ShadowLog.setLoggable("DpfMonitor", Log.DEBUG);
        assertTrue(AppLog.isEnabled());
        AppLog.debug("debug-on");

        DframeLogger.getInstance().logFor(context);
        DframeLogger.getInstance().publish(context);
        File[] frames = context.getCacheDir().listFiles((dir, name) -> name.startsWith("dframe"));
        assertEquals(1, frames.length);
        // The log section is the part after the first "------\n"; a file without that separator
        // makes index 1 throw.
        String log = new String(Files.readAllBytes(frames[0].toPath())).split("------\n")[1];
        // Entries passed true start with "-", while the one passed false and AppLog.debug start
        // with "+".
        for (String entry : new String[] {"-;report-entry;java.lang.IllegalStateException: bad", "-;reporter-entry;", "+;message-entry;", "+;debug-on;"}) {
            assertTrue(log, log.contains(entry));
        }
        assertFalse(log.contains("debug-off"));
    }
}
