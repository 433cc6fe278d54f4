package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

/** Stand-in for OkGo's StringCallback (no registry serves OkGo): the reply body as text. */
public abstract class StringCallback extends AbsCallback<String> {
    private final StringConvert convert = new StringConvert();

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return convert.convertResponse(response);
    }
}
