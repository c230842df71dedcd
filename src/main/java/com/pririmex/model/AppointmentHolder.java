/*
 * Read-only record of one appointment, built by Webservice.get_appointment_list with optString, so
 * a field missing from the answer arrives as an empty string rather than null.
 */
package com.pririmex.model;

/**
 * Holds one booked appointment.
 */
public class AppointmentHolder {
    private String id;
    private String car_name;
    private String appointment_date;
    private String ETA;
    private String required_time;
    private String status;

    public AppointmentHolder(String id, String car_name, String appointment_date, String ETA, String required_time, String status) {
        this.id = id;
        this.car_name = car_name;
        this.appointment_date = appointment_date;
        this.ETA = ETA;
        this.required_time = required_time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getAppointment_date() {
        return appointment_date;
    }

    public String getETA() {
        return ETA;
    }

    public String getRequired_time() {
        return required_time;
    }

    public String getStatus() {
        return status;
    }
}
