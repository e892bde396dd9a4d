/*
 * Holds one sold item line of item name, rate, quantity and amount as strings, set by the
 * constructor and changed through setters.
 */
package com.galbezo.wme.dairymilk.pojo;

public class SellItemListPojo {

    String product_item,product_rate,product_qty,product_amount;

    /**
     * Parameter names differ from the fields, so the assignments below need no this. The order is
     * item, rate, qty, amount.
     */
    public SellItemListPojo(String item, String rate, String qty, String amount) {

        product_item=item;
        product_rate=rate;
        product_qty=qty;
        product_amount=amount;
    }

    public String getProduct_item() {
        return product_item;
    }

    public void setProduct_item(String product_item) {
        this.product_item = product_item;
    }

    public String getProduct_rate() {
        return product_rate;
    }

    public void setProduct_rate(String product_rate) {
        this.product_rate = product_rate;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(String product_amount) {
        this.product_amount = product_amount;
    }
}
