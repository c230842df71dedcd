/*
 * A mutable holder for one upcoming service booking: its id, the car name, the service name, and
 * the servicing date and time. Every field is a String set by the constructor and passed through
 * the getters and setters unchanged, so the date and time keep whatever text format they were
 * given. Nothing is parsed or validated here.
 */
package com.pririmex.model;

public class NextServiceHolder {

    private String id;
    private String car_name;
    /**
     * Date and time are kept as two separate strings, not as one timestamp, so combining or
     * comparing them is up to the caller.
     */
    private String servicing_date;
    private String servicing_time;
    private String service_name;

    public NextServiceHolder(String id, String car_name, String servicing_date, String servicing_time, String service_name) {
        this.id = id;
        this.car_name = car_name;
        this.servicing_date = servicing_date;
        this.servicing_time = servicing_time;
        this.service_name = service_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getServicing_date() {
        return servicing_date;
    }

    public void setServicing_date(String servicing_date) {
        this.servicing_date = servicing_date;
    }

    public String getServicing_time() {
        return servicing_time;
    }

    public void setServicing_time(String servicing_time) {
        this.servicing_time = servicing_time;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
