/*
 * Runs the OBD gateway services against Elm327Stub, which answers each command from a table the
 * tests edit while the service runs. A service is built, its binder registered, and the main
 * screen's connect button binds it, as the app does. Tests then poll, up to ten seconds, until the
 * stub has seen given commands or the screen shows a value. The tests cover: the init batch order;
 * readings reaching the screen; connection errors; Bluetooth over a shadow socket; regeneration
 * beeps and notifications; the dframe log; and the mock service, which only queues jobs. Four
 * singletons are cleared first, so the stored settings are the defaults.
 */
package my.evvoria.obd.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.kapron.ap.evvoria.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import app.core.DframeLogger;
import app.core.PreferenceStore;
import app.obd.pids.PidRepository;
import elm327.Elm327Stub;
import mock.MockCommand;
import my.evvoria.app.activity.MainActivity;
import settings.AppSettings;
import settings.BluetoothDevice2;
import tracking.EngagementTracker;

@RunWith(RobolectricTestRunner.class)
public class ObdServicesTest {

    // The Fiat 500X init batch (PreferenceStore's default car), up to its session command.
    private static final List<String> INIT = Arrays.asList(
            "ATZ", "ATE0", "ATL0", "ATS1", "ATH0", "ATSP6", "0100", "ATSH7E0", "ATCRA7E8", "1003");

    private Application app;
    private AppSettings settings;
    /**
     * A concurrent map, because tests change answers while the service thread reads them through
     * the stub.
     */
    private Map<String, String> table = new ConcurrentHashMap<String, String>();
    private Elm327Stub stub = new Elm327Stub(table);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears each singleton's static instance field, so settings, PIDs, the dframe log and the
        // launch count start fresh in every test.
        for (Class type : new Class[] {PreferenceStore.class, PidRepository.class, DframeLogger.class, EngagementTracker.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        settings = PreferenceStore.getInstance(app).getSettings();
        // A 7F refusal, so the init batch holds one unsupported command; the dframe test expects
        // it logged as UNSP.
        table.put("0100", "7F 01 12");
        // The main screen shows this soot answer as 67 %.
        table.put("2218E6", "62 18 E6 1A 2C");
        // An answer ending in 00 means no regeneration; the regeneration test switches it to 40 to
        // start one.
        table.put("22380B", "62 38 0B 00");
    }

    @After
    public void tearDown() throws Exception {
        if (activity != null) {
            // Finishes the main screen and closes the stub, so neither carries into the next test.
            activity.finish();
        }
        stub.close();
    }

    // Binds the service through the main screen's connect button, as the app does.
    private AbstractObdService connect(Class<? extends AbstractObdService> type) {
        // Registers this instance's binder, so that the bindService done by the connect button
        // gets this exact service.
        AbstractObdService service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.connectButton).performClick();
        return service;
    }

    private void await(Callable<Boolean> done) throws Exception {
        await(done, true);
    }

    private void await(Callable<Boolean> done, boolean idle) throws Exception {
        // Polls every 20 ms for up to ten seconds. On timeout the failure message lists every
        // command the adapter received.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out; adapter saw " + stub.received(), System.currentTimeMillis() < end);
            if (idle) {
                // Idling runs the main screen's posted work; callers pass false when that work
                // must wait.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    // The main screen hears of the jobs only after the init batch went out: MainActivity queues
    // readings on the first empty queue it sees, which may come before the batch is all queued.
    private void awaitInitThenScreen() throws Exception {
        // One idle lets the connect click start the service. The first wait does not idle, so
        // MainActivity cannot queue readings before 1003, the last of the init batch, has reached
        // the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> stub.received().contains("1003"), false);
        // The soot value proves that at least one reading round reached the screen.
        await(() -> text(R.id.sootLevelTextView).equals("67 %"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Whether the adapter was asked the command after its first given number of requests.
    private boolean askedSince(String command, int from) {
        // Works on a copy, because the service keeps adding to the stub's list.
        List<String> received = new ArrayList<String>(stub.received());
        // from is a size taken earlier, so only requests made after that moment are searched. With
        // from at 30 and 34 requests, the last four are checked.
        return received.subList(from, received.size()).contains(command);
    }

    private void exchangeOverWifi() throws Exception {
        settings.setWifiAddress("127.0.0.1");
        // startTcp returns the port the stub listens on; the service connects there.
        settings.setWifiPort(stub.startTcp());
        connect(ObdWiFiGatewayService.class);
        awaitInitThenScreen();
    }

    @Test
    public void wifiServiceRunsInitUpToSessionThenReadingsOnTheMainScreen() throws Exception {
        exchangeOverWifi();

        List<String> received = stub.received();
        // The init batch is sent first and in the order of INIT.
        assertEquals(INIT, received.subList(0, INIT.size()));
        // The priority command opens the readings; tester present after the session never goes.
        assertEquals("2218E4", received.get(INIT.size()));
        assertFalse(received.contains("3E00"));
        assertEquals(app.getString(R.string.main_status_connected), text(R.id.obdStatusTextView));
    }

    @Test
    public void readingTheAdapterCannotAnswerShowsNoValue() throws Exception {
        // With no entry, the adapter has no usable answer for the soot reading.
        table.remove("2218E6");
        settings.setWifiAddress("127.0.0.1");
        settings.setWifiPort(stub.startTcp());
        connect(ObdWiFiGatewayService.class);
        // Asked again: the first round, and what it showed, is done.
        await(() -> Collections.frequency(stub.received(), "2218E6") > 1);
        // The screen shows a dash for a reading without a value.
        assertEquals("-", text(R.id.sootLevelTextView));
    }

    @Test
    public void wifiAddressWithoutAdapterShowsConnectionErrorAndStops() throws Exception {
        // Binding port 0 takes a free port. Closing it leaves a port where nothing listens, so
        // connecting there is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        settings.setWifiAddress("127.0.0.1");
        settings.setWifiPort(closed.getLocalPort());
        AbstractObdService service = connect(ObdWiFiGatewayService.class);

        String error = app.getString(R.string.status_bluetooth_connection_error);
        await(() -> text(R.id.obdStatusTextView).equals(error));
        // After the error the service stopped itself and reports that it is not running.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.isRunning());
    }

    @Test
    public void bluetoothServiceWithoutDeviceShowsToastAndThrows() {
        ObdGatewayService service = Robolectric.buildService(ObdGatewayService.class).create().get();
        // The context must be attached before startConnection. The fresh settings hold no device.
        service.attachContext(app);

        // With no device, startConnection throws IOException, shows the no-device toast and stops
        // the service.
        assertThrows(IOException.class, service::startConnection);
        assertEquals(app.getString(R.string.error_bluetooth_nodevice), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bluetoothServiceRunsTheExchangeOverThePairedDevicesSocket() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = "00:1D:A5:68:98:8B";
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(Arrays.asList(adapter.getRemoteDevice(address))));
        // Bluetooth is chosen, with the bonded address as the device.
        settings.setWifiInterface(false);
        settings.setDevice(new BluetoothDevice2(address, "OBDII"));
        // Robolectric hands out one socket per process; the stand-in talks over its stream pair.
        BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The stub reads what the service writes into the socket and feeds its answers into the
        // socket's input.
        stub.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        connect(ObdGatewayService.class);
        awaitInitThenScreen();
        assertEquals(INIT, stub.received().subList(0, INIT.size()));
        // The service connected the very socket the stub serves.
        assertTrue(socket.isConnected());
    }

    @Test
    public void regenerationStartBeepsAndNotifiesFreeLicenceSpeaksNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        exchangeOverWifi();
        // The first answers end in 00, so no tone has played yet.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());

        table.put("22380B", "62 38 0B 40");
        // 40 starts a regeneration: exactly one tone and one notification.
        await(() -> ShadowToneGenerator.getPlayedTones().size() == 1 && notifications.getActiveNotifications().length == 1);
        // Still regenerating: no second beep. Back at 0, then started again: a second beep.
        int from = stub.received().size();
        // Waits for a new request while the answer still says regenerating; the tone count is
        // checked after the drop below.
        await(() -> askedSince("22380B", from));
        table.put("22380B", "62 38 0B 00");
        int dropped = stub.received().size();
        await(() -> askedSince("22380B", dropped));
        // Neither the repeated regenerating answer nor the drop to 00 played a tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        table.put("22380B", "62 38 0B 40");
        // A new start after the drop beeps again.
        await(() -> ShadowToneGenerator.getPlayedTones().size() == 2);

        // With the free licence no TextToSpeech instance was ever made.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNotNull(shadowOf(notifications).getNotification(1005));
    }

    @Test
    public void dframeLoggerKeepsEveryCommandOfTheCarAndTheUnsupportedOnes() throws Exception {
        exchangeOverWifi();

        // Each entry is the command with spaced bytes, the adapter's answer and the shown value,
        // joined by = and ended by a semicolon. An unsupported command logs UNSP in place of its
        // answer.
        String log = DframeLogger.getInstance().logFor(app).dump();
        assertTrue(log, log.contains("ATZ=ELM327 v1.5=ELM327 v1.5;"));
        assertTrue(log, log.contains("01 00=UNSP;"));
        assertTrue(log, log.contains("22 18 E6=62 18 E6 1A 2C=67%;"));
    }

    @Test
    public void mockServiceQueuesInitBatchAndMockCommandAndRunsNone() {
        MockObdGatewayService service = Robolectric.buildService(MockObdGatewayService.class).create().get();
        service.attachContext(app);
        // No connection is opened; the jobs are only queued.
        service.startConnection();

        List<String> codes = new ArrayList<String>();
        // The queue holds plain Objects, so each is cast to ObdCommandJob.
        for (Object queued : service.taskQueue) {
            ObdCommandJob job = (ObdCommandJob) queued;
            assertEquals(ObdCommandJob.JobState.NEW, job.getState());
            codes.add(job.getCommand().getCode());
        }
        // The queue is the init batch in order followed by one last job, the mock job.
        assertEquals(INIT, codes.subList(0, codes.size() - 1));
        assertTrue(service.mockJob.getCommand() instanceof MockCommand);
        assertTrue(service.taskQueue.contains(service.mockJob));
        assertTrue(service.isRunning());
    }
}
