/*
 * Runnable posted to the UI thread once the one-time offers are stored, so the paywall activity
 * can display its lifetime box.
 */
package my.evvoria.app.activity;

class LifetimeOfferTask implements Runnable
{
    final PaywallOffersCallback callback;
    LifetimeOfferTask(PaywallOffersCallback callback)
    {
        this.callback = callback;
    }
    @Override
    public void run()
    {
        callback.activity.showLifetimeOffer();
    }
}
