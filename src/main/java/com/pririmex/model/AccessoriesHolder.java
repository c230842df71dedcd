/*
 * Carries one product's fields as the server's strings. Webservice.product builds it with qty
 * falling back to "1" and total_amt to final_price, so a product from a list starts as a one-piece
 * line, while an order line keeps the qty and total the server sent.
 */
package com.pririmex.model;

/**
 * Holds one accessory or spare part, in the product list or, as a copy, in the cart, where qty and
 * total_amt are the chosen quantity and its line total.
 */
public class AccessoriesHolder {
    private String product_id;
    private String category_id;
    private String name;
    private String description;
    private String final_price;
    private String profile_image;
    private String qty;
    private String total_amt;

    public AccessoriesHolder(String product_id, String category_id, String name, String description, String final_price, String profile_image, String qty, String total_amt) {
        this.product_id = product_id;
        this.category_id = category_id;
        this.name = name;
        this.description = description;
        this.final_price = final_price;
        this.profile_image = profile_image;
        this.qty = qty;
        this.total_amt = total_amt;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFinal_price() {
        return final_price;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Nothing here recomputes total_amt when qty changes; a caller that changes one sets the
     * other, e.g. qty "2" at final_price "150" needs total_amt "300".
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getTotal_amt() {
        return total_amt;
    }

    public void setTotal_amt(String total_amt) {
        this.total_amt = total_amt;
    }
}
