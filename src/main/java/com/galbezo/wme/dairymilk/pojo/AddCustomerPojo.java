/*
 * Holds one customer's id, name, father's name, amount and online id as strings set once in the
 * constructor. There are getters and no setters, so an instance never changes after it is built.
 */
package com.galbezo.wme.dairymilk.pojo;

public class AddCustomerPojo {
    private String id;
    private String name;
    private String fathername;
    private String amount;
    /**
     * Kept apart from id, so a row carries both values side by side.
     */
    private String online_id;

    public AddCustomerPojo(String id, String name, String fathername, String amount,
                           String online_id) {
        this.id = id;
        this.name = name;
        this.fathername = fathername;
        this.amount = amount;
        this.online_id = online_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFathername() {
        return fathername;
    }

    public String getAmount() {
        return amount;
    }

    public String getOnline_id() {
        return online_id;
    }
}
