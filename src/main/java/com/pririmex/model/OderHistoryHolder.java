/*
 * A mutable holder for one past order: its id, total amount, transaction id, payment type, status
 * and date-time, all as strings, plus the list of AccessoriesHolder items in the order. The
 * constructor sets every field, and the getters and setters add no checks.
 */
package com.pririmex.model;

import java.util.ArrayList;

public class OderHistoryHolder {

    private String order_id;
    /**
     * The amount stays text, so any sum or comparison needs the caller to parse it.
     */
    private String total_amt;
    private String transcation_id;
    private String payment_type;
    private String order_status;
    private String order_date_time;
    /**
     * The list is held by reference. The constructor, getter and setter share the same ArrayList
     * with the caller, so a change made on either side shows up on the other.
     */
    private ArrayList<AccessoriesHolder> list_accessories;


    public OderHistoryHolder(String order_id, String total_amt, String transcation_id, String payment_type, String order_status, String order_date_time, ArrayList<AccessoriesHolder> list_accessories) {
        this.order_id = order_id;
        this.total_amt = total_amt;
        this.transcation_id = transcation_id;
        this.payment_type = payment_type;
        this.order_status = order_status;
        this.order_date_time = order_date_time;
        this.list_accessories = list_accessories;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTotal_amt() {
        return total_amt;
    }

    public void setTotal_amt(String total_amt) {
        this.total_amt = total_amt;
    }

    public String getTranscation_id() {
        return transcation_id;
    }

    public void setTranscation_id(String transcation_id) {
        this.transcation_id = transcation_id;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_date_time() {
        return order_date_time;
    }

    public void setOrder_date_time(String order_date_time) {
        this.order_date_time = order_date_time;
    }

    public ArrayList<AccessoriesHolder> getList_accessories() {
        return list_accessories;
    }

    public void setList_accessories(ArrayList<AccessoriesHolder> list_accessories) {
        this.list_accessories = list_accessories;
    }
}
