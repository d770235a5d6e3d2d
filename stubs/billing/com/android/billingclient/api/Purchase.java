package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * STAND-IN for the Play billing library's Purchase: the purchase JSON as Play signs it and its
 * signature; see BillingClient.
 */
public final class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** getOriginalJson */
    public String a() {
        return originalJson;
    }

    /** getProducts */
    public List<String> b() {
        List<String> products = new ArrayList<>();
        // Only "productIds" is read, so JSON with a single "productId" gives an empty list here,
        // while the library falls back to that field.
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    /** getPurchaseState: PURCHASED (1), or PENDING (2) for the JSON's state 4 */
    public int c() {
        return json.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    /** getOrderId */
    public String d() {
        return json.optString("orderId");
    }

    /** getPurchaseToken */
    public String e() {
        return json.optString("purchaseToken");
    }

    /** getSignature */
    public String f() {
        return signature;
    }

    /** isAcknowledged */
    public boolean g() {
        return json.optBoolean("acknowledged", true);
    }
}
