/*
 * Keeps the set of purchased product ids and derives every licence question from it. isPro scans
 * for either of the two premium ids, and the premium, licensed, speech and offers checks return it
 * or its negation. Offer lists are only passed through to the ProductCatalog this class owns.
 */
package tracking;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import purchase.ProductCatalog;

/**
 * The licence: the products that BillingManager granted after its signature check, and the offers
 * the paywall received. Owning a premium product is the one pro state.
 */
public class LicenseManager {

    // The two products PaywallActivity sells.
    private static final String PRODUCT_ONE_TIME = "evvoria.pro_1";
    private static final String PRODUCT_SUBSCRIPTION = "evvoria_pro_subscription";

    // Written from billing callbacks, read from the OBD service threads.
    private final Set<String> purchasedProducts = new CopyOnWriteArraySet<>();
    private final ProductCatalog productCatalog = new ProductCatalog();

    public void addPurchasedProduct(String productId) {
        purchasedProducts.add(productId);
    }

    public boolean isPremiumProduct(String productId) {
        // Exact string match, so no other purchased id makes the user pro.
        return PRODUCT_ONE_TIME.equals(productId) || PRODUCT_SUBSCRIPTION.equals(productId);
    }

    public boolean isPro() {
        for (String productId : purchasedProducts) {
            if (isPremiumProduct(productId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPremium() {
        return isPro();
    }

    public boolean isLicensed() {
        return isPro();
    }

    public boolean isSpeechEnabled() {
        return isPro();
    }

    /** Upgrade offers are for users without the pro licence. */
    public boolean isOffersEnabled() {
        return !isPro();
    }

    /** "P" for pro and "D" for the free licence, as the support screen writes it. */
    public String getLicenseType() {
        return isPro() ? "P" : "D";
    }

    /** The premium products owned, or "free". */
    public String getLicenseState() {
        StringBuilder state = new StringBuilder();
        for (String productId : purchasedProducts) {
            if (isPremiumProduct(productId)) {
                // Ids are joined with commas in insertion order, for example
                // "evvoria.pro_1,evvoria_pro_subscription"; other ids are left out.
                state.append(state.length() > 0 ? "," : "").append(productId);
            }
        }
        return state.length() > 0 ? state.toString() : "free";
    }

    public void setLifetimeOffers(List offers) {
        productCatalog.setLifetimeOffers(offers);
    }

    public void setSubscriptionOffers(List offers) {
        productCatalog.setSubscriptionOffers(offers);
    }

    public ProductCatalog getProductCatalog() {
        return productCatalog;
    }
}
