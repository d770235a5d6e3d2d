package v0;

/* STAND-IN for the Play billing library's QueryPurchasesParams; see com.android.billingclient.api.BillingClient. */
public final class h_2 {

    final String productType;

    h_2(String productType) {
        this.productType = productType;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        /** setProductType: "inapp" or "subs" */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        /** build */
        public h_2 a() {
            // Accepts a null type; the library's build throws without one.
            return new h_2(productType);
        }
    }
}
