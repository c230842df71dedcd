/*
 * Read-only category record that Webservice.fill_categories puts in Constants.list_category; every
 * field comes through optString, so a missing one is an empty string.
 */
package com.pririmex.model;

/**
 * Holds one accessory or spare-part category.
 */
public class CategoryHolder {
    private String id;
    private String name;
    private String image_url;

    public CategoryHolder(String id, String name, String image_url) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
