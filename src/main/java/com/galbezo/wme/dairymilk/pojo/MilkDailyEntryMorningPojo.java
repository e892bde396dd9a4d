/*
 * Holds one morning row of the daily milk report as nine strings set once in the constructor and
 * read through getters. MilkDailyEntryEveningPojo extends it with the same constructor, so the two
 * kinds of row share these fields and getters. Any change to the constructor's parameters has to
 * be matched there.
 */
package com.galbezo.wme.dairymilk.pojo;

public class MilkDailyEntryMorningPojo {
    private String cust_id;
    private String milk_onlineid;
    private String id;
    private String sr;
    /**
     * A separate value from cust_id; the class keeps both without relating them.
     */
    private String cust_locid;
    private String fat;
    private String weight;
    private String rate;
    /**
     * Stored as given; it is not recomputed from weight and rate.
     */
    private String amount;

    public MilkDailyEntryMorningPojo(String cust_id, String milk_onlineid, String id, String sr,
                                     String cust_locid, String fat, String weight, String rate,
                                     String amount) {
        this.cust_id = cust_id;
        this.milk_onlineid = milk_onlineid;
        this.id = id;
        this.sr = sr;
        this.cust_locid = cust_locid;
        this.fat = fat;
        this.weight = weight;
        this.rate = rate;
        this.amount = amount;
    }

    public String getCust_id() {
        return cust_id;
    }

    public String getMilk_onlineid() {
        return milk_onlineid;
    }

    public String getId() {
        return id;
    }

    public String getSr() {
        return sr;
    }

    public String getCust_locid() {
        return cust_locid;
    }

    public String getFat() {
        return fat;
    }

    public String getWeight() {
        return weight;
    }

    public String getRate() {
        return rate;
    }

    public String getAmount() {
        return amount;
    }
}
