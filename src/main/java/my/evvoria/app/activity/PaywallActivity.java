/*
 * Shows the paywall screen, lists the available one-time and subscription offers with their
 * prices, and starts a billing purchase for whichever offer the user checks. On creation the offer
 * boxes start hidden and the buy button disabled. Offers are then shown either straight away from
 * the license's product catalog or, after connectBilling, once PaywallOffersCallback has stored
 * the queried offers and posted the show methods to the UI thread. Pressing buy goes through
 * buySelectedOffer and purchaseWithBilling, which reuse or open a BillingManager connection before
 * startPurchase. The purchaseRequest built there is shared state: onPurchaseResult consumes and
 * clears it, and onDestroy does not end the connection while it is set.
 */
package my.evvoria.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.kapron.ap.evvoria.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.PreferenceStore;
import tracking.AppRater;
import tracking.EngagementTracker;
import ui.DialogHelper;
import purchase.BillingManager;
import purchase.ProductCatalog;

import my.evvoria.app.MyApplication;

public class PaywallActivity extends AppCompatActivity
{
    /**
     * Product ids used both for catalog lookups and for the billing queries issued by
     * PaywallOffersCallback; the single subscription id serves both the monthly and the yearly
     * offer.
     */
    static final String PRODUCT_SUBSCRIPTION = "evvoria_pro_subscription";
    static final String PRODUCT_ONE_TIME = "evvoria.pro_1";

    /**
     * Package-private so PaywallOffersCallback can query offers through it; it is replaced
     * whenever a new connection is started and nulled by onDestroy.
     */
    BillingManager billingHelper;
    /**
     * Set by purchaseWithBilling before each purchase attempt and cleared by onPurchaseResult;
     * while it is non-null, onDestroy leaves the billing connection open.
     */
    private AppRater.PurchaseRequest purchaseRequest;
    /**
     * Created in onCreate and filled by the show methods with one label per displayed offer, then
     * passed to trackOffers and to each PurchaseRequest; the null checks guard use before
     * onCreate.
     */
    private List productIds;

    /**
     * A null offerToken selects the one-time launch and any other value the subscription launch.
     * Either way the launch result code is reported to beginPurchase with the current
     * purchaseRequest, so that field must be set before this runs.
     */
    private void startPurchase(ProductDetails productDetails, String offerToken)
    {
        try {
            int responseCode;
            if (offerToken == null) {
                responseCode = billingHelper.launchOneTimePurchase(this, productDetails);
                MyApplication.getRater().beginPurchase(this, purchaseRequest, responseCode);
            } else {
                responseCode = billingHelper.launchSubscriptionPurchase(this, productDetails, offerToken);
                MyApplication.getRater().beginPurchase(this, purchaseRequest, responseCode);
            }
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"bbuy", true, ex);
        }
    }

    /**
     * Reads the three radio buttons and buys the offer of each checked one. The checks are
     * independent, so this depends on the listeners and defaultSelection leaving at most one
     * button checked. Any exception, such as a null offer coming back from the catalog, is logged
     * rather than thrown.
     */
    private void buySelectedOffer()
    {
        try
        {
            EngagementTracker tracker = EngagementTracker.getInstance(getApplicationContext());
            String accountId = PreferenceStore.getInstance(getApplicationContext()).getSettings().getAccountId();
            RadioButton rbYear = findViewById(R.id.offerBoxYearRadioButton);
            RadioButton rbMonth = findViewById(R.id.offerBoxMonthRadioButton);
            RadioButton rbLifeTime = findViewById(R.id.offerBoxLifeTimeRadioButton);
            ProductCatalog catalog = MyApplication.getLicense().getProductCatalog();
            ProductDetails subdetails = catalog.getSubscriptionDetails(this, PRODUCT_SUBSCRIPTION);

            if( rbMonth.isChecked() ) {
                ProductDetails.SubscriptionOfferDetails selected = catalog.getMonthlyOffer(PRODUCT_SUBSCRIPTION);
                // Monthly and yearly purchase the same subscription product and differ only in the
                // offer values passed on.
                purchaseWithBilling(subdetails, selected.b(), tracker, accountId, selected.a());
            }
            if( rbYear.isChecked() ) {
                ProductDetails.SubscriptionOfferDetails selected = catalog.getYearlyOffer(PRODUCT_SUBSCRIPTION);
                purchaseWithBilling(subdetails, selected.b(), tracker, accountId, selected.a());
            }
            if( rbLifeTime.isChecked() ) {
                ProductDetails selected = catalog.getLifetimeDetails(this, PRODUCT_ONE_TIME);
                ProductDetails.OneTimePurchaseOfferDetails details = selected.c();
                // A null offer token sends startPurchase down the one-time path, and a null offers
                // list makes the customer id "one-time".
                purchaseWithBilling(selected, null, tracker, accountId, null);
            }
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"buySelOff", true, ex);
        }
    }

    /**
     * Records the purchase request first, then launches at once if the existing connection is up.
     * Otherwise it opens a fresh BillingManager connection and launches from its onComplete, so in
     * both branches the purchase waits for a connected client.
     */
    private void purchaseWithBilling(ProductDetails productDetails, String offerToken, EngagementTracker tracker, String accountId, List offers)
    {
        try {
            // A null or empty list gives "one-time"; any other list gives its toString() text as
            // the customer id.
            String customerId = offers!=null && !offers.isEmpty()? offers.toString() : "one-time";
            purchaseRequest = new AppRater.PurchaseRequest(accountId, tracker.getTrackingId(), customerId, productIds);
            if (billingHelper != null && billingHelper.isConnected()) {
                startPurchase(productDetails, offerToken);
            } else {
                billingHelper = new BillingManager(MyApplication.getLicense());
                // Unlike PaywallOffersCallback, this listener starts the chosen purchase once
                // connected instead of querying offers, while purchase updates still reach
                // onPurchaseResult.
                billingHelper.startConnection(getApplicationContext(), new BillingManager.PurchaseListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List list) {
                        PaywallActivity.this.onPurchaseResult(billingResult, list);
                    }
                    @Override
                    public void onFailure(String sUserMessage, String sErrorLog, int iErrorCode) {
                        try {
                            showBillingError(sUserMessage);
                            // The failure's error code is reported in place of a launch result, so
                            // the failed attempt is still recorded.
                            MyApplication.getRater().beginPurchase(PaywallActivity.this, purchaseRequest, iErrorCode);
                        } catch(Exception ex){
                            MyApplication.getLogger().logError(getApplicationContext(),"billErr", true, ex);
                        }
                    }
                    @Override
                    public void onComplete(BillingResult billingResult) {
                        startPurchase(productDetails, offerToken);
                    }
                });
            }
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"bCBuy", true, ex);
        }
    }

    /**
     * Opens a new connection whose PaywallOffersCallback queries both products once connected and
     * later shows them; onCreate uses this when isLicensed() is false.
     */
    private void connectBilling()
    {
        try {
            billingHelper = new BillingManager(MyApplication.getLicense());
            PaywallOffersCallback callback = new PaywallOffersCallback(this);
            billingHelper.startConnection(getApplicationContext(), callback);
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"bPWDownOffer", true, ex);
        }
    }

    /**
     * Called from both billing listeners. It counts as a purchase only when a request is pending,
     * b() returns 0 and the list is non-empty; in that case it records the purchase, opens the
     * success screen and finishes. In every case the pending request is cleared, so a later update
     * without a new buy is ignored.
     */
    final void onPurchaseResult(BillingResult billingResult, List list)
    {
        try {
            boolean bPurchased = purchaseRequest != null &&
                    billingResult.b() == 0 &&
                    list != null && !list.isEmpty();
            if( bPurchased ) {
                MyApplication.getRater().recordPurchase(getApplicationContext(), purchaseRequest, billingResult.b());
                startActivity(new Intent(this, PaywallSuccessActivity.class));
                purchaseRequest = null;
                finish();
            }
            purchaseRequest = null;
        }catch(Exception ex) {
            MyApplication.getLogger().logError(getApplicationContext(),"paywallUpd",true, ex);
        }
    }

    /**
     * Shows the one-time offer box, or does nothing if the catalog has no details yet. The radio
     * label joins a() of the offer details with the localized one-time text. The shared name and
     * description views are overwritten with this product's b() and a(), and the offer becomes the
     * checked default and enables buying.
     */
    final void showLifetimeOffer()
    {
        try
        {
            ProductDetails selected = MyApplication.getLicense().getProductCatalog().getLifetimeDetails(this, PRODUCT_ONE_TIME);
            if( selected == null ){
                return;
            }
            ProductDetails.OneTimePurchaseOfferDetails details = selected.c();
            View box = findViewById(R.id.offerBoxLifetime);
            box.setVisibility(View.VISIBLE);
            RadioButton rb = findViewById(R.id.offerBoxLifeTimeRadioButton);
            rb.setText( details.a() + " / " + getString(R.string.why_upgrade_footer_one_time_payment));
            /// selected_offer || offer product name
            /// selected_offer || offer product description
            TextView offer = findViewById(R.id.offerProductName);
            offer.setText( selected.b() );
            offer = findViewById(R.id.offerProductDescription);
            offer.setText( selected.a() );
            defaultSelection(rb);
            View buyButton =  findViewById(R.id.offerBuyButton);
            buyButton.setEnabled(true);
            if( productIds != null ){
                // This is the same value the radio label starts with, so tracking gets one entry
                // per shown offer.
                productIds.add( details.a() );
            }
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"bOneTimePopulate", true, ex);
        }
    }

    /**
     * Shows the monthly and yearly subscription boxes, returning early if the subscription details
     * are missing. The monthly loop must run first because it sets price_month, which controls the
     * per-month text of the yearly offer. Each matching phase makes its radio the default, so when
     * both are present the yearly one ends up checked. Tracking is sent after both loops with
     * every label collected so far.
     */
    final void showSubscriptionOffers()
    {
        try
        {
            final ProductCatalog catalog = MyApplication.getLicense().getProductCatalog();
            ProductDetails subdetails = catalog.getSubscriptionDetails(this, PRODUCT_SUBSCRIPTION);
            if( subdetails == null ){
                return;
            }
            TextView offer = findViewById(R.id.offerProductName);
            offer.setText( subdetails.b() );
            offer = findViewById(R.id.offerProductDescription);
            offer.setText( subdetails.a() );
            // Stays 0 unless a monthly "P1M" phase is found; later code only tests whether it is
            // positive.
            long price_month = 0;

            ProductDetails.SubscriptionOfferDetails selected = catalog.getMonthlyOffer(PRODUCT_SUBSCRIPTION);
            if( selected != null ) {
                Iterator<ProductDetails.PricingPhase> phases = selected.c().a().iterator();
                while (phases.hasNext()) {
                    ProductDetails.PricingPhase pricingPhase = phases.next();
                    // Only a phase whose a() equals "P1M" is shown; every other phase of the offer
                    // is skipped.
                    if ("P1M".equals(pricingPhase.a())) {
                        findViewById(R.id.offerBoxMonth).setVisibility(View.VISIBLE);
                        RadioButton rb = findViewById(R.id.offerBoxMonthRadioButton);
                        rb.setText(pricingPhase.b() + " / " + getString(R.string.calendar_month));
                        price_month = pricingPhase.c();
                        if (productIds != null) {
                            productIds.add(pricingPhase.b());
                        }
                        defaultSelection(rb);
                        View buyButton = findViewById(R.id.offerBuyButton);
                        buyButton.setEnabled(true);
                    }
                }
            }

            selected = catalog.getYearlyOffer(PRODUCT_SUBSCRIPTION);
            if( selected != null ) {
                Iterator<ProductDetails.PricingPhase> phases = selected.c().a().iterator();
                while (phases.hasNext()) {
                    ProductDetails.PricingPhase pricingPhase = phases.next();
                    if ("P1Y".equals(pricingPhase.a())) {
                        findViewById(R.id.offerBoxYear).setVisibility(View.VISIBLE);
                        RadioButton rb = findViewById(R.id.offerBoxYearRadioButton);
                        rb.setText(pricingPhase.b() + " / " + getString(R.string.calendar_year));
                        defaultSelection(rb);
                        View buyButton = findViewById(R.id.offerBuyButton);
                        buyButton.setEnabled(true);
                        if (productIds != null) {
                            productIds.add(pricingPhase.b());
                        }
                        final TextView specialOfferText = findViewById(R.id.specialOfferOffText);
                        // yearly price in micros spread over 12 months
                        String sum = String.format("%.2f", pricingPhase.c() / 12000000f);
                        // The per-month text appears only if a monthly offer was displayed with a
                        // positive price; otherwise it is hidden.
                        if (price_month > 0) {
                            specialOfferText.setVisibility(View.VISIBLE);
                            specialOfferText.setText(sum + " " + pricingPhase.d() + " / " + getString(R.string.calendar_month));
                        } else {
                            specialOfferText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            EngagementTracker tracker = EngagementTracker.getInstance(getApplicationContext());
            String accountId = PreferenceStore.getInstance(getApplicationContext()).getSettings().getAccountId();
            // Runs even if no subscription box was shown, in which case productIds holds only what
            // earlier calls added.
            MyApplication.getRater().trackOffers(getApplicationContext(), productIds, tracker.getTrackingId(), accountId);
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"bSubsPopulate", true, ex);
        }
    }

    final void showBillingError(String message)
    {
        try {
            // Null or empty messages are skipped, so no empty dialog is shown.
            if(message!=null && !message.isEmpty()) {
                DialogHelper.showMessage(this, message);
            }
        }catch(Exception ex){
            MyApplication.getLogger().logError(this,"bShowErr", true, ex);
        }
    }

    /**
     * Checks exactly the given button and unchecks the other two; any other view leaves all three
     * unchecked.
     */
    public void defaultSelection(View v)
    {
        RadioButton rbYear = findViewById(R.id.offerBoxYearRadioButton);
        RadioButton rbMonth = findViewById(R.id.offerBoxMonthRadioButton);
        RadioButton rbLifeTime = findViewById(R.id.offerBoxLifeTimeRadioButton);

        rbLifeTime.setChecked( v == rbLifeTime );
        rbMonth.setChecked( v == rbMonth );
        rbYear.setChecked( v == rbYear );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_paywall);
            final RadioButton rbYear = findViewById(R.id.offerBoxYearRadioButton);
            // All three offer boxes start hidden and are revealed only by the show methods once
            // matching offers exist.
            findViewById(R.id.offerBoxYear).setVisibility(View.GONE);
            final RadioButton rbMonth = findViewById(R.id.offerBoxMonthRadioButton);
            findViewById(R.id.offerBoxMonth).setVisibility(View.GONE);
            final RadioButton rbLifeTime = findViewById(R.id.offerBoxLifeTimeRadioButton);
            findViewById(R.id.offerBoxLifetime).setVisibility(View.GONE);
            // A capacity of 3 fits one label per offer kind; the list still grows if more are
            // added.
            productIds = new ArrayList(3);

            // Each of the three listeners acts only when its button is checked after the click,
            // and then unchecks the other two so a single choice remains; exceptions inside them
            // are swallowed silently.
            rbYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rbYear.isChecked()) {
                            rbLifeTime.setChecked(false);
                            rbMonth.setChecked(false);
                            rbYear.setChecked(true);
                        }
                    }catch(Exception ex){}
                }
            });
            rbLifeTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rbLifeTime.isChecked()) {
                            rbYear.setChecked(false);
                            rbMonth.setChecked(false);
                            rbLifeTime.setChecked(true);
                        }
                    }catch(Exception ex){}
                }
            });
            rbMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rbMonth.isChecked()) {
                            rbYear.setChecked(false);
                            rbLifeTime.setChecked(false);
                            rbMonth.setChecked(true);
                        }
                    } catch(Exception ex){}
                }
            });
            final View buyButton =  findViewById(R.id.offerBuyButton);
            // Stays disabled until a show method finds an offer, so buying is not possible before
            // an offer is displayed.
            buyButton.setEnabled(false);

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buySelectedOffer();
                }
            });

            // When licensed, the offers come straight from the license's catalog. Otherwise a
            // billing connection is opened and PaywallOffersCallback shows the offers
            // asynchronously.
            if( MyApplication.getLicense().isLicensed() ) {
                showLifetimeOffer();
                showSubscriptionOffers();
            }else{
                connectBilling();
            }
        }catch(Exception e){
            MyApplication.getLogger().logError(this,"customer support on create", true, e);
        }
    }
    @Override
    protected void onDestroy()
    {
        try
        {
            // The connection is ended only when no purchase request is pending; otherwise it is
            // left open as the activity goes away.
            if (billingHelper != null && purchaseRequest == null) {
                billingHelper.endConnection(this);
                billingHelper = null;
            }
        }catch(Exception x){
            MyApplication.getLogger().logError(this,"stopPaywall", true, x);
        }
        super.onDestroy();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
