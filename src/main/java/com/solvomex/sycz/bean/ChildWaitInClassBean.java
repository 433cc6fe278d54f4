package com.solvomex.sycz.bean;

/**
 * A pupil waiting for approval to enter the class (student id and name).
 */
public class ChildWaitInClassBean {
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
