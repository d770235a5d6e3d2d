/*
 * Builds a status record from single OBD readings and decides when to store it and when to alert
 * the user about regeneration. applyReading parses each PID code's result into one field of the
 * current record. On the progress code it raises a notification at most once per ten minutes.
 * refreshStatus stamps the record with the time and car, passes it to onStatusUpdate, then starts
 * a fresh record. onStatusUpdate rejects implausible values and saves through StatusRecordDao when
 * nothing was saved before or the record changed after ten minutes. Only the first saved event is
 * reported to the rater.
 */
package app.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.kapron.ap.evvoria.R;

import java.util.List;

import app.db.StatusRecordDao;
import settings.AppSettings;
import settings.BluetoothDevice2;
import model.StatusRecord;
import my.evvoria.app.MyApplication;
import obd.ObdCommand;
import tracking.EngagementTracker;
import tracking.LicenseManager;
import util.TimeFormat;

public class RegenNotifier {
    /**
     * Starts at 0, so the first positive progress always passes the ten-minute check.
     */
    private long lastAlertTime;
    private StatusRecord currentStatus;
    /**
     * -1 means no value for code 14 has arrived yet.
     */
    private int baseline = -1;
    /**
     * Once true, recordEvent never reports again for this instance.
     */
    private boolean sentAlert;
    private String vin = "NO_VIN";
    private String kwLabel = "NO_KW";
    private StatusRecordDao store;
    private boolean alertActive;
    /**
     * The last saved record, read from the store only once, on the first valid update.
     */
    private StatusRecord lastStatus;

    public RegenNotifier(StatusRecordDao store) {
        this.store = store;
    }

    private StatusRecord currentStatus() {
        if (currentStatus == null) {
            resetStatus();
        }
        return currentStatus;
    }

    private Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return buildChannelNotification(context);
        }
        return buildLegacyNotification(context);
    }

    /**
     * Both conditions must hold: at least 600000 ms (ten minutes) between the records, and a
     * change in km, clog or progress. A record nine minutes later with a new km is not saved;
     * pressure, temperature, status and regeneration km are not compared.
     */
    private boolean isSignificantChange(StatusRecord updated, StatusRecord previous) {
        long elapsed = updated.getDate() - previous.getDate();
        if (elapsed < 600000L) {
            return false;
        }
        return updated.getKm() != previous.getKm()
                || updated.getClog() != previous.getClog()
                || updated.getRegenerationProgress() != previous.getRegenerationProgress();
    }

    private void resetStatus() {
        currentStatus = new StatusRecord();
    }

    private Notification buildLegacyNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.notification_dpf_regeneration))
                .setContentText(TimeFormat.formatTime(System.currentTimeMillis()))
                .setSmallIcon(R.drawable.ic_obd_service)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        return builder.build();
    }

    /**
     * sentAlert is set only after both tracking calls succeed, so an exception leaves it false and
     * the next saved event tries again.
     */
    private void recordEvent(Context context, StatusRecord carLog) {
        try {
            if (sentAlert) {
                return;
            }
            AppSettings appSettings = PreferenceStore.getInstance(context).getSettings();
            BluetoothDevice2 btDevice = appSettings.getDevice();
            String fuelProfile = appSettings.getCarSelected();
            String deviceName = btDevice != null ? btDevice.getName() : "-";
            LicenseManager licenseInfo = MyApplication.getLicense();
            MyApplication.getRater().trackRegeneration(
                    context,
                    carLog.getKm(),
                    carLog.getClog(),
                    licenseInfo.getLicenseType(),
                    deviceName,
                    fuelProfile
            );
            EngagementTracker tracker = EngagementTracker.getInstance(context);
            tracker.refresh(context);
            MyApplication.getRater().trackEngagement(
                    context,
                    tracker.getUsageCount(),
                    tracker.getUsageDays(),
                    licenseInfo.getLicenseState(),
                    carLog.getKm(),
                    fuelProfile
            );
            sentAlert = true;
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "tdr", true, e);
        }
    }

    /**
     * Rejects a km of 0 or a clog outside 1..200, e.g. a clog of 201 returns false without
     * touching the store.
     */
    public boolean onStatusUpdate(Context context, StatusRecord carLog) {
        boolean isNewEvent = false;
        if (carLog.getKm() == 0
                || carLog.getClog() <= 0
                || carLog.getClog() > 200) {
            return false;
        }
        if (lastStatus == null) {
            lastStatus = store.getLatest();
        }
        // A null here means the store had no record, so the first valid record is always saved.
        if (lastStatus == null || isSignificantChange(carLog, lastStatus)) {
            store.save(carLog);
            isNewEvent = true;
        }
        if (isNewEvent) {
            lastStatus = carLog;
            recordEvent(context, carLog);
        }
        return isNewEvent;
    }

    public boolean refreshStatus(Context context) {
        // Calling currentStatus() first guarantees a record exists before it is passed on below.
        currentStatus().setDate(System.currentTimeMillis());
        currentStatus().setCarId(PreferenceStore.getInstance(context).getSettings().getCarSelected());
        boolean result = onStatusUpdate(context, currentStatus);
        // A fresh record follows each refresh, so fields not read again in the next cycle keep a
        // new StatusRecord's defaults.
        resetStatus();
        return result;
    }

    public void deleteStatus(StatusRecord carLog) {
        store.deleteRow(carLog.getId());
    }

    public List getHistory() {
        return store.findAll();
    }

    /**
     * Returns -1 until code 14 arrives. Otherwise it gives current km minus baseline, e.g. 120000
     * and 119500 give 500. After a refresh this uses the fresh record's km until code 12 arrives
     * again.
     */
    public int elapsedSinceBaseline() {
        if (baseline <= -1) {
            return -1;
        }
        return currentStatus().getKm() - baseline;
    }

    /**
     * Creates the low-importance channel only if it is missing. The second setContentTitle
     * replaces the app name.
     */
    public Notification buildChannelNotification(Context context) {
        String channelId = "acmeapps.evvoria";
        String appName = context.getString(R.string.app_name);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, appName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(appName);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(appName)
                .setContentTitle(context.getString(R.string.notification_dpf_regeneration))
                .setContentText(TimeFormat.formatTime(System.currentTimeMillis()))
                .setSmallIcon(R.drawable.ic_obd_service)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        return builder.build();
    }

    public void notifyUser(Context context) {
        try {
            // Returns without notifying when the permission is not granted.
            int permissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Notification notification = buildNotification(context);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each new notification replaces the previous one.
            manager.notify(1005, notification);
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "error creating notification", true, e);
        }
    }

    public void applyReading(Context context, String pidCode, ObdCommand commandResult) {
        try {
            // Each block parses on its own, so a bad value leaves only that field unchanged.
            // Values are rounded, e.g. "12.5" becomes 13.
            if (PidCatalog.PID_CODE_12.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setKm(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_6.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setClog(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_7.equals(pidCode)) {
                try {
                    // Parsed as an integer, so a value such as "1.0" fails and the status stays
                    // unchanged.
                    int parsed = Integer.parseInt(commandResult.getCalculatedResult());
                    currentStatus().setStatus(parsed);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_10.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setRegenerationProgress(rounded);
                    // alertActive blocks repeats until progress returns to 0. Inside the
                    // ten-minute window it stays false, so a later reading retries. Example:
                    // progress at t notifies, drops to 0 at t+3 min, rises at t+6 min with no
                    // alert, and notifies at t+11 min if still above 0.
                    if (!alertActive && currentStatus().getRegenerationProgress() > 0) {
                        long now = System.currentTimeMillis();
                        if (now - lastAlertTime > 600000L) {
                            lastAlertTime = now;
                            notifyUser(context);
                            alertActive = true;
                        }
                    } else if (currentStatus().getRegenerationProgress() == 0 && alertActive) {
                        alertActive = false;
                    }
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_11.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setRegenerationKm(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_4.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setPressure(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_14.equals(pidCode)) {
                try {
                    // Kept on the notifier instead of the record, so it survives resetStatus.
                    baseline = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_8.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setTemperature(rounded);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "logread", true, e);
        }
    }
}
