package com.solvomex.sycz.bean;

import java.io.Serializable;

/**
 * A push notification as opened: title, message and the raw extras JSON. Serializable:
 * passed to the main screen in an Intent.
 */
public class JpushDeal implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private String extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
