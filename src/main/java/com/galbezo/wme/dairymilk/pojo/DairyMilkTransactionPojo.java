/*
 * Holds one customer's transaction totals: id, name, total weight and total price. They are
 * strings fixed at construction, read through getters, and never computed or validated here.
 */
package com.galbezo.wme.dairymilk.pojo;

public class DairyMilkTransactionPojo {
    private String custid;
    private String custname;
    private String totalWeight;
    private String totalPrice;

    public DairyMilkTransactionPojo(String custid, String custname, String totalWeight,
                                    String totalPrice) {
        this.custid = custid;
        this.custname = custname;
        this.totalWeight = totalWeight;
        this.totalPrice = totalPrice;
    }

    public String getCustid() {
        return custid;
    }

    public String getCustname() {
        return custname;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
