package my.evvoria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kapron.ap.evvoria.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DframeLogger;
import app.core.PreferenceStore;
import app.obd.pids.PidGroupKey;
import app.obd.pids.PidRepository;
import elm327.Elm327Stub;
import my.evvoria.obd.io.ObdWiFiGatewayService;
import settings.AppSettings;
import tracking.EngagementTracker;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Map<String, String> table = new HashMap<String, String>();
    private final Elm327Stub stub = new Elm327Stub(table);
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        for (Class type : new Class[] {PreferenceStore.class, PidRepository.class, DframeLogger.class, EngagementTracker.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        stub.close();
    }

    // The host's part: the service instance that the screen's binding reaches.
    public static void serviceReady() {
        Application app = RuntimeEnvironment.getApplication();
        // A new service is built on each call and its binder is registered for the service's
        // component name, so the screen's next bind call gets this instance.
        ObdWiFiGatewayService service = Robolectric.buildService(ObdWiFiGatewayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObdWiFiGatewayService.class), service.onBind(null));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 400 times, sleeping 25 ms and running the main looper each round, about ten
     * seconds in all. It returns silently when time runs out, so the assertions after it report
     * the failure.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectShowsSootLoadReadingsAndRecordThenTheErrorWithoutAdapter() throws Exception {
        // Answers of the default car's data rows: odometer, soot load 67 %, odometer at the last
        // regeneration, regeneration progress 0, DPF inlet temperature, oil degradation.
        table.put("222001", "62 20 01 04 D2 A1");
        table.put("2218E6", "62 18 E6 1A 2C");
        table.put("22380A", "62 38 0A 04 C5 E2");
        table.put("22380B", "62 38 0B 00");
        table.put("2218DE", "62 18 DE 4C 2C");
        table.put("2218E4", "62 18 E4 2E 14");
        AppSettings settings = PreferenceStore.getInstance(app).getSettings();
        settings.setWifiAddress("127.0.0.1");
        settings.setWifiPort(stub.startTcp());
        main = SplashScreenActivityTest.startApp();

        serviceReady();
        main.findViewById(R.id.connectButton).performClick();
        // The history text gains a newline once its first record is added under the Records
        // heading.
        await(() -> text(R.id.historyTextView).contains("\n"));
        assertEquals("Connected", text(R.id.obdStatusTextView));
        assertEquals("Disconnect", text(R.id.connectButton));
        assertEquals("67 %", text(R.id.sootLevelTextView));
        final List<Float> sweeps = new ArrayList<Float>();
        ((View) main.findViewById(R.id.sootPieGraph)).draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                sweeps.add(sweep);
            }
        });
        assertEquals(2, sweeps.size());
        // The first arc is the soot share: 0.67 times 360 gives 241.2 degrees.
        assertEquals(0.67f * 360, sweeps.get(0), 0.01f);
        assertEquals("No regeneration", text(R.id.regenerationTextView));
        // The free version hides the other readings and the distances.
        assertTrue(text(R.id.readingsTextView), text(R.id.readingsTextView).contains("DPF inlet temperature: Pro"));
        assertEquals("Since the last regeneration: Pro", text(R.id.elapsedTextView));
        // The history holds the heading, then one record ending with the soot level and the Pro
        // placeholder, separated by two spaces.
        assertTrue(text(R.id.historyTextView), text(R.id.historyTextView).matches("Records\n.+  67 %  Pro"));

        // Pressed again it disconnects. With nothing listening, a screen opened with auto-connect
        // shows the error.
        main.findViewById(R.id.connectButton).performClick();
        assertEquals("Not connected", text(R.id.obdStatusTextView));
        // Connected again with another car, the list holds only that car's readings.
        table.put("22195D", "62 19 5D 04 B0");
        settings.setCarSelected(new PidGroupKey("Fiat Tipo 2015 1.3 Multijet 16V", "Marelli 9DF Euro6").toString());
        // Registers a fresh service for the new connection.
        serviceReady();
        main.findViewById(R.id.connectButton).performClick();
        await(() -> text(R.id.readingsTextView).contains("Boost pressure"));
        assertTrue(text(R.id.readingsTextView), text(R.id.readingsTextView).contains("Boost pressure: Pro"));
        // The readings list shows only the selected car's rows, so a row from the default car must
        // be gone.
        assertFalse(text(R.id.readingsTextView), text(R.id.readingsTextView).contains("Oil degradation"));
        main.findViewById(R.id.connectButton).performClick();
        stub.close();
        settings.setAutoConnect(true);
        serviceReady();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A newly built screen connects on its own because auto-connect is on, and it should land
        // on the connection error status.
        await(() -> text(R.id.obdStatusTextView).equals(app.getString(R.string.status_bluetooth_connection_error)));
        assertEquals(app.getString(R.string.status_bluetooth_connection_error), text(R.id.obdStatusTextView));
        // After the failure the button offers Connect again.
        assertEquals("Connect", text(R.id.connectButton));
    }
}
