/*
 * Holds one name string behind a plain getter and setter.
 */
package com.solvomex.sycz.bean;

public class ReportGridBean {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
