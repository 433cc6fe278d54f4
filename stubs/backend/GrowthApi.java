package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's endpoints for growth albums (jobs F1-F8). seed-growth.json holds the
 * materials (albumMtrs), templates (albumTpls), their pages (albumTplPages: "main" pages make up an
 * album, the others are alternatives grouped by albumThemes) and the comment library (cmtLibs: the
 * shared comments, and users' own phrases under their userId).
 * A task (albumTasks) the principal creates gets one class album (clsAlbums) per class; the
 * children a teacher picks get a child album (stuAlbums). Every album's pages are albumPages rows
 * (scope task, cls or stu), copied from the template's main pages: kindergarten pages (types 1, 2,
 * 4, 5) per task, class pages (12 group photo, 7 teacher intro) per class album, the others per
 * child. A class album's albumBussSts: 0/1 making (1 once every picked child is done), 2 print
 * requested, 3 refused, 4 print cancelled, 6 approved (an order in albumOrders), 8 request withdrawn.
 */
class GrowthApi {
    private static final List<Integer> SCHOOL_PAGES = Arrays.asList(1, 2, 4, 5);
    private static final List<Integer> CLASS_PAGES = Arrays.asList(7, 8, 9, 10, 11, 12, 21);
    private static final List<Integer> REPORT_PAGES = Arrays.asList(16, 17, 18);
    private static final String OBJECT_STORE = "http://oss.example/";
    /** A small white picture: what the stand-in serves for template covers and previews and report pictures. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR4nGP4jwMwDC0JALoev0Ewkwr8AAAAAElFTkSuQmCC");
    /** The colour of a page background's frame (opaque ARGB). */
    private static final int FRAME_COLOUR = 0xFF4A90D9;
    /** Page backgrounds by page size: the pages of the templates share a few sizes. */
    private static final Map<String, byte[]> FRAMES = new ConcurrentHashMap<>();

    static void register(Backend b) {
        b.store().load("seed-growth.json");
        // The templates' pictures (covers, page previews, backgrounds) are served by the object store;
        // a page is drawn under its background, so that is a frame whose clear inside shows the page.
        for (String list : new String[]{"albumTpls", "albumTplPages"}) {
            for (JsonElement e : b.store().list(list)) {
                JsonObject o = e.getAsJsonObject();
                for (String k : new String[]{"tplFrntPic", "pagePic", "pageBgPic"}) {
                    String url = s(o, k);
                    if (!url.isEmpty()) {
                        b.putFile(url.replaceFirst("^https?://[^/]+/", ""), "pageBgPic".equals(k)
                                ? frame(o.get("pageWidth").getAsInt(), o.get("pageHeight").getAsInt()) : PNG);
                    }
                }
            }
        }
        b.route("sns/albumMtr/list", call -> {
            JsonObject r = new JsonObject();
            JsonArray list = call.store.list("albumMtrs").deepCopy();
            r.addProperty("totalResults", list.size());
            r.add("mtrList", list);
            return r;
        });
        b.route("sns/albumTpl/list", GrowthApi::templates);
        b.route("sns/albumTpl/preView", call -> {
            JsonArray pages = new JsonArray();
            for (JsonObject p : tplPages(call.store, call.required("tplId", "请选择模板"))) {
                pages.add(tplPageView(p));
            }
            return pageList(pages);
        });
        b.route("sns/albumTplPage/list", GrowthApi::themes);
        b.route("sns/albumTplPage/view", call -> tplPageView(tplPage(call.store, call.required("pageId", "请选择页面"))));
        b.route("sns/gdnAlbum/mgr", GrowthApi::taskMgr);
        b.route("sns/gdnAlbumTask/list", GrowthApi::taskList);
        b.route("sns/gdnAlbum/view", call -> {
            JsonObject task = task(call);
            JsonObject r = new JsonObject();
            r.add("albumName", task.get("albumName"));
            r.add("includeRpt", task.get("includeRpt"));
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonObject cls : byField(call.store, "clsAlbums", "taskId", s(task, "taskId"))) {
                ids.add(s(cls, "clsId"));
                names.add(className(call.store, s(cls, "clsId")));
            }
            r.addProperty("clsIds", String.join(",", ids));
            r.addProperty("clsNames", String.join(",", names));
            JsonObject tpl = call.store.find("albumTpls", "tplId", s(task, "tplId"));
            JsonObject mtr = call.store.find("albumMtrs", "mtrId", s(task, "mtrId"));
            r.add("tplId", tpl.get("tplId"));
            r.add("tplName", tpl.get("tplName"));
            r.add("mtrId", mtr.get("mtrId"));
            r.add("mtrName", mtr.get("mtrName"));
            return r;
        });
        b.route("sns/gdnAlbum/gdnSts", call -> {
            String owner = s(task(call), "taskId");
            JsonObject r = new JsonObject();
            r.addProperty("frntInfoSts", done(call.store, "task", owner, 1, 2) ? 1 : 0);
            r.addProperty("gdnDescSts", done(call.store, "task", owner, 4) ? 1 : 0);
            r.addProperty("gdnWishSts", done(call.store, "task", owner, 5) ? 1 : 0);
            return r;
        });
        b.route("sns/gdnAlbum/pageView", call -> pageView(call, "task", s(task(call), "taskId")));
        b.route("sns/gdnAlbum/pageMgr", call -> pageMgr(call, "task", s(task(call), "taskId")));
        b.route("sns/clsAlbum/byTch", GrowthApi::byTeacher);
        b.route("sns/clsAlbum/stuView", GrowthApi::stuView);
        b.route("sns/clsAlbum/stuList", call -> {
            JsonObject cls = clsAlbum(call, call.str("clsAlbumId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : call.store.list("children")) {
                JsonObject child = e.getAsJsonObject();
                if (!s(cls, "clsId").equals(s(child, "classId"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("stuId", num(s(child, "stuId")));
                o.add("stuName", child.get("stuName"));
                o.addProperty("stuSts", "1");
                o.addProperty("stuChooseSts", stuAlbum(call.store, s(cls, "clsAlbumId"), s(child, "stuId")) != null ? "1" : "0");
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        b.route("sns/clsAlbum/stuMgr", GrowthApi::stuMgr);
        b.route("sns/clsAlbum/pageView", call -> pageView(call, "cls", s(clsAlbum(call, call.str("clsAlbumId")), "clsAlbumId")));
        b.route("sns/clsAlbum/pageMgr", call -> pageMgr(call, "cls", s(clsAlbum(call, call.str("clsAlbumId")), "clsAlbumId")));
        b.route("sns/stuAlbum/list", call -> {
            JsonObject stu = call.str("stuAlbumId").isEmpty()
                    ? stuAlbum(call.store, call.str("clsAlbumId"), call.str("stuId"))
                    : call.store.find("stuAlbums", "stuAlbumId", call.str("stuAlbumId"));
            if (stu == null) {
                throw new Backend.ApiError("300001", "该幼儿不在成长册中");
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : pages(call.store, "stu", s(stu, "stuAlbumId"))) {
                list.add(pageOut(call.store, p));
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        b.route("sns/stuAlbum/pageCfgView", call -> {
            JsonObject stu = call.store.find("stuAlbums", "stuAlbumId", call.required("stuAlbumId", "缺少成长册"));
            if (stu == null) {
                throw new Backend.ApiError("300001", "该幼儿不在成长册中");
            }
            return pageView(call, "stu", s(stu, "stuAlbumId"));
        });
        b.route("sns/stuAlbum/pageMgr", call -> {
            JsonObject stu = call.store.find("stuAlbums", "stuAlbumId", call.required("stuAlbumId", "缺少成长册"));
            if (stu == null) {
                throw new Backend.ApiError("300001", "该幼儿不在成长册中");
            }
            editable(call.store.find("clsAlbums", "clsAlbumId", s(stu, "clsAlbumId")));
            return pageMgr(call, "stu", s(stu, "stuAlbumId"));
        });
        b.route("eva/stuAlbum/rptlist", call -> {
            call.user();
            JsonArray list = new JsonArray();
            for (JsonObject r : byField(call.store, "stuRpts", "stuId", call.required("stuId", "请选择幼儿"))) {
                if (call.str("dcCateId").isEmpty() || call.str("dcCateId").equals(s(r, "dcCateId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("rptId", s(r, "rptId"));
                    o.add("rptDataDt", r.get("rptDt"));
                    o.add("rptH5Addr", r.get("rptH5Addr"));
                    list.add(o);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("totalResults", list.size());
            r.add("list", list);
            return r;
        });
        b.route("sns/stuAlbum/rptView", call -> {
            // The child's album page for the report's category (16, 17, 18 for categories 1, 2, 3),
            // its picture slot filled with a picture of the report.
            JsonObject stu = call.store.find("stuAlbums", "stuAlbumId", call.required("stuAlbumId", "缺少成长册"));
            JsonObject rpt = call.store.find("stuRpts", "rptId", call.required("rptId", "请选择报告"));
            if (stu == null || rpt == null || !s(rpt, "stuId").equals(s(stu, "stuId"))) {
                throw new Backend.ApiError("300010", "报告不存在");
            }
            String key = "rpt/img/" + s(rpt, "rptId") + ".png";
            b.putFile(key, PNG);
            JsonArray list = new JsonArray();
            for (JsonObject p : pages(call.store, "stu", s(stu, "stuAlbumId"))) {
                if (p.get("pageType").getAsInt() == 15 + rpt.get("dcCateId").getAsInt()) {
                    JsonObject o = pageOut(call.store, p);
                    for (JsonElement c : o.getAsJsonArray("cfgArray")) {
                        if ("3".equals(s(c.getAsJsonObject(), "cfgType"))) {
                            c.getAsJsonObject().addProperty("cfgContent", OBJECT_STORE + key);
                        }
                    }
                    list.add(o);
                }
            }
            JsonObject r = new JsonObject();
            r.add("rptList", list);
            return r;
        });
        b.route("sns/clsPhoto/list", call -> {
            // A class's photos, newest first; with stuId only those the child is tagged in.
            call.user();
            List<JsonObject> photos = byField(call.store, "classPhotos", "clsId", call.str("clsId"));
            if (!call.str("stuId").isEmpty()) {
                photos.removeIf(p -> !Arrays.asList(s(p, "stuIds").split(",")).contains(call.str("stuId")));
            }
            java.util.Collections.reverse(photos);
            int size = intOr(call.str("pageSize"), 20);
            int page = intOr(call.str("currentPage"), 1);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(photos.size(), page * size); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("photoId", s(photos.get(i), "photoId"));
                o.addProperty("photoUrls", s(photos.get(i), "photoUrls"));
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("totalResults", photos.size());
            r.add("list", list);
            return r;
        });
        b.route("sns/clsAlbum/tchApply", GrowthApi::teacherApply);
        b.route("sns/clsAlbum/gdnApv", GrowthApi::principalApprove);
        b.route("sns/clsAlbum/gdnOrder", GrowthApi::printInfo);
        b.route("sns/talbumOrder/list", GrowthApi::orders);
        b.route("sns/clsAlbum/flowInfo", GrowthApi::flowInfo);
        b.route("sns/clsAlbum/byParent", call -> parentAlbums(call, null));
        b.route("sns/moreClsAlbum/byParent", call -> parentAlbums(call, call.str("stuId")));
        b.route("sns/stuAlbum/pageView", GrowthApi::parentPages);
        b.route("sns/cmtLib/list", GrowthApi::comments);
        b.route("sns/cmtLib/mgr", call -> {
            // operType 3: one of the user's own phrases deleted.
            JsonObject c = comment(call);
            if (!call.user().get("userId").getAsString().equals(s(c, "userId")) || !"3".equals(call.str("operType"))) {
                throw new Backend.ApiError("300011", "只能删除自己的常用语");
            }
            call.store.list("cmtLibs").remove(c);
            return null;
        });
        b.route("sns/cmtLib/addMyFav", call -> {
            // A text kept among the user's own phrases for this kind of page.
            JsonObject c = new JsonObject();
            c.addProperty("cmtId", num(call.store.newId("cmt")));
            c.addProperty("pageType", call.str("pageType"));
            c.addProperty("userId", call.user().get("userId").getAsString());
            c.addProperty("cmtContent", call.required("cmtContent", "请输入评语"));
            call.store.list("cmtLibs").add(c);
            return null;
        });
    }

    // ---- templates and materials ----

    private static JsonObject templates(Backend.Call call) {
        int size = intOr(call.str("pageSize"), 10);
        int page = intOr(call.str("currentPage"), 1);
        JsonArray tpls = call.store.list("albumTpls");
        JsonArray themes = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(tpls.size(), page * size); i++) {
            JsonObject tpl = tpls.get(i).getAsJsonObject();
            JsonObject theme = null;
            for (JsonElement e : themes) {
                JsonObject t = e.getAsJsonObject();
                if (s(t, "tplWidth").equals(s(tpl, "tplWidth")) && s(t, "tplHeight").equals(s(tpl, "tplHeight"))) {
                    theme = t;
                }
            }
            if (theme == null) {
                theme = new JsonObject();
                theme.add("tplWidth", tpl.get("tplWidth"));
                theme.add("tplHeight", tpl.get("tplHeight"));
                theme.add("tplList", new JsonArray());
                themes.add(theme);
            }
            JsonObject o = new JsonObject();
            o.addProperty("tplId", s(tpl, "tplId"));
            o.add("tplName", tpl.get("tplName"));
            o.add("tplFrntPic", tpl.get("tplFrntPic"));
            o.addProperty("tplPageCnt", String.valueOf(tplPages(call.store, s(tpl, "tplId")).size()));
            theme.getAsJsonArray("tplList").add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalResults", tpls.size());
        r.add("themeList", themes);
        return r;
    }

    /** Alternative pages for a page of a template (same place in the album), grouped by theme. */
    private static JsonObject themes(Backend.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement t : call.store.list("albumThemes")) {
            JsonObject theme = t.getAsJsonObject();
            JsonArray pages = new JsonArray();
            for (JsonElement e : call.store.list("albumTplPages")) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "tplId").equals(call.str("tplId")) && s(p, "themeId").equals(s(theme, "themeId"))
                        && (call.str("curPageNum").isEmpty() || s(p, "curPageNum").equals(call.str("curPageNum")))
                        && (call.str("pageType").isEmpty() || s(p, "pageType").equals(call.str("pageType")))) {
                    JsonObject o = new JsonObject();
                    o.add("pageId", p.get("pageId"));
                    o.add("pageName", p.get("pageName"));
                    o.add("pagePic", p.get("pagePic"));
                    pages.add(o);
                }
            }
            if (pages.size() > 0) {
                JsonObject o = theme.deepCopy();
                o.add("pageList", pages);
                out.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.add("themeList", out);
        return r;
    }

    private static List<JsonObject> tplPages(Store store, String tplId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("albumTplPages")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "tplId").equals(tplId) && p.get("main").getAsBoolean()) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonObject tplPage(Store store, String pageId) {
        JsonObject p = store.find("albumTplPages", "pageId", pageId);
        if (p == null) {
            throw new Backend.ApiError("300002", "模板页不存在");
        }
        return p;
    }

    private static JsonObject tplPageView(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("main");
        o.remove("themeId");
        o.addProperty("dtlPic", s(p, "pagePic"));
        return o;
    }

    // ---- tasks (principal) ----

    private static JsonObject taskMgr(Backend.Call call) {
        JsonObject user = call.user();
        String op = call.str("operType");
        JsonObject task;
        if ("1".equals(op)) {
            task = new JsonObject();
            task.addProperty("taskId", call.store.newId("albumTask"));
            task.addProperty("gdnId", call.required("gdnId", "请选择园所"));
            task.addProperty("userId", user.get("userId").getAsString());
            task.addProperty("createDt", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        } else {
            task = task(call);
            if ("3".equals(op)) {
                for (JsonObject cls : byField(call.store, "clsAlbums", "taskId", s(task, "taskId"))) {
                    removeClass(call.store, cls);
                }
                removePages(call.store, "task", s(task, "taskId"));
                call.store.list("albumTasks").remove(task);
                return null;
            }
        }
        task.addProperty("albumName", call.required("albumName", "请输入成长册名称"));
        String clsIds = call.required("clsIds", "请选择班级");
        String tplId = call.required("tplId", "请选择模板");
        if (call.store.find("albumTpls", "tplId", tplId) == null) {
            throw new Backend.ApiError("300002", "模板不存在");
        }
        if (call.store.find("albumMtrs", "mtrId", call.required("mtrId", "请选择封面材质")) == null) {
            throw new Backend.ApiError("300003", "封面材质不存在");
        }
        for (String clsId : clsIds.split(",")) {
            JsonObject cls = call.store.find("classes", "classId", clsId);
            if (cls == null || !s(cls, "gdnId").equals(s(task, "gdnId"))) {
                throw new Backend.ApiError("300004", "班级不存在");
            }
        }
        boolean newTpl = !tplId.equals(s(task, "tplId"));
        boolean newRpt = !call.str("includeRpt").equals(s(task, "includeRpt"));
        task.addProperty("tplId", tplId);
        task.addProperty("mtrId", call.str("mtrId"));
        task.addProperty("includeRpt", "1".equals(call.str("includeRpt")) ? "1" : "0");
        if ("1".equals(op)) {
            call.store.list("albumTasks").add(task);
        }
        if (newTpl) {
            removePages(call.store, "task", s(task, "taskId"));
            addPages(call.store, task, "task", s(task, "taskId"), SCHOOL_PAGES, true);
        }
        List<String> wanted = Arrays.asList(clsIds.split(","));
        for (JsonObject cls : byField(call.store, "clsAlbums", "taskId", s(task, "taskId"))) {
            if (!wanted.contains(s(cls, "clsId"))) {
                removeClass(call.store, cls);
            } else if (newTpl || newRpt) {
                removePages(call.store, "cls", s(cls, "clsAlbumId"));
                addPages(call.store, task, "cls", s(cls, "clsAlbumId"), CLASS_PAGES, true);
                for (JsonObject stu : byField(call.store, "stuAlbums", "clsAlbumId", s(cls, "clsAlbumId"))) {
                    removePages(call.store, "stu", s(stu, "stuAlbumId"));
                    addChildPages(call.store, task, s(stu, "stuAlbumId"));
                }
            }
        }
        for (String clsId : wanted) {
            if (find(call.store, "clsAlbums", "taskId", s(task, "taskId"), "clsId", clsId) == null) {
                JsonObject cls = new JsonObject();
                cls.addProperty("clsAlbumId", call.store.newId("clsAlbum"));
                cls.addProperty("taskId", s(task, "taskId"));
                cls.addProperty("clsId", clsId);
                cls.addProperty("albumBussSts", "0");
                cls.add("logs", new JsonArray());
                call.store.list("clsAlbums").add(cls);
                addPages(call.store, task, "cls", s(cls, "clsAlbumId"), CLASS_PAGES, true);
            }
        }
        return null;
    }

    private static JsonObject taskList(Backend.Call call) {
        call.user();
        JsonArray list = new JsonArray();
        for (JsonObject task : byField(call.store, "albumTasks", "gdnId", call.str("gdnId"))) {
            JsonObject o = taskOut(call.store, task);
            JsonArray clsList = new JsonArray();
            for (JsonObject cls : byField(call.store, "clsAlbums", "taskId", s(task, "taskId"))) {
                clsList.add(classOut(call.store, cls));
            }
            o.add("clsList", clsList);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalResults", list.size());
        r.add("list", list);
        return r;
    }

    private static JsonObject taskOut(Store store, JsonObject task) {
        JsonObject tpl = store.find("albumTpls", "tplId", s(task, "tplId"));
        JsonObject mtr = store.find("albumMtrs", "mtrId", s(task, "mtrId"));
        JsonObject o = new JsonObject();
        o.addProperty("taskId", num(s(task, "taskId")));
        o.add("albumName", task.get("albumName"));
        o.add("mtrId", mtr.get("mtrId"));
        o.add("mtrName", mtr.get("mtrName"));
        o.add("tplId", tpl.get("tplId"));
        o.add("tplName", tpl.get("tplName"));
        o.add("tplFrntPic", tpl.get("tplFrntPic"));
        o.addProperty("pageCnt", pageCount(store, task));
        o.add("includeRpt", task.get("includeRpt"));
        o.add("createDt", task.get("createDt"));
        return o;
    }

    /** Pages of one child's printed album: the kindergarten's, the class's and the child's own. */
    private static int pageCount(Store store, JsonObject task) {
        int n = 0;
        for (JsonObject p : tplPages(store, s(task, "tplId"))) {
            if ("1".equals(s(task, "includeRpt")) || !REPORT_PAGES.contains(p.get("pageType").getAsInt())) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject classOut(Store store, JsonObject cls) {
        JsonObject o = new JsonObject();
        o.addProperty("clsAlbumId", num(s(cls, "clsAlbumId")));
        o.addProperty("clsId", num(s(cls, "clsId")));
        o.addProperty("clsName", className(store, s(cls, "clsId")));
        int[] cnt = counts(store, cls);
        o.addProperty("albumStuCnt", cnt[0]);
        o.addProperty("albumFinishCnt", cnt[1]);
        String sts = status(store, cls);
        o.addProperty("albumSts", "0".equals(sts) ? "0" : "1");
        o.addProperty("albumBussSts", sts);
        return o;
    }

    // ---- class albums (teacher) ----

    private static JsonObject byTeacher(Backend.Call call) {
        String userId = call.user().get("userId").getAsString();
        List<String> classIds = new ArrayList<>();
        for (JsonElement e : call.store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "userId").equals(userId) && s(m, "gdnId").equals(call.str("gdnId")) && m.has("classIds")) {
                for (JsonElement c : m.getAsJsonArray("classIds")) {
                    classIds.add(c.getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject task : byField(call.store, "albumTasks", "gdnId", call.str("gdnId"))) {
            for (JsonObject cls : byField(call.store, "clsAlbums", "taskId", s(task, "taskId"))) {
                if (classIds.contains(s(cls, "clsId"))) {
                    JsonObject o = taskOut(call.store, task);
                    for (java.util.Map.Entry<String, JsonElement> e : classOut(call.store, cls).entrySet()) {
                        o.add(e.getKey(), e.getValue());
                    }
                    list.add(o);
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalResults", list.size());
        r.add("list", list);
        return r;
    }

    private static JsonObject stuView(Backend.Call call) {
        JsonObject cls = clsAlbum(call, call.str("clsAlbumId"));
        JsonObject o = classOut(call.store, cls);
        o.addProperty("clsPicSts", done(call.store, "cls", s(cls, "clsAlbumId"), 12) ? "1" : "0");
        o.addProperty("clsTchInfoSts", done(call.store, "cls", s(cls, "clsAlbumId"), 7, 8, 9, 10, 11, 21) ? "1" : "0");
        int teachers = 0;
        for (JsonElement e : call.store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("classIds") && m.getAsJsonArray("classIds").contains(new com.google.gson.JsonPrimitive(s(cls, "clsId")))) {
                teachers++;
            }
        }
        o.addProperty("tchCnt", teachers);
        o.addProperty("apvOpinion", s(cls, "apvOpinion"));
        o.addProperty("apvPics", s(cls, "apvPics"));
        JsonArray stus = new JsonArray();
        for (JsonObject stu : byField(call.store, "stuAlbums", "clsAlbumId", s(cls, "clsAlbumId"))) {
            JsonObject child = call.store.find("children", "stuId", s(stu, "stuId"));
            JsonObject c = new JsonObject();
            c.addProperty("stuAlbumId", num(s(stu, "stuAlbumId")));
            c.addProperty("stuId", num(s(stu, "stuId")));
            c.add("stuName", child.get("stuName"));
            c.addProperty("sex", s(child, "sex"));
            c.addProperty("age", age(s(child, "birthDay")));
            int[] pc = pageCounts(call.store, s(stu, "stuAlbumId"));
            c.addProperty("totalPageCnt", pc[0]);
            c.addProperty("finishPageCnt", pc[1]);
            stus.add(c);
        }
        o.add("stuAlbumList", stus);
        return o;
    }

    private static JsonObject stuMgr(Backend.Call call) {
        JsonObject cls = editable(clsAlbum(call, call.str("clsAlbumId")));
        JsonObject task = call.store.find("albumTasks", "taskId", s(cls, "taskId"));
        JsonElement list = call.params.get("stuList");
        if (list == null || !list.isJsonArray()) {
            throw new Backend.ApiError("100001", "请选择幼儿");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String stuId = s(item, "stuId");
            JsonObject child = call.store.find("children", "stuId", stuId);
            if (child == null || !s(child, "classId").equals(s(cls, "clsId"))) {
                throw new Backend.ApiError("300005", "幼儿不在该班级");
            }
            JsonObject stu = stuAlbum(call.store, s(cls, "clsAlbumId"), stuId);
            if ("1".equals(s(item, "operType")) && stu == null) {
                stu = new JsonObject();
                stu.addProperty("stuAlbumId", call.store.newId("stuAlbum"));
                stu.addProperty("clsAlbumId", s(cls, "clsAlbumId"));
                stu.addProperty("stuId", stuId);
                call.store.list("stuAlbums").add(stu);
                addChildPages(call.store, task, s(stu, "stuAlbumId"));
            } else if ("3".equals(s(item, "operType")) && stu != null) {
                removePages(call.store, "stu", s(stu, "stuAlbumId"));
                call.store.list("stuAlbums").remove(stu);
            }
        }
        return null;
    }

    // ---- printing ----

    private static JsonObject teacherApply(Backend.Call call) {
        JsonObject cls = clsAlbum(call, call.str("clsAlbumId"));
        String sts = status(call.store, cls);
        if ("1".equals(call.str("operType"))) {
            if (!Arrays.asList("1", "3", "4", "5", "8").contains(sts)) {
                throw new Backend.ApiError("300006", "0".equals(sts) ? "成长册尚未制作完成" : "成长册已申请打印");
            }
            setStatus(call, cls, "2", "1", "老师申请打印", "");
        } else {
            if (!"2".equals(sts)) {
                throw new Backend.ApiError("300006", "当前状态不能撤销申请");
            }
            setStatus(call, cls, "8", "1", "老师撤销打印申请", "");
        }
        return null;
    }

    /** apvSts 2 approves (an order is made), 1 refuses with a reason, 0 cancels an approved print. */
    private static JsonObject principalApprove(Backend.Call call) {
        principal(call);
        String apv = call.str("apvSts");
        List<JsonObject> albums = new ArrayList<>();
        for (String id : call.required("clsAlbumIds", "请选择班级").split(",")) {
            albums.add(clsAlbum(call, id));
        }
        for (JsonObject cls : albums) {
            String sts = status(call.store, cls);
            if (("0".equals(apv) && !"6".equals(sts)) || (!"0".equals(apv) && !"2".equals(sts))) {
                throw new Backend.ApiError("300006", "当前状态不能操作");
            }
        }
        if ("1".equals(apv)) {
            String reason = call.required("apvOpinion", "请输入拒绝理由");
            for (JsonObject cls : albums) {
                setStatus(call, cls, "3", "2", "园长退回打印申请", reason);
            }
        } else if ("2".equals(apv)) {
            JsonObject order = new JsonObject();
            order.addProperty("orderId", call.store.newId("albumOrder"));
            order.addProperty("gdnId", call.str("gdnId"));
            order.addProperty("taskId", s(albums.get(0), "taskId"));
            order.addProperty("userId", call.user().get("userId").getAsString());
            order.addProperty("orderDt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            order.addProperty("appvSts", "0");
            JsonArray ids = new JsonArray();
            for (JsonObject cls : albums) {
                ids.add(s(cls, "clsAlbumId"));
                cls.addProperty("orderId", s(order, "orderId"));
                cls.addProperty("submitPrintDt", s(order, "orderDt"));
                setStatus(call, cls, "6", "2", "园长确认打印", call.str("apvOpinion"));
            }
            order.add("clsAlbumIds", ids);
            call.store.list("albumOrders").add(order);
        } else if ("0".equals(apv)) {
            for (JsonObject cls : albums) {
                JsonObject order = call.store.find("albumOrders", "orderId", s(cls, "orderId"));
                if (order != null) {
                    order.getAsJsonArray("clsAlbumIds").remove(new com.google.gson.JsonPrimitive(s(cls, "clsAlbumId")));
                    if (order.getAsJsonArray("clsAlbumIds").size() == 0) {
                        call.store.list("albumOrders").remove(order);
                    }
                }
                cls.remove("orderId");
                setStatus(call, cls, "4", "2", "园长撤销打印", call.str("apvOpinion"));
            }
        } else {
            throw new Backend.ApiError("100001", "缺少审批结果");
        }
        return null;
    }

    private static JsonObject printInfo(Backend.Call call) {
        JsonArray clsList = new JsonArray();
        JsonObject task = null;
        int books = 0;
        for (String id : call.required("clsAlbumIds", "请选择班级").split(",")) {
            JsonObject cls = clsAlbum(call, id);
            task = call.store.find("albumTasks", "taskId", s(cls, "taskId"));
            JsonObject o = new JsonObject();
            o.addProperty("clsId", s(cls, "clsId"));
            o.addProperty("clsName", className(call.store, s(cls, "clsId")));
            int n = counts(call.store, cls)[0];
            books += n;
            o.addProperty("albumStuCnt", String.valueOf(n));
            clsList.add(o);
        }
        JsonObject tpl = call.store.find("albumTpls", "tplId", s(task, "tplId"));
        JsonObject mtr = call.store.find("albumMtrs", "mtrId", s(task, "mtrId"));
        int pages = pageCount(call.store, task);
        double per = mtr.get("frntPrice").getAsDouble() + pages * mtr.get("perCenterPrice").getAsDouble();
        JsonObject r = new JsonObject();
        r.add("albumName", task.get("albumName"));
        r.add("mtrName", mtr.get("mtrName"));
        r.add("tplName", tpl.get("tplName"));
        r.add("albumFrntPic", tpl.get("tplFrntPic"));
        r.add("albumBasePic", tpl.get("tplFrntPic"));
        r.addProperty("pageCnt", String.valueOf(pages));
        r.addProperty("perPrice", String.format("%.2f", per));
        r.addProperty("totalPrice", String.format("%.2f", per * books));
        r.add("includeRpt", task.get("includeRpt"));
        r.add("clsList", clsList);
        return r;
    }

    private static JsonObject orders(Backend.Call call) {
        call.user();
        JsonArray list = new JsonArray();
        for (JsonObject order : byField(call.store, "albumOrders", "gdnId", call.str("gdnId"))) {
            if (!call.str("appvSts").isEmpty() && !call.str("appvSts").equals(s(order, "appvSts"))) {
                continue;
            }
            JsonObject task = call.store.find("albumTasks", "taskId", s(order, "taskId"));
            JsonObject o = taskOut(call.store, task);
            o.addProperty("orderId", num(s(order, "orderId")));
            o.add("orderDt", order.get("orderDt"));
            o.add("appvSts", order.get("appvSts"));
            JsonArray clsList = new JsonArray();
            for (JsonElement id : order.getAsJsonArray("clsAlbumIds")) {
                JsonObject c = classOut(call.store, call.store.find("clsAlbums", "clsAlbumId", id.getAsString()));
                c.addProperty("orderId", num(s(order, "orderId")));
                clsList.add(c);
            }
            o.addProperty("clsCnt", clsList.size());
            o.add("clsList", clsList);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalResults", list.size());
        r.add("list", list);
        return r;
    }

    private static JsonObject flowInfo(Backend.Call call) {
        JsonObject cls = clsAlbum(call, call.str("clsAlbumId"));
        JsonObject task = call.store.find("albumTasks", "taskId", s(cls, "taskId"));
        JsonObject r = new JsonObject();
        JsonObject t = taskOut(call.store, task);
        for (String k : new String[]{"tplFrntPic", "albumName", "mtrName", "tplName", "includeRpt", "createDt"}) {
            r.add(k, t.get(k));
        }
        r.addProperty("taskId", s(task, "taskId"));
        r.addProperty("pageCnt", t.get("pageCnt").getAsString());
        r.addProperty("albumSts", status(call.store, cls));
        r.addProperty("albumFinishCnt", String.valueOf(counts(call.store, cls)[1]));
        r.add("logList", cls.getAsJsonArray("logs").deepCopy());
        return r;
    }

    // ---- parent ----

    /** The parent's children's albums that the principal approved for print (latest first). */
    private static JsonObject parentAlbums(Backend.Call call, String onlyStuId) {
        String userId = call.user().get("userId").getAsString();
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        List<JsonElement> stus = new ArrayList<>();
        call.store.list("stuAlbums").forEach(stus::add);
        java.util.Collections.reverse(stus);
        for (JsonElement e : stus) {
            JsonObject stu = e.getAsJsonObject();
            JsonObject child = call.store.find("children", "stuId", s(stu, "stuId"));
            JsonObject cls = call.store.find("clsAlbums", "clsAlbumId", s(stu, "clsAlbumId"));
            if (child == null || !isParent(child, userId) || !Arrays.asList("6", "7", "9").contains(status(call.store, cls))
                    || (onlyStuId != null && !onlyStuId.equals(s(stu, "stuId")))
                    || (onlyStuId == null && seen.contains(s(stu, "stuId")))) {
                continue;
            }
            seen.add(s(stu, "stuId"));
            JsonObject task = call.store.find("albumTasks", "taskId", s(cls, "taskId"));
            JsonObject t = taskOut(call.store, task);
            JsonObject o = new JsonObject();
            o.addProperty("stuAlbumId", s(stu, "stuAlbumId"));
            o.addProperty("clsAlbumId", s(cls, "clsAlbumId"));
            o.addProperty("stuId", s(stu, "stuId"));
            o.add("stuName", child.get("stuName"));
            o.addProperty("tplId", t.get("tplId").getAsString());
            o.add("tplName", t.get("tplName"));
            o.add("tplFrntPic", t.get("tplFrntPic"));
            o.addProperty("pageCnt", t.get("pageCnt").getAsString());
            o.addProperty("submitPrintDt", s(cls, "submitPrintDt"));
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        return r;
    }

    /** One child's whole album as the parent sees it: kindergarten, class and own pages, then reports. */
    private static JsonObject parentPages(Backend.Call call) {
        String userId = call.user().get("userId").getAsString();
        JsonObject stu = call.store.find("stuAlbums", "stuAlbumId", call.str("stuAlbumId"));
        JsonObject child = stu == null ? null : call.store.find("children", "stuId", s(stu, "stuId"));
        if (child == null || !isParent(child, userId)) {
            throw new Backend.ApiError("300001", "成长册不存在");
        }
        JsonObject cls = call.store.find("clsAlbums", "clsAlbumId", s(stu, "clsAlbumId"));
        List<JsonObject> all = new ArrayList<>();
        all.addAll(pages(call.store, "task", s(cls, "taskId")));
        all.addAll(pages(call.store, "cls", s(cls, "clsAlbumId")));
        all.addAll(pages(call.store, "stu", s(stu, "stuAlbumId")));
        all.sort((a, b2) -> a.get("curPageNum").getAsInt() - b2.get("curPageNum").getAsInt());
        JsonArray pages = new JsonArray();
        JsonArray rpts = new JsonArray();
        for (JsonObject p : all) {
            (REPORT_PAGES.contains(p.get("pageType").getAsInt()) ? rpts : pages).add(pageOut(call.store, p));
        }
        JsonObject r = new JsonObject();
        r.addProperty("stuId", num(s(stu, "stuId")));
        r.add("stuName", child.get("stuName"));
        r.addProperty("stuAlbumId", num(s(stu, "stuAlbumId")));
        r.add("albumPageList", pages);
        r.add("rptList", rpts);
        return r;
    }

    private static boolean isParent(JsonObject child, String userId) {
        for (JsonElement p : child.getAsJsonArray("parents")) {
            if (s(p.getAsJsonObject(), "userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    // ---- comments ----

    /** cmtType 1: the shared library; 2: the user's own phrases; both for the page's type. */
    private static JsonObject comments(Backend.Call call) {
        String owner = "2".equals(call.str("cmtType")) ? call.user().get("userId").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.list("cmtLibs")) {
            JsonObject c = e.getAsJsonObject();
            if ((call.str("pageType").isEmpty() || call.str("pageType").equals(s(c, "pageType"))) && owner.equals(s(c, "userId"))) {
                JsonObject o = new JsonObject();
                o.add("cmtId", c.get("cmtId"));
                o.add("cmtContent", c.get("cmtContent"));
                list.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalResults", list.size());
        r.add("list", list);
        return r;
    }

    private static JsonObject comment(Backend.Call call) {
        JsonObject c = call.store.find("cmtLibs", "cmtId", call.required("cmtId", "缺少评语"));
        if (c == null) {
            throw new Backend.ApiError("300007", "评语不存在");
        }
        return c;
    }

    // ---- album pages ----

    private static void addChildPages(Store store, JsonObject task, String stuAlbumId) {
        List<Integer> skip = new ArrayList<>(SCHOOL_PAGES);
        skip.addAll(CLASS_PAGES);
        if (!"1".equals(s(task, "includeRpt"))) {
            skip.addAll(REPORT_PAGES);
        }
        addPages(store, task, "stu", stuAlbumId, skip, false);
    }

    /** Copies the template's main pages whose type is (or, with in false, is not) in types. */
    private static void addPages(Store store, JsonObject task, String scope, String owner, List<Integer> types, boolean in) {
        for (JsonObject p : tplPages(store, s(task, "tplId"))) {
            if (types.contains(p.get("pageType").getAsInt()) != in) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("dtlId", store.newId("albumPage"));
            d.addProperty("scope", scope);
            d.addProperty("owner", owner);
            d.add("pageId", p.get("pageId"));
            d.add("pageType", p.get("pageType"));
            d.add("curPageNum", p.get("curPageNum"));
            d.add("dtlName", p.get("pageName"));
            d.addProperty("dtlPic", "");
            d.addProperty("finishProg", 0);
            d.add("pageBgPic", p.get("pageBgPic"));
            d.add("cfgArray", p.get("cfgArray").deepCopy());
            store.list("albumPages").add(d);
        }
    }

    private static List<JsonObject> pages(Store store, String scope, String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("albumPages")) {
            JsonObject p = e.getAsJsonObject();
            if (scope.equals(s(p, "scope")) && owner.equals(s(p, "owner"))) {
                out.add(p);
            }
        }
        return out;
    }

    private static void removePages(Store store, String scope, String owner) {
        for (JsonObject p : pages(store, scope, owner)) {
            store.list("albumPages").remove(p);
        }
    }

    /** A saved page as the apps read it (AlbumPageListBean / RptListBean). */
    private static JsonObject pageOut(Store store, JsonObject d) {
        JsonObject tpl = tplPage(store, s(d, "pageId"));
        JsonObject o = new JsonObject();
        o.addProperty("dtlId", num(s(d, "dtlId")));
        o.add("tplId", tpl.get("tplId"));
        o.add("pageId", tpl.get("pageId"));
        o.add("pageName", tpl.get("pageName"));
        o.add("dtlName", d.get("dtlName"));
        o.add("pagePic", tpl.get("pagePic"));
        o.add("pageType", d.get("pageType"));
        o.add("curPageNum", d.get("curPageNum"));
        o.add("pageWidth", tpl.get("pageWidth"));
        o.add("pageHeight", tpl.get("pageHeight"));
        o.add("pageBgPic", d.get("pageBgPic"));
        o.add("dtlPic", d.get("dtlPic"));
        o.add("finishProg", d.get("finishProg"));
        o.add("cfgArray", d.get("cfgArray").deepCopy());
        return o;
    }

    private static JsonObject pageView(Backend.Call call, String scope, String owner) {
        call.user();
        List<String> types = call.str("pageType").isEmpty() ? null : Arrays.asList(call.str("pageType").split(","));
        JsonArray list = new JsonArray();
        for (JsonObject p : pages(call.store, scope, owner)) {
            if (types == null || types.contains(s(p, "pageType"))) {
                list.add(pageOut(call.store, p));
            }
        }
        return pageList(list);
    }

    private static JsonObject pageList(JsonArray pages) {
        JsonObject r = new JsonObject();
        r.add("albumPageList", pages);
        return r;
    }

    /**
     * Saves the pages of dtlList: the picture drawn, the contents of its items, the template page
     * chosen; operType 3 clears a page.
     */
    private static JsonObject pageMgr(Backend.Call call, String scope, String owner) {
        call.user();
        JsonElement list = call.params.get("dtlList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Backend.ApiError("100001", "缺少页面");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject d = null;
            for (JsonObject p : pages(call.store, scope, owner)) {
                if (s(p, "dtlId").equals(s(in, "dtlId"))) {
                    d = p;
                }
            }
            if (d == null) {
                throw new Backend.ApiError("300008", "页面不存在");
            }
            if ("3".equals(s(in, "operType"))) {
                // Removed from the album: the page is blank again.
                d.addProperty("dtlPic", "");
                d.addProperty("finishProg", 0);
                d.add("cfgArray", tplPage(call.store, s(d, "pageId")).get("cfgArray").deepCopy());
                continue;
            }
            if (!s(in, "pageId").isEmpty() && !s(in, "pageId").equals(s(d, "pageId"))) {
                JsonObject tpl = tplPage(call.store, s(in, "pageId"));
                d.add("pageId", tpl.get("pageId"));
                d.add("cfgArray", tpl.get("cfgArray").deepCopy());
            }
            d.addProperty("dtlPic", s(in, "dtlPic"));
            if (!s(in, "dtlName").isEmpty()) {
                d.addProperty("dtlName", s(in, "dtlName"));
            }
            d.addProperty("finishProg", "1".equals(s(in, "finishProg")) ? 1 : 0);
            if (!s(in, "pageBgPic").isEmpty()) {
                d.addProperty("pageBgPic", s(in, "pageBgPic"));
            }
            if (in.has("cfgArray") && in.get("cfgArray").isJsonArray()) {
                for (JsonElement c : in.getAsJsonArray("cfgArray")) {
                    JsonObject ci = c.getAsJsonObject();
                    for (JsonElement t : d.getAsJsonArray("cfgArray")) {
                        JsonObject cfg = t.getAsJsonObject();
                        if (s(cfg, "cfgId").equals(s(ci, "cfgId"))) {
                            cfg.addProperty("cfgContent", s(ci, "cfgContent"));
                            if (ci.has("imgTransform")) {
                                cfg.addProperty("imgTransform", s(ci, "imgTransform"));
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean done(Store store, String scope, String owner, int... types) {
        boolean any = false;
        for (JsonObject p : pages(store, scope, owner)) {
            for (int t : types) {
                if (p.get("pageType").getAsInt() == t) {
                    any = true;
                    if (p.get("finishProg").getAsInt() != 1) {
                        return false;
                    }
                }
            }
        }
        return any;
    }

    /** {total pages, finished pages} of a child's album. */
    private static int[] pageCounts(Store store, String stuAlbumId) {
        int[] n = new int[2];
        for (JsonObject p : pages(store, "stu", stuAlbumId)) {
            n[0]++;
            n[1] += p.get("finishProg").getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    /** {children picked, children whose pages are all done} of a class album. */
    private static int[] counts(Store store, JsonObject cls) {
        int[] n = new int[2];
        for (JsonObject stu : byField(store, "stuAlbums", "clsAlbumId", s(cls, "clsAlbumId"))) {
            int[] pc = pageCounts(store, s(stu, "stuAlbumId"));
            n[0]++;
            n[1] += pc[0] == pc[1] ? 1 : 0;
        }
        return n;
    }

    private static String status(Store store, JsonObject cls) {
        String sts = s(cls, "albumBussSts");
        if ("0".equals(sts) || "1".equals(sts)) {
            int[] n = counts(store, cls);
            return n[0] > 0 && n[0] == n[1] ? "1" : "0";
        }
        return sts;
    }

    private static void setStatus(Backend.Call call, JsonObject cls, String sts, String logType, String log, String opinion) {
        cls.addProperty("albumBussSts", sts);
        cls.addProperty("apvOpinion", opinion);
        JsonObject entry = new JsonObject();
        entry.addProperty("apvSts", sts);
        entry.addProperty("logType", logType);
        entry.addProperty("logTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.addProperty("apvOpinion", opinion);
        entry.addProperty("apvPics", "");
        entry.addProperty("sysLog", log);
        cls.getAsJsonArray("logs").add(entry);
    }

    /** A class album whose pages and children may still change (not requested or approved for print). */
    private static JsonObject editable(JsonObject cls) {
        if (Arrays.asList("2", "6", "7", "9").contains(s(cls, "albumBussSts"))) {
            throw new Backend.ApiError("300006", "成长册已提交打印，不能修改");
        }
        return cls;
    }

    // ---- lookups ----

    private static JsonObject task(Backend.Call call) {
        call.user();
        JsonObject task = call.store.find("albumTasks", "taskId", call.str("taskId"));
        if (task == null) {
            throw new Backend.ApiError("300001", "成长册不存在");
        }
        return task;
    }

    private static JsonObject clsAlbum(Backend.Call call, String id) {
        call.user();
        JsonObject cls = call.store.find("clsAlbums", "clsAlbumId", id);
        if (cls == null) {
            throw new Backend.ApiError("300001", "成长册不存在");
        }
        return cls;
    }

    private static void principal(Backend.Call call) {
        String userId = call.user().get("userId").getAsString();
        if (find(call.store, "members", "userId", userId, "roleId", "2") == null
                || !s(find(call.store, "members", "userId", userId, "roleId", "2"), "gdnId").equals(call.str("gdnId"))) {
            throw new Backend.ApiError("300009", "只有园长可以审批");
        }
    }

    private static void removeClass(Store store, JsonObject cls) {
        for (JsonObject stu : byField(store, "stuAlbums", "clsAlbumId", s(cls, "clsAlbumId"))) {
            removePages(store, "stu", s(stu, "stuAlbumId"));
            store.list("stuAlbums").remove(stu);
        }
        removePages(store, "cls", s(cls, "clsAlbumId"));
        store.list("clsAlbums").remove(cls);
    }

    private static JsonObject stuAlbum(Store store, String clsAlbumId, String stuId) {
        return find(store, "stuAlbums", "clsAlbumId", clsAlbumId, "stuId", stuId);
    }

    private static String className(Store store, String classId) {
        JsonObject cls = store.find("classes", "classId", classId);
        return cls == null ? "" : s(cls, "className");
    }

    private static List<JsonObject> byField(Store store, String collection, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(s(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(Store store, String collection, String f1, String v1, String f2, String v2) {
        for (JsonObject o : byField(store, collection, f1, v1)) {
            if (v2.equals(s(o, f2))) {
                return o;
            }
        }
        return null;
    }

    private static String age(String birthDay) {
        try {
            Date birth = new SimpleDateFormat("yyyy-MM-dd").parse(birthDay);
            long years = (System.currentTimeMillis() - birth.getTime()) / (365L * 24 * 3600 * 1000);
            return years + "岁";
        } catch (Exception e) {
            return "";
        }
    }

    private static int intOr(String v, int or) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return or;
        }
    }

    private static long num(String id) {
        return Long.parseLong(id);
    }

    /** A PNG of the page's size: a solid border, a 25th of the shorter side wide, around a clear inside. */
    private static byte[] frame(int width, int height) {
        return FRAMES.computeIfAbsent(width + "x" + height, size -> {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            int border = Math.min(width, height) / 25;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (x < border || y < border || x >= width - border || y >= height - border) {
                        img.setRGB(x, y, FRAME_COLOUR);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
