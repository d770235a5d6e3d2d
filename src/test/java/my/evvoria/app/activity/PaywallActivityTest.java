/*
 * Checks the paywall against the answer code the billing client gives. With the default answer,
 * the screen lists three offers with their prices and preselects the yearly one. A buy request is
 * held in the activity's purchaseRequest field until the main looper runs. The request then ends
 * without opening anything, closing the screen or granting Pro. With an error answer, the screen
 * shows that error's message in a dialog and hides the offers. The answer code is static, so the
 * teardown restores it after every test.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.kapron.ap.evvoria.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import my.evvoria.app.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class PaywallActivityTest {

    /**
     * Runs after each test so that an error code set by one test, such as the 2 below, does not
     * reach the next activity built in the same process.
     */
    @After
    public void answerOk() {
        BillingClient.answerWith(0);
    }

    /**
     * Reads the private purchaseRequest field by reflection. The tests below show it is non-null
     * from the buy click until the looper has handled the answer.
     */
    private static Object pendingPurchase(PaywallActivity paywall) throws Exception {
        Field request = PaywallActivity.class.getDeclaredField("purchaseRequest");
        request.setAccessible(true);
        return request.get(paywall);
    }

    @Test
    public void showsCatalogueOffersAndBuyEndsUnpaid() throws Exception {
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RadioButton lifetime = paywall.findViewById(R.id.offerBoxLifeTimeRadioButton);
        RadioButton month = paywall.findViewById(R.id.offerBoxMonthRadioButton);
        RadioButton year = paywall.findViewById(R.id.offerBoxYearRadioButton);
        assertEquals("$19.99 / one-time payment", lifetime.getText().toString());
        assertEquals("$1.99 / month", month.getText().toString());
        assertEquals("$14.99 / year", year.getText().toString());
        assertEquals("1.25 USD / month", ((TextView) paywall.findViewById(R.id.specialOfferOffText)).getText().toString());
        // The yearly offer is the one checked when the screen opens.
        assertTrue(year.isChecked() && !month.isChecked() && !lifetime.isChecked());

        lifetime.performClick();
        // Checking one box unchecks the other two, so only one offer is selected at a time.
        assertTrue(lifetime.isChecked() && !month.isChecked() && !year.isChecked());
        paywall.findViewById(R.id.offerBuyButton).performClick();
        // Set at once by the click; the answer is only handled when the looper is idled on the
        // next line.
        assertNotNull(pendingPurchase(paywall));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(pendingPurchase(paywall));
        assertFalse(paywall.isFinishing());
        assertNull(shadowOf(paywall).getNextStartedActivity());
        assertFalse(MyApplication.getLicense().isPro());
    }

    @Test
    public void billingErrorShowsItsMessage() {
        // Set before the activity is built, because the offers are asked for while it is set up.
        BillingClient.answerWith(2);
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(paywall.getString(R.string.billing_error_billing_service_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On a billing error, the yearly offer box is hidden.
        assertEquals(View.GONE, paywall.findViewById(R.id.offerBoxYear).getVisibility());
    }
}
