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
 * code, classes, teachers (applications in "tchApplies", roster in "members" with roleId 3),
 * children (pending while apvSts is "1") and leave-school records ("leaveHis").
 * The app parses class, school, teacher and child ids as numbers, so ids go out as the digits of
 * the store's ids ("c1" as "1") and any id coming in is matched on its digits.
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
            r.addProperty("gdnId", num(gdn.get("gdnId").getAsString()));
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
            r.addProperty("gdnId", num(gdn.get("gdnId").getAsString()));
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
            r.addProperty("clsId", num(cls.get("classId").getAsString()));
            r.addProperty("clsName", s(cls, "className"));
            r.addProperty("clsTdc", s(cls, "classCode"));
            r.addProperty("clsLogo", s(gdn, "gdnLogo"));
            r.addProperty("gdnId", num(gdn.get("gdnId").getAsString()));
            r.addProperty("gdnName", s(gdn, "gdnName"));
            r.addProperty("gdnAddr", s(gdn, "gdnAddr"));
            return r;
        });
        b.route("gdn/apv/tchlist", call -> {
            JsonObject gdn = gdn(call);
            String gdnId = gdn.get("gdnId").getAsString();
            JsonArray list = new JsonArray();
            if ("1".equals(call.str("operType"))) {
                for (JsonObject a : each(call.store, "tchApplies")) {
                    if (gdnId.equals(s(a, "gdnId")) && "1".equals(s(a, "apvSts"))) {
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
            gdn(call);
            String sts = call.required("apvSts", "请选择审核结果");
            for (String id : call.required("tchIds", "请选择教师").split(",")) {
                JsonObject a = byNum(call.store, "tchApplies", "tchId", id);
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
                    m.add("userTargetId", a.get("tchId"));
                    m.add("classIds", a.has("classIds") ? a.get("classIds").deepCopy() : new JsonArray());
                    call.store.list("members").add(m);
                }
            }
            return null;
        });
        b.route("gdn/gdn/tchApplyDtl", call -> {
            String tchId = call.required("tchId", "缺少教师");
            JsonObject m = teacher(call.store, tchId);
            JsonObject a = byNum(call.store, "tchApplies", "tchId", tchId);
            JsonObject src = m != null ? m : a;
            if (src == null) {
                throw new Backend.ApiError("100001", "教师不存在");
            }
            JsonObject item = teacherItem(call.store, src, m != null ? call.store.find("users", "userId", s(m, "userId")) : a);
            item.addProperty("apvSts", m != null ? "2" : s(a, "apvSts"));
            item.addProperty("apvOpinion", a == null ? "" : s(a, "apvOpinion"));
            JsonObject gdn = call.store.find("gdns", "gdnId", s(src, "gdnId"));
            item.addProperty("gdnId", num(s(src, "gdnId")));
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
            boolean pending = "1".equals(call.str("operType"));
            JsonArray list = new JsonArray();
            for (JsonObject c : each(call.store, "children")) {
                if (s(cls, "classId").equals(s(c, "classId")) && inSchool(c) && pending == "1".equals(s(c, "apvSts"))) {
                    list.add(childItem(c));
                }
            }
            return wrap(list);
        });
        b.route("gdn/clsStu/list", call -> {
            JsonObject cls = cls(call, call.required("clsId", "请选择班级"));
            JsonArray list = new JsonArray();
            for (JsonObject c : each(call.store, "children")) {
                if (s(cls, "classId").equals(s(c, "classId")) && inSchool(c) && !"1".equals(s(c, "apvSts"))) {
                    list.add(childItem(c));
                }
            }
            return wrap(list);
        });
        b.route("gdn/apv/stuApv", call -> {
            gdn(call);
            String sts = call.required("apvSts", "请选择审核结果");
            for (JsonObject c : children(call, "stuIds")) {
                if (!"1".equals(s(c, "apvSts"))) {
                    throw new Backend.ApiError("100006", "该申请已处理");
                }
                c.addProperty("apvSts", sts);
                c.addProperty("apvOpinion", call.str("apvOpinion"));
            }
            return null;
        });
        b.route("gdn/stu/view", call -> {
            JsonObject gdn = gdn(call);
            JsonObject c = child(call.store, call.required("stuId", "缺少幼儿"));
            JsonObject r = new JsonObject();
            r.addProperty("chName", s(c, "stuName"));
            for (String k : new String[]{"enName", "idCard", "sex", "birthDay", "userHead", "apvSts"}) {
                r.addProperty(k, s(c, k));
            }
            r.addProperty("canMgr", isPrincipal(call, gdn) || teaches(call, c) || ParentApi.isGuardian(c, s(call.user(), "userId")) ? "1" : "0");
            JsonArray parents = new JsonArray();
            for (JsonElement e : c.has("parents") ? c.getAsJsonArray("parents") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject u = call.store.find("users", "userId", s(p, "userId"));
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
                item.addProperty(isTch ? "tchId" : "stuId", Integer.parseInt(num(s(h, "id"))));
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

    /** The digits of a store id, as the app reads ids. */
    static String num(String id) {
        return id == null ? "" : id.replaceAll("\\D", "");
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

    /** The object of a collection whose id field has the digits of id. */
    private static JsonObject byNum(Store store, String collection, String field, String id) {
        for (JsonObject o : each(store, collection)) {
            if (!num(id).isEmpty() && num(s(o, field)).equals(num(id))) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    /** The school named by gdnId, of which the caller must be a principal or teacher, or a parent of the children named. */
    private static JsonObject gdn(Backend.Call call) {
        JsonObject user = call.user();
        JsonObject gdn = byNum(call.store, "gdns", "gdnId", call.str("gdnId"));
        if (gdn == null) {
            throw new Backend.ApiError("100001", "园所不存在");
        }
        for (JsonObject m : each(call.store, "members")) {
            if (s(m, "userId").equals(s(user, "userId")) && s(m, "gdnId").equals(s(gdn, "gdnId"))
                    && ("2".equals(s(m, "roleId")) || "3".equals(s(m, "roleId")) || "4".equals(s(m, "roleId")) && ParentApi.ownsChildren(call))) {
                return gdn;
            }
        }
        throw new Backend.ApiError("100007", "无权操作该园所");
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
        JsonObject cls = byNum(call.store, "classes", "classId", clsId);
        if (cls == null || !s(cls, "gdnId").equals(s(gdn, "gdnId"))) {
            throw new Backend.ApiError("100001", "班级不存在");
        }
        return cls;
    }

    /** Classes of the school; a teacher who is no principal there sees only the classes taught when mine. */
    private static JsonObject classList(Backend.Call call, boolean mine) {
        JsonObject gdn = gdn(call);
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
                if (s(c, "classId").equals(s(ch, "classId")) && inSchool(ch) && !"1".equals(s(ch, "apvSts"))) {
                    count++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("clsId", num(s(c, "classId")));
            item.addProperty("clsName", s(c, "className"));
            item.addProperty("clsGrade", s(c, "gradeCode"));
            item.addProperty("gdnId", num(s(c, "gdnId")));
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
            c.addProperty("classCode", "C" + num(id));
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

    /** The teacher (a member with roleId 3) whose userTargetId has the digits of tchId. */
    private static JsonObject teacher(Store store, String tchId) {
        for (JsonObject m : each(store, "members")) {
            if ("3".equals(s(m, "roleId")) && num(s(m, "userTargetId")).equals(num(tchId))) {
                return m;
            }
        }
        return null;
    }

    private static String classNames(Store store, JsonObject holder) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : holder.has("classIds") ? holder.getAsJsonArray("classIds") : new JsonArray()) {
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
        item.addProperty("tchId", num(s(holder, holder.has("tchId") ? "tchId" : "userTargetId")));
        item.addProperty("tchName", s(who, who != null && who.has("tchName") ? "tchName" : "userName"));
        item.addProperty("sex", s(who, "sex"));
        item.addProperty("userTel", s(who, "userTel"));
        item.addProperty("userHead", s(who, who != null && who.has("userHead") ? "userHead" : "headPic"));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : holder.has("classIds") ? holder.getAsJsonArray("classIds") : new JsonArray()) {
            ids.add(num(e.getAsString()));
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

    /** operType 1 adds a teacher by hand (a new user for an unknown phone), 2 edits one. */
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
            user.addProperty("userName", name);
            user.addProperty("userTel", tel);
            user.addProperty("password", "123456");
            user.addProperty("sex", call.str("sex"));
            user.addProperty("headPic", call.str("userHead"));
            call.store.list("users").add(user);
        }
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

    /** A child still in school: neither left nor graduated, nor refused. */
    private static boolean inSchool(JsonObject c) {
        String sts = s(c, "stuSts");
        return (sts.isEmpty() || "1".equals(sts)) && !"3".equals(s(c, "apvSts"));
    }

    private static JsonObject childItem(JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("stuId", num(s(c, "stuId")));
        item.addProperty("stuName", s(c, "stuName"));
        item.addProperty("sex", s(c, "sex"));
        item.addProperty("userHead", s(c, "userHead"));
        return item;
    }

    private static JsonObject child(Store store, String stuId) {
        JsonObject c = byNum(store, "children", "stuId", stuId);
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
            if (!tel.matches("1\\d{10}")) {
                throw new Backend.ApiError("100009", "手机号格式不正确");
            }
            JsonObject parent = call.store.userByTel(tel);
            if (parent == null) {
                parent = new JsonObject();
                parent.addProperty("userId", call.store.newId("u"));
                parent.addProperty("userName", "");
                parent.addProperty("userTel", tel);
                parent.addProperty("password", "123456");
                parent.addProperty("sex", "");
                parent.addProperty("headPic", "");
                call.store.list("users").add(parent);
            }
            JsonArray parents = c.has("parents") ? c.getAsJsonArray("parents") : new JsonArray();
            c.add("parents", parents);
            JsonObject link = null;
            for (JsonElement e : parents) {
                if (s(e.getAsJsonObject(), "userId").equals(s(parent, "userId"))) {
                    link = e.getAsJsonObject();
                }
            }
            if (link == null) {
                link = new JsonObject();
                link.add("userId", parent.get("userId"));
                parents.add(link);
            }
            link.addProperty("relationShip", call.str("relation"));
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
                if (kind.equals(s(o, "kind")) && s(o, "gdnId").equals(s(gdn, "gdnId")) && num(s(o, "id")).equals(num(id))) {
                    h = o;
                }
            }
            if (h == null || !"1".equals(s(h, "canResume"))) {
                throw new Backend.ApiError("100010", "该记录不能恢复");
            }
            if ("tch".equals(kind)) {
                call.store.list("members").add(h.getAsJsonObject("member"));
            } else {
                JsonObject c = byNum(call.store, "children", "stuId", id);
                if (c == null) {
                    throw new Backend.ApiError("100001", "幼儿不存在");
                }
                c.addProperty("stuSts", "1");
            }
            call.store.list("leaveHis").remove(h);
        }
    }
}
