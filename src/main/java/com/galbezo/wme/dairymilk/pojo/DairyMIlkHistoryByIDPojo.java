/*
 * Holds one milk history row for a customer: id, name, date, session, weight, fat and amount. They
 * are stored as strings exactly as passed, with no parsing, and exposed read-only.
 */
package com.galbezo.wme.dairymilk.pojo;

public class DairyMIlkHistoryByIDPojo {
    private String uid;
    private String u_name;
    private String date;
    /**
     * Kept as an opaque string; this class does not check its values.
     */
    private String session;
    private String weight;
    private String fat;
    private String amount;

    public DairyMIlkHistoryByIDPojo(String uid, String u_name, String date, String session,
                                    String weight, String fat, String amount) {
        this.uid = uid;
        this.u_name = u_name;
        this.date = date;
        this.session = session;
        this.weight = weight;
        this.fat = fat;
        this.amount = amount;
    }

    public String getUid() {
        return uid;
    }

    public String getU_name() {
        return u_name;
    }

    public String getDate() {
        return date;
    }

    public String getSession() {
        return session;
    }

    public String getWeight() {
        return weight;
    }

    public String getFat() {
        return fat;
    }

    public String getAmount() {
        return amount;
    }
}
