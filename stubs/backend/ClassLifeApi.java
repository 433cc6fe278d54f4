package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's endpoints for class life: recipes, plans, photos, the class circle (jobs D1-D5, I1).
 */
class ClassLifeApi {
    static void register(Backend b) {
        registerCircle(b);
        b.route("gdn/clsRecipe/list", call -> {
            call.user();
            return page(call, matching(call.store.list("recipes"), "gdnId", call.str("gdnId")));
        });
        b.route("gdn/clsRecipe/mgr", call -> mgr(call, "recipes", "recipeId", "recipePic"));
        b.route("gdn/clsPlan/list", call -> {
            call.user();
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject p : matching(call.store.list("plans"), "gdnId", call.str("gdnId"))) {
                if (Arrays.asList(p.get("clsIds").getAsString().split(",")).contains(call.str("clsId"))) {
                    plans.add(p);
                }
            }
            return page(call, plans);
        });
        b.route("gdn/clsPlan/mgr", call -> mgr(call, "plans", "planId", "planPic"));
        b.route("sns/clsPhoto/clsListByGdbTch", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : classesOf(call)) {
                List<JsonObject> photos = matching(call.store.list("classPhotos"), "clsId", c.get("classId").getAsString());
                JsonObject item = new JsonObject();
                item.add("clsId", c.get("classId"));
                item.add("clsName", c.get("className"));
                item.addProperty("photoCnt", String.valueOf(photos.size()));
                item.addProperty("photoPic", photos.isEmpty() ? "" : photos.get(photos.size() - 1).get("photoUrls").getAsString());
                list.add(item);
            }
            return listOf(list);
        });
        b.route("sns/clsPhoto/listByGdbTch", call -> {
            call.user();
            // Newest first, grouped by day; paging by photoId (pageDirect 2 gives those older than lastId).
            List<JsonObject> photos = matching(call.store.list("classPhotos"), "clsId", call.str("clsId"));
            int lastId = Integer.parseInt(call.str("lastId").isEmpty() ? "0" : call.str("lastId"));
            int size = Integer.parseInt(call.str("pageSize").isEmpty() ? "20" : call.str("pageSize"));
            JsonArray days = new JsonArray();
            JsonObject day = null;
            int head = 0;
            int tail = 0;
            int n = 0;
            for (int i = photos.size() - 1; i >= 0 && n < size; i--) {
                JsonObject p = photos.get(i);
                int id = p.get("photoId").getAsInt();
                if ("2".equals(call.str("pageDirect")) && lastId > 0 && id >= lastId) {
                    continue;
                }
                if (day == null || !day.get("photoDate").getAsString().equals(p.get("photoDate").getAsString())) {
                    day = new JsonObject();
                    day.add("photoDate", p.get("photoDate"));
                    day.add("photoList", new JsonArray());
                    days.add(day);
                }
                JsonObject item = new JsonObject();
                item.addProperty("photoId", String.valueOf(id));
                item.add("photoTags", p.get("photoTags"));
                item.add("photoUrls", p.get("photoUrls"));
                day.getAsJsonArray("photoList").add(item);
                tail = tail == 0 ? id : tail;
                head = id;
                n++;
            }
            JsonObject result = listOf(days);
            result.addProperty("headId", head);
            result.addProperty("tailId", tail);
            return result;
        });
        b.route("sns/clsPhoto/add", call -> {
            JsonObject user = call.user();
            JsonObject c = call.store.find("classes", "classId", call.str("clsId"));
            if (c == null) {
                throw new Backend.ApiError("100001", "班级不存在");
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("photoId", call.store.newId(""));
            photo.addProperty("gdnId", c.get("gdnId").getAsString());
            photo.add("clsId", c.get("classId"));
            photo.addProperty("userId", user.get("userId").getAsString());
            photo.addProperty("photoUrls", call.required("photoUrls", "请上传图片"));
            photo.addProperty("photoTags", call.str("photoTags"));
            photo.addProperty("stuIds", call.str("stuIds"));
            photo.addProperty("photoDate", LocalDate.now().toString());
            call.store.list("classPhotos").add(photo);
            return null;
        });
        b.route("sns/clsPhoto/del", call -> {
            call.user();
            JsonElement list = call.params.get("photoList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject photo = call.store.find("classPhotos", "photoId", e.getAsJsonObject().get("photoId").getAsString());
                    call.store.list("classPhotos").remove(photo);
                }
            }
            return null;
        });
    }

    /**
     * The class circle (D4, D5): posts in "circles", their praises and comments in "praises" and "cmts",
     * reports in "tipOffs", tags in "cycleTags" (public ones, without gdnId, from seed-classlife.json).
     * A post is seen by its author, by the school's principal, and by the members of the school (whole
     * school, cycleVisib 1) or of its classes cycleCls (teachers of, and parents of a child in, one).
     */
    static void registerCircle(Backend b) {
        b.store().load("seed-classlife.json");
        b.route("sns/cycleInfo/list", call -> {
            JsonObject user = call.user();
            List<JsonObject> seen = new ArrayList<>();
            for (JsonElement e : call.store.list("circles")) {
                if (sees(call.store, user, e.getAsJsonObject())) {
                    seen.add(e.getAsJsonObject());
                }
            }
            return cyclePage(call, user, seen, "cyclePageSize");
        });
        b.route("sns/cycleInfo/index", call -> {
            JsonObject user = call.user();
            JsonObject target = call.store.find("users", "userId", call.required("targetUserId", "用户不存在"));
            if (target == null) {
                throw new Backend.ApiError("100001", "用户不存在");
            }
            List<JsonObject> seen = new ArrayList<>();
            for (JsonObject c : matching(call.store.list("circles"), "cycleUserId", call.str("targetUserId"))) {
                if (sees(call.store, user, c)) {
                    seen.add(c);
                }
            }
            JsonObject result = cyclePage(call, user, seen, "pageSize");
            JsonObject info = new JsonObject();
            info.add("userName", target.get("userName"));
            info.add("userHead", target.get("headPic"));
            info.add("userSex", target.get("sex"));
            result.add("userBaseInfo", info);
            return result;
        });
        b.route("sns/cycleInfo/view", call -> {
            JsonObject user = call.user();
            JsonObject c = circle(call);
            if (!sees(call.store, user, c)) {
                throw new Backend.ApiError("100001", "动态不存在");
            }
            JsonObject item = cycleItem(call.store, user, c);
            item.add("cycleContent", c.get("cycleContent"));
            return item;
        });
        b.route("sns/cycleInfo/mgr", call -> {
            JsonObject user = call.user();
            String uid = user.get("userId").getAsString();
            if ("3".equals(call.str("operType"))) {
                JsonObject c = circle(call);
                if (!uid.equals(c.get("cycleUserId").getAsString())) {
                    throw new Backend.ApiError("100001", "只能删除自己的动态");
                }
                call.store.list("circles").remove(c);
                return null;
            }
            String gdnId = call.required("gdnId", "请选择发布范围");
            String content = call.required("cycleContent", "请输入内容");
            String visib = "1".equals(call.str("cycleVisib")) ? "1" : "2";
            List<String> clsIds = new ArrayList<>();
            if ("1".equals(visib)) {
                for (JsonObject cls : matching(call.store.list("classes"), "gdnId", gdnId)) {
                    clsIds.add(cls.get("classId").getAsString());
                }
            } else {
                for (String id : call.required("cycleCls", "请选择发布范围").split(",")) {
                    JsonObject cls = call.store.find("classes", "classId", id);
                    if (cls == null || !gdnId.equals(cls.get("gdnId").getAsString())) {
                        throw new Backend.ApiError("100001", "班级不存在");
                    }
                    clsIds.add(cls.get("classId").getAsString());
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("cycleId", Integer.parseInt(call.store.newId("")));
            c.addProperty("gdnId", gdnId);
            c.addProperty("cycleUserId", uid);
            c.add("cycleUserName", user.get("userName"));
            c.add("cycleHeadPic", user.get("headPic"));
            c.addProperty("cycleRole", call.str("cycleRole"));
            c.addProperty("cycleContent", content);
            c.addProperty("cycleShortContent", content);
            c.addProperty("cyclePics", call.str("cyclePics"));
            c.addProperty("cycleVideos", call.str("cycleVideos"));
            c.addProperty("cycleVisib", visib);
            c.addProperty("cycleCls", String.join(",", clsIds));
            c.addProperty("cycleTags", call.str("tagName"));
            c.addProperty("stuId", call.str("stuId"));
            c.addProperty("cyclePublishDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            call.store.list("circles").add(c);
            if ("1".equals(call.str("saveToAlbumPhoto")) && !call.str("cyclePics").isEmpty()) {
                for (String id : clsIds) {
                    for (String pic : call.str("cyclePics").split(",")) {
                        JsonObject photo = new JsonObject();
                        photo.addProperty("photoId", call.store.newId(""));
                        photo.addProperty("gdnId", gdnId);
                        photo.addProperty("clsId", id);
                        photo.addProperty("userId", uid);
                        photo.addProperty("photoUrls", pic);
                        photo.addProperty("photoTags", "");
                        photo.addProperty("stuIds", "");
                        photo.addProperty("photoDate", LocalDate.now().toString());
                        call.store.list("classPhotos").add(photo);
                    }
                }
            }
            return null;
        });
        b.route("sns/cyclePraise/mgr", call -> {
            JsonObject user = call.user();
            JsonObject c = circle(call);
            String uid = user.get("userId").getAsString();
            if ("3".equals(call.str("operType"))) {
                JsonObject p = call.store.find("praises", "praiseId", call.required("praiseId", "未点赞"));
                if (p == null || !uid.equals(p.get("praiseUserId").getAsString())) {
                    throw new Backend.ApiError("100001", "未点赞");
                }
                call.store.list("praises").remove(p);
                return null;
            }
            for (JsonObject p : matching(call.store.list("praises"), "cycleId", c.get("cycleId").getAsString())) {
                if (uid.equals(p.get("praiseUserId").getAsString())) {
                    throw new Backend.ApiError("100001", "已点赞");
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("praiseId", Integer.parseInt(call.store.newId("")));
            p.addProperty("cycleId", c.get("cycleId").getAsString());
            p.addProperty("praiseUserId", uid);
            p.add("praiseUserName", user.get("userName"));
            p.add("praiseHeadPic", user.get("headPic"));
            call.store.list("praises").add(p);
            return null;
        });
        b.route("sns/cyclePraise/view", call -> {
            call.user();
            JsonObject result = new JsonObject();
            result.add("praiseList", praisesOf(call.store, circle(call)));
            return result;
        });
        b.route("sns/cycleCmt/mgr", call -> {
            JsonObject user = call.user();
            JsonObject c = circle(call);
            JsonObject cmt = new JsonObject();
            cmt.addProperty("cmtId", Integer.parseInt(call.store.newId("")));
            cmt.addProperty("cycleId", c.get("cycleId").getAsString());
            cmt.add("cmtUserId", user.get("userId"));
            cmt.add("cmtUserName", user.get("userName"));
            cmt.add("cmtHeadPic", user.get("headPic"));
            cmt.addProperty("cmtContent", call.required("cmtContent", "请输入评论"));
            cmt.addProperty("cmtDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            if (!call.str("cmtId").isEmpty()) {
                JsonObject target = call.store.find("cmts", "cmtId", call.str("cmtId"));
                if (target == null) {
                    throw new Backend.ApiError("100001", "评论不存在");
                }
                cmt.add("targetCmtId", target.get("cmtId"));
                cmt.add("targetCmtUserName", target.get("cmtUserName"));
            }
            call.store.list("cmts").add(cmt);
            return null;
        });
        b.route("sns/cycleCmt/view", call -> {
            call.user();
            JsonArray list = cmtsOf(call.store, circle(call));
            JsonObject result = new JsonObject();
            result.add("cmtList", list);
            result.addProperty("tailId", list.size() == 0 ? 0 : list.get(0).getAsJsonObject().get("cmtId").getAsInt());
            result.addProperty("headId", list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("cmtId").getAsInt());
            return result;
        });
        b.route("sns/cycleTipOff/mgr", call -> {
            JsonObject user = call.user();
            JsonObject c = circle(call);
            JsonObject t = new JsonObject();
            t.addProperty("tipOffId", call.store.newId(""));
            t.addProperty("cycleId", c.get("cycleId").getAsString());
            t.add("userId", user.get("userId"));
            t.addProperty("tipOffContent", call.required("tipOffContent", "请选择举报类别"));
            call.store.list("tipOffs").add(t);
            return null;
        });
        b.route("sns/cycleTag/list", call -> {
            call.user();
            JsonArray pub = new JsonArray();
            JsonArray pri = new JsonArray();
            for (JsonElement e : call.store.list("cycleTags")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.has("gdnId")) {
                    pub.add(t);
                } else if (t.get("gdnId").getAsString().equals(call.str("gdnId"))) {
                    pri.add(t);
                }
            }
            JsonObject result = new JsonObject();
            result.add("pubList", pub);
            result.add("priList", pri);
            return result;
        });
        b.route("sns/cycleTag/mgr", call -> {
            call.user();
            String gdnId = call.required("gdnId", "请选择幼儿园");
            if ("3".equals(call.str("operType"))) {
                JsonObject t = call.store.find("cycleTags", "tagId", call.str("tagId"));
                if (t == null || !t.has("gdnId") || !gdnId.equals(t.get("gdnId").getAsString())) {
                    throw new Backend.ApiError("100001", "标签不存在");
                }
                call.store.list("cycleTags").remove(t);
                return null;
            }
            String name = call.required("tagName", "请输入标签");
            for (JsonElement e : call.store.list("cycleTags")) {
                JsonObject t = e.getAsJsonObject();
                if (name.equals(t.get("tagName").getAsString()) && (!t.has("gdnId") || gdnId.equals(t.get("gdnId").getAsString()))) {
                    throw new Backend.ApiError("100001", "标签已存在");
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("tagId", Integer.parseInt(call.store.newId("")));
            t.addProperty("tagName", name);
            t.addProperty("gdnId", gdnId);
            call.store.list("cycleTags").add(t);
            return null;
        });
    }

    static JsonObject circle(Backend.Call call) {
        JsonObject c = call.store.find("circles", "cycleId", call.required("cycleId", "动态不存在"));
        if (c == null) {
            throw new Backend.ApiError("100001", "动态不存在");
        }
        return c;
    }

    /** True when the user may see the post (see registerCircle). */
    static boolean sees(Store store, JsonObject user, JsonObject c) {
        String uid = user.get("userId").getAsString();
        String gdnId = c.get("gdnId").getAsString();
        if (uid.equals(c.get("cycleUserId").getAsString())) {
            return true;
        }
        List<String> classes = Arrays.asList(c.get("cycleCls").getAsString().split(","));
        for (JsonElement e : store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!uid.equals(m.get("userId").getAsString()) || !gdnId.equals(m.get("gdnId").getAsString())) {
                continue;
            }
            if ("2".equals(m.get("roleId").getAsString()) || "1".equals(c.get("cycleVisib").getAsString())) {
                return true;
            }
            if (m.has("classIds")) {
                for (JsonElement id : m.getAsJsonArray("classIds")) {
                    if (classes.contains(id.getAsString())) {
                        return true;
                    }
                }
            }
        }
        for (JsonElement e : store.list("children")) {
            JsonObject child = e.getAsJsonObject();
            if (child.has("parents") && child.get("parents").toString().contains("\"userId\":\"" + uid + "\"")
                    && classes.contains(child.get("classId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** One page of posts, newest first: pageDirect 2 gives those older than lastId; headId is the page's oldest. */
    static JsonObject cyclePage(Backend.Call call, JsonObject user, List<JsonObject> posts, String sizeKey) {
        int lastId = Integer.parseInt(call.str("lastId").isEmpty() ? "0" : call.str("lastId"));
        int size = Integer.parseInt(call.str(sizeKey).isEmpty() ? "10" : call.str(sizeKey));
        boolean older = "2".equals(call.str("pageDirect")) && lastId > 0;
        JsonArray list = new JsonArray();
        int head = 0;
        int tail = 0;
        for (int i = posts.size() - 1; i >= 0 && list.size() < size; i--) {
            int id = posts.get(i).get("cycleId").getAsInt();
            if (older && id >= lastId) {
                continue;
            }
            list.add(cycleItem(call.store, user, posts.get(i)));
            tail = tail == 0 ? id : tail;
            head = id;
        }
        JsonObject result = new JsonObject();
        result.add("cycleList", list);
        result.addProperty("headId", head);
        result.addProperty("tailId", tail);
        return result;
    }

    /** A post as the feed shows it, with its comments, praises and the classes it is seen in. */
    static JsonObject cycleItem(Store store, JsonObject user, JsonObject c) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"cycleId", "cycleUserId", "cycleUserName", "cycleHeadPic", "cycleRole", "cycleShortContent",
                "cyclePics", "cycleVideos", "cycleVisib", "cycleCls", "cycleTags", "cyclePublishDate"}) {
            item.add(k, c.get(k));
        }
        JsonArray praises = praisesOf(store, c);
        JsonArray cmts = cmtsOf(store, c);
        String sts = "0";
        for (JsonElement p : praises) {
            if (p.getAsJsonObject().get("praiseUserId").getAsString().equals(user.get("userId").getAsString())) {
                sts = "1";
            }
        }
        item.addProperty("praiseSts", sts);
        item.add("praiseList", praises);
        item.addProperty("praiseTotalResults", praises.size());
        item.add("cmtList", cmts);
        item.addProperty("cmtTotalResults", cmts.size());
        JsonArray visib = new JsonArray();
        for (String id : c.get("cycleCls").getAsString().split(",")) {
            JsonObject cls = store.find("classes", "classId", id);
            if (cls != null) {
                JsonObject v = new JsonObject();
                v.addProperty("clsId", cls.get("classId").getAsString());
                v.add("clsName", cls.get("className"));
                visib.add(v);
            }
        }
        item.add("cycleVisibList", visib);
        return item;
    }

    static JsonArray praisesOf(Store store, JsonObject c) {
        JsonArray out = new JsonArray();
        matching(store.list("praises"), "cycleId", c.get("cycleId").getAsString()).forEach(out::add);
        return out;
    }

    static JsonArray cmtsOf(Store store, JsonObject c) {
        JsonArray out = new JsonArray();
        matching(store.list("cmts"), "cycleId", c.get("cycleId").getAsString()).forEach(out::add);
        return out;
    }

    /** The classes of the school the caller works in: all for a principal, a teacher's own for a teacher. */
    static List<JsonObject> classesOf(Backend.Call call) {
        String userId = call.user().get("userId").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("userId").getAsString().equals(userId) || !m.get("gdnId").getAsString().equals(call.str("gdnId"))) {
                continue;
            }
            for (JsonObject c : matching(call.store.list("classes"), "gdnId", call.str("gdnId"))) {
                if ("2".equals(m.get("roleId").getAsString()) || (m.has("classIds") && m.get("classIds").toString().contains("\"" + c.get("classId").getAsString() + "\""))) {
                    if (!out.contains(c)) {
                        out.add(c);
                    }
                }
            }
        }
        return out;
    }

    static List<JsonObject> matching(JsonArray all, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject listOf(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** One page (currentPage, pageSize) of the items, newest first. */
    static JsonObject page(Backend.Call call, List<JsonObject> items) {
        int pageNo = Integer.parseInt(call.str("currentPage").isEmpty() ? "1" : call.str("currentPage"));
        int size = Integer.parseInt(call.str("pageSize").isEmpty() ? "10" : call.str("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = items.size() - 1 - (pageNo - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            list.add(items.get(i));
        }
        return listOf(list);
    }

    /**
     * A recipe or plan: operType 1 adds one for the classes clsIds (the class names kept beside),
     * 2 edits it, 3 removes it.
     */
    static JsonObject mgr(Backend.Call call, String collection, String idKey, String picKey) {
        call.user();
        String type = call.str("operType");
        JsonObject item = "1".equals(type) ? new JsonObject() : call.store.find(collection, idKey, call.str(idKey));
        if (item == null) {
            throw new Backend.ApiError("100001", "记录不存在");
        }
        if ("3".equals(type)) {
            call.store.list(collection).remove(item);
            return null;
        }
        String start = call.required("startDt", "请输入开始日期");
        String end = call.required("endDt", "请输入结束日期");
        if (end.compareTo(start) < 0) {
            throw new Backend.ApiError("100001", "结束日期不能早于开始日期");
        }
        List<String> names = new ArrayList<>();
        for (String id : call.required("clsIds", "请选择发布范围").split(",")) {
            JsonObject c = call.store.find("classes", "classId", id);
            if (c == null) {
                throw new Backend.ApiError("100001", "班级不存在");
            }
            names.add(c.get("className").getAsString());
        }
        if ("1".equals(type)) {
            item.addProperty(idKey, Integer.parseInt(call.store.newId("")));
            item.addProperty("gdnId", call.str("gdnId"));
            call.store.list(collection).add(item);
        }
        item.addProperty("startDt", start);
        item.addProperty("endDt", end);
        item.addProperty(picKey, call.required(picKey, "请上传图片"));
        item.addProperty("clsIds", call.str("clsIds"));
        item.addProperty("clsNames", String.join(",", names));
        return null;
    }
}
