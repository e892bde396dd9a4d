/*
 * Holds one dairy-side entry row of date, session, total milk, average fat and total price as
 * strings, filled by the constructor and exposed through getters and setters.
 */
package com.galbezo.wme.dairymilk.pojo;

public class DairyCustomerEntryPojo {
    private String date,session,totalMilk,averageFat,totalPrice;

    /**
     * Average fat comes before total price here, the reverse of CustomerMilkEntryPojo, where
     * amount precedes fat. Code moving values between the two types must reorder them.
     */
    public DairyCustomerEntryPojo(String date, String session, String totalMilk, String averageFat,
                                  String totalPrice) {
        this.date = date;
        this.session = session;
        this.totalMilk = totalMilk;
        this.averageFat = averageFat;
        this.totalPrice = totalPrice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getTotalMilk() {
        return totalMilk;
    }

    public void setTotalMilk(String totalMilk) {
        this.totalMilk = totalMilk;
    }

    public String getAverageFat() {
        return averageFat;
    }

    public void setAverageFat(String averageFat) {
        this.averageFat = averageFat;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
