/*
 * Read-only offer record that Webservice.fill_offers builds for both list_offers and list_refer;
 * fields come through optString, so an entry without a coupon_code holds an empty string.
 */
package com.pririmex.model;

/**
 * Holds one offer or refer entry; description is HTML.
 */
public class OfferHolder {
    private String title;
    private String description;
    private String coupon_code;

    public OfferHolder(String title, String description, String coupon_code) {
        this.title = title;
        this.description = description;
        this.coupon_code = coupon_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoupon_code() {
        return coupon_code;
    }
}
