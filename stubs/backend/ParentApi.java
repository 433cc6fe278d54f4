package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's endpoints for the parent's side and the teacher's profile (jobs G1-G6, H1).
 * A parent's children are those whose "parents" list names the caller; what the parent reads is what
 * the school published: "recipes" and "plans" (ClassLifeApi) for the child's class, "classPhotos"
 * tagged with the child, and the child's published evaluation reports ("stuRpts", rptSts 3, written
 * by the report area). The teacher's profile is kept in "tchInfos" (one per user) and in "tchEdus",
 * "tchCerts" and "tchTrains" (rows of a user).
 */
class ParentApi {
    static void register(Backend b) {
        // A child who left school (or graduated) stays listed in no school, so that it can join one again.
        b.route("gdn/myChildren/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : call.store.list("children")) {
                JsonObject c = e.getAsJsonObject();
                if (!isParent(c, s(call.user(), "userId"))) {
                    continue;
                }
                boolean in = SchoolApi.inSchool(c);
                JsonObject cls = in ? call.store.find("classes", "classId", s(c, "classId")) : null;
                JsonObject gdn = in ? call.store.find("gdns", "gdnId", s(c, "gdnId")) : null;
                JsonObject item = new JsonObject();
                item.addProperty("stuId", s(c, "stuId"));
                item.addProperty("stuName", s(c, "stuName"));
                item.addProperty("stuHeadPic", s(c, "userHead"));
                item.addProperty("clsId", s(cls, "classId"));
                item.addProperty("clsName", s(cls, "className"));
                item.addProperty("gdnId", s(gdn, "gdnId"));
                item.addProperty("gdnName", s(gdn, "gdnName"));
                list.add(item);
            }
            return ClassLifeApi.listOf(list);
        });
        // A child not in a class yet: the parent edits it, and its guardians, alone.
        b.route("gdn/stu/updateByParent", call -> {
            JsonObject c = myChild(call, call.str("stuId"));
            c.addProperty("stuName", call.required("chName", "请输入幼儿姓名"));
            for (String k : new String[]{"enName", "idCard", "sex", "userHead"}) {
                c.addProperty(k, call.str(k));
            }
            String birth = call.str("birthDay");
            c.addProperty("birthDay", birth.matches("\\d{8}") ? birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6) : birth);
            takeParentList(call, c);
            return null;
        });
        // A guardian changes (operType 1) or drops (2) the relation of parentId to the child.
        b.route("gdn/parent/mgrRelation", call -> {
            JsonObject c = myChild(call, call.str("stuId"));
            JsonObject p = null;
            for (JsonElement e : c.getAsJsonArray("parents")) {
                if (parentId(call.store, c, e.getAsJsonObject()).equals(call.str("parentId"))) {
                    p = e.getAsJsonObject();
                }
            }
            if (p == null) {
                throw new Backend.ApiError("100001", "家长不存在");
            }
            if ("2".equals(call.str("operType"))) {
                c.getAsJsonArray("parents").remove(p);
            } else {
                p.addProperty("relationShip", call.required("relation", "请选择与孩子的关系"));
            }
            return null;
        });
        b.route("gdn/parent/add", call -> {
            JsonObject c = myChild(call, call.str("stuId"));
            JsonElement list = call.params.get("parentList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new Backend.ApiError("100001", "请输入家长信息");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String tel = s(p, "userTel");
                for (JsonElement x : c.getAsJsonArray("parents")) {
                    JsonObject u = call.store.find("users", "userId", s(x.getAsJsonObject(), "userId"));
                    if (tel.equals(s(u, "userTel"))) {
                        throw new Backend.ApiError("100011", "该家长已关联");
                    }
                }
                c.getAsJsonArray("parents").add(link(call, c, tel, s(p, "relation"), s(p, "parentName")));
            }
            return null;
        });
        b.route("eva/stuRpt/byParent", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : myChildren(call)) {
                JsonObject item = new JsonObject();
                item.addProperty("stuId", Integer.parseInt(s(c, "stuId")));
                item.addProperty("stuName", s(c, "stuName"));
                List<JsonObject> rpts = reports(call.store, c);
                JsonArray rptList = new JsonArray();
                for (int i = rpts.size() - 1; i >= 0 && rptList.size() < 3; i--) {
                    rptList.add(report(c, rpts.get(i)));
                }
                item.add("rptList", rptList);
                list.add(item);
            }
            JsonObject r = new JsonObject();
            r.add("finishRptlist", list);
            return r;
        });
        b.route("eva/moreStuRpt/byParent", call -> {
            JsonObject c = myChild(call, call.str("stuId"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject rpt : reports(call.store, c)) {
                items.add(report(c, rpt));
            }
            return ClassLifeApi.page(call, items);
        });
        b.route("gdn/clsPlan/byParent", call -> latest(call, "plans", "planId", "planPic"));
        b.route("gdn/moreClsPlan/list", call -> ofChild(call, "plans", "planId", "planPic"));
        b.route("gdn/clsRecipe/byParent", call -> latest(call, "recipes", "recipeId", "recipePic"));
        b.route("gdn/moreClsRecipe/list", call -> ofChild(call, "recipes", "recipeId", "recipePic"));
        b.route("sns/clsPhoto/listByParent", call -> {
            // The child's class photos tagged with the child: newest first, grouped by day, paged as
            // sns/clsPhoto/listByGdbTch (pageDirect 2 gives those older than lastId).
            JsonObject c = myChild(call, call.str("stuId"));
            String stuId = s(c, "stuId");
            List<JsonObject> photos = new ArrayList<>();
            for (JsonObject p : ClassLifeApi.matching(call.store.list("classPhotos"), "clsId", s(c, "classId"))) {
                if (Arrays.asList(s(p, "stuIds").split(",")).contains(stuId)) {
                    photos.add(p);
                }
            }
            int lastId = Integer.parseInt(call.str("lastId").isEmpty() ? "0" : call.str("lastId"));
            int size = Integer.parseInt(call.str("pageSize").isEmpty() ? "20" : call.str("pageSize"));
            JsonArray days = new JsonArray();
            JsonObject day = null;
            int head = 0;
            int tail = 0;
            for (int i = photos.size() - 1, n = 0; i >= 0 && n < size; i--) {
                JsonObject p = photos.get(i);
                int id = p.get("photoId").getAsInt();
                if ("2".equals(call.str("pageDirect")) && lastId > 0 && id >= lastId) {
                    continue;
                }
                if (day == null || !s(day, "photoDate").equals(s(p, "photoDate"))) {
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
            JsonObject r = ClassLifeApi.listOf(days);
            r.addProperty("headId", head);
            r.addProperty("tailId", tail);
            return r;
        });

        b.route("gdn/tchInfo/dtl", call -> {
            JsonObject info = tchInfo(call);
            JsonObject r = new JsonObject();
            for (String k : new String[]{"birthDay", "title", "workStartDt", "partyFlag"}) {
                r.addProperty(k, s(info, k));
            }
            return r;
        });
        b.route("gdn/tchInfo/mgr", call -> {
            JsonObject info = tchInfo(call);
            for (String k : call.str("mgrField").split(",")) {
                if (!k.isEmpty()) {
                    info.addProperty(k, "birthDay".equals(k) ? call.str(k).replace("-", "") : call.str(k));
                }
            }
            return null;
        });
        b.route("gdn/tchInfo/eduView", call -> rows(call, "tchEdus", "eduId", "eduType", "schoolName", "major", "eduPic"));
        b.route("gdn/tchInfo/certView", call -> rows(call, "tchCerts", "certId", "certName", "certNumber", "certPic"));
        b.route("gdn/tchInfo/trainView", call -> rows(call, "tchTrains", "trainId", "trainSubject", "startDt", "endDt", "trainHr", "trainUnit", "trainPics"));
        b.route("gdn/tchInfo/eduDtl", call -> {
            JsonObject row = row(call, "tchEdus", "eduId");
            JsonObject r = new JsonObject();
            r.addProperty("eduId", Integer.parseInt(s(row, "eduId")));
            for (String k : new String[]{"eduType", "schoolName", "major", "eduPic"}) {
                r.addProperty(k, s(row, k));
            }
            return r;
        });
        b.route("gdn/tchInfo/eduMgr", call -> rowMgr(call, "tchEdus", "eduId", "eduType", "schoolName", "major", "eduPic"));
        b.route("gdn/tchInfo/certMgr", call -> rowMgr(call, "tchCerts", "certId", "certName", "certNumber", "certPic"));
        b.route("gdn/tchInfo/trainMgr", call -> rowMgr(call, "tchTrains", "trainId", "trainSubject", "trainType", "trainHr", "trainUnit", "startDt", "endDt", "trainPics"));
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** The caller's children still in school (or waiting to join one). */
    private static List<JsonObject> myChildren(Backend.Call call) {
        String userId = s(call.user(), "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : call.store.list("children")) {
            JsonObject c = e.getAsJsonObject();
            if (SchoolApi.inSchool(c) && isParent(c, userId)) {
                out.add(c);
            }
        }
        return out;
    }

    static boolean isParent(JsonObject c, String userId) {
        for (JsonElement e : c.has("parents") ? c.getAsJsonArray("parents") : new JsonArray()) {
            if (s(e.getAsJsonObject(), "userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** True when the call names children (stuId or stuIds), all of them the caller's. */
    static boolean ownsChildren(Backend.Call call) {
        String ids = call.str("stuId").isEmpty() ? call.str("stuIds") : call.str("stuId");
        try {
            for (String id : ids.split(",")) {
                myChild(call, id);
            }
        } catch (Backend.ApiError e) {
            return false;
        }
        return !ids.isEmpty();
    }

    /** The child's guardian: the first parent linked to it. */
    static boolean isGuardian(JsonObject c, String userId) {
        JsonArray parents = c.has("parents") ? c.getAsJsonArray("parents") : new JsonArray();
        return parents.size() > 0 && s(parents.get(0).getAsJsonObject(), "userId").equals(userId);
    }

    /** The guardians a parent sends with the child's profile (parentList), in place of the old ones. */
    static void takeParentList(Backend.Call call, JsonObject c) {
        JsonElement parents = call.params.get("parentList");
        if (parents != null && parents.isJsonArray() && "4".equals(call.str("operRole"))) {
            JsonArray links = new JsonArray();
            for (JsonElement e : parents.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                links.add(link(call, c, s(p, "userTel"), s(p, "relation"), s(p, "parentName")));
            }
            c.add("parents", links);
        }
    }

    /** One of the caller's children, by the digits of its id. */
    private static JsonObject myChild(Backend.Call call, String stuId) {
        for (JsonObject c : myChildren(call)) {
            if (!stuId.isEmpty() && s(c, "stuId").equals(stuId)) {
                if (!c.has("parents")) {
                    c.add("parents", new JsonArray());
                }
                return c;
            }
        }
        throw new Backend.ApiError("100007", "无权查看该幼儿");
    }

    /** A parent's id as the app compares it with its parent role: the parent's userTargetId in the child's school. */
    static String parentId(Store store, JsonObject c, JsonObject link) {
        for (JsonElement e : store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "userId").equals(s(link, "userId")) && s(m, "gdnId").equals(s(c, "gdnId")) && "4".equals(s(m, "roleId"))) {
                return s(m, "userTargetId");
            }
        }
        return s(link, "userId");
    }

    /**
     * A guardian link of the child c for the phone (a new account for a phone not yet known), whose
     * user becomes a parent of the child's school, if the child is in one.
     */
    static JsonObject link(Backend.Call call, JsonObject c, String tel, String relation, String name) {
        if (!tel.matches("1\\d{10}")) {
            throw new Backend.ApiError("100009", "手机号格式不正确");
        }
        JsonObject u = call.store.userByTel(tel);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userId", call.store.newId("u"));
            u.addProperty("userName", name);
            u.addProperty("userTel", tel);
            u.addProperty("password", "123456");
            u.addProperty("sex", "");
            u.addProperty("headPic", "");
            call.store.list("users").add(u);
        }
        if (!s(c, "gdnId").isEmpty() && SchoolApi.inSchool(c)) {
            SchoolApi.joinAsParent(call.store, s(u, "userId"), s(c, "gdnId"), call.store.newId("p"));
        }
        JsonObject link = new JsonObject();
        link.add("userId", u.get("userId"));
        link.addProperty("relationShip", relation);
        return link;
    }

    /** The child's published reports ("stuRpts" with rptSts 3, as ReportApi publishes them), oldest first. */
    private static List<JsonObject> reports(Store store, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("stuRpts")) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "stuId").equals(s(c, "stuId")) && "3".equals(s(r, "rptSts"))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JsonObject report(JsonObject c, JsonObject rpt) {
        JsonObject item = new JsonObject();
        item.addProperty("stuId", Integer.parseInt(s(c, "stuId")));
        item.addProperty("stuName", s(c, "stuName"));
        item.addProperty("dcCateName", s(rpt, "dcCateName"));
        item.addProperty("rptDt", s(rpt, "rptDt"));
        item.addProperty("rptH5Addr", s(rpt, "rptH5Addr"));
        return item;
    }

    /** A recipe or plan as the parent's lists read it, for the child. */
    private static JsonObject item(JsonObject c, JsonObject o, String idKey, String picKey) {
        JsonObject item = new JsonObject();
        item.addProperty(idKey, o.get(idKey).getAsInt());
        item.addProperty("stuId", Integer.parseInt(s(c, "stuId")));
        item.addProperty("stuName", s(c, "stuName"));
        item.addProperty("startDt", s(o, "startDt"));
        item.addProperty("endDt", s(o, "endDt"));
        item.addProperty(picKey, s(o, picKey));
        return item;
    }

    /** The recipes or plans published for the child's class, oldest first. */
    private static List<JsonObject> published(Store store, JsonObject c, String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (Arrays.asList(s(o, "clsIds").split(",")).contains(s(c, "classId"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** For each of the caller's children, the newest recipe or plan of its class. */
    private static JsonObject latest(Backend.Call call, String collection, String idKey, String picKey) {
        JsonArray list = new JsonArray();
        for (JsonObject c : myChildren(call)) {
            List<JsonObject> items = published(call.store, c, collection);
            if (!items.isEmpty()) {
                list.add(item(c, items.get(items.size() - 1), idKey, picKey));
            }
        }
        return ClassLifeApi.listOf(list);
    }

    /** All recipes or plans of one child's class, a page of them, newest first. */
    private static JsonObject ofChild(Backend.Call call, String collection, String idKey, String picKey) {
        JsonObject c = myChild(call, call.str("stuId"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : published(call.store, c, collection)) {
            items.add(item(c, o, idKey, picKey));
        }
        return ClassLifeApi.page(call, items);
    }

    /** The caller's teacher profile, made empty on first use. */
    private static JsonObject tchInfo(Backend.Call call) {
        String userId = s(call.user(), "userId");
        JsonObject info = call.store.find("tchInfos", "userId", userId);
        if (info == null) {
            info = new JsonObject();
            info.addProperty("userId", userId);
            call.store.list("tchInfos").add(info);
        }
        return info;
    }

    /** A page (currentPage, pageSize) of the caller's rows of a profile collection, newest first, with the given fields. */
    private static JsonObject rows(Backend.Call call, String collection, String... fields) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : ClassLifeApi.matching(call.store.list(collection), "userId", s(call.user(), "userId"))) {
            JsonObject item = new JsonObject();
            for (String k : fields) {
                item.addProperty(k, s(o, k));
            }
            items.add(item);
        }
        return ClassLifeApi.page(call, items);
    }

    /** One of the caller's rows, by the id param idKey. */
    private static JsonObject row(Backend.Call call, String collection, String idKey) {
        JsonObject o = call.store.find(collection, idKey, call.str(idKey));
        if (o == null || !s(o, "userId").equals(s(call.user(), "userId"))) {
            throw new Backend.ApiError("100001", "记录不存在");
        }
        return o;
    }

    /** operType 1 adds a row of the caller, 2 updates it, 3 removes it. */
    private static JsonObject rowMgr(Backend.Call call, String collection, String idKey, String... fields) {
        String type = call.str("operType");
        JsonObject o;
        if ("1".equals(type)) {
            o = new JsonObject();
            o.addProperty(idKey, call.store.newId(idKey));
            o.addProperty("userId", s(call.user(), "userId"));
            call.store.list(collection).add(o);
        } else {
            o = row(call, collection, idKey);
            if ("3".equals(type)) {
                call.store.list(collection).remove(o);
                return null;
            }
        }
        for (String k : fields) {
            o.addProperty(k, call.str(k));
        }
        return null;
    }
}
