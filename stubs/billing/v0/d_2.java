package v0;

import com.android.billingclient.api.BillingResult;

/* STAND-IN for the Play billing library's BillingClientStateListener; see com.android.billingclient.api.BillingClient. */
public interface d_2 {

    /** onBillingServiceDisconnected */
    void a();

    /** onBillingSetupFinished */
    void b(BillingResult billingResult);
}
