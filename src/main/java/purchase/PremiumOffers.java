/*
 * Decides whether to offer the premium upgrade and shows it as a dialog. showOffersIfEligible
 * checks the license and engagement counters, records the showing with the engagement tracker,
 * then calls showOffersDialog. The dialog's positive button opens the paywall only when online and
 * saves response 1; the negative button saves response 0.
 */
package purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.kapron.ap.evvoria.R;

import tracking.AppRater;
import tracking.LicenseManager;
import tracking.EngagementTracker;
import tracking.EventTracker;

import my.evvoria.app.MyApplication;
import my.evvoria.app.activity.PaywallActivity;

import ui.DialogHelper;

public class PremiumOffers {

	/**
	 * Any exception from the connectivity check counts as offline, so callers take the no-internet
	 * path.
	 */
	private boolean isOnline(Context context) {
		try { 
			return new EventTracker(MyApplication.getLogger()).isInternetAvailable(context); 
		} catch (Exception e) {
			return false;
		}
	}

	private void openPaywall(Activity context) {
		try {
			Intent paywallIntent = new Intent(context, PaywallActivity.class);
			context.startActivity(paywallIntent);
		} catch (Exception e) {
			MyApplication.getLogger().logException(context, "showing paywall", false, e);
		}
	}

	public void showOffersDialog(final Activity host) {
		try {
			MyApplication.getLicense();

			AlertDialog.Builder builder = new AlertDialog.Builder(host);

			builder.setTitle(R.string.premium_upgrade);
			builder.setIcon(R.mipmap.ic_launcher_round);

			builder.setMessage(host.getString(R.string.app_name_pro));

			builder.setPositiveButton(R.string.maybe, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					try {
						// Without a connection the paywall is not opened and no response is saved,
						// but the dialog still closes.
						if (isOnline(host)) {
							openPaywall(host);
							new AppRater().saveOfferResponse(host.getApplicationContext(), 1);
						} else {
							DialogHelper.showMessage(host, host.getString(R.string.connect_to_internet));
						}
						dialogo.dismiss();
					} catch (Exception e) {
						MyApplication.getLogger().logException(host, "offeracc", true, e);
					}
				}
			});
			builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					try {
						dialogo.dismiss();
						new AppRater().saveOfferResponse(host.getApplicationContext(), 0);
					} catch (Exception e) {
						MyApplication.getLogger().logException(host, "offerdis", true, e);
					}
				}
			});

			AlertDialog alert = builder.create();
			alert.show();		
		} catch (Exception e) {
			MyApplication.getLogger().logException(host, "show offers window", true, e);
		}
	}

	/**
	 * Returns true only when every condition passes; a launch count of 3 fails the "> 3" test,
	 * while 4 can pass. Exceptions are logged and yield false.
	 */
	public boolean showOffersIfEligible(Activity context) {
		try {

			LicenseManager licence = MyApplication.getLicense();

			EngagementTracker t = EngagementTracker.getInstance(context);
			if (licence.isOffersEnabled() && t.getLaunchCount() > 3 && t.isOfferAllowed() && !licence.isPremium() && t.getOfferQuota() > 0 && isOnline(context)) {
				// The showing is recorded before the dialog is built, and showOffersDialog catches
				// its own failures, so true is returned even if the dialog never appears.
				t.onOfferShown(context);
				showOffersDialog(context);
				return true;
			}
		} catch (Exception e) {
			MyApplication.getLogger().logException(context, "show offers", true, e);
		}
		return false;
	}
}
