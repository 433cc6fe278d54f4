package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The backend stand-in's endpoints for home screens and account (jobs A4-A15): the app version
 * offered (base/clt/update, its APK kept in the object store), the user's messages by type and
 * which types the user turned off, the profile summary, logout, account deletion and feedback.
 * Messages, versions and the extra common props come from seed-home.json.
 */
class HomeApi {
    static final String[] MSG_TYPES = {"1", "2", "3", "4", "5", "6"};

    static void register(Backend b) {
        b.store().load("seed-home.json");
        b.route("base/clt/update", call -> {
            JsonObject newest = null;
            for (JsonElement e : call.store.list("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (newest == null || compare(v.get("verCode").getAsString(), newest.get("verCode").getAsString()) > 0) {
                    newest = v;
                }
            }
            if (newest == null) {
                throw new Backend.ApiError("100001", "暂无版本信息");
            }
            String key = "apk/sycz-" + newest.get("verCode").getAsString() + ".apk";
            if (b.file(key) == null) {
                // The package file itself: its bytes are what the app downloads.
                b.putFile(key, ("APK " + newest.get("verCode").getAsString()).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject result = newest.deepCopy();
            result.addProperty("verUpdateUrl", "http://oss.example/" + key);
            return result;
        });
        b.route("user/info/my", call -> {
            JsonObject user = call.user();
            JsonObject result = new JsonObject();
            for (String k : new String[]{"userId", "userName", "headPic", "sex", "userTel"}) {
                result.add(k, user.get(k));
            }
            return result;
        });
        b.route("msg/myMsg/cnt", call -> {
            String userId = call.user().get("userId").getAsString();
            JsonArray list = new JsonArray();
            for (String type : MSG_TYPES) {
                int cnt = 0;
                for (JsonObject m : messages(call.store, userId, type)) {
                    if ("1".equals(m.get("msgSts").getAsString())) {
                        cnt++;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", type);
                item.addProperty("cnt", cnt);
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        b.route("msg/myMsg/list", call -> {
            List<JsonObject> all = messages(call.store, call.user().get("userId").getAsString(), call.str("msgType"));
            all.sort((x, y) -> y.get("msgDt").getAsString().compareTo(x.get("msgDt").getAsString()));
            int size = call.str("pageSize").isEmpty() ? 20 : Integer.parseInt(call.str("pageSize"));
            int page = call.str("currentPage").isEmpty() ? 1 : Integer.parseInt(call.str("currentPage"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                list.add(all.get(i).deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        b.route("msg/myMsg/mgr", call -> {
            String userId = call.user().get("userId").getAsString();
            JsonObject msg = call.store.find("messages", "msgId", call.required("msgId", "缺少消息"));
            if (msg == null || !userId.equals(msg.get("userId").getAsString())) {
                throw new Backend.ApiError("100001", "消息不存在");
            }
            String oper = call.str("operType");
            if ("4".equals(oper)) {
                msg.addProperty("msgSts", "2");
            } else if ("3".equals(oper)) {
                call.store.list("messages").remove(msg);
            } else {
                throw new Backend.ApiError("100001", "不支持的操作");
            }
            return null;
        });
        b.route("msg/msgClosedType/list", call -> {
            String userId = call.user().get("userId").getAsString();
            JsonObject result = new JsonObject();
            for (String type : MSG_TYPES) {
                result.addProperty(type, closed(call.store, userId, type) == null ? "2" : "1");
            }
            return result;
        });
        b.route("msg/msgClosedType/mgr", call -> {
            String userId = call.user().get("userId").getAsString();
            String type = call.required("msgType", "缺少消息类型");
            JsonObject row = closed(call.store, userId, type);
            if ("1".equals(call.str("operType"))) {
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("userId", userId);
                    row.addProperty("msgType", type);
                    call.store.list("msgClosedTypes").add(row);
                }
            } else if ("2".equals(call.str("operType"))) {
                if (row != null) {
                    call.store.list("msgClosedTypes").remove(row);
                }
            } else {
                throw new Backend.ApiError("100001", "不支持的操作");
            }
            return null;
        });
        b.route("user/logout", call -> {
            call.user();
            call.store.revokeToken(call.token);
            return null;
        });
        b.route("user/logoff", call -> {
            JsonObject user = call.user();
            String userId = user.get("userId").getAsString();
            call.store.list("users").remove(user);
            for (Iterator<JsonElement> it = call.store.list("members").iterator(); it.hasNext(); ) {
                if (userId.equals(it.next().getAsJsonObject().get("userId").getAsString())) {
                    it.remove();
                }
            }
            call.store.revokeToken(call.token);
            return null;
        });
        b.route("base/feedback/mgr", call -> {
            JsonObject user = call.user();
            JsonObject row = new JsonObject();
            row.addProperty("feedbackId", call.store.newId("fb"));
            row.add("userId", user.get("userId"));
            for (String k : new String[]{"gdnId", "cmtType", "cmtTarget", "cmtContent", "picUrl", "contact"}) {
                row.addProperty(k, call.str(k));
            }
            if (row.get("cmtContent").getAsString().isEmpty()) {
                throw new Backend.ApiError("100001", "请输入反馈意见");
            }
            call.store.list("feedbacks").add(row);
            return null;
        });
    }

    /** The user's messages, of one type when type is not empty. */
    private static List<JsonObject> messages(Store store, String userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(m.get("userId").getAsString()) && (type.isEmpty() || type.equals(m.get("msgType").getAsString()))) {
                out.add(m);
            }
        }
        return out;
    }

    private static JsonObject closed(Store store, String userId, String type) {
        for (JsonElement e : store.list("msgClosedTypes")) {
            JsonObject row = e.getAsJsonObject();
            if (userId.equals(row.get("userId").getAsString()) && type.equals(row.get("msgType").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** Dotted version names compared part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
