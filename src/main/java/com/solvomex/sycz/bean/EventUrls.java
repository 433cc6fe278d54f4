/*
 * Holds one urls string; nothing here splits or parses it.
 */
package com.solvomex.sycz.bean;

public class EventUrls {
    String urls;

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
