package com.lzy.okgo.convert;

import okhttp3.ResponseBody;

/** Stand-in for OkGo's StringConvert (no registry serves OkGo): the reply body as text. */
public class StringConvert implements Converter<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
