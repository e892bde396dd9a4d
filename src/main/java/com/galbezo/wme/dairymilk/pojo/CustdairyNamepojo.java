/*
 * Pairs a dairy's name and id with a customer id as plain strings, filled by the constructor and
 * read or replaced through accessors.
 */
package com.galbezo.wme.dairymilk.pojo;

import android.content.SharedPreferences;

public class CustdairyNamepojo {
    private String dairyName;
    private String dairyid,custid;
    SharedPreferences pref, userType;
    SharedPreferences.Editor editor, editor1;

   /**
    * Argument order is name, dairy id, customer id. All three are Strings, so a swapped pair still
    * compiles and goes unnoticed.
    */
   public CustdairyNamepojo(String dairyName, String dairyid, String custid){
       this.dairyName=dairyName;
       this.dairyid=dairyid;
       this.custid=custid;

   }

    public String getDairyName() {
        return dairyName;
    }

    public void setDairyName(String dairyName) {
        this.dairyName = dairyName;
    }

    public String getDairyid() {
        return dairyid;
    }

    public void setDairyid(String dairyid) {
        this.dairyid = dairyid;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }
}
