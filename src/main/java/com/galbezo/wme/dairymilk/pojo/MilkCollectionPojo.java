/*
 * Holds one milk collection record with eleven string values, fixed in the constructor and read
 * through getters. The class neither parses nor checks them, so callers must supply every value in
 * the constructor's exact order.
 */
package com.galbezo.wme.dairymilk.pojo;

public class MilkCollectionPojo {
    /**
     * Stored separately from id and custid; the three are not compared or linked here.
     */
    private String sr;
    private String id;
    private String custid;
    private String name;
    private String fat;
    private String weight;
    private String rate;
    /**
     * Taken as given; it is not derived from fat, weight and rate in this class.
     */
    private String amount;
    private String date;
    private String time;
    /**
     * Returned unchanged by getOneline_id.
     */
    private String oneline_id;

    public MilkCollectionPojo(String sr, String id, String custid, String name, String fat,
                              String weight, String rate, String amount, String date, String time,
                              String oneline_id) {
        this.sr = sr;
        this.id = id;
        this.custid = custid;
        this.name = name;
        this.fat = fat;
        this.weight = weight;
        this.rate = rate;
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.oneline_id = oneline_id;
    }

    public String getSr() {
        return sr;
    }

    public String getId() {
        return id;
    }

    public String getCustid() {
        return custid;
    }

    public String getName() {
        return name;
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

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getOneline_id() {
        return oneline_id;
    }
}
