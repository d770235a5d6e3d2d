package v0;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/* STAND-IN for the Play billing library's ProductDetailsResponseListener; see com.android.billingclient.api.BillingClient. */
public interface e_2 {

    /** onProductDetailsResponse */
    void a(BillingResult billingResult, List productDetailsList);
}
