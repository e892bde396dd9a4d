/*
 * Holds one milk history row of date, session, total weight, total amount and average fat as
 * strings. Its fields and constructor order match CustomerMilkEntryPojo, but the two types are
 * distinct and cannot be used in place of each other.
 */
package com.galbezo.wme.dairymilk.pojo;

public class DairyMilkHistoryPojo {
    String date;
    String session;
    String totalWeight;
    String totalAmount;
    String AvgFat;

    /**
     * Order is date, session, weight, amount, fat, the same as CustomerMilkEntryPojo.
     */
    public DairyMilkHistoryPojo(String date, String session, String totalWeight, String totalAmount,
                                String AvgFat) {
        this.date = date;
        this.session = session;
        this.totalWeight = totalWeight;
        this.totalAmount = totalAmount;
        this.AvgFat = AvgFat;

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAvgFat() {
        return AvgFat;
    }

    /**
     * The parameter avgFat differs in case from the field AvgFat, so the plain assignment targets
     * the field without needing this.
     */
    public void setAvgFat(String avgFat) {
        AvgFat = avgFat;
    }
}
