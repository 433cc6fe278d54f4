package com.solvomex.sycz.bean;

/**
 * A child listed on the class detail screen, known by name only.
 */
public class StudentInfo {

    private String name;

    public StudentInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
