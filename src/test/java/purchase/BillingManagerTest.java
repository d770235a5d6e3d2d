/*
 * Checks two parts of BillingManager. A purchase whose signature fails is passed on to the
 * listener but never makes the licence Pro. canRetryQuery allows a retry only for listed codes,
 * only one pending at a time, and only after a pause since the last query. Private fields are set
 * by reflection to step past the pause and clear the pending flag.
 */
package purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tracking.LicenseManager;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void handedInPurchaseWithBadSignatureIsNotGranted() throws Exception {
        LicenseManager license = new LicenseManager();
        // The manager is given the licence it grants Pro to.
        BillingManager billing = new BillingManager(license);
        List<List> updates = new ArrayList<>();
        billing.startConnection(RuntimeEnvironment.getApplication(), new BillingManager.PurchaseListener() {
            public void onPurchasesUpdated(BillingResult result, List purchases) { updates.add(purchases); }
            public void onFailure(String what, String message, int errorCode) { }
            public void onComplete(BillingResult result) { }
        });
        // Idling lets the connection started above complete.
        shadowOf(Looper.getMainLooper()).idle();

        billing.billingClient.deliver(new Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"evvoria.pro_1\"],"
                + "\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}", "c2lnbmF0dXJl"));
        // Lets the delivered purchase reach the listener.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        // The listener saw the update once, yet the bad signature left the licence free.
        assertFalse(license.isPro());
        assertEquals("free", license.getLicenseState());
    }

    @Test
    public void canRetryQueryRetriesListedCodesAfterAPauseOneAtATime() throws Exception {
        // Uses a new manager for each code, because a true answer leaves a retry pending and would
        // turn the next call false.
        for (int code : new int[] {6, 8, 7, 12, -1, 2}) {
            assertTrue(new BillingManager(null).canRetryQuery(code));
        }
        BillingManager billing = new BillingManager(null);
        for (int code : new int[] {0, 1, 3, 4, 5, -2}) {
            assertFalse(billing.canRetryQuery(code));
        }
        // The first retry after only refused codes is allowed. The checks below show that it marks
        // a retry pending and stamps lastQueryTime.
        assertTrue(billing.canRetryQuery(12));

        Field lastQueryTime = BillingManager.class.getDeclaredField("lastQueryTime");
        Field queryPending = BillingManager.class.getDeclaredField("queryPending");
        lastQueryTime.setAccessible(true);
        queryPending.setAccessible(true);
        // Sets the last query one second back, far enough to pass the pause.
        lastQueryTime.setLong(billing, System.currentTimeMillis() - 1000);
        assertFalse(billing.canRetryQuery(12)); // past the pause, but a retry is pending
        queryPending.setBoolean(billing, false);
        assertTrue(billing.canRetryQuery(12));
        queryPending.setBoolean(billing, false);
        // The true answer two lines above stamped lastQueryTime anew, so clearing the flag alone
        // does not allow another retry.
        assertFalse(billing.canRetryQuery(12)); // nothing pending, but within the pause
    }
}
