package v0;

import com.android.billingclient.api.BillingResult;

/* STAND-IN for the Play billing library's AcknowledgePurchaseResponseListener; see com.android.billingclient.api.BillingClient. */
public interface b_2 {

    /** onAcknowledgePurchaseResponse */
    void a(BillingResult billingResult);
}
