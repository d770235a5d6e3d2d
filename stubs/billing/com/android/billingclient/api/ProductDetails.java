/*
 * Builds a product's details from one JSON object. A "price" key gives a one-time offer, and an
 * "offers" key gives a list of subscription offers, each holding its pricing phases in array
 * order. An absent key leaves the matching getter null, and a missing required key makes the
 * constructor throw JSONException.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * STAND-IN for the Play billing library's ProductDetails, built from an entry of catalogue.json;
 * see BillingClient. getProductId and getSubscriptionOfferDetails, called only by the app's
 * ProductCatalog, keep the library's own names.
 */
public final class ProductDetails {

    private final String productId;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(JSONObject json) throws JSONException {
        productId = json.getString("productId");
        name = json.getString("name");
        description = json.getString("description");
        oneTimeOffer = json.has("price") ? new OneTimePurchaseOfferDetails(json.getString("price")) : null;
        if (json.has("offers")) {
            subscriptionOffers = new ArrayList<>();
            JSONArray offers = json.getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOffers.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
        } else {
            subscriptionOffers = null;
        }
    }

    /** getDescription */
    public String a() {
        return description;
    }

    /** getName */
    public String b() {
        return name;
    }

    /** getOneTimePurchaseOfferDetails: null for a subscription */
    public OneTimePurchaseOfferDetails c() {
        return oneTimeOffer;
    }

    public String getProductId() {
        return productId;
    }

    /** null for a one-time product */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        /** getFormattedPrice */
        public String a() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final List<String> offerTags = new ArrayList<>();
        private final String offerToken;
        private final PricingPhases pricingPhases = new PricingPhases();

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            offerToken = json.getString("offerToken");
            JSONArray tags = json.getJSONArray("offerTags");
            for (int i = 0; i < tags.length(); i++) {
                offerTags.add(tags.getString(i));
            }
            JSONArray phases = json.getJSONArray("phases");
            for (int i = 0; i < phases.length(); i++) {
                pricingPhases.phases.add(new PricingPhase(phases.getJSONObject(i)));
            }
        }

        /** getOfferTags */
        public List<String> a() {
            return offerTags;
        }

        /** getOfferToken */
        public String b() {
            return offerToken;
        }

        /** getPricingPhases */
        public PricingPhases c() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases = new ArrayList<>();

        /** getPricingPhaseList */
        public List<PricingPhase> a() {
            return phases;
        }
    }

    /**
     * Unlike the Play billing library's PricingPhase, this class has no billing cycle count or
     * recurrence mode, only the period, the formatted price, the micros and the currency code.
     */
    public static final class PricingPhase {
        private final String billingPeriod;
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        PricingPhase(JSONObject json) throws JSONException {
            billingPeriod = json.getString("billingPeriod");
            formattedPrice = json.getString("price");
            priceAmountMicros = json.getLong("micros");
            priceCurrencyCode = json.getString("currency");
        }

        /** getBillingPeriod, ISO 8601 (P1M, P1Y) */
        public String a() {
            return billingPeriod;
        }

        /** getFormattedPrice */
        public String b() {
            return formattedPrice;
        }

        /** getPriceAmountMicros */
        public long c() {
            return priceAmountMicros;
        }

        /** getPriceCurrencyCode */
        public String d() {
            return priceCurrencyCode;
        }
    }
}
