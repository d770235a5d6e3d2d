/*
 * A process-wide singleton over one preferences file. It counts launches, uses and usage days,
 * records the install time and a random tracking id, and decides whether an upgrade offer may be
 * shown. Every counter is read, incremented and written back with apply. The offer decision
 * combines the stored response, the premium flag and the shown-count quota.
 */
package tracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Launch, usage and offer counters, kept in SharedPreferences. The offer response that AppRater
 * saves is kept here too.
 */
public class EngagementTracker {
    static final String PREFS = "engagement";
    static final String OFFER_RESPONSE = "offer.response";
    /** Times the upgrade offer may be shown in all. */
    private static final int OFFER_LIMIT = 3;
    private static final long DAY_MS = 86400000L;
    private static EngagementTracker instance;
    private SharedPreferences prefs;

    private EngagementTracker(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Written once per fresh preferences file, so later constructions keep the first install
        // time.
        if (!prefs.contains("install.time")) {
            prefs.edit().putLong("install.time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * The first caller's context decides the preferences file; contexts passed later are ignored.
     */
    public static synchronized EngagementTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EngagementTracker(context);
        }
        return instance;
    }

    public void trackAppStart(Context context) {
        prefs.edit().putInt("launches", getLaunchCount() + 1).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("launches", 0);
    }

    public long getDaysSinceInstall() {
        // Counts whole days by integer division: 36 hours gives 1, and a missing install time
        // gives 0.
        return (System.currentTimeMillis() - prefs.getLong("install.time", System.currentTimeMillis())) / DAY_MS;
    }

    /**
     * Made on the first call and kept.
     */
    public String getTrackingId() {
        String id = prefs.getString("tracking.id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("tracking.id", id).apply();
        }
        return id;
    }

    /**
     * Counts one use, and one usage day when the last use was on another day.
     */
    public void refresh(Context context) {
        // Days since the epoch in UTC, so a new usage day starts at UTC midnight. The -1 default
        // makes the first call count a day.
        long today = System.currentTimeMillis() / DAY_MS;
        SharedPreferences.Editor editor = prefs.edit().putInt("usage.count", getUsageCount() + 1);
        if (prefs.getLong("usage.last.day", -1) != today) {
            editor.putInt("usage.days", getUsageDays() + 1).putLong("usage.last.day", today);
        }
        editor.apply();
    }

    public int getUsageCount() {
        return prefs.getInt("usage.count", 0);
    }

    public int getUsageDays() {
        return prefs.getInt("usage.days", 0);
    }

    /**
     * Not once the user refused the offer (response 0) or bought premium.
     */
    public boolean isOfferAllowed() {
        return prefs.getInt(OFFER_RESPONSE, -1) != 0 && !prefs.getBoolean("premium", false);
    }

    public int getOfferQuota() {
        // Never negative: five shows already leave 0, and none leave 3.
        return Math.max(0, OFFER_LIMIT - prefs.getInt("offers.shown", 0));
    }

    public void onOfferShown(Context context) {
        prefs.edit().putInt("offers.shown", prefs.getInt("offers.shown", 0) + 1).apply();
    }

    public void onPremiumPurchase(Context context, String orderId) {
        prefs.edit().putBoolean("premium", true).putString("premium.order", orderId).apply();
    }
}
