package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

/** Stand-in for OkGo's Call (no registry serves OkGo): a request run on the caller's thread. */
public interface Call<T> {
    Response<T> execute() throws Exception;
}
