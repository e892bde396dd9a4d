/*
 * Holds one milk collection row: name, rate, weight, fat, session, total amount and date. Each
 * value is a string taken unchanged in the constructor and exposed through getters, with no
 * setters.
 */
package com.galbezo.wme.dairymilk.pojo;

public class EraseMIlkcollectionPojo {
    private String name;
    private String rate;
    private String weight;
    private String fat;
    private String session;
    /**
     * Stored as passed; it is not recomputed from rate, weight or fat here.
     */
    private String totalamount;
    private String date;

    public EraseMIlkcollectionPojo(String name, String rate, String weight, String fat,
                                   String session, String totalamount, String date) {
        this.name = name;
        this.rate = rate;
        this.weight = weight;
        this.fat = fat;
        this.session = session;
        this.totalamount = totalamount;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getWeight() {
        return weight;
    }

    public String getFat() {
        return fat;
    }

    public String getSession() {
        return session;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getDate() {
        return date;
    }
}
