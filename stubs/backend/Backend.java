package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvomex.sycz.util.AESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the app's HTTP backend (app/Urls.java), which can't be had: a JDK HttpServer on a
 * loopback port that routes by path alone (the app's URLs name many placeholder hosts). POST bodies
 * are decoded with util.AESUtil's scheme ({"params":…,"callType":1}); GET takes "params" from the
 * query; t= is the caller's token. Each endpoint computes its reply from the in-memory Store
 * (seeded from seed.json) as {"returnCode","returnMsg","result"}; a token it doesn't know (expired
 * or revoked) answers 400001, and so does an endpoint that needs a user called without one. Any other path is the object store: PUT keeps the bytes that
 * UploadService sends, GET serves them back.
 */
public class Backend {
    public static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    public static final String OK = "000000";

    /** One endpoint: computes the "result" from the call, or throws ApiError. */
    public interface Endpoint {
        JsonElement handle(Call call);
    }

    /** An error reply: returnCode and returnMsg, no result. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as an endpoint sees it. */
    public static class Call {
        public final String path;
        public final JsonObject params;
        public final String token;
        public final Store store;

        Call(String path, JsonObject params, String token, Store store) {
            this.path = path;
            this.params = params;
            this.token = token;
            this.store = store;
        }

        /** The user the token belongs to; 400001 when there is none. */
        public JsonObject user() {
            JsonObject user = store.userByToken(token);
            if (user == null) {
                throw new ApiError("400001", "登录已失效，请重新登录");
            }
            return user;
        }

        /** A param as text ("" when absent). */
        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A param that must be there. */
        public String required(String key, String message) {
            String v = str(key);
            if (v.isEmpty()) {
                throw new ApiError("100001", message);
            }
            return v;
        }
    }

    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer server;

    public Backend(Store store) {
        this.store = store;
        AccountApi.register(this);
        HomeApi.register(this);
        JoinApi.register(this);
        SchoolApi.register(this);
        ClassLifeApi.register(this);
        ReportApi.register(this);
        GrowthApi.register(this);
        ParentApi.register(this);
    }

    /** Starts a stand-in seeded from seed.json on a free loopback port. */
    public static Backend start() {
        Backend backend = new Backend(Store.seeded());
        backend.listen();
        return backend;
    }

    public void route(String path, Endpoint endpoint) {
        if (routes.put(path, endpoint) != null) {
            throw new IllegalStateException("two endpoints for " + path);
        }
    }

    public Store store() {
        return store;
    }

    /** What the object store holds under a key (an uploaded file), or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    public void putFile(String key, byte[] data) {
        files.put(key, data);
    }

    public synchronized void listen() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The app's client setting: every request, whatever host its URL names, goes to this
     * stand-in over plain HTTP, path and query kept.
     */
    public OkHttpClient client() {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    okhttp3.Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Endpoint endpoint = routes.get(path);
        if (endpoint == null && !"POST".equals(method)) {
            serveFile(exchange, method, path, body);
            return;
        }
        String token = query.getOrDefault("t", "");
        JsonObject reply = new JsonObject();
        try {
            if (!token.isEmpty() && store.userByToken(token) == null) {
                throw new ApiError("400001", "登录已失效，请重新登录");
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject params;
            if ("POST".equals(method)) {
                JsonObject plain = JsonParser.parseString(AESUtil.decrypt(new String(body, StandardCharsets.UTF_8), AES_KEY)).getAsJsonObject();
                params = plain.has("params") && plain.get("params").isJsonObject() ? plain.getAsJsonObject("params") : new JsonObject();
            } else {
                String p = query.get("params");
                params = p == null || p.isEmpty() ? new JsonObject() : JsonParser.parseString(p).getAsJsonObject();
            }
            JsonElement result;
            synchronized (store) {
                result = endpoint.handle(new Call(path, params, token, store));
            }
            reply.addProperty("returnCode", OK);
            reply.addProperty("returnMsg", "成功");
            if (result != null) {
                reply.add("result", result);
            }
        } catch (ApiError e) {
            reply.addProperty("returnCode", e.code);
            reply.addProperty("returnMsg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("returnCode", "999999");
            reply.addProperty("returnMsg", "服务器错误: " + e);
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String method, String key, byte[] body) throws IOException {
        if ("PUT".equals(method)) {
            files.put(key, body);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (files.containsKey(key)) {
            send(exchange, 200, "application/octet-stream", files.get(key));
        } else {
            send(exchange, 404, "text/plain", ("no such path: " + key).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
