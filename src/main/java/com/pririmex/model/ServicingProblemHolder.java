/*
 * One bill line built by Webservice.invoice from an entry of the problems array; both fields come
 * through optString, so missing ones are empty strings.
 */
package com.pririmex.model;

/**
 * Holds one line of a bill: the work done and its amount.
 */
public class ServicingProblemHolder {
    private String problem_title;
    private String amount;

    public ServicingProblemHolder(String problem_title, String amount) {
        this.problem_title = problem_title;
        this.amount = amount;
    }

    public String getProblem_title() {
        return problem_title;
    }

    public String getAmount() {
        return amount;
    }
}
