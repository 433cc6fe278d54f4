package com.solvomex.sycz.http;

import com.solvomex.sycz.http.intface.AbsJsonStringCb;

import java.util.Map;

public class RequestOption {
    /**
     * 为 true 时检查 returnCode 并回调 result 字段
     */
    public boolean isNormalDeal = true;

    /**
     * POST appends "?t=...&v=..." to url, so url should carry no query of its own.
     */
    public String url;
    public Map params;
    public AbsJsonStringCb jsonStringCb;


}
