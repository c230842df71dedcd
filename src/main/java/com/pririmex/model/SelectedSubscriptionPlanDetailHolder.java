/*
 * Gathers in one mutable object everything a plan purchase carries: the buyer's contact and
 * address fields, the vehicle's number, make, model and year, the coupon state, the amount and the
 * list of plans. Every field is a string and every setter simply replaces it, so the object can be
 * built with partial values and completed later through the setters; Constants.list_selected_plan
 * is the shared list that holds such objects.
 */
package com.pririmex.model;

import java.util.ArrayList;

/**
 * Holds the plan being bought with the buyer's personal and vehicle details and the coupon applied.
 */
public class SelectedSubscriptionPlanDetailHolder {
    private String name;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String state;
    private String country;
    /**
     * Kept as text, so a postal code with leading zeros keeps them.
     */
    private String pincode;
    private String vehicle_no;
    private String vehicle_make;
    private String vehicle_model;
    private String vehicle_year;
    /**
     * coupon_code can be set but has no getter in this class.
     */
    private String coupon_code;
    /**
     * The amount is text; any arithmetic on it needs the caller to parse it first.
     */
    private String total_amt;
    /**
     * A string flag rather than a boolean; it has a setter but no getter here.
     */
    private String is_coupon_apply;
    /**
     * Stored as the text it was given; nothing in this class relates it to total_amt, so the two
     * are set independently.
     */
    private String coupon_discount_value;
    private ArrayList<SubscriptionPlanHolder> list_subscription_plan;

    /**
     * Takes all seventeen values positionally in field order; since the first sixteen are all
     * strings, two swapped arguments still compile, so callers must keep the order exactly.
     */
    public SelectedSubscriptionPlanDetailHolder(String name, String email, String phone, String address, String city, String state, String country, String pincode, String vehicle_no, String vehicle_make, String vehicle_model, String vehicle_year, String coupon_code, String total_amt, String is_coupon_apply, String coupon_discount_value, ArrayList<SubscriptionPlanHolder> list_subscription_plan) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pincode = pincode;
        this.vehicle_no = vehicle_no;
        this.vehicle_make = vehicle_make;
        this.vehicle_model = vehicle_model;
        this.vehicle_year = vehicle_year;
        this.coupon_code = coupon_code;
        this.total_amt = total_amt;
        this.is_coupon_apply = is_coupon_apply;
        this.coupon_discount_value = coupon_discount_value;
        this.list_subscription_plan = list_subscription_plan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getVehicle_make() {
        return vehicle_make;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_year() {
        return vehicle_year;
    }

    public void setVehicle_year(String vehicle_year) {
        this.vehicle_year = vehicle_year;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getTotal_amt() {
        return total_amt;
    }

    public void setTotal_amt(String total_amt) {
        this.total_amt = total_amt;
    }

    public void setIs_coupon_apply(String is_coupon_apply) {
        this.is_coupon_apply = is_coupon_apply;
    }

    public String getCoupon_discount_value() {
        return coupon_discount_value;
    }

    public void setCoupon_discount_value(String coupon_discount_value) {
        this.coupon_discount_value = coupon_discount_value;
    }

    /**
     * Hands out the same list reference the constructor received, so adding to it changes this
     * holder and whoever else holds that list.
     */
    public ArrayList<SubscriptionPlanHolder> getList_subscription_plan() {
        return list_subscription_plan;
    }
}
