package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Response (no registry serves OkGo): the converted body of a reply, or the
 * failure of a request.
 */
public class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    /** A failed request: no body, the reply's status if there was one, and the cause. */
    public static <T> Response<T> error(boolean isFromCache, okhttp3.Call rawCall,
                                        okhttp3.Response rawResponse, Throwable exception) {
        return new Response<>(null, rawResponse == null ? 0 : rawResponse.code(), exception);
    }

    /** True when the request got a 2xx reply and its body converted. */
    public boolean isSuccessful() {
        return exception == null && code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
