/*
 * Runs the OBD connection from the main screen. Connecting starts and binds the Bluetooth or Wi-Fi
 * gateway service, and the service connection attaches this activity and opens the link. The
 * services then report back through showStatusResource and handleObdState. handleObdState marks
 * the connection as up on the first command that ran, shows sensor readings, and queues the next
 * round once the queue is empty and the awaited job has come back. disconnect undoes all of this;
 * it is called from the button, from a connection error, from a failed start and from onDestroy.
 */
package my.evvoria.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.kapron.ap.evvoria.R;

import java.io.IOException;
import java.util.List;

import app.core.ObdConnectionHolder;
import app.core.PidCatalog;
import app.core.PreferenceStore;
import app.core.RegenNotifier;
import obd.ObdCommand;
import purchase.PremiumOffers;
import sensor.SensorReading;

import my.evvoria.app.MyApplication;
import my.evvoria.obd.io.AbstractObdService;
import my.evvoria.obd.io.ObdCommandJob;
import my.evvoria.obd.io.ObdGatewayService;
import my.evvoria.obd.io.ObdWiFiGatewayService;

/**
 * Main screen. The connect button starts and binds the OBD service that the interface setting
 * names; once the service has run its init commands, the selected car's readings are queued round
 * after round, each round queued when the last job of the one before comes back.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Found in onCreate; every status, reading and history update goes through it.
     */
    private MainFragment fragment;
    /**
     * Non-null from connect until disconnect; the button uses it to choose between connect and
     * disconnect, and disconnect uses it to decide whether to unbind.
     */
    private Intent serviceIntent;
    /**
     * Set when the binding connects and cleared on disconnect or when the service goes away;
     * handleObdState ignores jobs while it is null.
     */
    private AbstractObdService service;
    // The last job of the queued round; null until the first round is queued.
    private ObdCommandJob lastJob;

    /**
     * Kept in one final field so that unbindService gets the same object that bindService was
     * given.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds only for the local binder that AbstractObdService hands out in this
            // process.
            service = ((AbstractObdService.LocalBinder) binder).getService();
            service.attachContext(MainActivity.this);
            // The service is published to the rest of the app before the link starts, so readers
            // of the holder find it as soon as jobs run.
            MyApplication.getConnectionHolder().setConnection(service);
            try {
                service.startConnection();
            } catch (IOException e) {
                // No Bluetooth device chosen: the service has told the user and stopped.
                disconnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private void connect() {
        // The interface setting is read on each connect, so a change applies to the next
        // connection.
        boolean wifi = PreferenceStore.getInstance(this).getSettings().isWifiInterface();
        serviceIntent = new Intent(this, wifi ? ObdWiFiGatewayService.class : ObdGatewayService.class);
        // Starting as well as binding keeps the service alive apart from the binding until
        // stopService in disconnect.
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        // The previous connection's readings are cleared before the new service can report
        // anything.
        fragment.clearReadings();
        ((Button) findViewById(R.id.connectButton)).setText(R.string.main_disconnect);
    }

    /**
     * Works in any state: each step checks what exists, and a second call only repeats the resets
     * and the status text.
     */
    private void disconnect() {
        if (service != null) {
            // Queued work is stopped before unbinding, while the service reference is still held.
            service.shutdownExecutor();
        }
        if (serviceIntent != null) {
            // Reached only after connect, which always bound this same connection.
            unbindService(serviceConnection);
            stopService(serviceIntent);
        }
        service = null;
        serviceIntent = null;
        // Clearing lastJob makes the next connection wait for the init batch's last command again.
        lastJob = null;
        MyApplication.getConnectionHolder().setConnection(null);
        MyApplication.getConnectionHolder().setConnected(false);
        fragment.setConnectionStatus(getString(R.string.main_status_disconnected));
        ((Button) findViewById(R.id.connectButton)).setText(R.string.main_connect);
    }

    private void queueReadings() {
        // The list is loaded on every round, so catalog changes take effect from the next round.
        List<ObdCommand> commands = new PidCatalog(true).loadSorted(this);
        for (ObdCommand command : commands) {
            // lastJob ends up on the last command queued, which is the job handleObdState waits
            // for; an empty list leaves lastJob as it was.
            service.enqueue(lastJob = new ObdCommandJob(command));
        }
    }

    /**
     * Called by the services on the UI thread. The connection error also ends the binding, so the
     * button connects again.
     */
    public void showStatusResource(int resId) {
        if (resId == R.string.status_bluetooth_connection_error) {
            disconnect();
        }
        // The status is set after disconnect, so the error text replaces the disconnected text
        // that disconnect just showed.
        fragment.setConnectionStatus(getString(resId));
    }

    /**
     * Called by the services on the UI thread with every job they took off the queue.
     */
    public void handleObdState(ObdCommandJob job) {
        try {
            // Jobs that arrive after disconnect are dropped.
            if (service == null) {
                return;
            }
            ObdConnectionHolder connectionHolder = MyApplication.getConnectionHolder();
            // Only a job handed back in the RUNNING state counts as having run on the adapter.
            boolean ran = job.getState() == ObdCommandJob.JobState.RUNNING;
            String code = job.getCommand().getCode();
            // The first command that ran on the adapter shows the connection works.
            if (ran && !connectionHolder.isConnected()) {
                connectionHolder.setConnected(true);
                fragment.setConnectionStatus(getString(R.string.main_status_connected));
            }
            // Only sensor readings update the notifier and the screen; other commands affect only
            // the status and the timing of rounds.
            if (ran && job.getCommand() instanceof SensorReading) {
                MyApplication.getRegenNotifier().applyReading(this, code, job.getCommand());
                fragment.showReading(code, job.getCommand());
            }
            // The first round waits for the command that ends the services' init batch.
            boolean initDone = "1003".equals(code) || "1A971".equals(code);
            // Before the first round lastJob is null, so only an init-ending code starts queueing;
            // after that only the round's last job does, and only once the queue is empty. With a
            // round of 5 jobs, jobs 1 to 4 pass through and job 5 queues round two.
            if (service.isRunning() && service.isQueueEmpty() && (lastJob == null ? initDone : job == lastJob)) {
                // Skipped before the first round, when no round has finished yet.
                if (lastJob != null) {
                    // Read before refreshStatus, which starts the next round's status afresh.
                    RegenNotifier regenNotifier = MyApplication.getRegenNotifier();
                    fragment.showElapsed(regenNotifier.elapsedSinceBaseline());
                    if (regenNotifier.refreshStatus(this)) {
                        fragment.showHistory();
                    }
                }
                // Queued from this callback, so each round starts only after the previous one has
                // been handed back.
                queueReadings();
            }
        } catch (Exception e) {
            // Errors are logged instead of thrown, so they do not escape into the service's
            // callback.
            MyApplication.getLogger().logError(this, "obd state", true, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.mainFragment);

        // The button toggles on serviceIntent, so it follows the last connect or disconnect call
        // rather than whether the link is actually up.
        findViewById(R.id.connectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceIntent == null) {
                    connect();
                } else {
                    disconnect();
                }
            }
        });
        // Auto-connect runs after the fragment is found and the listener is set, since connect
        // uses the fragment and the button.
        if (PreferenceStore.getInstance(this).getSettings().isAutoConnect()) {
            connect();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item goes to the superclass.
        if (item.getItemId() == R.id.menuSettings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.menuSupport) {
            startActivity(new Intent(this, CustomerSupportActivity.class));
        } else if (item.getItemId() == R.id.menuUpgrade) {
            new PremiumOffers().showOffersDialog(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the offer check repeats each time the screen comes back.
        new PremiumOffers().showOffersIfEligible(this);
    }

    @Override
    protected void onDestroy() {
        // The services call back into this activity, so the connection ends with it.
        disconnect();
        super.onDestroy();
    }
}
