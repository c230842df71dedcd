/*
 * Pairs a car make's id with its name; get_car fills list_car_name in the same order as the name
 * array it passes to the spinner.
 */
package com.pririmex.model;

/**
 * Holds one car make (name) that models belong to.
 */
public class CarNameHolder {
    private String car_name_id;
    private String car_name;

    public CarNameHolder(String car_name_id, String car_name) {
        this.car_name_id = car_name_id;
        this.car_name = car_name;
    }

    public String getCar_name_id() {
        return car_name_id;
    }

    public String getCar_name() {
        return car_name;
    }
}
