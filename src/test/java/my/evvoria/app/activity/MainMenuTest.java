/*
 * Opens the main screen and clicks each menu entry in turn: settings, support and upgrade. For
 * each entry it checks which activity the started intent names, then builds that activity from the
 * same intent to see it sets up. The upgrade entry goes through a confirmation dialog before the
 * paywall starts.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.kapron.ap.evvoria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.menuSettings);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Building the started activity with its own intent checks that it sets up from what the
        // menu sent.
        Robolectric.buildActivity(SettingsActivity.class, next).setup();

        shadowOf(main).clickMenuItem(R.id.menuSupport);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerSupportActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CustomerSupportActivity.class, next).setup();

        // Upgrade offers Pro; accepting opens the paywall.
        shadowOf(main).clickMenuItem(R.id.menuUpgrade);
        AlertDialog offers = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog title must match the premium_upgrade string resource.
        assertEquals(main.getString(R.string.premium_upgrade), shadowOf(offers).getTitle().toString());
        offers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the paywall launch is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PaywallActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PaywallActivity.class, next).setup();
    }
}
