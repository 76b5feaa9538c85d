// Stand-in for Play Billing's Purchase: reads its fields from the purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;
    private final int state;
    private final boolean acknowledged;

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
        // b() gives the raw purchaseState, 0 when absent; Play Billing's getPurchaseState maps a
        // raw 4 to PENDING and anything else to PURCHASED.
        this.state = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    // original JSON
    public String a() {
        return originalJson;
    }

    // purchase state
    public int b() {
        return state;
    }

    // purchase token
    public String c() {
        return token;
    }

    // signature
    public String d() {
        return signature;
    }

    // SKU (productId)
    public String e() {
        return sku;
    }

    // acknowledged
    public boolean f() {
        return acknowledged;
    }
}
