/*
 * Checks the settings screen round trip. Values changed on the screen are stored when it is left.
 * After the cached PreferenceStore is dropped, they reappear both on the reopened screen and in
 * AppSettings. Each test clears the PreferenceStore and PidRepository singletons and pairs two
 * fake Bluetooth devices, so the device list always has two rows. Further tests cover the voice
 * boxes, which a free licence refuses with an upgrade dialog, and an empty port, which makes the
 * store fail as a whole.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.kapron.ap.evvoria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import app.core.PreferenceStore;
import app.obd.pids.PidRepository;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StoreSettingsActivityTest {
    private Application app;

    /**
     * Clears a singleton's static instance field, so that the next getInstance builds it again
     * from stored preferences. This imitates a fresh start of the app.
     */
    private static void reset(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        reset(PreferenceStore.class);
        reset(PidRepository.class);
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before the bonded devices are set. The devices are an adapter
        // named OBDII and a phone-side device named Headset.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice obd = adapter.getRemoteDevice("00:1D:A5:68:98:8B");
        shadowOf(obd).setName("OBDII");
        BluetoothDevice phone = adapter.getRemoteDevice("48:2C:A0:11:22:33");
        shadowOf(phone).setName("Headset");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(phone, obd)));
    }

    private ActivityController<SettingsActivity> open() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Lets work the screen posted during setup run before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private RadioButton deviceButton(SettingsActivity activity, String name) {
        TableLayout table = activity.findViewById(R.id.devicesTable);
        // Both bonded devices are listed, not only the one named like an OBD adapter.
        assertEquals(2, table.getChildCount());
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.deviceName)).getText().toString())) {
                return row.findViewById(R.id.deviceSelectCheckbox);
            }
        }
        // Fails with the device name when no row carries that name.
        throw new AssertionError(name);
    }

    @Test
    public void everySettingIsAsSetAfterLeavingAndComingBack() throws Exception {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        Spinner cars = activity.findViewById(R.id.carConfigSpinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cars.getCount(); i++) {
            names.add(cars.getItemAtPosition(i).toString());
        }
        assertEquals(4, names.size());
        // A copy sorted through a TreeSet equals the list, so the car names are shown sorted and
        // without duplicates.
        assertEquals(new ArrayList<>(new TreeSet<>(names)), names);
        String car = names.get(2);

        // Each click toggles a box from its default. The checks after reopening show that imperial
        // units and auto-connect start unchecked and the regeneration sound starts checked.
        activity.findViewById(R.id.configUnitsImperial).performClick();
        activity.findViewById(R.id.configAutoConnect).performClick();
        activity.findViewById(R.id.configDpfRegenerationSound).performClick();
        activity.findViewById(R.id.configInterfaceTypeBluetooth).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bluetoothSettingsPanel).getVisibility());
        // Choosing Bluetooth shows its panel and hides the Wi-Fi one. The address and port typed
        // into the hidden panel are still stored, as the checks after reopening show.
        assertEquals(View.GONE, activity.findViewById(R.id.wifiSettingsPanel).getVisibility());
        ((EditText) activity.findViewById(R.id.wifiSettingsAddress)).setText("192.168.4.1");
        ((EditText) activity.findViewById(R.id.wifiSettingsPort)).setText("35001");
        // The third name in sorted order; the looper is idled so the spinner's selection is
        // handled before the screen is left.
        cars.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        deviceButton(activity, "OBDII").performClick();
        // Leaving the screen stores every value shown on it.
        controller.pause().stop().destroy();

        // Drops the cached settings, so the reopened screen and the checks below see only what was
        // written to preferences.
        reset(PreferenceStore.class);
        activity = open().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.configUnitsImperial)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.configAutoConnect)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.configDpfRegenerationSound)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.configInterfaceTypeBluetooth)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.wifiSettingsPanel).getVisibility());
        assertEquals("192.168.4.1", ((EditText) activity.findViewById(R.id.wifiSettingsAddress)).getText().toString());
        assertEquals("35001", ((EditText) activity.findViewById(R.id.wifiSettingsPort)).getText().toString());
        assertEquals(car, ((Spinner) activity.findViewById(R.id.carConfigSpinner)).getSelectedItem().toString());
        assertTrue(deviceButton(activity, "OBDII").isChecked());
        assertFalse(deviceButton(activity, "Headset").isChecked());

        AppSettings settings = PreferenceStore.getInstance(app).getSettings();
        assertTrue(settings.isImperial() && settings.isAutoConnect() && !settings.isDpfRegenerationSound());
        assertFalse(settings.isWifiInterface());
        assertEquals(35001, settings.getWifiPort());
        assertEquals(car, settings.getCarSelected());
        // The chosen device is stored by its address.
        assertEquals("00:1D:A5:68:98:8B", settings.getDevice().getAddress());
        deviceButton(activity, "Headset").performClick();
        // Choosing another device unchecks the first, so at most one device is selected.
        assertFalse(deviceButton(activity, "OBDII").isChecked());
    }

    @Test
    public void voiceBoxesOfferTheUpgradeAndStayUncheckedWhenFree() {
        SettingsActivity activity = open().get();
        for (int id : new int[] { R.id.configDpfRegenerationVoice, R.id.configDpfRegenerationProgressVoice }) {
            CheckBox box = activity.findViewById(id);
            box.performClick();
            // With a free licence the box stays unchecked and an upgrade dialog opens instead. The
            // dialog is dismissed so that the next box's dialog is the latest one.
            assertFalse(box.isChecked());
            AlertDialog offers = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offers.isShowing());
            assertEquals(app.getString(R.string.premium_upgrade), shadowOf(offers).getTitle().toString());
            offers.dismiss();
        }
    }

    @Test
    public void emptyPortSavesNothingAndIsLogged() {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.configUnitsImperial).performClick();
        ((EditText) activity.findViewById(R.id.wifiSettingsPort)).setText("");
        // Pausing tries to store. The empty port makes the whole store fail, so even the imperial
        // change reaches neither the shared preferences key nor the cached settings. The failure
        // is logged with the message store config.
        controller.pause();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("configuration.device.units.imperial", false));
        assertFalse(PreferenceStore.getInstance(app).getSettings().isImperial());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(entry -> "store config".equals(entry.msg)));
    }
}
