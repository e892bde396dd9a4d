/*
 * Holds a product offered for sale, with its local id, online id, name and rate as strings, set
 * together by the constructor and changed singly by setters.
 */
package com.galbezo.wme.dairymilk.pojo;

public class SellProductAddPojo {
    String id,online,product,productrate;

    public SellProductAddPojo(String id, String online, String product, String productrate) {
        this.id=id;
        this.online=online;
        this.product=product;
        this.productrate=productrate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductrate() {
        return productrate;
    }

    /**
     * The parameter is productRate with a capital R, which is a different name from the field
     * productrate, so this assignment writes the field.
     */
    public void setProductrate(String productRate) {
        productrate = productRate;
    }
}
