/*
 * Holds one state's id and name as a pair of strings.
 */
package com.galbezo.wme.dairymilk.pojo;

public class StatePojo {
   private String st_id;
   private String st_name;

    public StatePojo(String st_id, String st_name) {
        this.st_id = st_id;
        this.st_name = st_name;
    }

    /**
     * The accessors are named with Ct_ but read and write the st_id and st_name fields. Callers
     * use getCt_id and getCt_name to get a state's values.
     */
    public String getCt_id() {
        return st_id;
    }

    public void setCt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getCt_name() {
        return st_name;
    }

    public void setCt_name(String st_name) {
        this.st_name = st_name;
    }
}
