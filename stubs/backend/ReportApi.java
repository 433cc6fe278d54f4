package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The backend stand-in's endpoints for observation data and evaluation reports (jobs E1-E4).
 * Categories ("dcCates") and their indicators ("dcInds") come from seed-report.json; what a teacher
 * records is kept in "dcVals" (one per child and indicator: score "val" and photos "imgUrls", with
 * the sequence "seq" of its last change). Reports: "stuRpts" (a child's report of one category,
 * rptSts 2 unpublished, 3 published), "clsRpts" (a class report made of child reports, or overall
 * (dcCateId 0) of class reports) and "gdnRpts" (a school report made of class reports, or overall of
 * school reports). Each report's address (rptAddr) is a page the object store serves.
 */
class ReportApi {
    private static final String H5 = "http://oss.example/";

    static void register(Backend b) {
        b.store().load("seed-report.json");
        b.route("eva/dc/cate", call -> {
            member(call, gdnOf(call, call.str("gdnId")));
            JsonArray list = new JsonArray();
            for (JsonObject c : each(call.store, "dcCates")) {
                JsonObject item = new JsonObject();
                item.addProperty("dcCateId", s(c, "dcCateId"));
                item.addProperty("dcCateName", s(c, "dcCateName"));
                JsonArray inds = new JsonArray();
                for (JsonObject i : inds(call.store, s(c, "dcCateId"))) {
                    JsonObject ind = new JsonObject();
                    ind.addProperty("dcIndId", Integer.parseInt(s(i, "dcIndId")));
                    ind.addProperty("dcIndName", s(i, "dcIndName"));
                    inds.add(ind);
                }
                item.add("dcInd", inds);
                list.add(item);
            }
            return wrap(list);
        });
        b.route("eva/dc/indExplain", call -> {
            member(call, gdnOf(call, call.str("gdnId")));
            JsonObject ind = ind(call);
            JsonObject r = new JsonObject();
            for (String k : new String[]{"dcIndId", "dcIndName", "indCode", "bhvDesc", "bhvExplan", "actExam"}) {
                r.addProperty(k, s(ind, k));
            }
            return r;
        });
        b.route("eva/dc/clsStuSts", call -> stuStatus(call, true));
        b.route("eva/img/clsStuSts", call -> stuStatus(call, false));
        b.route("eva/dcIndList/byStu", ReportApi::indsOfChild);
        b.route("eva/img/indImgbyStu", ReportApi::indsOfChild);
        b.route("eva/dc/byStu", call -> {
            JsonObject stu = child(call, call.required("stuId", "请选择幼儿"));
            String[] ids = call.str("dcIndIds").split(",");
            String[] vals = call.str("dcIndVals").split(",");
            for (int i = 0; i < ids.length && i < vals.length; i++) {
                if (!ids[i].isEmpty() && !"0".equals(vals[i])) {
                    setVal(call.store, s(stu, "stuId"), ids[i], "val", vals[i]);
                }
            }
            return null;
        });
        b.route("eva/img/imgByStu", call -> {
            JsonObject stu = child(call, call.required("stuId", "请选择幼儿"));
            for (JsonElement e : JsonParser.parseString(call.required("dcInds", "没有需要提交的数据")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                setVal(call.store, s(stu, "stuId"), s(o, "dcIndId"), "imgUrls", s(o, "imgUrls"));
            }
            return null;
        });
        b.route("eva/dcStuList/byInd", ReportApi::childrenOfInd);
        b.route("eva/img/stuImgByInd", ReportApi::childrenOfInd);
        b.route("eva/dc/byInd", call -> {
            JsonObject ind = ind(call);
            String[] ids = call.str("stuIds").split(",");
            String[] vals = call.str("dcIndVals").split(",");
            for (int i = 0; i < ids.length && i < vals.length; i++) {
                if (!ids[i].isEmpty() && !"0".equals(vals[i])) {
                    setVal(call.store, s(child(call, ids[i]), "stuId"), s(ind, "dcIndId"), "val", vals[i]);
                }
            }
            return null;
        });
        b.route("eva/img/imgByInd", call -> {
            JsonObject ind = ind(call);
            for (JsonElement e : JsonParser.parseString(call.required("stus", "没有需要提交的数据")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                setVal(call.store, s(child(call, s(o, "stuId")), "stuId"), s(ind, "dcIndId"), "imgUrls", s(o, "imgUrls"));
            }
            return null;
        });

        b.route("eva/stuRpt/create", call -> {
            String cate = call.str("dcCateId");
            boolean all = "2".equals(call.str("operType"));
            int made = 0;
            for (String id : call.required("stuId", "请选择幼儿").split(",")) {
                JsonObject stu = child(call, id);
                for (JsonObject c : each(call.store, "dcCates")) {
                    String cateId = s(c, "dcCateId");
                    if (all ? waiting(call.store, s(stu, "stuId"), cateId) : cateId.equals(cate)) {
                        if (!complete(call.store, s(stu, "stuId"), cateId)) {
                            throw new Backend.ApiError("200001", s(stu, "stuName") + "的" + s(c, "dcCateName") + "数据未采集完整");
                        }
                        stuReport(b, call.store, stu, c);
                        made++;
                    }
                }
            }
            if (made == 0) {
                throw new Backend.ApiError("200002", "没有可生成的报告");
            }
            return null;
        });
        b.route("eva/stuWaitRpt/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject stu : children(call, cls(call, call.str("clsId")))) {
                JsonArray cates = new JsonArray();
                for (JsonObject c : each(call.store, "dcCates")) {
                    if (waiting(call.store, s(stu, "stuId"), s(c, "dcCateId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("dcCateId", Integer.parseInt(s(c, "dcCateId")));
                        o.addProperty("dcCateName", s(c, "dcCateName"));
                        cates.add(o);
                    }
                }
                if (cates.size() > 0) {
                    JsonObject item = stuItem(stu);
                    item.add("dclist", cates);
                    list.add(item);
                }
            }
            return wrap(list);
        });
        b.route("eva/stuFinishRpt/list", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject stu : children(call, cls(call, call.str("clsId")))) {
                List<JsonObject> rpts = find(call.store, "stuRpts", "stuId", s(stu, "stuId"), "");
                if (rpts.isEmpty()) {
                    continue;
                }
                int unpublished = 0;
                for (JsonObject r : rpts) {
                    unpublished += "3".equals(s(r, "rptSts")) ? 0 : 1;
                }
                JsonObject item = stuItem(stu);
                item.addProperty("rptCount", rpts.size());
                item.addProperty("pubRptCnt", unpublished);
                item.addProperty("rptSts", unpublished == 0 ? "3" : "2");
                item.addProperty("rptAddr", s(rpts.get(0), "rptAddr"));
                list.add(item);
            }
            return wrap(list);
        });
        b.route("eva/stuRpt/publish", call -> {
            List<JsonObject> rpts = new ArrayList<>();
            if (!call.str("rptId").isEmpty()) {
                rpts.addAll(find(call.store, "stuRpts", "rptId", call.str("rptId"), ""));
            } else if (!call.str("stuId").isEmpty()) {
                rpts.addAll(find(call.store, "stuRpts", "stuId", s(child(call, call.str("stuId")), "stuId"), ""));
            } else {
                rpts.addAll(find(call.store, "stuRpts", "clsId", s(cls(call, call.str("clsId")), "classId"), ""));
            }
            rpts.removeIf(r -> "3".equals(s(r, "rptSts")));
            if (rpts.isEmpty()) {
                throw new Backend.ApiError("200003", "没有待发布的报告");
            }
            for (JsonObject r : rpts) {
                member(call, gdnOf(call, s(r, "gdnId")));
                r.addProperty("rptSts", "3");
            }
            return null;
        });
        b.route("eva/stuRpt/list", call -> {
            JsonObject stu = child(call, call.required("stuId", "请选择幼儿"));
            return page(call, find(call.store, "stuRpts", "stuId", s(stu, "stuId"), call.str("dcCateId")), "list");
        });

        b.route("eva/clsStuRpt/list", call -> {
            JsonObject cls = cls(call, call.str("clsId"));
            JsonObject cate = cate(call.store, call.str("dcCateId"));
            JsonArray list = new JsonArray();
            for (JsonObject stu : children(call, cls)) {
                JsonObject item = latest(find(call.store, "stuRpts", "stuId", s(stu, "stuId"), s(cate, "dcCateId")), cate);
                item.addProperty("stuId", Integer.parseInt(s(stu, "stuId")));
                item.addProperty("stuName", s(stu, "stuName"));
                list.add(item);
            }
            return wrap(list);
        });
        b.route("eva/clsRpt/create", call -> {
            JsonObject cls = cls(call, call.str("clsId"));
            String cateId = call.str("dcCateId");
            List<JsonObject> from = sources(call, "0".equals(cateId) ? "clsRpts" : "stuRpts", cateId);
            Set<String> stus = new LinkedHashSet<>();
            for (JsonObject r : from) {
                if (!s(r, "clsId").equals(s(cls, "classId"))) {
                    throw new Backend.ApiError("200005", "报告不属于该班级");
                }
                stus.addAll(List.of(s(r, "stuIds").isEmpty() ? new String[]{s(r, "stuId")} : s(r, "stuIds").split(",")));
            }
            JsonObject r = report(b, call.store, "clsRpts", cateId, from, String.join(",", stus));
            r.addProperty("gdnId", s(cls, "gdnId"));
            r.addProperty("clsId", s(cls, "classId"));
            r.addProperty("clsName", s(cls, "className"));
            r.addProperty("rptStuCnt", stus.size());
            return null;
        });
        b.route("eva/clsRpt/list", call -> {
            JsonObject cls = cls(call, call.str("clsId"));
            return page(call, find(call.store, "clsRpts", "clsId", s(cls, "classId"), call.str("dcCateId")), "finishRptlist");
        });
        b.route("eva/cateRpt/list", call -> {
            boolean ofClass = !call.str("clsId").isEmpty();
            String owner = ofClass ? s(cls(call, call.str("clsId")), "classId") : s(member(call, gdnOf(call, call.str("gdnId"))), "gdnId");
            JsonArray list = new JsonArray();
            for (JsonObject c : each(call.store, "dcCates")) {
                list.add(latest(find(call.store, ofClass ? "clsRpts" : "gdnRpts", ofClass ? "clsId" : "gdnId", owner, s(c, "dcCateId")), c));
            }
            return wrap(list);
        });
        b.route("eva/gdnClsRpt/list", call -> {
            JsonObject gdn = member(call, gdnOf(call, call.str("gdnId")));
            JsonObject cate = cate(call.store, call.str("dcCateId"));
            JsonArray list = new JsonArray();
            for (JsonObject cls : each(call.store, "classes")) {
                if (s(cls, "gdnId").equals(s(gdn, "gdnId"))) {
                    JsonObject item = latest(find(call.store, "clsRpts", "clsId", s(cls, "classId"), s(cate, "dcCateId")), cate);
                    item.addProperty("clsId", s(cls, "classId"));
                    item.addProperty("clsName", s(cls, "className"));
                    list.add(item);
                }
            }
            return wrap(list);
        });
        b.route("eva/gdnRpt/create", call -> {
            JsonObject gdn = member(call, gdnOf(call, call.str("gdnId")));
            String cateId = call.str("dcCateId");
            List<JsonObject> from = sources(call, "0".equals(cateId) ? "gdnRpts" : "clsRpts", cateId);
            int stus = 0;
            for (JsonObject r : from) {
                if (!s(r, "gdnId").equals(s(gdn, "gdnId"))) {
                    throw new Backend.ApiError("200005", "报告不属于该园所");
                }
                stus = "0".equals(cateId) ? Math.max(stus, r.get("rptStuCnt").getAsInt()) : stus + r.get("rptStuCnt").getAsInt();
            }
            JsonObject r = report(b, call.store, "gdnRpts", cateId, from, "");
            r.addProperty("gdnId", s(gdn, "gdnId"));
            r.addProperty("gdnName", s(gdn, "gdnName"));
            r.addProperty("rptStuCnt", stus);
            return null;
        });
        b.route("eva/gdnRpt/list", call -> {
            JsonObject gdn = member(call, gdnOf(call, call.str("gdnId")));
            return page(call, find(call.store, "gdnRpts", "gdnId", s(gdn, "gdnId"), call.str("dcCateId")), "finishRptlist");
        });
    }

    // --- observation data ---

    private static JsonObject stuStatus(Backend.Call call, boolean text) {
        JsonObject cate = cate(call.store, call.str("dcCateId"));
        JsonArray list = new JsonArray();
        for (JsonObject stu : children(call, cls(call, call.str("clsId")))) {
            int cur = 0;
            List<JsonObject> inds = inds(call.store, s(cate, "dcCateId"));
            for (JsonObject i : inds) {
                JsonObject v = val(call.store, s(stu, "stuId"), s(i, "dcIndId"));
                cur += !s(v, text ? "val" : "imgUrls").isEmpty() ? 1 : 0;
            }
            List<JsonObject> rpts = find(call.store, "stuRpts", "stuId", s(stu, "stuId"), s(cate, "dcCateId"));
            JsonObject item = stuItem(stu);
            item.addProperty("lastRptDt", rpts.isEmpty() ? "" : s(rpts.get(0), "rptDt"));
            item.addProperty("curIndCnt", cur);
            item.addProperty("targetIndCnt", inds.size());
            item.addProperty("curRptCnt", rpts.size());
            list.add(item);
        }
        return wrap(list);
    }

    private static JsonObject indsOfChild(Backend.Call call) {
        JsonObject stu = child(call, call.required("stuId", "请选择幼儿"));
        JsonArray list = new JsonArray();
        for (JsonObject i : inds(call.store, s(cate(call.store, call.str("dcCateId")), "dcCateId"))) {
            JsonObject v = val(call.store, s(stu, "stuId"), s(i, "dcIndId"));
            JsonObject item = new JsonObject();
            item.addProperty("dcIndId", Integer.parseInt(s(i, "dcIndId")));
            item.addProperty("dcIndName", s(i, "dcIndName"));
            item.addProperty("dcIndVal", s(v, "val"));
            item.addProperty("bhvDesc", s(i, "bhvDesc"));
            item.addProperty("imgUrls", s(v, "imgUrls"));
            list.add(item);
        }
        return wrap(list);
    }

    private static JsonObject childrenOfInd(Backend.Call call) {
        JsonObject ind = ind(call);
        JsonArray list = new JsonArray();
        for (JsonObject stu : children(call, cls(call, call.str("clsId")))) {
            JsonObject v = val(call.store, s(stu, "stuId"), s(ind, "dcIndId"));
            JsonObject item = stuItem(stu);
            item.addProperty("dcIndval", s(v, "val"));
            item.addProperty("bhvDesc", s(ind, "bhvDesc"));
            item.addProperty("imgUrls", s(v, "imgUrls"));
            list.add(item);
        }
        return wrap(list);
    }

    private static void setVal(Store store, String stuId, String indId, String key, String value) {
        if (store.find("dcInds", "dcIndId", indId) == null) {
            throw new Backend.ApiError("100001", "观测点不存在");
        }
        JsonObject v = val(store, stuId, indId);
        if (v == null) {
            v = new JsonObject();
            v.addProperty("stuId", stuId);
            v.addProperty("dcIndId", indId);
            store.list("dcVals").add(v);
        }
        if (!value.equals(s(v, key))) {
            v.addProperty(key, value);
            v.addProperty("seq", Integer.parseInt(store.newId("seq")));
        }
    }

    private static JsonObject val(Store store, String stuId, String indId) {
        for (JsonObject v : each(store, "dcVals")) {
            if (s(v, "stuId").equals(stuId) && s(v, "dcIndId").equals(indId)) {
                return v;
            }
        }
        return null;
    }

    /** Every indicator of the category has a score for the child. */
    private static boolean complete(Store store, String stuId, String cateId) {
        for (JsonObject i : inds(store, cateId)) {
            if (s(val(store, stuId, s(i, "dcIndId")), "val").isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Complete data that no report of the child has been made from yet. */
    private static boolean waiting(Store store, String stuId, String cateId) {
        if (!complete(store, stuId, cateId)) {
            return false;
        }
        int seq = 0;
        for (JsonObject i : inds(store, cateId)) {
            seq = Math.max(seq, val(store, stuId, s(i, "dcIndId")).get("seq").getAsInt());
        }
        List<JsonObject> rpts = find(store, "stuRpts", "stuId", stuId, cateId);
        return rpts.isEmpty() || rpts.get(0).get("dataSeq").getAsInt() < seq;
    }

    // --- reports ---

    private static void stuReport(Backend b, Store store, JsonObject stu, JsonObject cate) {
        StringBuilder body = new StringBuilder();
        int seq = 0;
        for (JsonObject i : inds(store, s(cate, "dcCateId"))) {
            JsonObject v = val(store, s(stu, "stuId"), s(i, "dcIndId"));
            seq = Math.max(seq, v.get("seq").getAsInt());
            body.append("<li>").append(s(i, "dcIndName")).append(": ").append(s(v, "val")).append("</li>");
        }
        JsonObject cls = store.find("classes", "classId", s(stu, "classId"));
        JsonObject r = newReport(b, store, "stuRpts", cate, s(stu, "stuName") + " " + s(cate, "dcCateName") + "报告", body);
        r.addProperty("stuId", s(stu, "stuId"));
        r.addProperty("stuName", s(stu, "stuName"));
        r.addProperty("clsId", s(stu, "classId"));
        r.addProperty("clsName", s(cls, "className"));
        r.addProperty("gdnId", s(stu, "gdnId"));
        r.addProperty("rptSts", "2");
        r.addProperty("dataSeq", seq);
    }

    /** A class or school report made of the given reports. */
    private static JsonObject report(Backend b, Store store, String kind, String cateId, List<JsonObject> from, String stuIds) {
        JsonObject cate = "0".equals(cateId) ? overall() : cate(store, cateId);
        StringBuilder body = new StringBuilder();
        List<String> ids = new ArrayList<>();
        for (JsonObject r : from) {
            ids.add(s(r, "rptId"));
            body.append("<li><a href=\"").append(s(r, "rptH5Addr")).append("\">").append(s(r, "title")).append("</a></li>");
        }
        JsonObject r = newReport(b, store, kind, cate, ("clsRpts".equals(kind) ? "班级" : "园所") + s(cate, "dcCateName") + "报告", body);
        r.addProperty("fromRptIds", String.join(",", ids));
        r.addProperty("stuIds", stuIds);
        r.addProperty("rptSts", "3");
        return r;
    }

    private static JsonObject newReport(Backend b, Store store, String kind, JsonObject cate, String title, StringBuilder body) {
        String id = store.newId("rpt");
        String key = "rpt/" + kind + "/" + id + ".html";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><ul>" + body + "</ul></body></html>";
        b.putFile(key, html.getBytes(StandardCharsets.UTF_8));
        JsonObject r = new JsonObject();
        r.addProperty("rptId", Integer.parseInt(id));
        r.addProperty("dcCateId", Integer.parseInt(s(cate, "dcCateId")));
        r.addProperty("dcCateName", s(cate, "dcCateName"));
        r.addProperty("title", title);
        r.addProperty("rptDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        r.addProperty("rptAddr", H5 + key + "?rptId=" + id);
        r.addProperty("rptH5Addr", H5 + key + "?rptId=" + id);
        store.list(kind).add(r);
        return r;
    }

    /** The reports named by rptIds, each of the category (overall reports are made of any category). */
    private static List<JsonObject> sources(Backend.Call call, String kind, String cateId) {
        List<JsonObject> from = new ArrayList<>();
        for (String id : call.str("rptIds").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject r = call.store.find(kind, "rptId", id);
            if (r == null || (!"0".equals(cateId) && !s(r, "dcCateId").equals(cateId))) {
                throw new Backend.ApiError("100001", "报告不存在");
            }
            from.add(r);
        }
        if (from.isEmpty()) {
            throw new Backend.ApiError("200004", "请选择报告");
        }
        return from;
    }

    /** The newest report of the list as a selectable row (rptSts 1), or the category's empty row (0). */
    private static JsonObject latest(List<JsonObject> rpts, JsonObject cate) {
        JsonObject item = rpts.isEmpty() ? new JsonObject() : out(rpts.get(0));
        if (rpts.isEmpty()) {
            item.addProperty("rptId", 0);
            item.addProperty("dcCateId", Integer.parseInt(s(cate, "dcCateId")));
            item.addProperty("dcCateName", s(cate, "dcCateName"));
            item.addProperty("rptDt", "");
        }
        item.addProperty("rptSts", rpts.isEmpty() ? "0" : "1");
        return item;
    }

    private static JsonObject page(Backend.Call call, List<JsonObject> rpts, String name) {
        int size = call.str("pageSize").isEmpty() ? 20 : Integer.parseInt(call.str("pageSize"));
        int page = call.str("currentPage").isEmpty() ? 1 : Integer.parseInt(call.str("currentPage"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rpts.size() && i < page * size; i++) {
            list.add(out(rpts.get(i)));
        }
        JsonObject r = new JsonObject();
        r.add(name, list);
        r.addProperty("totalResults", rpts.size());
        r.addProperty("finishTotalResults", rpts.size());
        JsonArray wait = new JsonArray();
        for (JsonObject c : each(call.store, "dcCates")) {
            JsonObject w = new JsonObject();
            w.addProperty("dcCateId", Integer.parseInt(s(c, "dcCateId")));
            w.addProperty("dcCateName", s(c, "dcCateName"));
            w.addProperty("dcPic", "");
            wait.add(w);
        }
        r.add("waitRptlist", wait);
        return r;
    }

    /** A report as the app reads it (ids as numbers). */
    private static JsonObject out(JsonObject r) {
        JsonObject o = r.deepCopy();
        for (String k : new String[]{"stuId", "clsId", "gdnId"}) {
            if (o.has(k)) {
                o.addProperty(k, Integer.parseInt(s(o, k)));
            }
        }
        o.remove("dataSeq");
        return o;
    }

    /** Reports of a collection whose field equals value, of the category when cateId is given, newest first. */
    private static List<JsonObject> find(Store store, String kind, String field, String value, String cateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : each(store, kind)) {
            if (s(r, field).equals(value) && (cateId.isEmpty() || s(r, "dcCateId").equals(cateId))) {
                out.add(0, r);
            }
        }
        return out;
    }

    // --- data helpers ---

    private static JsonObject overall() {
        JsonObject c = new JsonObject();
        c.addProperty("dcCateId", "0");
        c.addProperty("dcCateName", "整体");
        return c;
    }

    private static JsonObject cate(Store store, String cateId) {
        JsonObject c = store.find("dcCates", "dcCateId", cateId);
        if (c == null) {
            throw new Backend.ApiError("100001", "数据分类不存在");
        }
        return c;
    }

    private static List<JsonObject> inds(Store store, String cateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : each(store, "dcInds")) {
            if (s(i, "dcCateId").equals(cateId)) {
                out.add(i);
            }
        }
        return out;
    }

    private static JsonObject ind(Backend.Call call) {
        JsonObject ind = call.store.find("dcInds", "dcIndId", call.required("dcIndId", "请选择观测点"));
        if (ind == null) {
            throw new Backend.ApiError("100001", "观测点不存在");
        }
        return ind;
    }

    private static JsonObject stuItem(JsonObject stu) {
        JsonObject item = new JsonObject();
        item.addProperty("stuId", Integer.parseInt(s(stu, "stuId")));
        item.addProperty("stuName", s(stu, "stuName"));
        return item;
    }

    /** The children in the class (admitted, not left). */
    private static List<JsonObject> children(Backend.Call call, JsonObject cls) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : each(call.store, "children")) {
            if (s(c, "classId").equals(s(cls, "classId")) && !"1".equals(s(c, "apvSts"))
                    && (s(c, "stuSts").isEmpty() || "1".equals(s(c, "stuSts")))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A child of a school the caller works in. */
    private static JsonObject child(Backend.Call call, String stuId) {
        JsonObject stu = call.store.find("children", "stuId", stuId);
        if (stu == null) {
            throw new Backend.ApiError("100001", "幼儿不存在");
        }
        member(call, gdnOf(call, s(stu, "gdnId")));
        return stu;
    }

    /** A class of a school the caller works in. */
    private static JsonObject cls(Backend.Call call, String clsId) {
        JsonObject cls = call.store.find("classes", "classId", clsId);
        if (cls == null) {
            throw new Backend.ApiError("100001", "班级不存在");
        }
        member(call, gdnOf(call, s(cls, "gdnId")));
        return cls;
    }

    private static JsonObject gdnOf(Backend.Call call, String gdnId) {
        JsonObject gdn = call.store.find("gdns", "gdnId", gdnId);
        if (gdn == null) {
            throw new Backend.ApiError("100001", "园所不存在");
        }
        return gdn;
    }

    /** The school, of which the caller must be a principal or teacher. */
    private static JsonObject member(Backend.Call call, JsonObject gdn) {
        String userId = s(call.user(), "userId");
        for (JsonObject m : each(call.store, "members")) {
            if (s(m, "userId").equals(userId) && s(m, "gdnId").equals(s(gdn, "gdnId"))
                    && ("2".equals(s(m, "roleId")) || "3".equals(s(m, "roleId")))) {
                return gdn;
            }
        }
        throw new Backend.ApiError("100007", "无权操作该园所");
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
}
