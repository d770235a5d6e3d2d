/*
 * Checks that the done button on the screen shown after a purchase finishes its activity.
 */
package my.evvoria.app.activity;

import static org.junit.Assert.assertTrue;

import com.kapron.ap.evvoria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaywallSuccessActivityTest {

    @Test
    public void doneButtonClosesTheScreen() {
        PaywallSuccessActivity success = Robolectric.buildActivity(PaywallSuccessActivity.class).setup().get();
        success.findViewById(R.id.billingDoneButton).performClick();
        assertTrue(success.isFinishing());
    }
}
