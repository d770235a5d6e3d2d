package purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.kapron.ap.evvoria.R;

import tracking.LicenseManager;
import tracking.EngagementTracker;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.evvoria.app.MyApplication;

import ui.DialogHelper;

/** Handles the interactions with the Play billing library and keeps the connection to it through the billing client */
public class BillingManager {

  BillingClient billingClient;
  LicenseManager store;
  /**
   * verifyPurchase rejects every purchase if this string lacks the substring it checks for.
   */
  private String base64PublicKey = 
    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuV/s79unQl5IoSywg3MzMuKarhvsBeaJb2YcHOCtH2JkcGNQQ0INLdfO8N0sGAENt611F5yffa9jAamZNGMt/X6lW7v0aspwW3Psgzlh+bc/RE0EucilXrYxKxfAMK9VrOIIMD0ooVqRnfWVowWYfMgDzJPmdr9eyHI3D7gFZAezbURS8jZ3wb2sKlP6qbEXQSsWk8Twbw0TILadv4cmZ01lhlr5ljb3rvowd/0GdmHL5wO+hM8f2b2T0LGrcCnRI19Uisnk9gerUrWDi1xxc6/l9cnBoX8aMhTsaF+LJoS20/hxUzqa6v432bA0FdPggRDsrF85EIISHNn5FLSL0QIDAQAB";
  /**
   * Set true as soon as a connection attempt starts, not when it succeeds; cleared by
   * ConnectionListener.a() and endConnection.
   */
  boolean connected  = false;

  /**
   * Time of the last retry granted by canRetryQuery, in epoch milliseconds.
   */
  private long lastQueryTime = 0;
  /**
   * Set when canRetryQuery grants a retry; while true, canRetryQuery refuses every further retry.
   */
  private boolean queryPending = false;

  /** A listener for the connection, the initial purchase queries and purchase updates */
  public interface PurchaseListener {

    /**
     * Invoked when the billing library reports updated purchases
     *
     * @param purchases from the billing library
     */
    public void onPurchasesUpdated(BillingResult billingResult, List purchases);

    /** Invoked when connecting, querying or handling purchases fails */
    public void onFailure(String what, String message, int errorCode);

    /** Called after the owned in-app and subscription purchases have been queried and handled */
    public void onComplete(BillingResult billingResult);
  }

  /**
   * A listener that returns the requested in-app offers.
   */

  public interface InAppOffersCallback { 

    /**
     * Returns the product details of the requested in-app product, or an empty list on failure.
     * @param offers
     */
    public void onOffersReceived(List offers); 
  }

  /**
   * A listener that returns the requested subscription offers.
   */

  public interface SubscriptionOffersCallback { 

    /**
     * Returns the product details of the requested subscription product, or an empty list on failure.
     * @param offers
     */
    public void onOffersReceived(List offers); 
  }

  /**
   * Start of a three-step chain: the result code 0 starts an "inapp" purchase query,
   * InAppQueryListener then queries "subs", and SubscriptionQueryListener calls onComplete.
   */
  static class ConnectionListener implements v0.d_2 {

    final BillingManager billingManager;
    final Context context;
    final PurchaseListener listener;

    ConnectionListener(BillingManager billingManager_, Context context_, 
      PurchaseListener listener_) {
      billingManager = billingManager_;
      context = context_;
      listener = listener_;
    }

    @Override
    public void a() {

      // Clearing the flag makes the next startConnection call connect again.
      billingManager.connected = false;
      //retry on the next call
    }

    @Override
    public void b(BillingResult billingResult) {
      try {
        if (billingResult.b() == 0) {
          billingManager.billingClient.g(v0.h_2.a()
            .b("inapp")
            .a(), new InAppQueryListener(this));
        } else {
          if (billingManager.canRetryQuery(billingResult.b())) {
            // The retry reuses this listener, so a later success continues the same query chain.
            billingManager.billingClient.h(this);
          } else {
            listener.onFailure(billingManager.getBillingErrorMessage(context, billingResult),
              billingResult.a(), billingResult.b());
          }
        }
      } catch (Exception e) {

        // -100 marks a thrown exception and is distinct from the billing result codes handled in
        // this class.
        listener.onFailure("", e.getMessage(), -100);
      }
    }
  } 
  static class InAppQueryListener implements v0.f_2 {
    final ConnectionListener connectionListener;
    InAppQueryListener(ConnectionListener connectionListener_) {
      connectionListener = connectionListener_;
    }

    public void a(BillingResult billingResult, List purchasesList) {
      try {
        // Handled before the "subs" query; if handling throws, that query is skipped and onFailure
        // gets this result's code.
        connectionListener.billingManager.handlePurchases(connectionListener.context,
          purchasesList, connectionListener.billingManager.store); 

        connectionListener.billingManager.billingClient.g(
          v0.h_2.a().b("subs").a(), 
          new SubscriptionQueryListener(this));
      } catch (Exception e) {
        connectionListener.listener.onFailure("", e.getMessage(), billingResult.b());
      }
    }
  } 
  static class SubscriptionQueryListener implements v0.f_2 {

    final InAppQueryListener inAppQueryListener;
    SubscriptionQueryListener(InAppQueryListener inAppQueryListener_) {
      inAppQueryListener = inAppQueryListener_;
    }

    public void a(BillingResult billingResult, List purchasesList) {
      try {
        inAppQueryListener.connectionListener.billingManager.handlePurchases(
          inAppQueryListener.connectionListener.context,
          purchasesList, inAppQueryListener.connectionListener.billingManager.store);

        //true completion 
        inAppQueryListener.connectionListener.listener.onComplete(null);
      } catch (Exception e) {
        inAppQueryListener.connectionListener.listener.onFailure("", e.getMessage(), billingResult.b());
      }
    }
  }

  public BillingManager(LicenseManager store_) {
    store = store_;
  }

  /**
   * A nonzero result is only logged, with no retry; the product id was already added to the store
   * before this runs.
   */
  private void consumePurchase(final Context context, final String purchaseToken) {
    v0.a_2 consumeParams = v0.a_2
      .b()
      .b(purchaseToken)
      .a();

    billingClient.a(consumeParams,
      new v0.b_2() {
        @Override
        public void a(BillingResult billingResult) {
          if (billingResult.b() != 0) {
            MyApplication.getLogger().log(context, 
              "pack "+billingResult.a(), true);
          }
        }
      });
  }

  private PublicKey decodePublicKey(String b64PublicKey) throws IOException {
    try {

      // Flag 0 is Base64.DEFAULT; a malformed string throws IllegalArgumentException, which
      // verifyPurchase catches.
      byte[] decoded = Base64.decode(b64PublicKey, 0);
      KeyFactory kf = KeyFactory.getInstance("RSA");
      return kf.generatePublic(new X509EncodedKeySpec(decoded));
    } catch (NoSuchAlgorithmException e) {
      // Rethrown unchecked, but verifyPurchase catches it, so verification then returns false.
      throw new RuntimeException(e);
    } catch (InvalidKeySpecException e) {
      String msg = "Invalid key specification: " + e;
      throw new IOException(msg);
    }
  }

  /**
   * Result code 0 and unlisted codes such as 8 or -1 give an empty string rather than a message.
   */
  final String getBillingErrorMessage(Context context, BillingResult billingResult) {
    int errorMessageId;
    switch (billingResult.b()) {
      case 2:
        errorMessageId = R.string.billing_error_billing_service_unavailable;
        break;
      case 3:
        errorMessageId = R.string.billing_error_billing_unavailable;
        break;
      case 4:
        errorMessageId = R.string.billing_error_item_unavailable;
        break;
      case -2:
        errorMessageId = R.string.billing_error_not_supported;
        break;
      case 6:
        errorMessageId = R.string.billing_error_billing_error_gen;
        break;
      case 7:
        errorMessageId = R.string.billing_error_already_owned;
        break;
      case 12:
        errorMessageId = R.string.connect_to_internet;
        break;
      case 0:
      default:
        return "";
    }
    return context.getString(errorMessageId);
  }

  final void handlePurchases(Context context, List purchases, LicenseManager store) {
    if (purchases != null) {

      // A null list is ignored; the unchecked casts require every element to be a Purchase and
      // every product id to be a String.
      for (Purchase purchase : (List<Purchase>) purchases) {
        //proceed only with purchased items that have a valid signature
        if (purchase.c() == 1 &&
          verifyPurchase(context, purchase.a(), purchase.f())) {

          // Runs once per product id: a purchase carrying two ids calls consumePurchase twice with
          // the same token.
          for (String sku : (List<String>) purchase.b()) {
            store.addPurchasedProduct(sku);

            if (!purchase.g()) {
              consumePurchase(context, purchase.e());
            }

            if (store.isPremiumProduct(sku)) {
              // Runs once for each premium product id in the purchase.
              EngagementTracker.getInstance(context).onPremiumPurchase(context, purchase.d());
            }
          }
        }
      }
    }
  }

  final boolean canRetryQuery(int errorCode) {

		// Checked before queryPending. Example: a retry granted at 5000 ms refuses a call at 5600
		// ms; at 6000 ms the difference is 1000, not below 1000, so it passes.
		if (System.currentTimeMillis() - lastQueryTime < 1000) {
			//pause millisecs before query
			return false;
		}

    if (queryPending) {
      return false;
    }

    // Any other code, such as 3, is never retried and goes straight to onFailure.
    if (errorCode == 6 // ERROR
      || errorCode == 8 // ITEM_NOT_OWNED
      || errorCode == 7 // ITEM_ALREADY_OWNED
      || errorCode == 12 // NETWORK_ERROR
      || errorCode == -1 // SERVICE_DISCONNECTED
      || errorCode == 2) { // SERVICE_UNAVAILABLE

			// Stamped only when a retry is granted, so refused calls do not extend the pause.
			lastQueryTime =  System.currentTimeMillis();
			queryPending = true;
      return true;
    } else {
      return false;
    }
  }


  private boolean verifySignature(Context context, PublicKey publicKey, String signedData, String signature) {
    byte[] signatureBytes;
    try {
      // A malformed signature is logged and gives false instead of throwing.
      signatureBytes = Base64.decode(signature, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      MyApplication.getLogger().log(context, 
        "base64 decoding failed", true);
      return false;
    }
    try {
      Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
      signatureAlgorithm.initVerify(publicKey);
      signatureAlgorithm.update(signedData.getBytes());
      if (!signatureAlgorithm.verify(signatureBytes)) {
        MyApplication.getLogger().log(context, 
          "signature verification failed", true);
        return false;
      }
      return true;
    } catch (NoSuchAlgorithmException e) {
      // Both rethrown exceptions are caught in verifyPurchase, so the purchase is only skipped,
      // not fatal.
      throw new RuntimeException(e);
    } catch (InvalidKeyException e) {
      MyApplication.getLogger().log(context, 
        "invalid key specification", true);
      throw new RuntimeException(e);
    } catch (SignatureException e) {
      MyApplication.getLogger().log(context, 
        "signature exception", true);
      return false;
    }
  }

  private boolean verifyPurchaseData(Context context, String base64PublicKey, String signedData, String signature)
    throws IOException {
    // TextUtils.isEmpty treats null as empty, so missing data, key or signature all return false
    // before the key is decoded.
    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
      MyApplication.getLogger().log(context, 
        "purchase verification", true);
      return false;
    }

    PublicKey key = decodePublicKey(base64PublicKey);
    return verifySignature(context, key, signedData, signature);
  }

  private boolean verifyPurchase(Context context, String signedData, String signature) {
    if (!base64PublicKey.contains("M8f2b2T")) {
      MyApplication.getLogger().log(context, "ekey", true);
      return false;
    }

    try {
      return verifyPurchaseData(context, base64PublicKey, signedData, signature);
    } catch(Exception e) {
      MyApplication.getLogger().logException(context, 
        "verify purchase", true, e);
      return false;
    }
  }
		

  /** Ends the billing connection and resets the connection state */
  public void endConnection(Context context) {

    try {

      if (billingClient != null) {

        try {
          // A failure here is logged, and the client is still dropped below.
          billingClient.b();
        } catch(Exception e) {
          MyApplication.getLogger().logException(context, "not ready to end billconnect", true, e); 
        }
      }
			
      // Dropping the client makes the next startConnection build a new one.
      billingClient = null;
      connected = false;
    } catch (Exception e) {
      MyApplication.getLogger().logException(context, "destroy billing", true, e);
    }
  }

  /**
   * Queries the details of the requested in-app product and passes them to the callback.
   * On failure the callback receives an empty list.
   *
   * @param context
   * @param productId in-app product id for which offers are required
   * @param callback
   */
  public void queryInAppOffers(final Context context, final String productId, final InAppOffersCallback callback) {
    // A null callback skips the query; every failure path below hands the callback an empty list.
    if (callback == null) {
      //no listener, no need to query for offer details
      return;
    }

    try {

      List<QueryProductDetailsParams.Product> products = new ArrayList<>();      
      products.add(QueryProductDetailsParams.Product.a().b(productId)
        .c("inapp").a());

      QueryProductDetailsParams queryProductDetailsParams =  QueryProductDetailsParams.a()
        .b(products).a();

      // Before startConnection or after endConnection billingClient is null; the
      // NullPointerException lands in the outer catch and yields an empty list.
      billingClient.f(queryProductDetailsParams, 
        new v0.e_2() {
          public void a(BillingResult billingResult, List productDetailsList) {
            try {
              if (billingResult.b() != 0) {
                MyApplication.getLogger().log(context, 
                  "offersrec "+billingResult.a(), false);
                callback.onOffersReceived(Collections.emptyList());
              } else {
                callback.onOffersReceived(productDetailsList);
              }
            } catch (Exception e) {
              MyApplication.getLogger().logException(context, "offersrecv", true, e);
              callback.onOffersReceived(Collections.emptyList());
            }
          }
        }
      );
    } catch (Exception e) {
      MyApplication.getLogger().logException(context, "query offers", true, e);
      callback.onOffersReceived(Collections.emptyList());
    }
  }

  /**
   * Queries the details of the requested subscription product and passes them to the callback.
   * On failure the callback receives an empty list.
   *
   * @param context
   * @param productId subscription product id for which offers are required
   * @param callback
   */
  public void querySubscriptionOffers(final Context context, final String productId, 
    final SubscriptionOffersCallback callback) {
    // Same rules as queryInAppOffers, with product type "subs".
    if (callback == null) {
      //no listener, no need to query for offer details
      return;
    }

    try {

      List<QueryProductDetailsParams.Product> products = new ArrayList<>();      
      products.add(QueryProductDetailsParams.Product
        .a().b(productId)
        .c("subs").a());

      QueryProductDetailsParams queryProductDetailsParams =  QueryProductDetailsParams.a()
        .b(products).a();

      billingClient.f(queryProductDetailsParams, 
        new v0.e_2() {
          public void a(BillingResult billingResult, List productDetailsList) {
            try {
              if (billingResult.b() != 0) {
                MyApplication.getLogger().log(context, 
                  "offersrecsub "+billingResult.a(), false);
                callback.onOffersReceived(Collections.emptyList());
              } else {
                callback.onOffersReceived(productDetailsList);
              }
            } catch (Exception e) {
              MyApplication.getLogger().logException(context, "offersrecv", true, e);
              callback.onOffersReceived(Collections.emptyList());
            }
          }
        }
      );
    } catch (Exception e) {
      MyApplication.getLogger().logException(context, "query offers", true, e);
      callback.onOffersReceived(Collections.emptyList());
    }
  }

  /**
   * Launches the in-app purchase flow and shows an error message if it cannot be launched.
   *
   * @param activity the calling activity requesting purchase flow
   * @param product the offer for which the purchase has been requested
   * @return the response code, or -100 on an exception
   */
  public int launchOneTimePurchase(Activity activity, ProductDetails product) {
    try {
      // Each flow carries exactly one product.
      List paramsList = Collections.singletonList(
        BillingFlowParams.ProductDetailsParams.a()
        .c(product).a()
      );

      BillingFlowParams billingFlowParams = BillingFlowParams.a()
        .b(paramsList).a();

      BillingResult billingResult = billingClient.d(activity, billingFlowParams);

      // A nonzero code is still returned after the dialog; -100 means an exception was thrown, not
      // a billing result.
      if (billingResult.b() != 0) {
        //preceed with error message if exists
        DialogHelper.showError(activity, getBillingErrorMessage(activity, billingResult));
      }
      return billingResult.b();
    } catch (Exception e) {
      MyApplication.getLogger().logException(activity, "bLaunchOneP", true, e);
      return -100;
    }
  }
  /**
   * Launches the subscription purchase flow for the given offer and shows an error message
   * if it cannot be launched.
   * 
   * @param activity the calling activity requesting purchase flow
   * @param product the offer for which the purchase has been requested
   * @param offerToken the offer to which the purchase is being made
   * @return the response code, or -100 on an exception
   */
  public int launchSubscriptionPurchase(Activity activity, ProductDetails product, 
    String offerToken) {
    try {

      List paramsList = Collections.singletonList(
        BillingFlowParams.ProductDetailsParams.a()
        .c(product)
        .b(offerToken)
        .a());

      BillingFlowParams billingFlowParams = BillingFlowParams.a()
        .b(paramsList).a();

      BillingResult responseCode = billingClient.d(activity, billingFlowParams);
      // Same error and return handling as launchOneTimePurchase.
      if (responseCode.b() != 0) DialogHelper.showError(activity, getBillingErrorMessage(activity, responseCode));
      return responseCode.b();
    } catch (Exception e) {
      MyApplication.getLogger().logException(activity, "bLaunchSubP", true, e);
      return -100;
    }
  }

  /**
   * True only means a connection attempt was started; it does not mean the connection is
   * confirmed.
   */
  public boolean isConnected() {

    return connected;
  }

  /**
   * Creates the billing client if needed and connects it to the Google Play billing services.
   * Once connected, the owned in-app and subscription purchases are queried and handled,
   * then the listener is notified through onComplete(); failures are reported through onFailure().
   * 
   * @param context
   * @param purchaseListener a listener that will be alerted on completing the initial connection or 
   * on purchase updates reported by the billing client
   */
  public void startConnection(Context context, PurchaseListener purchaseListener) {
    try {

      ConnectionListener connectionListener = new ConnectionListener(this, context, purchaseListener);

      if (billingClient == null) {

        // Built only once, so the purchase-update handler keeps the context and purchaseListener
        // from the first call; later purchaseListener arguments get only connection results.
        billingClient = BillingClient.e(context.getApplicationContext())
          .b()
          .c(new v0.g_2() {
            @Override
            public void a(BillingResult billingResult, List purchases) {
              try {
                handlePurchases(context, purchases, store); 

                //inform the listener about the updated purchases
                purchaseListener.onPurchasesUpdated(billingResult, purchases);
              } catch (Exception e) {
                purchaseListener.onFailure("", "onpurchasesupd "+e.getMessage(), -100);
              }
            }

          }).a();
      }


      // Reconnects when the flag is false or billingClient.c() returns false. The flag is set
      // straight after the call, before any result arrives.
      if (!connected || !billingClient.c()) {

        billingClient.h(connectionListener);
        connected = true;
      }

    } catch(Exception e) {
      // The "billcon" prefix marks a failure while setting up the connection.
      purchaseListener.onFailure("", "billcon "+e.getMessage(), -100);
    }
  }
}
