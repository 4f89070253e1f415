// Stand-in for Play Billing's Purchase (billing is not rebuilt). Its signature is a SHA-256 digest
// of its JSON, as the stand-in holds no store key.
package com.android.billingclient.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Purchase {
    private final String productId;
    private final String token;
    private final int state;
    boolean acknowledged;

    Purchase(String productId, String token, int state) {
        this.productId = productId;
        this.token = token;
        this.state = state;
    }

    /**
     * The JSON carries only product id, token and state, while a Play Billing purchase's JSON also
     * holds fields such as orderId, packageName and purchaseTime.
     */
    public String a() {
        Map<String, Object> json = new HashMap<>();
        json.put("productId", productId);
        json.put("purchaseToken", token);
        json.put("purchaseState", state);
        return new JSONObject(json).toString();
    }

    /** 1 purchased, 2 pending. */
    public int b() {
        return state;
    }

    public String c() {
        return token;
    }

    public String d() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(a().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public ArrayList<String> e() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(productId);
        return ids;
    }

    public boolean f() {
        return acknowledged;
    }
}
