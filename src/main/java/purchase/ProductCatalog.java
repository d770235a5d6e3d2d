/*
 * Holds the two offer lists the billing layer hands over and answers look-ups by product id and
 * billing period. The setters replace the list reference as given. find scans a list for the first
 * matching id, and findOffer runs it on the subscription list before searching that product's
 * offers and phases.
 */
package purchase;

import android.content.Context;

import com.android.billingclient.api.ProductDetails;

import java.util.Collections;
import java.util.List;

/**
 * The offers the billing queries returned (lists of ProductDetails) and the paywall's look-ups in
 * them. Empty until the paywall has queried them.
 */
public class ProductCatalog {

    /**
     * Empty lists rather than null, so a look-up before any query returns null instead of failing.
     */
    private List lifetimeOffers = Collections.emptyList();
    private List subscriptionOffers = Collections.emptyList();

    public void setLifetimeOffers(List offers) {
        lifetimeOffers = offers;
    }

    public void setSubscriptionOffers(List offers) {
        subscriptionOffers = offers;
    }

    /** The one-time product's details, or null if it was not received */
    public ProductDetails getLifetimeDetails(Context context, String productId) {
        return find(lifetimeOffers, productId);
    }

    /** The subscription's details, or null if it was not received */
    public ProductDetails getSubscriptionDetails(Context context, String productId) {
        return find(subscriptionOffers, productId);
    }

    /** The subscription offer with a monthly (P1M) pricing phase, or null */
    public ProductDetails.SubscriptionOfferDetails getMonthlyOffer(String productId) {
        return findOffer(productId, "P1M");
    }

    /** The subscription offer with a yearly (P1Y) pricing phase, or null */
    public ProductDetails.SubscriptionOfferDetails getYearlyOffer(String productId) {
        return findOffer(productId, "P1Y");
    }

    /**
     * The raw list is cast as it is iterated, so it must hold only ProductDetails. productId must
     * not be null, because equals is called on it. When ids repeat, the first match wins.
     */
    private static ProductDetails find(List offers, String productId) {
        for (ProductDetails details : (List<ProductDetails>) offers) {
            if (productId.equals(details.getProductId())) {
                return details;
            }
        }
        return null;
    }

    private ProductDetails.SubscriptionOfferDetails findOffer(String productId, String billingPeriod) {
        ProductDetails details = find(subscriptionOffers, productId);
        if (details == null) {
            return null;
        }
        // Returns the first offer, in the order received, that has any phase whose a() equals the
        // period.
        for (ProductDetails.SubscriptionOfferDetails offer : details.getSubscriptionOfferDetails()) {
            for (ProductDetails.PricingPhase phase : offer.c().a()) {
                if (billingPeriod.equals(phase.a())) {
                    return offer;
                }
            }
        }
        return null;
    }
}
