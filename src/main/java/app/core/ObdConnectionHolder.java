/*
 * Holds a shared OBD service reference and a connected flag that are set separately, so the flag
 * does not follow from a stored connection.
 */
package app.core;

import my.evvoria.obd.io.AbstractObdService;

public class ObdConnectionHolder {
    private boolean connected;
    private AbstractObdService connection;

    public AbstractObdService getConnection() {
        return connection;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnection(AbstractObdService obdService) {
        connection = obdService;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
