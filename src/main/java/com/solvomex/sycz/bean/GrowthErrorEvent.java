/*
 * Wraps one message String from the constructor, read back through getMessage.
 */
package com.solvomex.sycz.bean;

public class GrowthErrorEvent {
    String message;

    public GrowthErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
