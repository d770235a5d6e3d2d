/*
 * Runnable posted to the UI thread after the subscription offers are stored, so the paywall
 * activity draws its monthly and yearly boxes.
 */
package my.evvoria.app.activity;

class SubscriptionOfferTask implements Runnable
{
    final PaywallOffersCallback callback;
    SubscriptionOfferTask(PaywallOffersCallback callback)
    {
        this.callback = callback;
    }
    @Override
    public void run()
    {
        callback.activity.showSubscriptionOffers();
    }
}
