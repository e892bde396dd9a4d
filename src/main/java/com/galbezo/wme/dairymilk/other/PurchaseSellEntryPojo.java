/*
 * Holds one row that pairs a milk total, a product total and a remaining value with an id and a
 * name. Every value is a string fixed at construction and read through getters only, so nothing is
 * parsed or checked here.
 */
package com.galbezo.wme.dairymilk.other;

public class PurchaseSellEntryPojo {
    private String id;
    private String name;
    private String milkTotalAmount;
    private String productTotalAmount;
    /**
     * Stored as given; it is not derived from the two totals in this class.
     */
    private String remaining;

    public PurchaseSellEntryPojo(String id, String name, String milkTotalAmount,
                                 String productTotalAmount, String remaining) {
        this.id = id;
        this.name = name;
        this.milkTotalAmount = milkTotalAmount;
        this.productTotalAmount = productTotalAmount;
        this.remaining = remaining;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMilkTotalAmount() {
        return milkTotalAmount;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public String getRemaining() {
        return remaining;
    }
}
