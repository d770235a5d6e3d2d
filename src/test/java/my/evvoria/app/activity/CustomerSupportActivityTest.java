/*
 * Robolectric tests of the customer support screen. The first sends a support mail with and
 * without diagnostics and checks what the chooser carries. The second follows the store link, the
 * rating dialog it opens, and the policy link. Before each test the logger, tracker and preference
 * singletons are cleared through their static instance fields, so logged errors and the saved
 * device cannot leak from an earlier test. Each sendToSupport call opens a new activity and
 * returns the mail intent wrapped inside the chooser.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.kapron.ap.evvoria.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.DframeLogger;
import app.core.PreferenceStore;
import my.evvoria.app.MyApplication;
import settings.BluetoothDevice2;
import tracking.EngagementTracker;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {DframeLogger.class, EngagementTracker.class, PreferenceStore.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private CustomerSupportActivity open() {
        return Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
    }

    private Intent sendToSupport(boolean attach) {
        CustomerSupportActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.attachDiagnosticsCheckbox)).setChecked(attach);
        activity.findViewById(R.id.supportContactButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual mail intent is the chooser's EXTRA_INTENT; a missing chooser fails on the
        // action check first.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendToSupportMailsNewestFrameWithLoggedErrorsOnlyWhenAttachChecked() throws IOException {
        // An older frame file, dated a minute back, must not be the one attached.
        File old = new File(app.getCacheDir(), "dframe1.txt");
        try (FileWriter w = new FileWriter(old)) {
            w.write("OLDFRAME");
        }
        old.setLastModified(System.currentTimeMillis() - 60000L);
        PreferenceStore.getInstance(app).getSettings().setDevice(new BluetoothDevice2("00:11:22:33:44:55", "OBDII"));
        // Logs an error and then writes a new frame, so the newest frame holds the logged error
        // text.
        MyApplication.getLogger().logError(app, "settings failed", true, new IllegalStateException("bad"));
        DframeLogger.getInstance().logFor(app);

        Intent mail = sendToSupport(true);
        // Sending leaves both frame files in the cache; it does not delete the older one.
        assertEquals(2, app.getCacheDir().listFiles((dir, name) -> name.startsWith("dframe")).length);
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject carries a fixed prefix, the device model and the saved device name with a
        // leading space.
        assertTrue(subject, subject.startsWith("[DPF][D][") && subject.contains(Build.MODEL) && subject.contains("[ OBDII]"));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("---DIAGNOSTICS--\n") && text.contains("------\n") && !text.contains("dframe "));
        // The body holds the logged error and its exception type, taken from the new frame rather
        // than the old one.
        assertTrue(text, text.contains("settings failed") && text.contains("IllegalStateException") && !text.contains("OLDFRAME"));

        // With the box unchecked, the mail has no text extra at all, not an empty one.
        assertNull(sendToSupport(false).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeButtonOpensStoreThenRatingAndPolicyLinkOpensPolicy() {
        CustomerSupportActivity activity = open();
        // The promo panel starts hidden, but its button is still clicked below.
        assertEquals(View.GONE, activity.findViewById(R.id.ecuMonitorPromoPanel).getVisibility());

        activity.findViewById(R.id.ecuMonitorButton).performClick();
        // The first click opens a store page and then shows the rating dialog.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.ecumonitor.pro", shadowOf(activity).getNextStartedActivity().getDataString());
        AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the app", shadowOf(rating).getTitle().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the launch started by the positive button is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the rating opens the store page for this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.euCookieConsentLink).performClick();
        assertEquals("https://apps.example/mobile-applications-policy-dm.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
