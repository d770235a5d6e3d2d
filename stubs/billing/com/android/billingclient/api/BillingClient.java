package com.android.billingclient.api;

/*
 * STAND-IN for the Play billing library, which is not served. It has only the classes and the
 * minified member names that the app calls (v0.* are the library's listeners and parameters),
 * each commented with the library member it stands for. The products are read from
 * catalogue.json beside this file. It owns nothing: purchase queries answer empty and a launched
 * purchase flow ends unpaid (USER_CANCELED, no purchases). Answers arrive on the main looper.
 * Test-facing: answerWith(code) makes every later answer carry that response code;
 * deliver(purchase) hands a purchase to the client's purchases-updated listener.
 */

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static int responseCode = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final v0.g_2 purchasesListener;
    private boolean ready;

    BillingClient(v0.g_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** newBuilder */
    public static Builder e(Context context) {
        // The context is ignored here, whereas the library's builder keeps it and its build throws
        // IllegalArgumentException without one.
        return new Builder();
    }

    public static final class Builder {
        private v0.g_2 listener;

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        /** setListener */
        public Builder c(v0.g_2 listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public BillingClient a() {
            // Builds even with no listener and without b() having been called, where the library's
            // build throws IllegalArgumentException.
            return new BillingClient(listener);
        }
    }

    /** Test-facing: every later answer carries this response code; 0 (OK) is the default. */
    public static void answerWith(int code) {
        responseCode = code;
    }

    /** Test-facing: hands a purchase to the purchases-updated listener, as a paid flow would. */
    public void deliver(Purchase purchase) {
        mainHandler.post(() -> purchasesListener.a(new BillingResult(0, ""), Collections.singletonList(purchase)));
    }

    private static BillingResult answer() {
        return new BillingResult(responseCode, responseCode == 0 ? "" : "stand-in answer " + responseCode);
    }

    /** startConnection */
    public void h(v0.d_2 listener) {
        BillingResult result = answer();
        ready = result.b() == 0;
        mainHandler.post(() -> listener.b(result));
    }

    /** endConnection */
    public void b() {
        ready = false;
    }

    /** isReady */
    public boolean c() {
        return ready;
    }

    /** acknowledgePurchase */
    public void a(v0.a_2 params, v0.b_2 listener) {
        BillingResult result = answer();
        // The params are ignored and nothing is recorded, while the library sends the
        // acknowledgement to Google Play.
        mainHandler.post(() -> listener.a(result));
    }

    /** queryPurchasesAsync: nothing is owned */
    public void g(v0.h_2 params, v0.f_2 listener) {
        BillingResult result = answer();
        mainHandler.post(() -> listener.a(result, new ArrayList()));
    }

    /** queryProductDetailsAsync: the requested products found in the catalogue */
    public void f(QueryProductDetailsParams params, v0.e_2 listener) {
        BillingResult result = answer();
        List<ProductDetails> found = new ArrayList<>();
        if (result.b() == 0) {
            try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
                JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (QueryProductDetailsParams.Product wanted : params.products) {
                    for (int i = 0; i < catalogue.length(); i++) {
                        JSONObject product = catalogue.getJSONObject(i);
                        if (wanted.productId.equals(product.getString("productId"))
                                && wanted.productType.equals(product.getString("type"))) {
                            found.add(new ProductDetails(product));
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("billing stand-in catalogue", e);
            }
        }
        mainHandler.post(() -> listener.a(result, found));
    }

    /** launchBillingFlow: the flow ends unpaid, with USER_CANCELED (1) and no purchases */
    public BillingResult d(Activity activity, BillingFlowParams params) {
        BillingResult result = answer();
        if (result.b() == 0) {
            mainHandler.post(() -> purchasesListener.a(new BillingResult(1, "canceled"), null));
        }
        return result;
    }
}
