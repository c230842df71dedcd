/*
 * Read-only record of one cleaning and polishing package, built by
 * Webservice.getCleaningPolishingDetails into Constants.list_cleaning_polishing; all four fields
 * come through optString, so an absent field is an empty string, not null.
 */
package com.pririmex.model;

/**
 * Holds one cleaning and polishing package; description is HTML.
 */
public class CleaningPolishingHolder {
    private String id;
    private String title;
    private String description;
    private String image;

    public CleaningPolishingHolder(String id, String title, String description, String image) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
