/*
 * Bluetooth form of the OBD service. startConnection reads the chosen device from settings and, on
 * the executor thread, opens a socket and queues the catalog commands. The base worker thread runs
 * processQueue, which takes each job and runs its command over the socket's streams. It then logs
 * the job, checks it for regeneration and hands it to MainActivity on the UI thread. sock is
 * shared by the connection task, the worker and the shutdown paths. shutdownExecutor and onDestroy
 * close it and stop the worker with a null-command job.
 */
package my.evvoria.obd.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.widget.Toast;

import com.github.pires.obd.exceptions.UnsupportedCommandException;
import com.kapron.ap.evvoria.R;

import java.io.IOException;
import java.util.List;

import connection.BluetoothConnector;

import app.core.DframeLogger;
import app.core.PidCatalog;
import app.core.PreferenceStore;

import settings.AppSettings;

import sensor.TextReading;

import my.evvoria.app.MyApplication;
import my.evvoria.app.activity.MainActivity;

/**
 * This service is primarily responsible for establishing and maintaining a
 * permanent connection between the device where the application runs and an
 * OBD Bluetooth interface.
 */
public class ObdGatewayService extends AbstractObdService {
    private static final String TAG = ObdGatewayService.class.getName();

    /**
     * Resolved from the settings address in startConnection, then read by connectBluetooth on the
     * executor thread.
     */
    private BluetoothDevice dev = null;
    private BluetoothSocket sock = null;

    /**
     * running is set before connecting, so the service reports itself running during the attempt.
     * Any failure in connecting or loading commands is reported, shows an error status and shuts
     * the whole service down.
     */
    private synchronized void connectBluetooth() {

        running = true;
        try {
            showStatusMessage(R.string.status_bluetooth_connecting);
            sock = BluetoothConnector.connect(dev);
            // Queues catalog commands in order, up to and including the first with code "1003" or
            // "1A971", then resets sequence so later jobs number from 1.
            List<TextReading> commands = new PidCatalog(false).loadCommands(context);
            for (TextReading command : commands) {
                enqueue(new ObdCommandJob(command));
                if ("1003".equals(command.getCode()) || "1A971".equals(command.getCode())) {
                    break;
                }
            }
            sequence = 0L;
        } catch (Exception e) {

            MyApplication.getErrorReporter().reportException(context, "connectb", true, e);
            showStatusMessage(R.string.status_bluetooth_connection_error);
            shutdownExecutor();
        }
    }

    /**
     * Таск получает обьекты OBD и отсылает их на разбор.
     */
    @Override
    protected void processQueue() {
        // Runs on the base worker thread until interrupted, until the queue is gone, or until the
        // null-command marker is taken. take blocks while the queue is empty.
        while (!Thread.currentThread().isInterrupted()) {
            ObdCommandJob job = null;
            try {
                if (taskQueue == null)
                    break;
                job = (ObdCommandJob) taskQueue.take();

                // Затем обслужите работу
                if (job.getCommand() != null) {
                } else {
                    break;
                }
                // Jobs in any other state are not sent again, but they still go through logging
                // and the UI below.
                if (job.getState().equals(ObdCommandJob.JobState.NEW)) {
                    job.setState(ObdCommandJob.JobState.RUNNING);
                    // Without a connected socket the job fails at once instead of waiting for a
                    // connection.
                    if (sock != null && sock.isConnected()) {
                        job.getCommand().run(sock.getInputStream(),
                                sock.getOutputStream());
                    } else {
                        job.setState(ObdCommandJob.JobState.EXECUTION_ERROR);
                    }
                }
            } catch (InterruptedException i) {
                // Restores the interrupt flag before leaving, so the thread's interrupted state is
                // kept.
                Thread.currentThread().interrupt();
                return;
            } catch (UnsupportedCommandException u) {
                if (job != null) {
                    job.setState(ObdCommandJob.JobState.NOT_SUPPORTED);
                    DframeLogger.getInstance().logUnsupported(getApplicationContext(), job);
                }
            } catch (Exception e) {
                if (job != null) {
                    job.setState(ObdCommandJob.JobState.EXECUTION_ERROR);
                }
            } catch (Error e) {
                // An Error ends the worker without logging the job.
                return;
            }

            // Every job taken, whatever its state, is logged, checked for regeneration and shown,
            // in that order. A failure here is reported and the loop goes on.
            if (job != null) {

                try {
                    final ObdCommandJob finished = job;
                    DframeLogger.getInstance().logCommand(getApplicationContext(), job); // вызываем метод логирования команды
                    updateRegenerationState(job);

                    ((MainActivity) context).runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ((MainActivity) context).handleObdState(finished);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                    );
                } catch (Exception e) {

                    MyApplication.getErrorReporter().reportException(context, "eqstateupd", true, e);
                }
            }
        }
    }


    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void enqueue(ObdCommandJob job) {
        PreferenceStore store = PreferenceStore.getInstance(this);
        // The command mode from settings is applied before numbering, so this needs a non-null
        // command. The stop marker is therefore put on the queue directly instead of through here.
        job.getCommand().setMode(store.getSettings().getCommandMode());
        super.enqueue(job);
    }

    /**
     * Start and configure the connection to the OBD interface.
     *
     * @throws IOException if no Bluetooth device has been selected
     */
    @Override
    public void startConnection() throws IOException {
        // Returns before any connection exists: the connection runs on the single executor thread,
        // and its outcome shows only through status messages and queued jobs.
        AppSettings settings = PreferenceStore.getInstance(this).getSettings();
        String remoteDevice = settings.getDevice() != null ? settings.getDevice().getAddress() : null;
        // A missing or empty address shows a toast, stops the service and throws, so the caller
        // learns there is nothing to connect to.
        if (remoteDevice == null || "".equals(remoteDevice)) {
            try {
                Toast.makeText(this.context, getString(R.string.error_bluetooth_nodevice),
                        Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
            Log.e(TAG, "No Bluetooth device has been selected.");
            shutdownExecutor();

            throw new IOException();
        } else {

            final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            dev = btAdapter.getRemoteDevice(remoteDevice);

            Log.d(TAG, "Stopping Bluetooth discovery.");

            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    connectBluetooth();
                }
            });
        }
    }

    @Override
    public void shutdownExecutor() {
        // The queue is cleared and given the stop marker so the worker exits. The service is then
        // marked not running and the socket closed, and only then are the service and the executor
        // stopped.
        try {
            // Отменить любые уведомления.
            notificationManager.cancel(1);
            if (taskQueue != null) {
                taskQueue.clear();
                taskQueue.put(new ObdCommandJob(null));
            }
            running = false;
            if (sock != null)
                try {
                    sock.close();
                } catch (Exception e) {
                }
            stopSelf();
            super.shutdownExecutor();
        } catch (Exception e) {
            MyApplication.getErrorReporter().reportException(context, "stopserv", true, e);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the socket before the base teardown clears the queue and interrupts the worker.
        if (sock != null)
            try {
                sock.close();
            } catch (Exception e) {
            }
        super.onDestroy();
    }

}
