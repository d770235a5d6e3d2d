/*
 * Gathers small user-facing and logging actions. It stores the offer answer in the engagement
 * preferences, shows a two-button rating dialog, and turns each tracked event into one info line
 * through MyApplication's logger with reporting off. PurchaseRequest bundles the purchase ids for
 * those lines.
 */
package tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.kapron.ap.evvoria.R;

import java.util.List;

import my.evvoria.app.MyApplication;

/**
 * Offer responses, the rating prompt and one log line per tracked event (no analytics service is
 * part of the app).
 */
public class AppRater {

    public AppRater() {
    }

    /**
     * 0 is a refusal, after which EngagementTracker.isOfferAllowed is false.
     */
    public void saveOfferResponse(Context context, int response) {
        // Uses the same file and key that EngagementTracker reads. apply writes to disk in the
        // background, but readers of the same preferences see the new value at once.
        context.getSharedPreferences(EngagementTracker.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(EngagementTracker.OFFER_RESPONSE, response).apply();
    }

    public void promptRating(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // A view intent built from this package's name. When nothing can open
                            // it, the exception is logged and the dialog just closes.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        } catch (Exception e) {
                            MyApplication.getLogger().logException(activity, "rate", false, e);
                        }
                    }
                })
                .setNegativeButton(R.string.rate_app_later, null)
                .show();
    }

    /**
     * The list is printed through its toString, so each entry appears however its own toString
     * renders it.
     */
    public void trackOffers(Context context, List offers, String trackingId, String accountId) {
        MyApplication.getLogger().log(context, "offers " + offers + " t=" + trackingId + " a=" + accountId, false);
    }

    public void trackRegeneration(Context context, int distance, int level, String licenseType, String deviceName, String profile) {
        MyApplication.getLogger().log(context, "regeneration km=" + distance + " clog=" + level + " lic=" + licenseType + " dev=" + deviceName + " car=" + profile, false);
    }

    public void trackEngagement(Context context, int usageCount, int usageDays, String licenseState, int distance, String profile) {
        MyApplication.getLogger().log(context, "engagement uses=" + usageCount + " days=" + usageDays + " lic=" + licenseState + " km=" + distance + " car=" + profile, false);
    }

    public void beginPurchase(Context context, PurchaseRequest request, int responseCode) {
        MyApplication.getLogger().log(context, "purchase begin " + request + " code=" + responseCode, false);
    }

    public void recordPurchase(Context context, PurchaseRequest request, int responseCode) {
        MyApplication.getLogger().log(context, "purchase result " + request + " code=" + responseCode, false);
    }

    /**
     * Only a carrier for toString; its fields are read nowhere else. A null customer gives, for
     * example, "a=1 t=2 c=null p=[evvoria.pro_1]".
     */
    public static class PurchaseRequest {
        private String accountId;
        private String trackingId;
        private String customerId;
        private List productIds;

        public PurchaseRequest(String accountId, String trackingId, String customerId, List productIds) {
            this.accountId = accountId;
            this.trackingId = trackingId;
            this.customerId = customerId;
            this.productIds = productIds;
        }

        @Override
        public String toString() {
            return "a=" + accountId + " t=" + trackingId + " c=" + customerId + " p=" + productIds;
        }
    }
}
