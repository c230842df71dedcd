/*
 * A plain value holder for one car model: the id of the car name it belongs to, the model's own id
 * and its display name, all as strings. The constructor sets all three, and the getters and
 * setters do no checks, so any of them may be null.
 */
package com.pririmex.model;

public class CarModelHolder {
    private String car_name_id;
    private String car_model_id;
    private String car_model_name;

    public CarModelHolder(String car_name_id, String car_model_id, String car_model_name) {
        this.car_name_id = car_name_id;
        this.car_model_id = car_model_id;
        this.car_model_name = car_model_name;
    }

    public String getCar_name_id() {
        return car_name_id;
    }

    public void setCar_name_id(String car_name_id) {
        this.car_name_id = car_name_id;
    }

    public String getCar_model_id() {
        return car_model_id;
    }

    public void setCar_model_id(String car_model_id) {
        this.car_model_id = car_model_id;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    public void setCar_model_name(String car_model_name) {
        this.car_model_name = car_model_name;
    }
}
