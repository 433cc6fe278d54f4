/*
 * Callbacks OkHttpUtil relays for one request: onStart in async calls, then at most one of
 * onSuccess or onError, then onFinish.
 */
package com.solvomex.sycz.http.intface;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface JsonStringCallback {

    public void onStart(Request<String, ? extends Request> request);

    /**
     * @param originDatas         包含result和returnCode和returnMsg的数据
     * @param requestResultDatas result里的数据
     */
    public void onSuccess(String originDatas, String requestResultDatas);

    public void onError(Response<String> response);

    public void onFinish();
}
