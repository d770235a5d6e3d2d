/*
 * TCP form of the OBD service. startConnection connects on the executor thread to the address and
 * port stored in settings and queues the catalog commands. The base worker thread then runs
 * processQueue over the socket's streams. Each job taken is run if NEW, then logged, checked for
 * regeneration and passed to MainActivity on the UI thread. shutdownExecutor and onDestroy close
 * the shared socket and stop the worker with a null-command job.
 */
package my.evvoria.obd.io;

import com.github.pires.obd.exceptions.UnsupportedCommandException;
import com.kapron.ap.evvoria.R;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import app.core.DframeLogger;
import app.core.PidCatalog;
import app.core.PreferenceStore;

import settings.AppSettings;

import sensor.TextReading;

import my.evvoria.app.MyApplication;
import my.evvoria.app.activity.MainActivity;

public class ObdWiFiGatewayService extends AbstractObdService {
    private Socket sock = null;


    /**
     * running is set before the attempt. The connect waits at most 15000 ms, and any failure shows
     * an error status and shuts the service down without a report.
     */
    private synchronized void connectWifi() {
        running = true;
        try {
            AppSettings settings = PreferenceStore.getInstance(context).getSettings();
            showStatusMessage(R.string.status_bluetooth_connecting);
            InetSocketAddress address = new InetSocketAddress(settings.getWifiAddress(), settings.getWifiPort());
            sock = new Socket();
            sock.connect(address, 15000);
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

            showStatusMessage(R.string.status_bluetooth_connection_error);
            shutdownExecutor();
        }
    }

    /**
     * Таск получает обьекты OBD и отсылает их на разбор.
     */
    @Override
    protected void processQueue() {
        // Loops until the queue is null, the null-command stop marker is taken, take is
        // interrupted or an Error is thrown. An interrupt is only noticed while take is blocked.
        while (true) {
            ObdCommandJob job = null;
            try {
                if (taskQueue == null) break;
                job = (ObdCommandJob) taskQueue.take();

                // Затем обслужите работу
                if (job.getCommand() != null) {
                } else
                    break;
                // Only NEW jobs are sent; a socket that is missing or not connected fails the job
                // at once.
                if (job.getState().equals(ObdCommandJob.JobState.NEW)) {
                    job.setState(ObdCommandJob.JobState.RUNNING);
                    if (sock != null && sock.isConnected()) {
                        job.getCommand().run(sock.getInputStream(), sock.getOutputStream());
                    } else {
                        job.setState(ObdCommandJob.JobState.EXECUTION_ERROR);

                    }
                }
            } catch (InterruptedException i) {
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
                return;
            }

            // Every job taken is logged, checked for regeneration and posted to MainActivity.
            // Failures here are reported and the loop continues.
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
        // Sets the command mode from settings before numbering, so this needs a non-null command;
        // stop markers therefore go onto the queue directly.
        PreferenceStore store = PreferenceStore.getInstance(this);
        job.getCommand().setMode(store.getSettings().getCommandMode());
        super.enqueue(job);
    }

    @Override
    public void startConnection() {
        // Returns at once; connectWifi runs on the single executor thread.
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                connectWifi();
            }
        });
    }

    @Override
    public void shutdownExecutor() {
        // Stops the worker with a stop marker in a cleared queue and marks the service not
        // running. It then closes the socket, and only after that stops the service and the
        // executor.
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
        // Closes the socket before the base class clears the queue and interrupts the worker.
        if (sock != null)
            try {
                sock.close();
            } catch (Exception e) {
            }
        super.onDestroy();
    }
}
