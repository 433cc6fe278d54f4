package com.solvomex.sycz.bean;

/**
 * EventBus event carrying the text of a scanned QR code.
 */
public class ZbarResult {

    private final String result;

    public ZbarResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
