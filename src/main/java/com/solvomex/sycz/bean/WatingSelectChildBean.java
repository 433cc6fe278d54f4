/*
 * Holds a single name String, null until setName runs.
 */
package com.solvomex.sycz.bean;

public class WatingSelectChildBean {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
