/*
 * Pairs one of the user's car ids with its display name; callers read the name through
 * getCar_name.
 */
package com.pririmex.model;

/**
 * Holds one of the user's cars.
 */
public class MyCarHolder {
    private String id;
    private String car_name;

    public MyCarHolder(String id, String car_name) {
        this.id = id;
        this.car_name = car_name;
    }

    public String getCar_name() {
        return car_name;
    }
}
