package com.lzy.okgo.convert;

/** Stand-in for OkGo's Converter (no registry serves OkGo): turns an OkHttp reply into T. */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
