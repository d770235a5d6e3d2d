/*
 * Builder-made token holder; a null token builds, where the library throws.
 */
package v0;

/* STAND-IN for the Play billing library's AcknowledgePurchaseParams; see com.android.billingclient.api.BillingClient. */
public final class a_2 {

    final String purchaseToken;

    a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        /** setPurchaseToken */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
