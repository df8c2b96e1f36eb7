/*
 * Gson fills one VIP package with its ids, texts, two prices and type. google_play_price is the
 * only field that is also written after parsing, through its setter, so one instance can carry
 * both server data and a Play Store price.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A VIP package (App/product_list).
 */
public class VIPPackageBean {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_title")
    private String productTitle;
    @SerializedName("product_description")
    private String productDescription;
    @SerializedName("sales_price")
    private double salesPrice;
    /** The struck-through former price. */
    @SerializedName("promo_price")
    private double promoPrice;
    /** 3 monthly, 7 yearly, 99 Google Play in-app. */
    @SerializedName("data_type")
    private int data_type;
    /** The Google Play product (SKU) id. */
    @SerializedName("google_play_package_name")
    private String google_play_package_name;
    /** Filled in on the client from the SKU details. */
    @SerializedName("google_play_price")
    private String google_play_price;

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    /**
     * Doubles, so both prices read 0.0 when their keys are missing.
     */
    public double getSalesPrice() {
        return salesPrice;
    }

    public double getPromoPrice() {
        return promoPrice;
    }

    public int getData_type() {
        return data_type;
    }

    /**
     * Null when the key is missing, which leaves no SKU id to query.
     */
    public String getGoogle_play_package_name() {
        return google_play_package_name;
    }

    public String getGoogle_play_price() {
        return google_play_price;
    }

    /**
     * The only setter; it overwrites whatever value the reply held under google_play_price.
     */
    public void setGoogle_play_price(String google_play_price) {
        this.google_play_price = google_play_price;
    }
}
