/*
 * Read-only bill record that Webservice.invoice builds from one invoice object, with its lines
 * parsed from the problems array into ServicingProblemHolder items. The same type serves the
 * invoice list (get_invoice_list) and a single bill (get_invoice, which leaves exactly one entry
 * in Constants.list_invoice).
 */
package com.pririmex.model;

import java.util.ArrayList;

/**
 * Holds one invoice (bill) of an appointment with its lines.
 */
public class InvoiceHolder {
    private String bill_no;
    /**
     * The field and getter are spelled appoinment_id, but the value is read from the server key
     * appointment_id.
     */
    private String appoinment_id;
    private String car_name;
    private String invoice_date;
    private String total_amt;
    private String admin_email;
    private String admin_phone;
    private String payment_status;
    private ArrayList<ServicingProblemHolder> list_servicing_problem;

    public InvoiceHolder(String bill_no, String appoinment_id, String car_name, String invoice_date, String total_amt, String admin_email, String admin_phone, String payment_status, ArrayList<ServicingProblemHolder> list_servicing_problem) {
        this.bill_no = bill_no;
        this.appoinment_id = appoinment_id;
        this.car_name = car_name;
        this.invoice_date = invoice_date;
        this.total_amt = total_amt;
        this.admin_email = admin_email;
        this.admin_phone = admin_phone;
        this.payment_status = payment_status;
        this.list_servicing_problem = list_servicing_problem;
    }

    public String getBill_no() {
        return bill_no;
    }

    public String getAppoinment_id() {
        return appoinment_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public String getTotal_amt() {
        return total_amt;
    }

    public String getAdmin_email() {
        return admin_email;
    }

    public String getAdmin_phone() {
        return admin_phone;
    }

    public String getPayment_status() {
        return payment_status;
    }

    /**
     * Returns the stored list itself, not a copy, so anything added or removed through it changes
     * this bill.
     */
    public ArrayList<ServicingProblemHolder> getList_servicing_problem() {
        return list_servicing_problem;
    }
}
