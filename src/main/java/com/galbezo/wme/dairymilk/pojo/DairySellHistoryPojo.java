/*
 * Holds one row of a sell history: product name, quantity, amount, date and rate. The values are
 * strings kept exactly as given and read through getters only.
 */
package com.galbezo.wme.dairymilk.pojo;

public class DairySellHistoryPojo {
    private String productname;
    private String productqty;
    private String productamount;
    /**
     * The constructor takes date and rate after the amount, which differs from the getter order
     * only in position.
     */
    private String date;
    private String rate;

    public DairySellHistoryPojo(String productname, String productqty, String productamount,
                                String date, String rate) {
        this.productname = productname;
        this.productqty = productqty;
        this.productamount = productamount;
        this.date = date;
        this.rate = rate;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductqty() {
        return productqty;
    }

    public String getProductamount() {
        return productamount;
    }

    public String getDate() {
        return date;
    }

    public String getRate() {
        return rate;
    }
}
