package com.android.billingclient.api;

import java.util.List;

/* STAND-IN for the Play billing library's BillingFlowParams; see BillingClient. */
public final class BillingFlowParams {

    final List productDetailsParamsList;

    BillingFlowParams(List productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List productDetailsParamsList;

        /** setProductDetailsParamsList */
        public Builder b(List productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /** build */
        public BillingFlowParams a() {
            // Builds from a null or empty list, where the library's build throws.
            return new BillingFlowParams(productDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {

        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            /** setProductDetails */
            public Builder c(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** setOfferToken */
            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /** build */
            public ProductDetailsParams a() {
                // Nothing is checked here; the library throws when productDetails is missing or
                // when a subscription has no offer token.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
