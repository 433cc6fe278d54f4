/*
 * Adds a result Body holding base64Code to the inherited returnCode and returnMsg.
 */
package com.solvomex.sycz.bean;

import com.solvomex.sycz.bean.net.BaseResponseBean;

public class ValidateImageCode extends BaseResponseBean {
    public Body result;
    public static class Body {
        public String base64Code;
    }
}
