/*
 * Holds one customer transaction summary: start and end date, milk collection figure, product
 * collection figure, total amount and a transaction id. All values stay as strings. The
 * constructor fills every field, and the getters return exactly what was stored.
 */
package com.galbezo.wme.dairymilk.pojo;

public class CustomerTransactionPojo {
    /**
     * Every field is a String, including amounts and dates. Nothing here checks their format, and
     * nothing ensures the total matches the milk and product figures. Any sums or date comparisons
     * happen in the callers.
     */
    private String srtDate, endDate, milkcollection, prdcollection, totalamount, transid;

    /**
     * Six String arguments in the order start date, end date, milk, products, total, id. A swapped
     * pair compiles silently, so keep callers aligned with this order.
     */
    public CustomerTransactionPojo(String srtDate, String endDate, String milkcollection,
                                   String prdcollection, String totalamount, String transid) {
        this.srtDate = srtDate;
        this.endDate = endDate;
        this.milkcollection = milkcollection;
        this.prdcollection = prdcollection;
        this.totalamount = totalamount;
        this.transid = transid;
    }

    public String getSrtDate() {
        return srtDate;
    }

    public void setSrtDate(String srtDate) {
        this.srtDate = srtDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMilkcollection() {
        return milkcollection;
    }

    public void setMilkcollection(String milkcollection) {
        this.milkcollection = milkcollection;
    }

    public String getPrdcollection() {
        return prdcollection;
    }

    public void setPrdcollection(String prdcollection) {
        this.prdcollection = prdcollection;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }
}
