/*
 * Settings screen that copies stored settings into its widgets on each resume and writes them back
 * on each pause, while the car and Bluetooth device choices are saved as soon as the user picks
 * them. onResume calls loadSettings, which sets the checkboxes and interface radio buttons, fills
 * the car spinner from the PID repository keys and lists paired Bluetooth devices as table rows.
 * onPause calls saveSettings, which reads the widgets into settings loaded fresh from
 * PreferenceStore. The interface radio buttons switch between the Bluetooth and Wi-Fi panels, and
 * choosing Bluetooth checks the Bluetooth permission. For non-pro licenses the voice options stay
 * off, and checking one shows the premium offers dialog instead.
 */
package my.evvoria.app.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kapron.ap.evvoria.R;

import app.core.PreferenceStore;
import app.obd.pids.PidGroupKey;
import app.obd.pids.PidRepository;

import purchase.PremiumOffers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import my.evvoria.app.MyApplication;

import settings.AppSettings;
import settings.BluetoothDevice2;

import util.BluetoothPermissionHelper;
import ui.DialogHelper;

public class SettingsActivity extends AppCompatActivity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-runs the permission check when the result comes back for the helper's Bluetooth
        // request code.
        if(requestCode == BluetoothPermissionHelper.REQUEST_BLUETOOTH_CONNECT) {
            BluetoothPermissionHelper.ensureBluetoothPermission(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Radio button of the saved device. populateDeviceTable and every row's click listener share
     * it, so that only one row stays checked across separate rows.
     */
    private RadioButton selectedDeviceButton = null;

    private void populateDeviceTable(LayoutInflater inflater, final TableLayout table, AppSettings settings)
    {
        try {
            // On Android 12 and newer, reading bonded devices needs BLUETOOTH_CONNECT; without it
            // the method returns before clearing, and the table keeps whatever rows it had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // loadSettings runs on every resume, so clearing first stops the paired devices from
            // being listed again under the old rows.
            table.removeAllViews();

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                DialogHelper.showError(this, getString(R.string.error_bluetooth_no_id));
                return;
            }

            // Stays null when no device is saved; the equals check below then never matches, and
            // no row starts checked.
            String selectedDeviceAddress = null;
            if (settings.getDevice() != null) {
                selectedDeviceAddress = settings.getDevice().getAddress();
            }

            final Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

            // With no paired devices the table stays empty.
            if (pairedDevices.size() > 0) {

                for (final BluetoothDevice device : pairedDevices) {

                    TableRow row = (TableRow) inflater.inflate(R.layout.config_device_row, table, false);

                    TextView label = row.findViewById(R.id.deviceName);
                    label.setText(device.getName());

                    label = row.findViewById(R.id.deviceKey);
                    label.setText(device.getAddress());

                    final RadioButton deviceButton = row.findViewById(R.id.deviceSelectCheckbox);
                    deviceButton.setChecked(device.getAddress().equals(selectedDeviceAddress));

                    if(deviceButton.isChecked()) {
                        selectedDeviceButton = deviceButton;
                    }

                    deviceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (deviceButton.isChecked()) {
                                    // save in settings
                                    PreferenceStore store = PreferenceStore.getInstance(SettingsActivity.this);
                                    AppSettings settings = store.getSettings();
                                    // Stores both the address and the name. The address is what
                                    // later resumes compare against to pre-check this row.
                                    settings.setDevice(new BluetoothDevice2(device.getAddress(), device.getName()));
                                    store.saveSettings(settings);

                                    // rows are separate, so the previously selected button is unchecked by hand
                                    if (selectedDeviceButton != null && selectedDeviceButton != deviceButton) {
                                        selectedDeviceButton.setChecked(false);
                                    }
                                    selectedDeviceButton = deviceButton;
                                }
                            } catch (SecurityException se) {
                                MyApplication.getLogger().logError(SettingsActivity.this, "secselbdev", true, se);
                            } catch (Exception e) {
                                MyApplication.getLogger().logError(SettingsActivity.this, "selbdev", true, e);
                            }
                        }
                    });

                    table.addView(row);
                }
            }
        } catch (Exception e) {
            MyApplication.getLogger().logError(this, "populating available devices table", true, e);
        }
    }

    /**
     * Returns the position of the first key whose toString equals sought, or -1 if none does. The
     * comparison is case-sensitive, and it must use the same form that setCarSelected stores.
     */
    private int indexOfCar(List<PidGroupKey> list, String sought) {

        for(int i = 0; i < list.size(); i++) {
            if (list.get(i).toString().equals(sought)) {
                return i;
            }
        }
        return -1;
    }

    private void loadSettings()
    {
        // isPro is read once per resume and captured by the listeners below, so a license change
        // shows up only after the next loadSettings.
        final AppSettings settings = PreferenceStore.getInstance(this).getSettings();
        final boolean isPro = MyApplication.getLicense().isPro();

        final RadioButton interfaceTypeBluetooth = findViewById(R.id.configInterfaceTypeBluetooth);
        ((CheckBox)findViewById(R.id.configUnitsImperial)).setChecked(settings.isImperial());
        ((CheckBox)findViewById(R.id.configAutoConnect)).setChecked(settings.isAutoConnect());
        ((CheckBox)findViewById(R.id.configDpfRegenerationSound)).setChecked(settings.isDpfRegenerationSound());

        // Bluetooth counts as selected whenever Wi-Fi is not, and in that case the permission is
        // checked right away.
        interfaceTypeBluetooth.setChecked(!settings.isWifiInterface());
        if(!settings.isWifiInterface()) {
            BluetoothPermissionHelper.ensureBluetoothPermission(this);
        }
        interfaceTypeBluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    BluetoothPermissionHelper.ensureBluetoothPermission(SettingsActivity.this);
                }
                // Bluetooth checked means the Wi-Fi panel is hidden, so the panel flag is the
                // inverse of isChecked.
                showInterfacePanel(!isChecked);
            }
        });

        RadioButton interfaceTypeWiFi = findViewById(R.id.configInterfaceTypeWiFi);
        interfaceTypeWiFi.setChecked(settings.isWifiInterface());
        interfaceTypeWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showInterfacePanel(isChecked);
            }
        });

        // The panels are set directly, because setChecked above may leave the state unchanged and
        // then calls no listener.
        showInterfacePanel(settings.isWifiInterface());

        ((EditText)findViewById(R.id.wifiSettingsAddress)).setText(settings.getWifiAddress());
        ((EditText)findViewById(R.id.wifiSettingsPort)).setText(String.valueOf(settings.getWifiPort()));


        final CheckBox voiceBox = findViewById(R.id.configDpfRegenerationVoice);
        // The box shows as checked only when the setting is on and the license is pro. Example: a
        // non-pro user with the setting stored as true sees it unchecked, and the next
        // saveSettings stores false.
        voiceBox.setChecked(settings.isDpfRegenerationVoice() && isPro);
        voiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking here calls this listener again with isChecked false. That call does
                // nothing, so the listener does not loop.
                if(!isPro && isChecked) {
                    new PremiumOffers().showOffersDialog(SettingsActivity.this);
                    voiceBox.setChecked(false);
                }
            }
        });

        final CheckBox progressVoiceBox = findViewById(R.id.configDpfRegenerationProgressVoice);
        progressVoiceBox.setChecked(settings.isDpfRegenerationProgressVoice() && isPro);
        progressVoiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isPro && isChecked) {
                    new PremiumOffers().showOffersDialog(SettingsActivity.this);
                    progressVoiceBox.setChecked(false);
                }
            }
        });


        setupCarSpinner();

        TableLayout devicesTable = findViewById(R.id.devicesTable);
        populateDeviceTable(getLayoutInflater(), devicesTable, settings);

        View notificationLabel = findViewById(R.id.configShowNotificationLabel);
        // On Android 13 and newer without notification permission, the label becomes a button that
        // asks for it; otherwise the label is hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notificationLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 223 must match the one checked in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(SettingsActivity.this,
                            new String[] { Manifest.permission.POST_NOTIFICATIONS },
                            223);
                }
            });
        } else {
            notificationLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the notification request made from the label uses this code.
        if(requestCode == 223) {
            if(grantResults.length > 0) {
                int permResult = grantResults[0];
            }
        }
    }

    private void saveSettings()
    {
        try {
            final EditText wifiAddress = findViewById(R.id.wifiSettingsAddress);

            // Settings are read fresh from the store rather than cached, so the car and device
            // choices that listeners already saved are kept when this copy is written back.
            final AppSettings settings = PreferenceStore.getInstance(this).getSettings();

            settings.setWifiAddress(wifiAddress.getText().toString().trim());
            // An empty or non-numeric port makes parseInt throw. Control then jumps to the catch,
            // and none of the fields is saved.
            settings.setWifiPort(Integer.parseInt(((EditText)findViewById(R.id.wifiSettingsPort)).getText().toString().trim()));

            // The Wi-Fi radio alone decides the interface; Bluetooth is implied when it is
            // unchecked.
            settings.setWifiInterface(((RadioButton)findViewById(R.id.configInterfaceTypeWiFi)).isChecked());

            settings.setImperial(((CheckBox)findViewById(R.id.configUnitsImperial)).isChecked());
            settings.setAutoConnect(((CheckBox)findViewById(R.id.configAutoConnect)).isChecked());

            CheckBox dpfRegSound = findViewById(R.id.configDpfRegenerationSound);
            settings.setDpfRegenerationSound(dpfRegSound.isChecked());

            // For non-pro users these boxes can only be unchecked, because loadSettings and their
            // listeners keep them off.
            settings.setDpfRegenerationVoice(((CheckBox)findViewById(R.id.configDpfRegenerationVoice)).isChecked());
            settings.setDpfRegenerationProgressVoice(((CheckBox)findViewById(R.id.configDpfRegenerationProgressVoice)).isChecked());

            PreferenceStore.getInstance(this).saveSettings(settings);

        } catch(Exception e) {
            MyApplication.getLogger().logError(this, "store config", true, e);
        }
    }

    /**
     * Exactly one of the two panels is visible; the other is GONE, so it takes no layout space.
     */
    private void showInterfacePanel(boolean isWifi)
    {
        try {
            if(isWifi) {
                findViewById(R.id.bluetoothSettingsPanel).setVisibility(View.GONE);
                findViewById(R.id.wifiSettingsPanel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bluetoothSettingsPanel).setVisibility(View.VISIBLE);
                findViewById(R.id.wifiSettingsPanel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MyApplication.getLogger().logError(this,"wifiblpanel", true, e);
        }
    }

    public void openBluetoothSettings()
    {
        try {
            final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter, an error dialog is shown instead of the system screen.
            if (mBluetoothAdapter == null) {
                DialogHelper.showError(this, getString(R.string.error_bluetooth_no_id));
                return;
            }

            // Stops when the helper reports that the Bluetooth permission is not granted.
            if(!BluetoothPermissionHelper.ensureBluetoothPermission(this)) {
                return;
            }

            Intent i = new Intent();
            i.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(i);
        } catch (Exception e) {
            MyApplication.getLogger().logError(this, "opening bluetooth settings", true, e);
        }
    }

    public void setupCarSpinner()
    {
        final Spinner spinner = findViewById(R.id.carConfigSpinner);
        final PidRepository repository = PidRepository.getInstance(this);
        final Set<PidGroupKey> keySet = repository.getReadingsMap().keySet();
        // The TreeSet sorts the keys by their natural order and drops duplicates. The list gives
        // the adapter positions, and the selection listener indexes back into the same list, so
        // positions and keys stay aligned.
        final List<PidGroupKey> carList = new ArrayList<>(new TreeSet<PidGroupKey>(keySet));

        final ArrayAdapter<PidGroupKey> dataAdapter = new ArrayAdapter<PidGroupKey>(
                this,
                R.layout.stream_spinner_item,
                R.id.streamText,carList);

        dataAdapter.setDropDownViewResource(R.layout.stream_spinner_dropdown_item);

        final AppSettings settings = PreferenceStore.getInstance(this).getSettings();

        spinner.setAdapter(dataAdapter);
        String carKey = settings.getCarSelected();
        if(carKey != null && !carKey.isEmpty()) {

            int carIndex = indexOfCar(carList, carKey);
            // indexOfCar gives -1 when the saved car is no longer among the repository keys; the
            // spinner is then left at its default position.
            if(carIndex > -1) {
                spinner.setSelection(carIndex);
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    PreferenceStore store = PreferenceStore.getInstance(SettingsActivity.this);
                    AppSettings settings = store.getSettings();

                    // Saves the toString form, the same form that indexOfCar compares against on
                    // the next setup.
                    settings.setCarSelected(carList.get(position).toString());
                    store.saveSettings(settings);
                } catch (Exception e) {
                    MyApplication.getLogger().logError(SettingsActivity.this, "select car", true, e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the layout and toolbar are set here; widget values are filled in onResume so they
        // are refreshed each time the screen returns.
        setContentView(R.layout.activity_config);

        try {
            Toolbar appToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(appToolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_settings_36dp);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            findViewById(R.id.bluetoothSettingsButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBluetoothSettings();
                }
            });

            // Pro licenses get the pro app name as the activity title.
            if (MyApplication.getLicense().isPro()) {
                setTitle(R.string.app_name_pro);
            }
        } catch(Exception e) {
            MyApplication.getLogger().logError(this, "settings activity on create", true, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Saving before super.onPause writes the widget values while the views still hold the
        // user's edits.
        saveSettings();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            loadSettings();
        } catch (Exception e) {
            MyApplication.getLogger().logError(this, "resuming settings activity", true, e);
        }
    }
}
