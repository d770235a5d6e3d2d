/*
 * Robolectric tests of the shared RegenNotifier. Readings are fed one code and value at a time
 * through applyReading, then refreshStatus decides whether to save a status record and notify. The
 * records are read back through a fresh database connection. The tests cover the saved values,
 * their survival in a new notifier, and the refusal of out-of-bounds, unchanged or too-early
 * readings.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.kapron.ap.evvoria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.db.DatabaseAccess;
import app.db.DatabaseHelper;
import app.db.StatusRecordDao;
import model.StatusRecord;
import my.evvoria.app.MyApplication;
import obd.ObdCommand;

@RunWith(RobolectricTestRunner.class)
public class StoreRegenNotifierTest {
    private Application app;
    private RegenNotifier notifier;

    @Before
    public void setUp() throws Exception {
        // Clears the PreferenceStore singleton by reflection, so each test reads its settings
        // against its own application.
        Field field = PreferenceStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        notifier = MyApplication.getRegenNotifier();
    }

    private static ObdCommand reading(final String value) {
        // Each fake reading returns the given text from every result getter and is never run, so
        // no adapter is involved.
        return new ObdCommand("22 00 00") {
            @Override
            protected void performCalculations() {
            }

            @Override
            public String getCalculatedResult() {
                return value;
            }

            @Override
            public String getFormattedResult() {
                return value;
            }

            @Override
            public String getName() {
                return value;
            }
        };
    }

    /**
     * Arguments come in code-and-value pairs; an odd count fails on the missing value.
     */
    private void apply(String... codesAndValues) {
        for (int i = 0; i < codesAndValues.length; i += 2) {
            notifier.applyReading(app, codesAndValues[i], reading(codesAndValues[i + 1]));
        }
    }

    private static StatusRecordDao reopenedStore() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        return new StatusRecordDao(new DatabaseAccess(helper), helper.getSchema());
    }

    @Test
    public void readingsAreRecordedAndSurviveARestart() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The assertions below show the mapping: 12 is km, 6 clog, 10 progress, 11 regeneration
        // km, 4 pressure, 8 temperature and 7 status. 346 equals 120346 (120345.6 rounded) minus
        // the 120000 given under code 14.
        apply("12", "120345.6", "6", "48", "10", "35", "11", "410", "4", "120", "8", "560", "7", "3", "14", "120000");
        assertEquals(346, notifier.elapsedSinceBaseline());
        assertTrue(notifier.refreshStatus(app));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_dpf_regeneration),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A second notifier over a new database connection shows that the record was written, not
        // only cached.
        RegenNotifier restarted = new RegenNotifier(reopenedStore());
        List<StatusRecord> history = restarted.getHistory();
        assertEquals(1, history.size());
        StatusRecord record = history.get(0);
        assertEquals(PreferenceStore.getInstance(app).getSettings().getCarSelected(), record.getCarId());
        assertEquals("120346 48 35 410 120 560 3", record.getKm() + " " + record.getClog() + " "
                + record.getRegenerationProgress() + " " + record.getRegenerationKm() + " " + record.getPressure()
                + " " + record.getTemperature() + " " + record.getStatus());
        assertTrue(Math.abs(System.currentTimeMillis() - record.getDate()) < 60000L);

        // Deleting through one notifier empties the other's history, so both read the same table.
        restarted.deleteStatus(record);
        assertTrue(notifier.getHistory().isEmpty());
    }

    @Test
    public void outOfBoundsUnchangedOrTooSoonIsNotSavedAndHistoryIsNewestFirst() {
        String[][] outOfBounds = { { "0", "50" }, { "1000", "0" }, { "1000", "201" } };
        for (String[] status : outOfBounds) {
            // A zero distance, and a clog of 0 or 201, are each expected to be refused.
            apply("12", status[0], "6", status[1]);
            assertFalse(notifier.refreshStatus(app));
        }
        assertTrue(notifier.getHistory().isEmpty());

        StatusRecord earlier = new StatusRecord();
        // Dated eleven minutes ago. A changed reading at 1001 is then accepted, while 1002 right
        // after the 1001 save is refused.
        earlier.setDate(System.currentTimeMillis() - 11 * 60000L);
        earlier.setKm(1000);
        earlier.setClog(50);
        reopenedStore().save(earlier);

        // Same km and clog as the stored record, so it is expected to be refused as unchanged.
        apply("12", "1000", "6", "50");
        assertFalse(notifier.refreshStatus(app));
        apply("12", "1001", "6", "50");
        assertTrue(notifier.refreshStatus(app));
        apply("12", "1002", "6", "51");
        assertFalse(notifier.refreshStatus(app));

        List<StatusRecord> history = notifier.getHistory();
        assertEquals(2, history.size());
        assertEquals(1001, history.get(0).getKm());
        assertEquals(1000, history.get(1).getKm());
    }
}
