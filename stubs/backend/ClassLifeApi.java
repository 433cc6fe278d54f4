package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's endpoints for class life: recipes, plans, photos, the class circle (jobs D1-D5, I1).
 */
class ClassLifeApi {
    static void register(Backend b) {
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

    static List<JsonObject> childrenOf(Store store, JsonObject c) {
        return c == null ? new ArrayList<>() : matching(store.list("children"), "classId", c.get("classId").getAsString());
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
