/*
 * Every field is a plain getter/setter pair with no checks. Booleans start false, the port starts
 * at 0, and strings and the device are null until set.
 */
package settings;

/**
 * The app settings as PreferenceStore reads and saves them.
 */
public class AppSettings {
    private boolean imperial;
    private boolean autoConnect;
    /**
     * The three DPF regeneration flags are stored independently; nothing here makes one depend on
     * another.
     */
    private boolean dpfRegenerationSound;
    private boolean dpfRegenerationVoice;
    private boolean dpfRegenerationProgressVoice;
    // A PidGroupKey's "name\ncode".
    private String carSelected;
    /**
     * Only a flag: the Wi-Fi address, the port and the Bluetooth device are all kept whatever its
     * value.
     */
    private boolean wifiInterface;
    private String wifiAddress;
    /**
     * No range check, so any int is kept, and the value is 0 when unset.
     */
    private int wifiPort;
    private BluetoothDevice2 device;
    // Carried onto each command (ObdCommand.setMode); no preference sets it.
    private int commandMode;
    private String accountId;

    public boolean isImperial() {
        return imperial;
    }

    public void setImperial(boolean imperial) {
        this.imperial = imperial;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isDpfRegenerationSound() {
        return dpfRegenerationSound;
    }

    public void setDpfRegenerationSound(boolean dpfRegenerationSound) {
        this.dpfRegenerationSound = dpfRegenerationSound;
    }

    public boolean isDpfRegenerationVoice() {
        return dpfRegenerationVoice;
    }

    public void setDpfRegenerationVoice(boolean dpfRegenerationVoice) {
        this.dpfRegenerationVoice = dpfRegenerationVoice;
    }

    public boolean isDpfRegenerationProgressVoice() {
        return dpfRegenerationProgressVoice;
    }

    public void setDpfRegenerationProgressVoice(boolean dpfRegenerationProgressVoice) {
        this.dpfRegenerationProgressVoice = dpfRegenerationProgressVoice;
    }

    /**
     * Returned as stored; callers that need the name or the code split it at the newline.
     */
    public String getCarSelected() {
        return carSelected;
    }

    public void setCarSelected(String carSelected) {
        this.carSelected = carSelected;
    }

    public boolean isWifiInterface() {
        return wifiInterface;
    }

    public void setWifiInterface(boolean wifiInterface) {
        this.wifiInterface = wifiInterface;
    }

    public String getWifiAddress() {
        return wifiAddress;
    }

    public void setWifiAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    public int getWifiPort() {
        return wifiPort;
    }

    public void setWifiPort(int wifiPort) {
        this.wifiPort = wifiPort;
    }

    public BluetoothDevice2 getDevice() {
        return device;
    }

    /**
     * Replaces the whole device; null clears it.
     */
    public void setDevice(BluetoothDevice2 device) {
        this.device = device;
    }

    public int getCommandMode() {
        return commandMode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
