/*
 * Holds one product's name, sale rate, buy rate, local id and online id as strings, set all at
 * once by the constructor and changed field by field through setters.
 */
package com.galbezo.wme.dairymilk.pojo;

public class AddProductPojo {
    String product,rate,id,buyrate,prod_onlineid;

    /**
     * Arguments run product, rate, id, buyrate, then prodId, and prodId is stored as
     * prod_onlineid. Since all five are Strings, swapping two arguments still compiles, so check
     * the order at each call.
     */
    public AddProductPojo(String product, String rate, String id, String buyrate, String prodId) {
        this.product = product;
        this.rate = rate;
        this.id=id;
        this.buyrate=buyrate;
        this.prod_onlineid=prodId;
    }

    public String getProd_onlineid() {
        return prod_onlineid;
    }

    public void setProd_onlineid(String prod_onlineid) {
        this.prod_onlineid = prod_onlineid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyrate() {
        return buyrate;
    }

    public void setBuyrate(String buyrate) {
        this.buyrate = buyrate;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
