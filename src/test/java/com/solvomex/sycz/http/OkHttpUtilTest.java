/*
 * Drives OkHttpUtil.post and OkHttpUtil.get against a MockWebServer. For each request, it checks
 * both what reaches the server and what the AbsJsonStringCb callback is given. setUp starts a new
 * server and gives OkGo a plain OkHttpClient, and tearDown shuts the server down. Each test
 * enqueues one canned JSON reply and sends a request built by option(). It then calls await(),
 * which pumps the main looper until onFinish has run. Only after that are the recorded request and
 * the Recorder's fields read, so the callback results are complete when the assertions look at
 * them.
 */
package com.solvomex.sycz.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ResponseHeader;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.util.AESUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** OkHttpUtil against a local server: the encrypted POST, the token/version query, 400001 and GET. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {
    /**
     * Created anew in setUp for every test, so each test sees only the responses it enqueued and
     * the requests it caused.
     */
    private MockWebServer server;

    /** What the callback saw. */
    private static class Recorder extends AbsJsonStringCb {
        /**
         * origin and result stay null until onSuccess runs, which is how a test proves success was
         * never delivered.
         */
        String origin;
        String result;
        boolean error;
        /**
         * Set in onFinish and polled by await; every test waits on this flag before asserting
         * anything.
         */
        boolean finished;

        /**
         * Keeps both arguments as given: the tests look for the raw returnCode in originDatas and
         * parse requestResultDatas as just the result part.
         */
        @Override
        public void onSuccess(String originDatas, String requestResultDatas) {
            origin = originDatas;
            result = requestResultDatas;
        }

        @Override
        public void onError(Response<String> response) {
            error = true;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Replaces OkGo's client with a default OkHttpClient before any request is made in the
        // test.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Aims the request at the mock server's URL for the given path, with a single userTel
     * parameter and the recorder as callback; that userTel is later looked for inside the
     * decrypted POST body or the GET query.
     */
    private RequestOption option(String path, Recorder recorder) {
        RequestOption option = new RequestOption();
        option.url = server.url(path).toString();
        Map<String, Object> params = new HashMap<>();
        params.put("userTel", "13800000001");
        option.params = params;
        option.jsonStringCb = recorder;
        return option;
    }

    private static void await(Recorder recorder) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep, about five seconds in all, idling the main
        // looper each round so callbacks posted to it run; it stops early once finished is set.
        for (int i = 0; i < 500 && !recorder.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Failing here keeps later assertions from reading recorder fields that were never filled.
        assertTrue("the request finished", recorder.finished);
    }

    @Test
    public void postEncryptsParamsAndSendsTokenAndVersion() throws Exception {
        LoginData loginData = new LoginData();
        LoginData.CurrentUserInfo user = new LoginData.CurrentUserInfo();
        user.setTokenId("tok-1");
        loginData.setCurrentUserInfo(user);
        // The saved login carries token tok-1, which the t query parameter is checked against
        // below.
        LoginDataUtil.saveLoginData(loginData);
        server.enqueue(new MockResponse().setBody("{\"returnCode\":\"000000\",\"returnMsg\":\"ok\",\"result\":{\"userId\":\"7\"}}"));

        Recorder recorder = new Recorder();
        OkHttpUtil.post(option("/user/login/byPwd", recorder));
        await(recorder);

        // takeRequest waits up to five seconds and gives null on timeout, so a request that never
        // arrived fails on the next line.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        HttpUrl url = request.getRequestUrl();
        assertEquals("/user/login/byPwd", url.encodedPath());
        assertEquals("tok-1", url.queryParameter("t"));
        assertEquals("1.0.0", url.queryParameter("v"));
        // The POST body is AES ciphertext; once decrypted it is a JSON wrapper holding callType 1
        // and the params map nested under params.
        JSONObject plain = new JSONObject(AESUtil.decrypt(request.getBody().readUtf8(), "AES_KEY_PLACEHOLDER"));
        assertEquals(1, plain.getInt("callType"));
        assertEquals("13800000001", plain.getJSONObject("params").getString("userTel"));

        // origin is the whole reply body, while result is only its result object, here
        // {"userId":"7"}.
        assertTrue(recorder.origin.contains("\"returnCode\":\"000000\""));
        assertEquals("7", new JSONObject(recorder.result).getString("userId"));
        assertFalse(recorder.error);
    }

    @Test
    public void expiredTokenBroadcastsLoginActionInsteadOfSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"returnCode\":\"400001\",\"returnMsg\":\"token expired\"}"));

        Recorder recorder = new Recorder();
        OkHttpUtil.post(option("/user/info/my", recorder));
        await(recorder);

        // A 400001 reply never reaches onSuccess, so origin stays null; instead exactly one
        // broadcast goes out with the login action, carrying a ResponseHeader that copies
        // returnCode and returnMsg.
        assertNull(recorder.origin);
        App app = App.getInstance();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(app.getString(R.string.user_login_action), sent.get(0).getAction());
        ResponseHeader header = (ResponseHeader) sent.get(0).getSerializableExtra(app.getString(R.string.message_head_key));
        assertEquals("400001", header.getCode());
        assertEquals("token expired", header.getMessage());
    }

    @Test
    public void getSendsParamsCallTypeAndVersionAsQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"returnCode\":\"000000\",\"result\":\"r\"}"));

        Recorder recorder = new Recorder();
        OkHttpUtil.get(option("/base/prop/list", recorder));
        await(recorder);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        HttpUrl url = request.getRequestUrl();
        // For GET the params map travels unencrypted as a JSON string in the params query
        // parameter, beside callType and v; result here is a plain string, compared as text.
        assertEquals("13800000001", new JSONObject(url.queryParameter("params")).getString("userTel"));
        assertEquals("1", url.queryParameter("callType"));
        assertEquals("1.0.0", url.queryParameter("v"));
        assertEquals("r", recorder.result);
    }
}
