/*
 * Read-only road-side plan built by Webservice.get_plans into Constants.list_subscription_plan.
 * Fields come through optString, so a missing plan_amount is an empty string and has to be checked
 * before being parsed as a number.
 */
package com.pririmex.model;

/**
 * Holds one road-side plan; plan_desc is HTML and plan_amount a number.
 */
public class SubscriptionPlanHolder {
    private String plan_id;
    private String plan_name;
    private String plan_amount;
    private String plan_desc;

    public SubscriptionPlanHolder(String plan_id, String plan_name, String plan_amount, String plan_desc) {
        this.plan_id = plan_id;
        this.plan_name = plan_name;
        this.plan_amount = plan_amount;
        this.plan_desc = plan_desc;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getPlan_amount() {
        return plan_amount;
    }

    public String getPlan_desc() {
        return plan_desc;
    }
}
