package my.evvoria.app;

import android.Manifest;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import com.kapron.ap.evvoria.R;

import elm327.Elm327Stub;
import my.evvoria.app.activity.MainActivity;
import my.evvoria.app.activity.MainScreenTest;
import my.evvoria.app.activity.SplashScreenActivityTest;

/**
 * The app's start on its host, Robolectric (see README): the host grants the permissions, points
 * the Wi-Fi setting at the ELM327 stand-in on loopback, turns auto-connect on, binds the Wi-Fi
 * service and starts the splash screen. The main screen connects as it opens; once the first round
 * of readings is back, what it shows is printed. The stand-in answers with the default car's
 * example data.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {

    @Test
    public void start() throws Exception {
        Map<String, String> answers = new HashMap<String, String>();
        answers.put("222001", "62 20 01 04 D2 A1");
        answers.put("2218E6", "62 18 E6 1A 2C");
        answers.put("223807", "62 38 07 00");
        answers.put("2218DE", "62 18 DE 4C 2C");
        answers.put("22380B", "62 38 0B 00");
        answers.put("22380C", "62 38 0C 00 00");
        answers.put("2218E7", "62 18 E7 00 3C");
        answers.put("22380A", "62 38 0A 04 C5 E2");
        answers.put("2218E4", "62 18 E4 2E 14");
        answers.put("223809", "62 38 09 02 58");
        Elm327Stub adapter = new Elm327Stub(answers);
        // Listens on loopback and returns the port it chose, which is written into the settings
        // below.
        int port = adapter.startTcp();

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        // Writes the preference keys directly and commits synchronously, so the values are in
        // place before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("configuration.interface.wifi.address", "127.0.0.1")
                .putInt("configuration.interface.wifi.port", port)
                .putBoolean("configuration.device.connect.auto", true)
                .commit();
        // Registers the service binder before the app starts, so the main screen's bind call
        // reaches it.
        MainScreenTest.serviceReady();

        MainActivity main = SplashScreenActivityTest.startApp();
        // The first round of readings is back once the history lists a record.
        TextView history = (TextView) main.findViewById(R.id.historyTextView);
        // The wait gives up silently after about ten seconds, so a slow or failed connection still
        // prints whatever is shown.
        MainScreenTest.await(() -> history.getText().toString().contains("\n"));
        System.out.println("ELM327 stand-in on 127.0.0.1:" + port + "; the main screen shows:");
        print(main.getWindow().getDecorView());
        adapter.close();
    }

    /**
     * Walks the view tree depth first in child order. It prints each shown TextView with text,
     * Buttons included, indented two spaces.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
