/*
 * Keeps one process-wide store that loads app settings from the default shared preferences into an
 * AppSettings object and writes them back. getSettings builds the object on its first call and
 * caches it. It fills in defaults for absent keys, picks a default car when none is stored,
 * restores the last Bluetooth device, and creates a persistent account id. saveSettings writes the
 * given object's fields and then makes that object the cached one. Later getSettings calls return
 * the cached object without rereading preferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

import settings.AppSettings;
import settings.BluetoothDevice2;
import app.obd.pids.PidGroupKey;
import util.TextUtil;

public class PreferenceStore {
    private static PreferenceStore instance;
    private Context context;
    /**
     * Null until the first getSettings or saveSettings call; once set, preference changes made
     * outside this class are not reread.
     */
    private AppSettings settings;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * Only the context passed on the first call is kept; contexts passed to later calls are
     * ignored.
     */
    public static PreferenceStore getInstance(Context context) {
        if (PreferenceStore.instance == null) {
            PreferenceStore.instance = new PreferenceStore(context);
        }
        return PreferenceStore.instance;
    }

    public AppSettings getSettings() {
        if (settings != null) {
            return settings;
        }
        // Each read supplies its own default for a missing key, so a fresh install gets, for
        // example, the Wi-Fi interface on with port 35000 and all three regeneration alerts on.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.settings = new AppSettings();
        this.settings.setImperial(prefs.getBoolean("configuration.device.units.imperial", false));
        this.settings.setAutoConnect(prefs.getBoolean("configuration.device.connect.auto", false));
        this.settings.setDpfRegenerationSound(prefs.getBoolean("configuration.dpf.regeneration.sound", true));
        this.settings.setDpfRegenerationVoice(prefs.getBoolean("configuration.dpf.regeneration.voice", true));
        this.settings.setDpfRegenerationProgressVoice(prefs.getBoolean("configuration.dpf.regeneration.progress.voice", true));
        this.settings.setCarSelected(prefs.getString("configuration.car.selected", ""));
        this.settings.setWifiInterface(prefs.getBoolean("configuration.interface.wifi", true));
        this.settings.setWifiAddress(prefs.getString("configuration.interface.wifi.address", "192.168.0.10"));
        this.settings.setWifiPort(prefs.getInt("configuration.interface.wifi.port", 35000));

        //setup default car / ecu when none is selected

        if (settings.getCarSelected().isEmpty()) {
            // With no stored index the default 1 selects the Fiat 500X key; an index outside 0 to
            // 3 leaves the car empty. The chosen default lives only in memory until saveSettings
            // writes it.
            int defaultCarIdx = prefs.getInt("configuration.device.ecu", 1);
            if (defaultCarIdx == 0) {
                //alfa 159
                settings.setCarSelected(new PidGroupKey("Alfa Romeo 159 1.9 JTDm", "Bosch EDC16C39 Euro4").toString());
            } else if (defaultCarIdx == 1) {
                //fiat 500x
                settings.setCarSelected(new PidGroupKey("Fiat 500X 2.0 Multijet 16V", "Bosch EDC17C69 Euro6").toString());
            } else if (defaultCarIdx == 2) {
                //fiat tipo
                settings.setCarSelected(new PidGroupKey("Fiat Tipo 2015 1.3 Multijet 16V", "Marelli 9DF Euro6").toString());
            } else if (defaultCarIdx == 3) {
                //freemont
                settings.setCarSelected(new PidGroupKey("Fiat Freemont 2.0 Multijet 16V", "Bosch EDC17C49 Euro5").toString());
            }
        }

        // The device is restored only when a name is stored; its address may still be an empty
        // string.
        String lastDeviceAddress = prefs.getString("configuration.device.address", "");
        String lastDeviceName = prefs.getString("configuration.device.name", "");
        if (!TextUtil.isEmpty(lastDeviceName)) {
            BluetoothDevice2 device = new BluetoothDevice2(lastDeviceAddress, lastDeviceName);
            settings.setDevice(device);
        }

        // The account id is made once, on the first read, and kept in the same preferences.
        String accountId = prefs.getString("configuration.account.id", "");
        if (accountId.isEmpty()) {
            accountId = UUID.randomUUID().toString();
            // apply writes asynchronously, so the new id is used at once even before it reaches
            // disk.
            prefs.edit().putString("configuration.account.id", accountId).apply();
        }
        settings.setAccountId(accountId);
        return settings;
    }

    /**
     * All fields go through one editor and are committed together by apply. The account id is not
     * written here, so the stored id is kept.
     */
    public void saveSettings(AppSettings settings) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("configuration.device.units.imperial", settings.isImperial());
        editor.putBoolean("configuration.device.connect.auto", settings.isAutoConnect());
        editor.putBoolean("configuration.dpf.regeneration.sound", settings.isDpfRegenerationSound());
        editor.putBoolean("configuration.dpf.regeneration.voice", settings.isDpfRegenerationVoice());
        editor.putBoolean("configuration.dpf.regeneration.progress.voice", settings.isDpfRegenerationProgressVoice());
        editor.putString("configuration.car.selected", settings.getCarSelected());
        editor.putBoolean("configuration.interface.wifi", settings.isWifiInterface());
        editor.putString("configuration.interface.wifi.address", settings.getWifiAddress());
        editor.putInt("configuration.interface.wifi.port", settings.getWifiPort());
        // With no device, the stored name and address are left as they were, so a later fresh load
        // would restore the old device.
        if (settings.getDevice() != null) {
            editor.putString("configuration.device.name", settings.getDevice().getName());
            editor.putString("configuration.device.address", settings.getDevice().getAddress());
        }
        editor.apply();
        // The caller's object itself becomes the cache, so changes the caller makes to it
        // afterwards are seen by getSettings without another save.
        this.settings = settings;
    }
}
