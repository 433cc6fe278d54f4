package com.solvomex.sycz.bean;

import java.io.Serializable;

/**
 * Return code and message of a server reply, sent in the "user_login_action" broadcast when the
 * token has expired (returnCode 400001).
 */
public class ResponseHeader implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
