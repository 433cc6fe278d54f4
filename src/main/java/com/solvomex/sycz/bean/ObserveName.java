/*
 * Wraps one name string, null until setName is called.
 */
package com.solvomex.sycz.bean;

public class ObserveName {
    String name ;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
