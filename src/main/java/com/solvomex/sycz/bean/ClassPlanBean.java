package com.solvomex.sycz.bean;

/**
 * A class in the class plan list (class id and name).
 */
public class ClassPlanBean {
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
