/*
 * Opens an RFCOMM connection to a Bluetooth device's serial port service and returns the connected
 * socket, which the caller then owns and must close.
 */
package connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnector {

    // The serial port service the adapters offer.
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static BluetoothSocket connect(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        // Blocks until the link is up; on failure the IOException goes to the caller.
        socket.connect();
        return socket;
    }
}
