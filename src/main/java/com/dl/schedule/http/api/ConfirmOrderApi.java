/*
 * Request object that posts the details of a Google Play purchase to
 * Pay/verify_google_play_receipt. Callers fill it through chained setters, and the getters read
 * the same fields back. The Gson SerializedName annotations fix each field's serialized key to its
 * current Java name, so renaming a field keeps the key it is sent under.
 */
package com.dl.schedule.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.config.IRequestApi;

public class ConfirmOrderApi implements IRequestApi {

    /**
     * Each key literal must match what the server reads. Changing a literal changes the name used
     * in the request even when the field name stays the same.
     */
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("productId")
    private String productId;
    /**
     * Primitive fields are never null. An unset purchaseTime, purchaseState or quantity goes out
     * as 0, and an unset boolean goes out as false.
     */
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("purchaseState")
    private int purchaseState;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("obfuscatedAccountId")
    private String obfuscatedAccountId;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("autoRenewing")
    private boolean autoRenewing;
    @SerializedName("acknowledged")
    private boolean acknowledged;

    public ConfirmOrderApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public ConfirmOrderApi setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ConfirmOrderApi setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public ConfirmOrderApi setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
        return this;
    }

    public ConfirmOrderApi setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
        return this;
    }

    public ConfirmOrderApi setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConfirmOrderApi setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        return this;
    }

    public ConfirmOrderApi setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public ConfirmOrderApi setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
        return this;
    }

    public ConfirmOrderApi setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
        return this;
    }

    /**
     * Getters return the stored values unchanged, so a filled request can be inspected before or
     * after sending.
     */
    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * The path is returned bare. Because this class does not implement IRequestType, the library's
     * default body type applies.
     */
    @Override
    public String getApi() {
        return "Pay/verify_google_play_receipt";
    }
}
