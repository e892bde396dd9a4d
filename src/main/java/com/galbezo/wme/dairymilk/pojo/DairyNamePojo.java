/*
 * Holds a dairy's name and id, and is Serializable so instances can be stored in an Android Bundle
 * or Intent extra. No serialVersionUID is declared, so adding or removing a field changes the
 * computed one.
 */
package com.galbezo.wme.dairymilk.pojo;

import java.io.Serializable;

public class DairyNamePojo implements Serializable {
    String dairyName,Dairyid;

    public DairyNamePojo(String dairyName, String Dairyid) {
        this.dairyName = dairyName;
        this.Dairyid = Dairyid;
    }

    public String getDairyName() {
        return dairyName;
    }

    public void setDairyName(String dairyName) {
        this.dairyName = dairyName;

    }

    public String getDairyid() {
        return Dairyid;
    }

    public void setDairyid(String dairyid) {
        this.Dairyid = dairyid;

    }

    /**
     * Returns only the name, so anything that shows this object through toString, such as a
     * default adapter, displays the name and hides the id.
     */
    @Override
    public String toString() {
        return dairyName;
    }
}
