package com.galbezo.wme.dairymilk.pojo;

/** An evening row of the daily report: the same fields as a morning row. */
public class MilkDailyEntryEveningPojo extends MilkDailyEntryMorningPojo {

    public MilkDailyEntryEveningPojo(String cust_id, String milk_onlineid, String id, String sr,
                                     String cust_locid, String fat, String weight, String rate,
                                     String amount) {
        super(cust_id, milk_onlineid, id, sr, cust_locid, fat, weight, rate, amount);
    }
}
