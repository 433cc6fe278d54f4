/*
 * Runs one OkHttp call built from the URL and its params; a POST keeps its params in the query
 * here, unlike OkGo, which sends them as a form body when no body was set.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo's Request (no registry serves OkGo): a URL with query params, sent by the
 * OkHttpClient that OkGo holds. execute(callback) runs it asynchronously: onStart on the caller's
 * thread, then onSuccess (2xx) or onError, and onFinish, on the main thread. adapt() gives a Call
 * run on the caller's thread.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** The OkHttp request: the URL with the params added as query fields. */
    protected abstract okhttp3.Request generateRequest(HttpUrl url);

    protected okhttp3.Call rawCall() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        return client.newCall(generateRequest(builder.build()));
    }

    public Call<T> adapt() {
        return () -> {
            try (okhttp3.Response raw = rawCall().execute()) {
                return new Response<>(converter.convertResponse(raw), raw.code(), null);
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new IOException(t);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        final okhttp3.Call call;
        try {
            call = rawCall();
        } catch (RuntimeException e) {
            deliver(callback, new Response<>(null, 0, e), false);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                deliver(callback, new Response<>(null, 0, e), false);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                try {
                    T body = callback.convertResponse(raw);
                    // Only a 2xx reply counts as success here, unlike OkGo, which sends a reply to
                    // onError only for a 404 or a 5xx status.
                    deliver(callback, new Response<>(body, raw.code(), null), raw.isSuccessful());
                } catch (Throwable t) {
                    deliver(callback, new Response<>(null, raw.code(), t), false);
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
