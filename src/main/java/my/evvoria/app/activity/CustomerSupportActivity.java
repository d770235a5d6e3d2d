/*
 * Drives the customer support screen. The contact button builds an email share intent whose
 * subject carries the license type, device model and stored Bluetooth device name. When the
 * checkbox is ticked, the email body holds the newest non-empty diagnostics frame file from the
 * cache directory. The promo button opens a store listing and then prompts for a rating, and the
 * policy link opens a web page. Failures are caught and either logged or dropped, so a button
 * press that fails simply shows nothing.
 */
package my.evvoria.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import com.kapron.ap.evvoria.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

import app.core.DframeLogger;
import app.core.PreferenceStore;
import settings.BluetoothDevice2;
import tracking.AppRater;
import tracking.EngagementTracker;

import my.evvoria.app.MyApplication;

public class CustomerSupportActivity extends AppCompatActivity {

    /**
     * If no app can open the link, startActivityForResult throws and the rating prompt is skipped
     * as well.
     */
    private void openEcuMonitorStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.ecumonitor.pro"));
            startActivityForResult(intent, 101);
            AppRater rater = new AppRater();
            rater.promptRating(this);
        } catch (Exception exc) {
            return;
        }
    }

    /**
     * Lines are rejoined with "\n", so Windows line endings become plain newlines and the text
     * always ends with one.
     */
    private String readFile(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;

        // The reader is closed on success and on a read error alike.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append("\n");
            }
        }

        return text.toString();
    }

    private void sendSupportEmail() {
        try {
            DframeLogger.getInstance().publish(this);
            PreferenceStore store = PreferenceStore.getInstance(this);
            BluetoothDevice2 device = store.getSettings().getDevice();
            CheckBox cb = findViewById(R.id.attachDiagnosticsCheckbox);
            boolean attachDiagnostics = cb.isChecked();
            String licenseType = MyApplication.getLicense().isPro() ? "P" : "D";

            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
            // For a pro license on a Google "Pixel 7" with a device named "OBDII", the subject
            // begins "[DPF][P][Google Pixel 7] [ OBDII]"; with no stored device the last bracket
            // is "[ ]".
            builder.setType("message/rfc822")
                    .addEmailTo("support@mail.example")
                    .setSubject("[DPF][" + licenseType + "][" + getDeviceModel() + "] [ " + (device != null ? device.getName() : "") + "]" + getString(R.string.app_name));

            // attach the newest non-empty diagnostics frame file
            File cacheDir = this.getCacheDir();
            // Keeps only files whose names start with "dframe" and that are not empty; listFiles
            // returns null on an I/O error, which the check below handles.
            File[] files = cacheDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith("dframe") && pathname.length() > 0;
                }
            });
            File newest = null;
            if (attachDiagnostics && files != null) {
                for (File file : files) {
                    // The strict comparison keeps the first listed file when two share a
                    // modification time.
                    if (newest == null || file.lastModified() > newest.lastModified()) {
                        newest = file;
                    }
                }
                // With the checkbox off, or with no matching file, the email gets no body.
                if (newest != null) {
                    String diagnostics = readFile(newest);
                    builder = builder.setText("---DIAGNOSTICS--\n" + diagnostics);
                }
            }
            builder.startChooser();
        } catch (Exception exc) {
            // A failure anywhere, including reading the file, means no chooser is shown.
            MyApplication.getLogger().logError(this, "send diag", true, exc);
        }
    }


    public String getDeviceModel() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The match is case-sensitive: manufacturer "samsung" with model "SM-G991B" gives
            // "samsung SM-G991B", while "Nokia" with "Nokia 7.2" gives just "Nokia 7.2".
            if (model.startsWith(manufacturer)) {
                return model;
            } else {
                return manufacturer + " " + model;
            }
        } catch (Exception exc) {
            return "?";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_launcher_3);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            findViewById(R.id.supportContactButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSupportEmail();
                }
            });
            findViewById(R.id.ecuMonitorButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                openEcuMonitorStore();
                }
            });


            long installedDays = EngagementTracker.getInstance(this).getDaysSinceInstall();
            // The promo panel stays visible only for pro users with at least one day since
            // install.
            if (installedDays <= 0 || !MyApplication.getLicense().isPro()) {
                findViewById(R.id.ecuMonitorPromoPanel).setVisibility(View.GONE);
            }
            findViewById(R.id.euCookieConsentLink).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/mobile-applications-policy-dm.html"));
                        startActivityForResult(intent, 101);
                    } catch (Exception exc) {
                        return;
                    }
                }

            });
            // Pro users get the pro app name as the screen title.
            if (MyApplication.getLicense().isPro()) {
                setTitle(R.string.app_name_pro);
            }
        } catch (Exception exc) {
            MyApplication.getLogger().logError(this, "customer support on create", true, exc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
