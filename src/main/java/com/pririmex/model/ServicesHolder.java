/*
 * Pairs a service's id with its name; fill_services adds each to list_services and its name to
 * list_services_name in one loop.
 */
package com.pririmex.model;

/**
 * Holds one service that can be booked; its name is kept index-aligned in Constants.list_services_name.
 */
public class ServicesHolder {
    private String id;
    private String name;

    public ServicesHolder(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
