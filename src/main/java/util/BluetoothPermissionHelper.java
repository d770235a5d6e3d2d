/*
 * Checks or requests the Bluetooth connect permission in one call and returns whether the caller
 * may go on now.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BluetoothPermissionHelper {
    /**
     * Callers match this in onRequestPermissionsResult to tell this answer apart from other
     * requests.
     */
    public static final int REQUEST_BLUETOOTH_CONNECT = 881;

    /**
     * From Android 12 (API 31) bonded devices and their names need BLUETOOTH_CONNECT. When it is
     * missing it is requested and false is returned; the answer arrives later.
     */
    public static boolean ensureBluetoothPermission(Activity activity) {
        // Before Android 12 the older Bluetooth permissions are granted at install, so no request
        // is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.BLUETOOTH_CONNECT },
                REQUEST_BLUETOOTH_CONNECT);
        return false;
    }
}
