/*
 * Holds one sell entry: a date, a product name, a quantity and a total price. All are strings
 * stored unchanged and exposed through getters only.
 */
package com.galbezo.wme.dairymilk.pojo;

public class CustomSellENtryPojo {
    private String date;
    private String prdname;
    private String qty;
    private String totaprice;

    public CustomSellENtryPojo(String date, String prdname, String qty, String totaprice) {
        this.date = date;
        this.prdname = prdname;
        this.qty = qty;
        this.totaprice = totaprice;
    }

    public String getDate() {
        return date;
    }

    public String getPrdname() {
        return prdname;
    }

    public String getQty() {
        return qty;
    }

    public String getTotaprice() {
        return totaprice;
    }
}
