/*
 * Checks when PremiumOffers shows its upgrade dialog and what its buttons do. Launches are counted
 * by EngagementTracker, which is cleared before each test. An offer appears from the fourth launch
 * on, only while online, and each offer shown uses one unit of the tracker's quota. The negative
 * button stops further offers. The positive button opens PaywallActivity when online; when offline
 * it only asks the user to connect.
 */
package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import my.evvoria.app.activity.PaywallActivity;
import tracking.EngagementTracker;

@RunWith(RobolectricTestRunner.class)
public class PremiumOffersTest {
    private Activity activity;
    private EngagementTracker tracker;

    @Before
    public void setUp() throws Exception {
        Field f = EngagementTracker.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = EngagementTracker.getInstance(activity);
    }

    private void launches(int n) {
        for (int i = 0; i < n; i++) {
            tracker.trackAppStart(activity);
        }
    }

    private void offline() {
        // No active network means offline. The other tests keep Robolectric's default network,
        // which counts as online.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private AlertDialog click(int button) {
        // Clicks a button of the latest dialog and idles so that its handler runs. Returns that
        // dialog so the caller can check it has closed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void fourthLaunchShowsOfferAndNoThanksStopsFurtherOffers() {
        launches(3);
        // Three launches are not enough; the fourth makes an offer possible.
        assertFalse(new PremiumOffers().showOffersIfEligible(activity));
        launches(1);
        int quota = tracker.getOfferQuota();
        assertTrue(new PremiumOffers().showOffersIfEligible(activity));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Upgrade to Pro", shadowOf(dialog).getTitle().toString());
        // Showing the offer took exactly one unit from the quota.
        assertEquals(quota - 1, tracker.getOfferQuota());

        // No thanks closes the dialog, and no further offer is shown even though the launch count
        // still qualifies.
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(new PremiumOffers().showOffersIfEligible(activity));
    }

    @Test
    public void offlineNoOfferAndMaybeAsksToConnect() {
        launches(4);
        offline();
        assertFalse(new PremiumOffers().showOffersIfEligible(activity));
        // Offline, no dialog is shown at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        new PremiumOffers().showOffersDialog(activity);
        // Showing the dialog directly skips the eligibility checks, so offline the positive button
        // is still reachable.
        AlertDialog offer = click(DialogInterface.BUTTON_POSITIVE);
        AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message != offer && message.isShowing());
        assertEquals("Connect to the internet and try again.", shadowOf(message).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The failed attempt leaves offers allowed, unlike no thanks.
        assertTrue(tracker.isOfferAllowed());
    }

    @Test
    public void onlineMaybeOpensPaywall() {
        new PremiumOffers().showOffersDialog(activity);
        click(DialogInterface.BUTTON_POSITIVE);
        // Online, the positive button starts the paywall.
        assertEquals(PaywallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
