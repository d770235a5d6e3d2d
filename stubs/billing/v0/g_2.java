package v0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/* STAND-IN for the Play billing library's PurchasesUpdatedListener; see com.android.billingclient.api.BillingClient. */
public interface g_2 {

    /** onPurchasesUpdated: purchases is null when the flow ends without any */
    void a(BillingResult billingResult, List purchases);
}
