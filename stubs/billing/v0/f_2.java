package v0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/* STAND-IN for the Play billing library's PurchasesResponseListener; see com.android.billingclient.api.BillingClient. */
public interface f_2 {

    /** onQueryPurchasesResponse */
    void a(BillingResult billingResult, List purchases);
}
