/*
 * Carries one record of six string values, an id, a name, a weight, a total and a from/to date
 * pair, set once by the constructor and read back through getters; there are no setters, so an
 * instance keeps its values after construction.
 */
package com.galbezo.wme.dairymilk.pojo;

public class PassBookPojo {
    private String id;
    private String name;
    private String weight;
    private String total;
    private String datefrom;
    private String dateTo;

    /**
     * Arguments are stored exactly as given, with no parsing or null checks, so weight and total
     * keep whatever number format the caller passes.
     */
    public PassBookPojo(String id, String name, String weight, String total, String datefrom,
                        String dateTo) {
        this.id = id;
        this.name = name;
        this.weight = weight;
        this.total = total;
        this.datefrom = datefrom;
        this.dateTo = dateTo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    public String getTotal() {
        return total;
    }

    public String getDatefrom() {
        return datefrom;
    }

    public String getDateTo() {
        return dateTo;
    }
}
