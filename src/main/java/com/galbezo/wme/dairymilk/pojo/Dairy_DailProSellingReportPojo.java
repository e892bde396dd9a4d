/*
 * Holds one line of a daily product selling report: item name, quantity, rate and total price. All
 * are strings set once; total_Price is stored as given, not computed from qty and rate.
 */
package com.galbezo.wme.dairymilk.pojo;

public class Dairy_DailProSellingReportPojo {
    private String itemName;
    private String qty;
    private String rate;
    private String total_Price;

    public Dairy_DailProSellingReportPojo(String itemName, String qty, String rate,
                                          String total_Price) {
        this.itemName = itemName;
        this.qty = qty;
        this.rate = rate;
        this.total_Price = total_Price;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public String getTotal_Price() {
        return total_Price;
    }
}
