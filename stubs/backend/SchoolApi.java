package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's endpoints for running the school (jobs C1-C8): school profile and invite
 * code, classes, teachers (roster in "members" with roleId 3), children ("children") and
 * leave-school records ("leaveHis"). Join applications are JoinApi's "applies" (see its class
 * comment): a pending teacher's tchId is the application's applyId, a pending child is an entry of a
 * parent application's stuList. Approving makes the teacher a member (roleId 3, userTargetId the
 * applyId; an account without a name or sex takes the application's), or the child one of the class
 * and the parent a member (roleId 4); a decided teacher or child leaves the application, which goes
 * once nothing in it is pending, or stays refused (apvSts 3).
 */
class SchoolApi {
    static void register(Backend b) {
        b.store().load("seed-school.json");
        b.route("gdn/clsInfo/list", call -> classList(call, true));
        b.route("gdn/gdnCls/list", call -> classList(call, false));
        b.route("gdn/clsInfo/mgr", SchoolApi::classMgr);
        b.route("gdn/gdnInfo/view", call -> {
            JsonObject gdn = gdn(call);
            JsonObject r = new JsonObject();
            r.addProperty("gdnId", gdn.get("gdnId").getAsString());
            for (String k : new String[]{"gdnName", "gdnLogo", "gdnAddr", "gdnCoord", "gdnCity"}) {
                r.addProperty(k, s(gdn, k));
            }
            r.addProperty("gdnTels", s(gdn, "gdnTel"));
            r.addProperty("canMgr", isPrincipal(call, gdn) ? "1" : "0");
            return r;
        });
        b.route("gdn/gdnInfo/modify", call -> {
            JsonObject gdn = gdn(call);
            gdn.addProperty("gdnName", call.required("gdnName", "请输入园所名称"));
            gdn.addProperty("gdnTel", call.str("gdnTels"));
            gdn.addProperty("gdnLogo", call.str("gdnLogo"));
            gdn.addProperty("gdnAddr", call.str("gdnAddr"));
            gdn.addProperty("gdnCoord", call.str("gdnCoord"));
            gdn.addProperty("gdnCity", call.str("gdnCity"));
            return null;
        });
        b.route("gdn/gdn/tdcDtl", call -> {
            JsonObject gdn = gdn(call);
            JsonObject r = new JsonObject();
            r.addProperty("gdnId", gdn.get("gdnId").getAsString());
            r.addProperty("gdnName", s(gdn, "gdnName"));
            r.addProperty("gdnLogo", s(gdn, "gdnLogo"));
            r.addProperty("gdnAddr", s(gdn, "gdnAddr"));
            r.addProperty("gdnTdc", s(gdn, "gdnCode"));
            return r;
        });
        b.route("gdn/cls/tdcDtl", call -> {
            JsonObject gdn = gdn(call);
            JsonObject cls = cls(call, call.str("clsId"));
            JsonObject r = new JsonObject();
            r.addProperty("clsId", cls.get("classId").getAsString());
            r.addProperty("clsName", s(cls, "className"));
            r.addProperty("clsTdc", s(cls, "classCode"));
            r.addProperty("clsLogo", s(gdn, "gdnLogo"));
            r.addProperty("gdnId", gdn.get("gdnId").getAsString());
            r.addProperty("gdnName", s(gdn, "gdnName"));
            r.addProperty("gdnAddr", s(gdn, "gdnAddr"));
            return r;
        });
        b.route("gdn/apv/tchlist", call -> {
            JsonObject gdn = gdn(call);
            String gdnId = gdn.get("gdnId").getAsString();
            JsonArray list = new JsonArray();
            if ("1".equals(call.str("operType"))) {
                for (JsonObject a : each(call.store, "applies")) {
                    if ("1".equals(s(a, "applyType")) && gdnId.equals(s(a, "gdnId")) && "1".equals(s(a, "apvSts"))) {
                        list.add(teacherItem(call.store, a, a));
                    }
                }
            } else {
                for (JsonObject m : each(call.store, "members")) {
                    if (gdnId.equals(s(m, "gdnId")) && "3".equals(s(m, "roleId"))) {
                        list.add(teacherItem(call.store, m, call.store.find("users", "userId", s(m, "userId"))));
                    }
                }
            }
            return wrap(list);
        });
        b.route("gdn/apv/tchApv", call -> {
            JsonObject gdn = gdn(call);
            String sts = call.required("apvSts", "请选择审核结果");
            for (String id : call.required("tchIds", "请选择教师").split(",")) {
                JsonObject a = teacherApplication(call.store, id, s(gdn, "gdnId"), "");
                if (a == null || !"1".equals(s(a, "apvSts"))) {
                    throw new Backend.ApiError("100006", "该申请已处理");
                }
                a.addProperty("apvSts", sts);
                a.addProperty("apvOpinion", call.str("apvOpinion"));
                if ("2".equals(sts)) {
                    JsonObject m = new JsonObject();
                    m.add("userId", a.get("userId"));
                    m.add("gdnId", a.get("gdnId"));
                    m.addProperty("roleId", "3");
                    m.add("userTargetId", a.get("applyId"));
                    m.add("classIds", clsIds(a).deepCopy());
                    call.store.list("members").add(m);
                    call.store.list("applies").remove(a);
                    fillNameAndSex(call.store.find("users", "userId", s(a, "userId")), s(a, "tchName"), s(a, "sex"));
                }
            }
            return null;
        });
        // The applicant (TeacherAddInSchoolDetailActivity: applyHistoryId, no gdnId) or the school's
        // staff (TeacherDetailActivity: gdnId) reads a teacher application, or a teacher of the roster.
        b.route("gdn/gdn/tchApplyDtl", call -> {
            JsonObject user = call.user();
            String tchId = call.required("tchId", "缺少教师");
            JsonObject a = teacherApplication(call.store, tchId, call.str("gdnId"), call.str("applyHistoryId"));
            JsonObject m = a != null ? null : teacher(call.store, tchId);
            JsonObject src = a != null ? a : m;
            if (src == null || (!call.str("gdnId").isEmpty() && !call.str("gdnId").equals(s(src, "gdnId")))) {
                throw new Backend.ApiError("100001", "教师不存在");
            }
            if (!s(src, "userId").equals(s(user, "userId")) && !isStaff(call, s(src, "gdnId"))) {
                throw new Backend.ApiError("100007", "无权查看该教师");
            }
            JsonObject item = teacherItem(call.store, src, m != null ? call.store.find("users", "userId", s(m, "userId")) : a);
            item.addProperty("apvSts", m != null ? "2" : s(a, "apvSts"));
            item.addProperty("apvOpinion", a == null ? "" : s(a, "apvOpinion"));
            JsonObject gdn = call.store.find("gdns", "gdnId", s(src, "gdnId"));
            item.addProperty("gdnId", s(src, "gdnId"));
            item.addProperty("gdnName", gdn == null ? "" : s(gdn, "gdnName"));
            return item;
        });
        b.route("gdn/tch/add", SchoolApi::teacherAdd);
        b.route("gdn/tch/del", call -> {
            JsonObject gdn = gdn(call);
            JsonObject m = teacher(call.store, call.required("tchId", "缺少教师"));
            if (m == null) {
                throw new Backend.ApiError("100001", "教师不存在");
            }
            call.store.list("members").remove(m);
            JsonObject user = call.store.find("users", "userId", s(m, "userId"));
            JsonObject h = leave(call.store, "tch", m, gdn, user == null ? "" : s(user, "userName"), classNames(call.store, m));
            h.add("member", m);
            return null;
        });
        b.route("gdn/apv/stulist", call -> {
            JsonObject cls = cls(call, call.required("clsId", "请选择班级"));
            JsonArray list = new JsonArray();
            if ("1".equals(call.str("operType"))) {
                for (JsonObject a : each(call.store, "applies")) {
                    if ("2".equals(s(a, "applyType")) && s(cls, "classId").equals(s(a, "clsId")) && "1".equals(s(a, "apvSts"))) {
                        for (JsonElement e : a.getAsJsonArray("stuList")) {
                            JsonObject stu = e.getAsJsonObject();
                            if (pending(stu)) {
                                JsonObject item = new JsonObject();
                                item.addProperty("stuId", s(stu, "stuId"));
                                item.addProperty("stuName", s(stu, "chName"));
                                item.addProperty("sex", s(stu, "sex"));
                                item.addProperty("userHead", s(stu, "userHead"));
                                list.add(item);
                            }
                        }
                    }
                }
                return wrap(list);
            }
            for (JsonObject c : each(call.store, "children")) {
                if (s(cls, "classId").equals(s(c, "classId")) && inSchool(c)) {
                    list.add(childItem(c));
                }
            }
            return wrap(list);
        });
        b.route("gdn/clsStu/list", call -> {
            JsonObject cls = cls(call, call.required("clsId", "请选择班级"));
            JsonArray list = new JsonArray();
            for (JsonObject c : each(call.store, "children")) {
                if (s(cls, "classId").equals(s(c, "classId")) && inSchool(c)) {
                    list.add(childItem(c));
                }
            }
            return wrap(list);
        });
        b.route("gdn/apv/stuApv", call -> {
            JsonObject gdn = gdn(call);
            String sts = call.required("apvSts", "请选择审核结果");
            for (String id : call.required("stuIds", "请选择幼儿").split(",")) {
                JsonObject a = childApplication(call.store, gdn, id);
                if (a == null) {
                    throw new Backend.ApiError("100006", "该申请已处理");
                }
                decideChild(call, a, student(a, id), sts);
            }
            return null;
        });
        // Without a gdnId (a child in no school, as the parent's list gives one who left) the guardian alone reads it.
        b.route("gdn/stu/view", call -> {
            JsonObject gdn = call.str("gdnId").isEmpty() ? null : gdn(call);
            String stuId = call.required("stuId", "缺少幼儿");
            JsonObject a = childApplication(call.store, gdn, stuId);
            if (a != null) {
                return pendingChild(call, a, student(a, stuId));
            }
            JsonObject c = child(call.store, stuId);
            if (gdn == null && !ParentApi.isGuardian(c, s(call.user(), "userId"))) {
                throw new Backend.ApiError("100007", "无权查看该幼儿");
            }
            JsonObject r = new JsonObject();
            r.addProperty("chName", s(c, "stuName"));
            for (String k : new String[]{"enName", "idCard", "sex", "birthDay", "userHead"}) {
                r.addProperty(k, s(c, k));
            }
            r.addProperty("apvSts", "2");
            r.addProperty("canMgr", isPrincipal(call, gdn) || teaches(call, c) || ParentApi.isGuardian(c, s(call.user(), "userId")) ? "1" : "0");
            JsonArray parents = new JsonArray();
            for (JsonElement e : c.has("parents") ? c.getAsJsonArray("parents") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject u = call.store.find("users", "userId", s(p, "userId"));
                JsonObject pm = member(call.store, s(p, "userId"), s(c, "gdnId"), "4");
                JsonObject item = new JsonObject();
                item.addProperty("parentId", ParentApi.parentId(call.store, c, p));
                item.addProperty("parentName", u == null ? "" : s(u, "userName"));
                item.addProperty("userTel", u == null ? "" : s(u, "userTel"));
                item.addProperty("relation", s(p, "relationShip"));
                parents.add(item);
            }
            r.add("parentList", parents);
            return r;
        });
        b.route("gdn/stu/add", call -> {
            JsonObject gdn = gdn(call);
            JsonObject cls = cls(call, call.required("clsId", "请选择班级"));
            JsonObject c = new JsonObject();
            c.addProperty("stuId", call.store.newId("s"));
            c.add("gdnId", gdn.get("gdnId"));
            c.add("classId", cls.get("classId"));
            c.addProperty("apvSts", "2");
            c.add("parents", new JsonArray());
            childFields(call, c);
            call.store.list("children").add(c);
            return null;
        });
        b.route("gdn/stu/update", call -> {
            gdn(call);
            JsonObject c = child(call.store, call.required("stuId", "缺少幼儿"));
            childFields(call, c);
            ParentApi.takeParentList(call, c);
            return null;
        });
        b.route("gdn/stu/chgCls", call -> {
            JsonObject to = cls(call, call.required("newClsId", "请选择班级"));
            for (JsonObject c : children(call, "stuIds")) {
                c.add("classId", to.get("classId"));
            }
            return null;
        });
        b.route("gdn/stu/leave", call -> leaveChildren(call, "2"));
        b.route("gdn/stu/graduate", call -> leaveChildren(call, "3"));
        b.route("gdn/stu/del", call -> {
            gdn(call);
            call.store.list("children").remove(child(call.store, call.required("stuId", "缺少幼儿")));
            return null;
        });
        b.route("gdn/leaveHis/list", call -> {
            JsonObject gdn = gdn(call);
            String mon = call.str("monCd");
            JsonArray tch = new JsonArray();
            JsonArray stu = new JsonArray();
            for (JsonObject h : each(call.store, "leaveHis")) {
                if (!s(gdn, "gdnId").equals(s(h, "gdnId")) || (!mon.isEmpty() && !mon.equals(s(h, "monCd")))) {
                    continue;
                }
                boolean isTch = "tch".equals(s(h, "kind"));
                JsonObject item = new JsonObject();
                item.addProperty(isTch ? "tchId" : "stuId", Integer.parseInt(s(h, "id")));
                item.addProperty(isTch ? "tchName" : "stuName", s(h, "name"));
                item.addProperty("clsName", s(h, "clsName"));
                item.addProperty("canResume", s(h, "canResume"));
                (isTch ? tch : stu).add(item);
            }
            JsonObject r = new JsonObject();
            r.add("tchList", tch);
            r.add("stuList", stu);
            return r;
        });
        b.route("gdn/leaveHis/resume", call -> {
            JsonObject gdn = gdn(call);
            resume(call, gdn, "tch", call.str("tchIds"));
            resume(call, gdn, "stu", call.str("stuClsIds"));
            return null;
        });
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static List<JsonObject> each(Store store, String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(collection)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    /** The school named by gdnId, of which the caller must be a principal or teacher, or a parent of the children named. */
    private static JsonObject gdn(Backend.Call call) {
        call.user();
        JsonObject gdn = call.store.find("gdns", "gdnId", call.str("gdnId"));
        if (gdn == null) {
            throw new Backend.ApiError("100001", "园所不存在");
        }
        if (isStaff(call, s(gdn, "gdnId"))
                || member(call.store, s(call.user(), "userId"), s(gdn, "gdnId"), "4") != null && ParentApi.ownsChildren(call)) {
            return gdn;
        }
        throw new Backend.ApiError("100007", "无权操作该园所");
    }

    /** Whether the caller is a principal or teacher of the school gdnId. */
    private static boolean isStaff(Backend.Call call, String gdnId) {
        return member(call.store, s(call.user(), "userId"), gdnId, "2") != null
                || member(call.store, s(call.user(), "userId"), gdnId, "3") != null;
    }

    /** The user's role roleId in the school gdnId, or null. */
    private static JsonObject member(Store store, String userId, String gdnId, String roleId) {
        for (JsonObject m : each(store, "members")) {
            if (s(m, "userId").equals(userId) && s(m, "gdnId").equals(gdnId) && roleId.equals(s(m, "roleId"))) {
                return m;
            }
        }
        return null;
    }

    private static boolean isPrincipal(Backend.Call call, JsonObject gdn) {
        for (JsonObject m : each(call.store, "members")) {
            if (s(m, "userId").equals(s(call.user(), "userId")) && s(m, "gdnId").equals(s(gdn, "gdnId")) && "2".equals(s(m, "roleId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean teaches(Backend.Call call, JsonObject child) {
        for (JsonObject m : each(call.store, "members")) {
            if (s(m, "userId").equals(s(call.user(), "userId")) && "3".equals(s(m, "roleId"))
                    && m.has("classIds") && m.getAsJsonArray("classIds").toString().contains("\"" + s(child, "classId") + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject cls(Backend.Call call, String clsId) {
        JsonObject gdn = gdn(call);
        JsonObject cls = call.store.find("classes", "classId", clsId);
        if (cls == null || !s(cls, "gdnId").equals(s(gdn, "gdnId"))) {
            throw new Backend.ApiError("100001", "班级不存在");
        }
        return cls;
    }

    /**
     * Classes of the school: for its staff, a teacher who is no principal there seeing only the classes
     * taught (gdn/clsInfo/list); else for anyone, as a teacher applying picks classes (gdn/gdnCls/list).
     */
    private static JsonObject classList(Backend.Call call, boolean mine) {
        call.user();
        JsonObject gdn = mine ? gdn(call) : call.store.find("gdns", "gdnId", call.str("gdnId"));
        if (gdn == null) {
            throw new Backend.ApiError("100001", "园所不存在");
        }
        String taught = null;
        if (mine && !isPrincipal(call, gdn)) {
            JsonObject m = null;
            for (JsonObject o : each(call.store, "members")) {
                if (s(o, "userId").equals(s(call.user(), "userId")) && s(o, "gdnId").equals(s(gdn, "gdnId")) && "3".equals(s(o, "roleId"))) {
                    m = o;
                }
            }
            taught = m != null && m.has("classIds") ? m.getAsJsonArray("classIds").toString() : "[]";
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : each(call.store, "classes")) {
            if (!s(c, "gdnId").equals(s(gdn, "gdnId")) || (taught != null && !taught.contains("\"" + s(c, "classId") + "\""))) {
                continue;
            }
            int count = 0;
            for (JsonObject ch : each(call.store, "children")) {
                if (s(c, "classId").equals(s(ch, "classId")) && inSchool(ch)) {
                    count++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("clsId", s(c, "classId"));
            item.addProperty("clsName", s(c, "className"));
            item.addProperty("clsGrade", s(c, "gradeCode"));
            item.addProperty("gdnId", s(c, "gdnId"));
            item.addProperty("stuCount", "" + count);
            list.add(item);
        }
        return wrap(list);
    }

    /** operType 1 adds a class, 2 renames/regrades it, 3 deletes it. */
    private static JsonObject classMgr(Backend.Call call) {
        JsonObject gdn = gdn(call);
        String op = call.str("operType");
        if ("1".equals(op)) {
            JsonObject c = new JsonObject();
            String id = call.store.newId("c");
            c.addProperty("classId", id);
            c.add("gdnId", gdn.get("gdnId"));
            c.addProperty("className", call.required("clsName", "请输入班级名称"));
            c.addProperty("gradeCode", call.required("clsType", "请选择年级"));
            c.addProperty("classCode", "C" + id);
            call.store.list("classes").add(c);
            return null;
        }
        JsonObject c = cls(call, call.required("clsId", "请选择班级"));
        if ("2".equals(op)) {
            c.addProperty("className", call.required("clsName", "请输入班级名称"));
            c.addProperty("gradeCode", call.required("clsType", "请选择年级"));
        } else if ("3".equals(op)) {
            for (JsonObject ch : each(call.store, "children")) {
                if (s(c, "classId").equals(s(ch, "classId")) && inSchool(ch)) {
                    throw new Backend.ApiError("100008", "班级中还有幼儿，不能删除");
                }
            }
            call.store.list("classes").remove(c);
        } else {
            throw new Backend.ApiError("100001", "未知操作");
        }
        return null;
    }

    /** The teacher (a member with roleId 3) whose userTargetId is tchId. */
    private static JsonObject teacher(Store store, String tchId) {
        for (JsonObject m : each(store, "members")) {
            if ("3".equals(s(m, "roleId")) && s(m, "userTargetId").equals(tchId)) {
                return m;
            }
        }
        return null;
    }

    /** The teacher application (applyType 1) whose applyId is tchId, in gdnId and of applyHistoryId when given. */
    private static JsonObject teacherApplication(Store store, String tchId, String gdnId, String applyHistoryId) {
        for (JsonObject a : each(store, "applies")) {
            if ("1".equals(s(a, "applyType")) && tchId.equals(s(a, "applyId"))
                    && (gdnId.isEmpty() || gdnId.equals(s(a, "gdnId")))
                    && (applyHistoryId.isEmpty() || applyHistoryId.equals(s(a, "applyHistoryId")))) {
                return a;
            }
        }
        return null;
    }

    /** The classes of a member (classIds) or of a teacher application (clsIds). */
    private static JsonArray clsIds(JsonObject holder) {
        String k = holder.has("clsIds") ? "clsIds" : "classIds";
        return holder.has(k) ? holder.getAsJsonArray(k) : new JsonArray();
    }

    private static String classNames(Store store, JsonObject holder) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : clsIds(holder)) {
            JsonObject c = store.find("classes", "classId", e.getAsString());
            if (c != null) {
                names.add(s(c, "className"));
            }
        }
        return String.join(",", names);
    }

    /** A teacher row: ids from holder (member or application), person from who (user or application). */
    private static JsonObject teacherItem(Store store, JsonObject holder, JsonObject who) {
        JsonObject item = new JsonObject();
        item.addProperty("tchId", s(holder, holder.has("applyId") ? "applyId" : "userTargetId"));
        item.addProperty("tchName", s(who, who != null && who.has("tchName") ? "tchName" : "userName"));
        item.addProperty("sex", s(who, "sex"));
        item.addProperty("userTel", s(who, "userTel"));
        item.addProperty("userHead", s(who, who != null && who.has("userHead") ? "userHead" : "headPic"));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : clsIds(holder)) {
            ids.add(e.getAsString());
        }
        item.addProperty("clsIds", String.join(",", ids));
        item.addProperty("clsNames", classNames(store, holder));
        return item;
    }

    private static JsonArray classIds(Backend.Call call) {
        JsonArray ids = new JsonArray();
        for (String id : call.str("clsIds").split(",")) {
            if (!id.isEmpty()) {
                ids.add(cls(call, id).get("classId"));
            }
        }
        return ids;
    }

    /**
     * operType 1 adds a teacher by hand (a new user for an unknown phone; an account without a name
     * or sex takes the posted ones), 2 edits one.
     */
    private static JsonObject teacherAdd(Backend.Call call) {
        JsonObject gdn = gdn(call);
        String tel = call.required("userTel", "请输入手机号");
        if (!tel.matches("1\\d{10}")) {
            throw new Backend.ApiError("100009", "手机号格式不正确");
        }
        if ("2".equals(call.str("operType"))) {
            JsonObject m = teacher(call.store, call.required("tchId", "缺少教师"));
            if (m == null) {
                throw new Backend.ApiError("100001", "教师不存在");
            }
            m.add("classIds", classIds(call));
            JsonObject user = call.store.find("users", "userId", s(m, "userId"));
            user.addProperty("userName", call.required("tchName", "请输入姓名"));
            if (!call.str("sex").isEmpty()) {
                user.addProperty("sex", call.str("sex"));
            }
            return null;
        }
        String name = call.required("tchName", "请输入姓名");
        JsonObject user = call.store.userByTel(tel);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", call.store.newId("u"));
            user.addProperty("userTel", tel);
            user.addProperty("password", "123456");
            user.addProperty("headPic", call.str("userHead"));
            call.store.list("users").add(user);
        }
        fillNameAndSex(user, name, call.str("sex"));
        for (JsonObject m : each(call.store, "members")) {
            if (s(m, "userId").equals(s(user, "userId")) && s(m, "gdnId").equals(s(gdn, "gdnId")) && "3".equals(s(m, "roleId"))) {
                throw new Backend.ApiError("100003", "该教师已在园所中");
            }
        }
        JsonObject m = new JsonObject();
        m.add("userId", user.get("userId"));
        m.add("gdnId", gdn.get("gdnId"));
        m.addProperty("roleId", "3");
        m.addProperty("userTargetId", call.store.newId("t"));
        m.add("classIds", classIds(call));
        call.store.list("members").add(m);
        return null;
    }

    /** Gives an account without a name or sex (a freshly registered user has none) the teacher's own. */
    private static void fillNameAndSex(JsonObject user, String name, String sex) {
        if (s(user, "userName").isEmpty()) {
            user.addProperty("userName", name);
        }
        if (s(user, "sex").isEmpty()) {
            user.addProperty("sex", sex);
        }
    }

    /** A child still in school: neither left nor graduated. */
    static boolean inSchool(JsonObject c) {
        String sts = s(c, "stuSts");
        return sts.isEmpty() || "1".equals(sts);
    }

    /** A child of a parent application not yet decided. */
    private static boolean pending(JsonObject stu) {
        return s(stu, "apvSts").isEmpty() || "1".equals(s(stu, "apvSts"));
    }

    /** The pending parent application (applyType 2) to a class of gdn (of any school for null) holding the pending child stuId, or null. */
    private static JsonObject childApplication(Store store, JsonObject gdn, String stuId) {
        for (JsonObject a : each(store, "applies")) {
            if ("2".equals(s(a, "applyType")) && (gdn == null || s(gdn, "gdnId").equals(s(a, "gdnId"))) && "1".equals(s(a, "apvSts"))) {
                JsonObject stu = student(a, stuId);
                if (stu != null && pending(stu)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static JsonObject student(JsonObject a, String stuId) {
        for (JsonElement e : a.getAsJsonArray("stuList")) {
            if (stuId.equals(s(e.getAsJsonObject(), "stuId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A pending child as gdn/stu/view gives it: the applying parent is its only parent. */
    private static JsonObject pendingChild(Backend.Call call, JsonObject a, JsonObject stu) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"chName", "enName", "idCard", "sex", "birthDay", "userHead"}) {
            r.addProperty(k, s(stu, k));
        }
        r.addProperty("apvSts", "1");
        r.addProperty("canMgr", "1");
        JsonObject u = call.store.find("users", "userId", s(a, "userId"));
        JsonObject p = new JsonObject();
        p.addProperty("parentId", s(a, "applyId"));
        p.addProperty("parentName", s(u, "userName"));
        p.addProperty("userTel", s(a, "userTel"));
        p.addProperty("relation", s(stu, "relation"));
        JsonArray parents = new JsonArray();
        parents.add(p);
        r.add("parentList", parents);
        return r;
    }

    /**
     * Approves (apvSts 2: the child joins the class, the parent becomes a member with roleId 4) or
     * refuses (3) a pending child of the parent application a.
     */
    private static void decideChild(Backend.Call call, JsonObject a, JsonObject stu, String sts) {
        a.addProperty("apvOpinion", call.str("apvOpinion"));
        JsonArray stuList = a.getAsJsonArray("stuList");
        if ("2".equals(sts)) {
            String stuId = s(stu, "stuId");
            JsonObject known = call.store.find("children", "stuId", stuId);
            JsonObject c = known;
            if (known == null || inSchool(known)) {
                c = new JsonObject();
                c.addProperty("stuId", known == null ? stuId : call.store.newId("s"));
                c.addProperty("stuName", s(stu, "chName"));
                for (String k : new String[]{"enName", "idCard", "sex", "birthDay", "userHead"}) {
                    c.addProperty(k, s(stu, k));
                }
                c.addProperty("apvSts", "2");
                JsonObject link = new JsonObject();
                link.add("userId", a.get("userId"));
                link.addProperty("relationShip", s(stu, "relation"));
                JsonArray parents = new JsonArray();
                parents.add(link);
                c.add("parents", parents);
                call.store.list("children").add(c);
            }
            // A child who left school (known, out of school) comes back as its own record.
            c.remove("stuSts");
            c.add("gdnId", a.get("gdnId"));
            c.add("classId", a.get("clsId"));
            joinAsParent(call.store, s(a, "userId"), s(a, "gdnId"), s(a, "applyId"));
            stuList.remove(stu);
        } else {
            stu.addProperty("apvSts", sts);
        }
        for (JsonElement e : stuList) {
            if (pending(e.getAsJsonObject())) {
                return;
            }
        }
        if (stuList.size() == 0) {
            call.store.list("applies").remove(a);
        } else {
            a.addProperty("apvSts", "3");
        }
    }

    /** Makes the user a parent (roleId 4, userTargetId parentId) of the school gdnId, unless they are one there. */
    static void joinAsParent(Store store, String userId, String gdnId, String parentId) {
        if (member(store, userId, gdnId, "4") == null) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", userId);
            m.addProperty("gdnId", gdnId);
            m.addProperty("roleId", "4");
            m.addProperty("userTargetId", parentId);
            store.list("members").add(m);
        }
    }

    private static JsonObject childItem(JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("stuId", s(c, "stuId"));
        item.addProperty("stuName", s(c, "stuName"));
        item.addProperty("sex", s(c, "sex"));
        item.addProperty("userHead", s(c, "userHead"));
        return item;
    }

    private static JsonObject child(Store store, String stuId) {
        JsonObject c = store.find("children", "stuId", stuId);
        if (c == null) {
            throw new Backend.ApiError("100001", "幼儿不存在");
        }
        return c;
    }

    /** The children named by the comma list in param key, each of the caller's school. */
    private static List<JsonObject> children(Backend.Call call, String key) {
        JsonObject gdn = gdn(call);
        List<JsonObject> out = new ArrayList<>();
        for (String id : call.required(key, "请选择幼儿").split(",")) {
            JsonObject c = child(call.store, id);
            if (!s(c, "gdnId").equals(s(gdn, "gdnId"))) {
                throw new Backend.ApiError("100007", "无权操作该幼儿");
            }
            out.add(c);
        }
        return out;
    }

    private static void childFields(Backend.Call call, JsonObject c) {
        c.addProperty("stuName", call.required("chName", "请输入幼儿姓名"));
        for (String k : new String[]{"enName", "idCard", "sex", "userHead"}) {
            c.addProperty(k, call.str(k));
        }
        String birth = call.str("birthDay");
        c.addProperty("birthDay", birth.matches("\\d{8}") ? birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6) : birth);
        String tel = call.str("userTel");
        if (!tel.isEmpty()) {
            JsonObject link = ParentApi.link(call, c, tel, call.str("relation"), "");
            JsonArray parents = c.has("parents") ? c.getAsJsonArray("parents") : new JsonArray();
            c.add("parents", parents);
            JsonObject known = null;
            for (JsonElement e : parents) {
                if (s(e.getAsJsonObject(), "userId").equals(s(link, "userId"))) {
                    known = e.getAsJsonObject();
                }
            }
            if (known == null) {
                parents.add(link);
            } else {
                known.add("relationShip", link.get("relationShip"));
            }
        }
    }

    /** Children leave (stuSts 2) or graduate (3); a leave is kept as a leave-school record. */
    private static JsonObject leaveChildren(Backend.Call call, String sts) {
        JsonObject gdn = gdn(call);
        for (JsonObject c : children(call, "stuIds")) {
            c.addProperty("stuSts", sts);
            if ("2".equals(sts)) {
                JsonObject cls = call.store.find("classes", "classId", s(c, "classId"));
                leave(call.store, "stu", c, gdn, s(c, "stuName"), s(cls, "className"));
            }
        }
        return null;
    }

    private static JsonObject leave(Store store, String kind, JsonObject who, JsonObject gdn, String name, String clsName) {
        JsonObject h = new JsonObject();
        h.addProperty("kind", kind);
        h.addProperty("id", "tch".equals(kind) ? s(who, "userTargetId") : s(who, "stuId"));
        h.add("gdnId", gdn.get("gdnId"));
        h.addProperty("name", name);
        h.addProperty("clsName", clsName);
        h.addProperty("monCd", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM")));
        h.addProperty("canResume", "1");
        store.list("leaveHis").add(h);
        return h;
    }

    /** Reinstates the listed teachers (their membership comes back) or children (back in their class). */
    private static void resume(Backend.Call call, JsonObject gdn, String kind, String ids) {
        for (String id : ids.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject h = null;
            for (JsonObject o : each(call.store, "leaveHis")) {
                if (kind.equals(s(o, "kind")) && s(o, "gdnId").equals(s(gdn, "gdnId")) && s(o, "id").equals(id)) {
                    h = o;
                }
            }
            if (h == null || !"1".equals(s(h, "canResume"))) {
                throw new Backend.ApiError("100010", "该记录不能恢复");
            }
            if ("tch".equals(kind)) {
                call.store.list("members").add(h.getAsJsonObject("member"));
            } else {
                JsonObject c = call.store.find("children", "stuId", id);
                if (c == null) {
                    throw new Backend.ApiError("100001", "幼儿不存在");
                }
                c.addProperty("stuSts", "1");
            }
            call.store.list("leaveHis").remove(h);
        }
    }
}
