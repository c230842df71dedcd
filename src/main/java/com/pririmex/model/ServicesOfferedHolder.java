/*
 * A mutable holder for one offered service: its id, name, description and a URL string. All four
 * are set in the constructor and passed through the getters and setters unchanged.
 */
package com.pririmex.model;

public class ServicesOfferedHolder {
    private String id;
    private String services_offer_name;
    private String services_offer_desc;
    /**
     * Stored as plain text. It is neither checked nor parsed as a URL here.
     */
    private String offer_url;

    public ServicesOfferedHolder(String id, String services_offer_name, String services_offer_desc, String offer_url) {
        this.id = id;
        this.services_offer_name = services_offer_name;
        this.services_offer_desc = services_offer_desc;
        this.offer_url = offer_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServices_offer_name() {
        return services_offer_name;
    }

    public void setServices_offer_name(String services_offer_name) {
        this.services_offer_name = services_offer_name;
    }

    public String getServices_offer_desc() {
        return services_offer_desc;
    }

    public void setServices_offer_desc(String services_offer_desc) {
        this.services_offer_desc = services_offer_desc;
    }

    public String getOffer_url() {
        return offer_url;
    }

    public void setOffer_url(String offer_url) {
        this.offer_url = offer_url;
    }
}
