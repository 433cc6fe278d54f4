/*
 * Sends the app's HTTP requests through OkGo and relays each reply to the JsonStringCallback held
 * in a RequestOption. post and postSync wrap params with callType 1 in a JSON object and
 * AES-encrypt it as the body, putting the login token and app version name in the query; get sends
 * the params as plain query fields with no token. When isNormalDeal is set, a reply first passes
 * processingCode, which may stop it and broadcast a logout, then backToSuccessNormal; otherwise it
 * goes straight to backToSuccessOriginal. Each callback call is skipped when jsonStringCb is null.
 */
package com.solvomex.sycz.http;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ResponseHeader;
import com.solvomex.sycz.util.AESUtil;
import com.solvomex.sycz.util.APKVersionCodeUtils;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

    /**
     * Returns at once; OkGo later invokes the StringCallback below, which relays start, success or
     * error, and finish to jsonStringCb.
     */
    public static void post(final RequestOption requestOption) {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Stays empty when nobody is logged in, so the query then carries t= with no value.
        String tokenId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            tokenId = loginData.getCurrentUserInfo().getTokenId();
        }

        // For params {"id":3} this yields an object holding params {"id":3} and callType 1, which
        // is what gets encrypted.
        Map tempMap = new HashMap();
        tempMap.put("params", requestOption.params);
        tempMap.put("callType", 1);
        String jsonParam = new JSONObject(tempMap).toString();
        String encryptedParames = "";
        // If encryption throws, only the stack trace is printed and the request still goes out
        // with an empty body.
        try {
            encryptedParames = AESUtil.encrypt(jsonParam, "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedParames);

        // Example: url .../login with token abc and version 1.2 becomes .../login?t=abc&v=1.2; "?"
        // is appended as is, so url must not already carry a query.
        String requestUrl = requestOption.url + "?t=" + tokenId + "&v=" + APKVersionCodeUtils.getVerName(App.getInstance());
        LogUtil.d(requestOption.url);
        LogUtil.json(jsonParam);
        OkGo.<String>post(requestUrl)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String originalDatas = response.body();
                        LogUtil.json(originalDatas);
                        // With isNormalDeal false, returnCode is not checked and the raw body
                        // reaches onSuccess as both arguments.
                        if (requestOption.isNormalDeal) {
                            if (processingCode(originalDatas, requestOption)) {
                                backToSuccessNormal(originalDatas, requestOption);
                            }
                        } else {
                            backToSuccessOriginal(originalDatas, requestOption);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        String orignalDatas = response.body() != null ? response.body() : "";
                        // Shows a short toast with 网络错误 and any error body before relaying; get
                        // shows no toast.
                        Toast.makeText(App.getInstance(), "网络错误" + orignalDatas, Toast.LENGTH_SHORT).show();
                        if (requestOption.jsonStringCb != null) {
                            requestOption.jsonStringCb.onError(response);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (requestOption.jsonStringCb != null) {
                            requestOption.jsonStringCb.onStart(request);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (requestOption.jsonStringCb != null) {
                            requestOption.jsonStringCb.onFinish();
                        }
                    }
                });
    }

    /**
     * Blocking form of post: it executes on the calling thread and delivers its callbacks before
     * returning, and it never calls onStart.
     */
    public static void postSync(final RequestOption requestOption) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String tokenId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            tokenId = loginData.getCurrentUserInfo().getTokenId();
        }

        Map tempMap = new HashMap();
        tempMap.put("params", requestOption.params);
        tempMap.put("callType", 1);
        String jsonParam = new JSONObject(tempMap).toString();
        String encryptedParames = "";
        try {
            encryptedParames = AESUtil.encrypt(jsonParam, "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedParames);

        String requestUrl = requestOption.url + "?t=" + tokenId + "&v=" + APKVersionCodeUtils.getVerName(App.getInstance());
        LogUtil.d(requestOption.url);
        LogUtil.json(jsonParam);
        Call<String> call1 = OkGo.<String>post(requestUrl)
                .upRequestBody(body).converter(new StringConvert())
                .adapt();
        try {
            Response<String> response = call1.execute();
            // An unsuccessful response reaches onError only; the return still passes through
            // finally, so onFinish follows.
            if (!response.isSuccessful()) {
                if (requestOption.jsonStringCb != null) {
                    requestOption.jsonStringCb.onError(response);
                }
                return;
            }
            String originalDatas = response.body();
            LogUtil.json(originalDatas);
            if (requestOption.isNormalDeal) {
                if (processingCode(originalDatas, requestOption)) {
                    backToSuccessNormal(originalDatas, requestOption);
                }
            } else {
                backToSuccessOriginal(originalDatas, requestOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestOption.jsonStringCb != null) {
                try {
                    requestOption.jsonStringCb.onError(Response.error(false, null, null, e));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            // Runs on every path, including the early return and the catch.
            if (requestOption.jsonStringCb != null) {
                requestOption.jsonStringCb.onFinish();
            }
        }

    }

    /**
     * Sends params as a JSON string in the params query field, plus callType and v, with no token,
     * encryption or logging; the reply takes the same success path as post.
     */
    public static void get(final RequestOption requestOption) {
        OkGo.<String>get(requestOption.url)
                .params("params", new JSONObject(requestOption.params).toString())
                .params("callType", 1)
                .params("v", APKVersionCodeUtils.getVerName(App.getInstance()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String originalDatas = response.body();
                        if (requestOption.isNormalDeal) {
                            if (processingCode(originalDatas, requestOption)) {
                                backToSuccessNormal(originalDatas, requestOption);
                            }
                        } else {
                            backToSuccessOriginal(originalDatas, requestOption);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        String orignalDatas = response.body() != null ? response.body() : "";
                        if (requestOption.jsonStringCb != null) {
                            requestOption.jsonStringCb.onError(response);
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (requestOption.jsonStringCb != null) {
                            requestOption.jsonStringCb.onStart(request);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (requestOption.jsonStringCb != null) {
                            requestOption.jsonStringCb.onFinish();
                        }
                    }
                });
    }

    /**
     * @return true 进行下一步回调  false 不进行回调
     */
    private static boolean processingCode(String orignalDatas, RequestOption requestOption) {
        // Only returnCode "400001" stops the reply: e.g. {"returnCode":"400001","returnMsg":"x"}
        // broadcasts code and message and returns false, so onSuccess is skipped. An empty or
        // non-JSON body returns true, but backToSuccessNormal then fails to parse it, so onSuccess
        // is not called either.
        if (!TextUtils.isEmpty(orignalDatas)) {
            try {
                JSONObject jsonObject = new JSONObject(orignalDatas);
                String returnCode = jsonObject.optString("returnCode");
                String returnMsg = jsonObject.optString("returnMsg");
                if (!TextUtils.isEmpty(returnCode) && returnCode.equals("400001")) {
                    // 退出登录
                    ResponseHeader responseHeader = new ResponseHeader();
                    responseHeader.setCode(returnCode);
                    responseHeader.setMessage(StringUtil.getString(returnMsg));
                    sendSingleBroad(responseHeader);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    private static void backToSuccessNormal(String orignalDatas, RequestOption requestOption) {
        if (requestOption.jsonStringCb != null) {
            try {
                // {"returnCode":"0","result":{"a":1}} gives requestResultDatas {"a":1}; a missing
                // result gives an empty string. A parse failure or a throw from onSuccess is
                // printed and swallowed.
                JSONObject jsonObject = new JSONObject(orignalDatas);
                String requestResultDatas = jsonObject.optString("result");
                requestOption.jsonStringCb.onSuccess(orignalDatas, requestResultDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void backToSuccessOriginal(String orignalDatas, RequestOption requestOption) {
        if (requestOption.jsonStringCb != null) {
            // No parsing here, so any body the response delivers reaches onSuccess unchanged.
            requestOption.jsonStringCb.onSuccess(orignalDatas, orignalDatas);
        }
    }

    private static void sendSingleBroad(ResponseHeader baseResponse) {
        // Action and extra key come from string resources, so a listener must register for the
        // user_login_action string and read the message_head_key extra.
        Intent intent = new Intent(App.getInstance().getString(R.string.user_login_action));
        intent.putExtra(App.getInstance().getString(R.string.message_head_key), baseResponse);
        App.getInstance().sendBroadcast(intent);
    }

}
