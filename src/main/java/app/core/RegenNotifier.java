package app.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.a_2;

import com.kapron.ap.evvoria.R;

import java.util.List;

import app.db.CarLogDao;
import settings.AppSettings;
import settings.BluetoothDevice2;
import model.CarLog;
import my.evvoria.app.MyApplication;
import obd.ObdCommand;
import tracking.EngagementTracker;
import tracking.LicenseManager;
import util.TimeFormat;

public class RegenNotifier {
    private long lastAlertTime;
    private CarLog currentStatus;
    private int baseline = -1;
    private boolean sentAlert;
    private String vin = "NO_VIN";
    private String kwLabel = "NO_KW";
    private CarLogDao store;
    private boolean alertActive;
    private CarLog lastStatus;

    public RegenNotifier(CarLogDao store) {
        this.store = store;
    }

    private CarLog currentStatus() {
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

    private boolean isSignificantChange(CarLog updated, CarLog previous) {
        long elapsed = updated.getTimestamp() - previous.getTimestamp();
        if (elapsed < 600000L) {
            return false;
        }
        return updated.getDistance() != previous.getDistance()
                || updated.getLevel() != previous.getLevel()
                || updated.getRegenerationStatus() != previous.getRegenerationStatus();
    }

    private void resetStatus() {
        currentStatus = new CarLog();
    }

    private Notification buildLegacyNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.f(context.getString(R.string.notification_dpf_regeneration))
                .e(TimeFormat.formatTime(System.currentTimeMillis()))
                .i(R.drawable.ic_obd_service)
                .g(1)
                .d(true);
        return builder.a();
    }

    private void recordEvent(Context context, CarLog carLog) {
        try {
            if (sentAlert) {
                return;
            }
            AppSettings appSettings = PreferenceStore.getInstance(context).getSettings();
            BluetoothDevice2 btDevice = appSettings.getDevice();
            String fuelProfile = appSettings.getProfileId();
            String deviceName = btDevice != null ? btDevice.getName() : "-";
            LicenseManager licenseInfo = MyApplication.getLicense();
            MyApplication.getRater().trackRegeneration(
                    context,
                    carLog.getDistance(),
                    carLog.getLevel(),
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
                    carLog.getDistance(),
                    fuelProfile
            );
            sentAlert = true;
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "tdr", true, e);
        }
    }

    public boolean onStatusUpdate(Context context, CarLog carLog) {
        boolean isNewEvent = false;
        if (carLog.getDistance() == 0
                || carLog.getLevel() <= 0
                || carLog.getLevel() > 200) {
            return false;
        }
        if (lastStatus == null) {
            lastStatus = store.getLatestLog();
        }
        CarLog previousLog = lastStatus;
        if (previousLog == null || isSignificantChange(carLog, previousLog)) {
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
        currentStatus().setTimestamp(System.currentTimeMillis());
        boolean result = onStatusUpdate(context, currentStatus);
        resetStatus();
        return result;
    }

    public void persistStatus(CarLog carLog) {
        store.deleteRow((CarLog.RowId) carLog.getId());
    }

    public List getHistory() {
        return store.findAll();
    }

    public int elapsedSinceBaseline() {
        if (baseline <= -1) {
            return -1;
        }
        return currentStatus().getDistance() - baseline;
    }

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
        builder.f(appName)
                .f(context.getString(R.string.notification_dpf_regeneration))
                .e(TimeFormat.formatTime(System.currentTimeMillis()))
                .i(R.drawable.ic_obd_service)
                .g(1)
                .d(true);
        return builder.a();
    }

    public void notifyUser(Context context) {
        try {
            int permissionStatus = a_2.a(context, Manifest.permission.POST_NOTIFICATIONS);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Notification notification = buildNotification(context);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1005, notification);
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "error creating notification", true, e);
        }
    }

    public void applyReading(Context context, String pidCode, ObdCommand commandResult) {
        try {
            if (PidCatalog.PID_CODE_12.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setPid12Value(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_6.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setPid6Value(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_7.equals(pidCode)) {
                try {
                    int parsed = Integer.parseInt(commandResult.getCalculatedResult());
                    currentStatus().setPid7Value(parsed);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_10.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setRegenerationStatus(rounded);
                    if (!alertActive && currentStatus().getRegenerationStatus() > 0) {
                        long now = System.currentTimeMillis();
                        if (now - lastAlertTime > 600000L) {
                            lastAlertTime = now;
                            notifyUser(context);
                            alertActive = true;
                        }
                    } else if (currentStatus().getRegenerationStatus() == 0 && alertActive) {
                        alertActive = false;
                    }
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_11.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setPid11Value(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_4.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setPid4Value(rounded);
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_14.equals(pidCode)) {
                try {
                    baseline = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                } catch (Exception ignored) {}
            }
            if (PidCatalog.PID_CODE_8.equals(pidCode)) {
                try {
                    int rounded = (int) Math.round(Double.parseDouble(commandResult.getCalculatedResult()));
                    currentStatus().setPid8Value(rounded);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            MyApplication.getLogger().report(context, "logread", true, e);
        }
    }
}
