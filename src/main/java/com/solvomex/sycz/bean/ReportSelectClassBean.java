package com.solvomex.sycz.bean;

/**
 * A class offered in the report tabs' class list: its id and name.
 */
public class ReportSelectClassBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
