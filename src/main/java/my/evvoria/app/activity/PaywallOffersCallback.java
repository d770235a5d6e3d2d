/*
 * Connection listener used by connectBilling. Once the billing client connects, it queries the
 * one-time and subscription products, stores each result in the license, and posts a task that
 * draws the matching offers on the UI thread. Purchase updates are forwarded to the activity's
 * onPurchaseResult, and failures are logged and shown as a message. It reads the activity's
 * billingHelper, so that field must hold the connection this listener belongs to.
 */
package my.evvoria.app.activity;

import com.android.billingclient.api.BillingResult;

import purchase.BillingManager;

import java.util.List;

import my.evvoria.app.MyApplication;

class PaywallOffersCallback implements BillingManager.PurchaseListener
{
    final PaywallActivity activity;
    private void saveLifetimeOffers( List  products ){
        try
        {
            MyApplication.getLicense().setLifetimeOffers( products );
            // Storing must come first, because the posted task reads the offers back through the
            // license's product catalog.
            activity.runOnUiThread( new LifetimeOfferTask(this) );
        }catch(Exception ex) {
            MyApplication.getLogger().logError(activity.getApplicationContext(), "setoffers", true, ex);
        }
    }
    private void saveSubscriptionOffers( List products ){
        try
        {
            MyApplication.getLicense().setSubscriptionOffers( products );
            activity.runOnUiThread( new SubscriptionOfferTask( this ));
        }catch(Exception ex) {
            MyApplication.getLogger().logError(activity.getApplicationContext(), "setofferssub", true, ex);
        }
    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list)
    {
        activity.onPurchaseResult(billingResult, list);
    }
    @Override
    public void onFailure(String sUserMessage, String sErrorLog, int iErrorCode)
    {
        MyApplication.getLogger().logMessage(activity, sErrorLog, true);
        activity.showBillingError(sUserMessage);
    }
    @Override
    public void onComplete(BillingResult billingResult)
    {
        try
        {
            // The two queries are independent, so either box may appear first; display order
            // follows the order of the callbacks.
            activity.billingHelper.queryInAppOffers(activity.getApplicationContext(), PaywallActivity.PRODUCT_ONE_TIME, (products) -> saveLifetimeOffers(products));
            activity.billingHelper.querySubscriptionOffers(activity.getApplicationContext(), PaywallActivity.PRODUCT_SUBSCRIPTION, (products) -> saveSubscriptionOffers(products));
        }catch(Exception ex){
            MyApplication.getLogger().logError(activity.getApplicationContext(),"schedule offers", true, ex);
        }
    }

    PaywallOffersCallback(PaywallActivity activity)
    {
        this.activity = activity;
    }
}
