package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's endpoints for joining a school or class (jobs B1-B3): invite code
 * look-ups (a school's gdnCode, a class's classCode), applications, my linked schools and quitting.
 * An application is kept in "applies" while pending or refused: {applyHistoryId, applyId (the teacher's
 * tchId or the parent's parentId), applyType "1" teacher | "2" parent, userId, gdnId, apvSts "1" | "3",
 * apvOpinion, userTel, userHead; teacher: tchName, sex, clsIds [..]; parent: clsId, stuList [{stuId,
 * chName, enName, idCard, birthDay yyyy-MM-dd, sex, relation, userHead, apvSts once refused}]};
 * withdrawing removes it. SchoolApi decides it (gdn/apv/tchApv, gdn/apv/stuApv) and serves
 * gdn/gdn/tchApplyDtl for the applicant too.
 * seed-join.json adds a school whose ids are numbers (the teacher's screens parse gdnId and clsId
 * as ints), a user in no school and that user's pending applications.
 */
class JoinApi {
    static void register(Backend b) {
        b.store().load("seed-join.json");
        b.route("gdn/gdn/tdc", call -> {
            call.user();
            JsonObject gdn = call.store.find("gdns", "gdnCode", call.required("gdnTdc", "请输入邀请码"));
            if (gdn == null) {
                throw new Backend.ApiError("200001", "邀请码不存在");
            }
            JsonObject r = school(gdn);
            r.addProperty("gdnTdc", str(gdn, "gdnCode"));
            return r;
        });
        b.route("gdn/cls/tdc", call -> {
            call.user();
            JsonObject cls = call.store.find("classes", "classCode", call.required("clsTdc", "请输入邀请码"));
            if (cls == null) {
                throw new Backend.ApiError("200001", "邀请码不存在");
            }
            JsonObject r = school(call.store.find("gdns", "gdnId", str(cls, "gdnId")));
            r.addProperty("clsId", str(cls, "classId"));
            r.addProperty("clsName", str(cls, "className"));
            r.addProperty("clsTdc", str(cls, "classCode"));
            r.addProperty("clsLogo", "");
            return r;
        });
        b.route("gdn/selectGdnListByUserId", call -> listOf(call.store.gdnList(str(call.user(), "userId"))));
        b.route("gdn/gdn/tchApply", JoinApi::teacherApply);
        b.route("gdn/cls/parentApply", JoinApi::parentApply);
        b.route("gdn/apply/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : all(call.store, "applies", "userId", str(call.user(), "userId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("applyId", str(a, "applyId"));
                o.addProperty("applyType", Integer.parseInt(str(a, "applyType")));
                o.addProperty("applyHistoryId", str(a, "applyHistoryId"));
                o.addProperty("applyName", str(call.store.find("gdns", "gdnId", str(a, "gdnId")), "gdnName"));
                o.addProperty("applyContent", applicant(a));
                o.addProperty("apvSts", str(a, "apvSts"));
                o.addProperty("stuId", firstStuId(a));
                list.add(o);
            }
            return listOf(list);
        });
        b.route("gdn/cls/parentApplyDtl", call -> {
            JsonObject a = application(call, "parentId");
            JsonObject r = new JsonObject();
            for (String k : new String[]{"userTel", "gdnId", "clsId", "apvOpinion"}) {
                r.addProperty(k, str(a, k));
            }
            r.addProperty("gdnName", str(call.store.find("gdns", "gdnId", str(a, "gdnId")), "gdnName"));
            r.addProperty("clsName", str(call.store.find("classes", "classId", str(a, "clsId")), "className"));
            JsonArray stuList = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("stuList")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                if (str(s, "apvSts").isEmpty()) {
                    s.addProperty("apvSts", str(a, "apvSts"));
                }
                stuList.add(s);
            }
            r.add("stuList", stuList);
            return r;
        });
        b.route("gdn/gdnInfo/tchApplyCancle", call -> {
            call.store.list("applies").remove(application(call, "tchId"));
            return null;
        });
        b.route("gdn/gdnInfo/parentApplyCancle", call -> {
            JsonObject a = application(call, "parentId");
            JsonArray stuList = a.getAsJsonArray("stuList");
            JsonObject stu = student(stuList, call.str("stuId"));
            if (stu != null) {
                stuList.remove(stu);
            }
            if (call.str("stuId").isEmpty() || stuList.size() == 0) {
                call.store.list("applies").remove(a);
            }
            return null;
        });
        b.route("gdn/gdnInfo/list", JoinApi::linkedSchools);
        b.route("gdn/gdnInfo/pcpDtl", call -> staffDetail(call, "pcpId", "2"));
        b.route("gdn/gdnInfo/tchDtl", call -> staffDetail(call, "tchId", "3"));
        b.route("gdn/gdnInfo/pcpDel", call -> quit(call, "pcpId", "2"));
        b.route("gdn/gdnInfo/tchDel", call -> quit(call, "tchId", "3"));
        b.route("gdn/gdnInfo/stuDtl", call -> {
            JsonObject user = call.user();
            JsonObject child = call.store.find("children", "stuId", call.str("stutId"));
            JsonObject relation = child == null ? null : parentOf(child, str(user, "userId"));
            if (relation == null) {
                throw new Backend.ApiError("200004", "未找到该幼儿");
            }
            JsonObject r = new JsonObject();
            r.addProperty("userTel", str(user, "userTel"));
            r.addProperty("gdnName", str(call.store.find("gdns", "gdnId", str(child, "gdnId")), "gdnName"));
            r.addProperty("clsName", str(call.store.find("classes", "classId", str(child, "classId")), "className"));
            r.addProperty("chName", str(child, "stuName"));
            r.addProperty("enName", str(child, "enName"));
            r.addProperty("birthDay", str(child, "birthDay"));
            r.addProperty("idCard", str(child, "idCard"));
            r.addProperty("sex", str(child, "sex"));
            r.addProperty("relation", str(relation, "relationShip"));
            return r;
        });
    }

    /** operType 1 applies to join gdnId as a teacher of clsIds; 2 edits the application tchId. */
    private static JsonElement teacherApply(Backend.Call call) {
        JsonObject user = call.user();
        JsonObject a;
        if ("2".equals(call.str("operType"))) {
            a = application(call, "tchId");
        } else {
            JsonObject gdn = call.store.find("gdns", "gdnId", call.required("gdnId", "请选择学校"));
            if (gdn == null) {
                throw new Backend.ApiError("200002", "学校不存在");
            }
            a = newApplication(call, user, "1", call.store.newId("t"), str(gdn, "gdnId"));
        }
        a.addProperty("tchName", call.required("tchName", "请填写姓名"));
        a.addProperty("sex", call.str("sex"));
        JsonArray clsIds = new JsonArray();
        for (String id : call.str("clsIds").split(",")) {
            if (!id.isEmpty()) {
                clsIds.add(id);
            }
        }
        a.add("clsIds", clsIds);
        a.addProperty("apvSts", "1");
        return null;
    }

    /** operType 1 applies for children to join clsId; 2 edits the application parentId. */
    private static JsonElement parentApply(Backend.Call call) {
        JsonObject user = call.user();
        JsonObject cls = call.store.find("classes", "classId", call.required("clsId", "请选择班级"));
        if (cls == null) {
            throw new Backend.ApiError("200003", "班级不存在");
        }
        JsonObject a;
        if ("2".equals(call.str("operType"))) {
            a = application(call, "parentId");
        } else {
            a = newApplication(call, user, "2", call.store.newId("p"), str(cls, "gdnId"));
        }
        a.addProperty("gdnId", str(cls, "gdnId"));
        a.addProperty("clsId", str(cls, "classId"));
        JsonArray stuList = new JsonArray();
        JsonElement sent = call.params.get("stuList");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject s = new JsonObject();
                for (String k : new String[]{"chName", "enName", "idCard", "sex", "relation", "userHead"}) {
                    s.addProperty(k, str(in, k));
                }
                String birth = str(in, "birthDay");
                s.addProperty("birthDay", birth.matches("\\d{8}")
                        ? birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6) : birth);
                String stuId = str(in, "stuId").isEmpty() ? childWhoLeft(call, s) : str(in, "stuId");
                s.addProperty("stuId", stuId.isEmpty() ? call.store.newId("s") : stuId);
                stuList.add(s);
            }
        }
        if (stuList.size() == 0) {
            throw new Backend.ApiError("200005", "请添加孩子");
        }
        a.add("stuList", stuList);
        a.addProperty("apvSts", "1");
        return null;
    }

    /** The stuId of the caller's own child out of school with the name and birthday of the applied child s, or "". */
    private static String childWhoLeft(Backend.Call call, JsonObject s) {
        for (JsonElement e : call.store.list("children")) {
            JsonObject c = e.getAsJsonObject();
            if (parentOf(c, str(call.user(), "userId")) != null && !SchoolApi.inSchool(c)
                    && str(c, "stuName").equals(str(s, "chName")) && str(c, "birthDay").equals(str(s, "birthDay"))) {
                return str(c, "stuId");
            }
        }
        return "";
    }

    private static JsonObject newApplication(Backend.Call call, JsonObject user, String type, String applyId, String gdnId) {
        JsonObject a = new JsonObject();
        a.addProperty("applyHistoryId", call.store.newId("h"));
        a.addProperty("applyId", applyId);
        a.addProperty("applyType", type);
        a.addProperty("userId", str(user, "userId"));
        a.addProperty("gdnId", gdnId);
        a.addProperty("apvOpinion", "");
        a.addProperty("userTel", str(user, "userTel"));
        a.addProperty("userHead", str(user, "headPic"));
        call.store.list("applies").add(a);
        return a;
    }

    /** The caller's pending application named by the param idKey (and applyHistoryId when sent). */
    private static JsonObject application(Backend.Call call, String idKey) {
        String userId = str(call.user(), "userId");
        for (JsonObject a : all(call.store, "applies", "applyId", call.str(idKey))) {
            if (str(a, "userId").equals(userId)
                    && (call.str("applyHistoryId").isEmpty() || call.str("applyHistoryId").equals(str(a, "applyHistoryId")))) {
                return a;
            }
        }
        throw new Backend.ApiError("200004", "未找到该申请");
    }

    /** My schools (onGdnlist: one row per staff role, one per child) and my pending applications. */
    private static JsonElement linkedSchools(Backend.Call call) {
        String userId = str(call.user(), "userId");
        JsonArray on = new JsonArray();
        for (JsonObject m : all(call.store, "members", "userId", userId)) {
            String gdnId = str(m, "gdnId");
            String role = str(m, "roleId");
            if ("4".equals(role)) {
                for (JsonObject child : all(call.store, "children", "gdnId", gdnId)) {
                    if (parentOf(child, userId) != null) {
                        on.add(row(call.store, role, m, gdnId, str(child, "stuId"),
                                str(call.store.find("classes", "classId", str(child, "classId")), "className") + " " + str(child, "stuName")));
                    }
                }
            } else {
                on.add(row(call.store, role, m, gdnId, "", "2".equals(role) ? "园长" : String.join(",", classNames(call.store, m))));
            }
        }
        JsonArray off = new JsonArray();
        for (JsonObject a : all(call.store, "applies", "userId", userId)) {
            boolean teacher = "1".equals(str(a, "applyType"));
            JsonObject o = row(call.store, teacher ? "3" : "4", a, str(a, "gdnId"), firstStuId(a), applicant(a));
            o.addProperty("userTargetId", str(a, "applyId"));
            o.addProperty("applyHistoryId", str(a, "applyHistoryId"));
            o.addProperty("apvSts", Integer.parseInt(str(a, "apvSts")));
            off.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("onGdnlist", on);
        r.add("offGdnlist", off);
        return r;
    }

    private static JsonObject row(Store store, String role, JsonObject m, String gdnId, String stuId, String subName) {
        JsonObject o = new JsonObject();
        o.addProperty("userType", role);
        o.addProperty("userTargetId", str(m, "userTargetId"));
        o.addProperty("applyHistoryId", "");
        o.addProperty("gdnId", gdnId);
        o.addProperty("stuId", stuId);
        o.addProperty("mainTitle", str(store.find("gdns", "gdnId", gdnId), "gdnName"));
        o.addProperty("subName", subName);
        return o;
    }

    /** The caller's membership in gdnId as roleId, named by the param idKey. */
    private static JsonObject member(Backend.Call call, String idKey, String roleId) {
        String userId = str(call.user(), "userId");
        for (JsonObject m : all(call.store, "members", "userTargetId", call.str(idKey))) {
            if (str(m, "userId").equals(userId) && str(m, "roleId").equals(roleId)
                    && (call.str("gdnId").isEmpty() || call.str("gdnId").equals(str(m, "gdnId")))) {
                return m;
            }
        }
        throw new Backend.ApiError("200004", "未找到在校信息");
    }

    private static JsonElement staffDetail(Backend.Call call, String idKey, String roleId) {
        JsonObject m = member(call, idKey, roleId);
        JsonObject user = call.user();
        JsonObject r = new JsonObject();
        if ("2".equals(roleId)) {
            r.addProperty("pcpId", str(m, "userTargetId"));
            r.addProperty("pcpName", str(user, "userName"));
        } else {
            r.addProperty("tchName", str(user, "userName"));
            r.addProperty("clsNames", String.join(",", classNames(call.store, m)));
        }
        r.addProperty("userTel", str(user, "userTel"));
        r.addProperty("sex", str(user, "sex"));
        r.addProperty("gdnId", str(m, "gdnId"));
        r.addProperty("gdnName", str(call.store.find("gdns", "gdnId", str(m, "gdnId")), "gdnName"));
        return r;
    }

    private static JsonElement quit(Backend.Call call, String idKey, String roleId) {
        call.store.list("members").remove(member(call, idKey, roleId));
        return null;
    }

    private static List<String> classNames(Store store, JsonObject member) {
        List<String> names = new ArrayList<>();
        if (member.has("classIds")) {
            for (String id : strings(member.getAsJsonArray("classIds"))) {
                names.add(str(store.find("classes", "classId", id), "className"));
            }
        }
        return names;
    }

    private static JsonObject school(JsonObject gdn) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"gdnId", "gdnName", "gdnLogo", "gdnAddr"}) {
            r.addProperty(k, str(gdn, k));
        }
        return r;
    }

    /** Who an application is for: the teacher's name or the children's names. */
    private static String applicant(JsonObject a) {
        if ("1".equals(str(a, "applyType"))) {
            return str(a, "tchName");
        }
        List<String> names = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("stuList")) {
            names.add(str(e.getAsJsonObject(), "chName"));
        }
        return String.join("、", names);
    }

    private static String firstStuId(JsonObject a) {
        JsonArray stuList = a.getAsJsonArray("stuList");
        return stuList == null || stuList.size() == 0 ? "" : str(stuList.get(0).getAsJsonObject(), "stuId");
    }

    private static JsonObject student(JsonArray stuList, String stuId) {
        for (JsonElement e : stuList) {
            if (str(e.getAsJsonObject(), "stuId").equals(stuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject parentOf(JsonObject child, String userId) {
        if (child.has("parents")) {
            for (JsonElement e : child.getAsJsonArray("parents")) {
                if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> all(Store store, String collection, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(collection)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
