/*
 * Holds an adapter's address and display name, fixed at construction because the class has no
 * setters. Either value may be null if passed so.
 */
package settings;

/**
 * The paired OBD adapter kept in the settings: its address and the name shown for it.
 */
public class BluetoothDevice2 {
    private String address;
    private String name;

    public BluetoothDevice2(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
