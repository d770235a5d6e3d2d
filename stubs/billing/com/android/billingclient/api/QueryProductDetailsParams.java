package com.android.billingclient.api;

import java.util.List;

/* STAND-IN for the Play billing library's QueryProductDetailsParams; see BillingClient. */
public final class QueryProductDetailsParams {

    final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> products;

        /** setProductList */
        public Builder b(List<Product> products) {
            this.products = products;
            return this;
        }

        /** build */
        public QueryProductDetailsParams a() {
            // Nothing is checked here; the library's build throws on an empty list or on products
            // of mixed types.
            return new QueryProductDetailsParams(products);
        }
    }

    public static final class Product {

        final String productId;
        final String productType;

        Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            /** setProductId */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** setProductType */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /** build */
            public Product a() {
                // A null id or type is accepted here, unlike the library, whose build throws.
                return new Product(productId, productType);
            }
        }
    }
}
