/*
 * Supplies empty onStart, onSuccess and onFinish, so subclasses need only implement onError.
 */
package com.solvomex.sycz.http.intface;

import com.lzy.okgo.request.base.Request;

public abstract class AbsJsonStringCb implements JsonStringCallback {

    @Override
    public void onStart(Request<String, ? extends Request> request) {

    }

    @Override
    public void onSuccess(String originDatas, String requestResultDatas) {

    }

    @Override
    public void onFinish() {

    }
}
