/*
 * Wraps a single classCode string that stays null until setClassCode is called.
 */
package com.solvomex.sycz.bean;

public class EventClassInfo {
    String classCode;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }
}
