/*
 * Holds one selectable line in a product sell list: name, rate, quantity, total amount, a checked
 * flag, and local and online product ids. The class never computes the total from rate and
 * quantity, so whoever sets quantity or rate must also update totalAmount for it to stay
 * consistent.
 */
package com.galbezo.wme.dairymilk.pojo;

public class ProductsSellListPojo {
    String productName;
    String ProductRate;
    String quantity;
    String totalAmount;
    /**
     * checklist is a boxed Boolean, so it can hold null as well as true or false.
     */
    Boolean checklist;
    String online_productid,local_productid;

    /**
     * The local id argument comes before the online id, while the field declarations list online
     * first. For example, a call ending with ("5", "77") stores local_productid = "5" and
     * online_productid = "77".
     */
    public ProductsSellListPojo(String productName, String productRate, String quantity, String
            totalAmount, Boolean checklist,String localProdId, String onlineProdId) {
        this.productName = productName;
        this.ProductRate = productRate;
        this.quantity = quantity;
        this.totalAmount = totalAmount;
        this.checklist = checklist;
        this.online_productid=onlineProdId;
        this.local_productid=localProdId;


    }

    public String getOnline_productid() {
        return online_productid;
    }

    public void setOnline_productid(String online_productid) {
        this.online_productid = online_productid;
    }

    public String getLocal_productid() {
        return local_productid;
    }

    public void setLocal_productid(String local_productid) {
        this.local_productid = local_productid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductRate() {
        return ProductRate;
    }

    public void setProductRate(String ProductRate) {
        this.ProductRate = ProductRate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the boxed value unchanged. If it is null, using it directly in an if or with !
     * unboxes it and throws NullPointerException, so compare with Boolean.TRUE.equals when null is
     * possible.
     */
    public Boolean getChecklist() {
        return checklist;
    }

    public void setChecklist(Boolean checklist) {
        this.checklist = checklist;
    }
}
