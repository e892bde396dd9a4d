/*
 * Holds one row for selling to a customer: dairy, local id, online id, name, father and amount,
 * all as strings, with accessors for each field.
 */
package com.galbezo.wme.dairymilk.pojo;

public class DairySellCustomerPojo {
    /**
     * Two identifiers are kept side by side: id and onlineid. Callers must choose the one matching
     * the store they query, because nothing here links or checks them.
     */
    String dairy,id,onlineid,name,father,amount;

    /**
     * Six Strings in the order dairy, id, onlineid, name, father, amount. A wrong order still
     * compiles.
     */
    public DairySellCustomerPojo(String dairy, String id, String onlineid, String name, String father, String amount) {
        this.dairy = dairy;
        this.id = id;
        this.onlineid = onlineid;
        this.name = name;
        this.father = father;
        this.amount = amount;
    }

    public String getDairy() {
        return dairy;
    }

    public void setDairy(String dairy) {
        this.dairy = dairy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOnlineid() {
        return onlineid;
    }

    public void setOnlineid(String onlineid) {
        this.onlineid = onlineid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
