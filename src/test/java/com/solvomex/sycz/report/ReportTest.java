/*
 * Robolectric tests for observation scores and report generation; each drives the screens through
 * their views and then checks the in-memory backend's collections. Scores go into dcVals, child
 * reports into stuRpts, class reports into clsRpts and school reports into gdnRpts. Later tests
 * seed scores with bodyScores and child reports with childReports, so each stage builds on the one
 * before it. workbench must run before the first screen opens, because it adds a second child to
 * class 1 and only then logs in. frag, list, rowText and waitToast find views and wait on them,
 * while val, img and count read the store.
 */
package com.solvomex.sycz.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChildAllReportActivity;
import com.solvomex.sycz.ui.activity.all.ChildReportStatusActivity;
import com.solvomex.sycz.ui.activity.all.ClassReportListActivity;
import com.solvomex.sycz.ui.activity.all.CollectHelpActivity;
import com.solvomex.sycz.ui.activity.principal.GenClassZengTiReportActivity;
import com.solvomex.sycz.ui.activity.principal.GenSchoolReportByObsActivity;
import com.solvomex.sycz.ui.activity.principal.GenZengTiReportActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.principal.SelectObsClassReportActivity;
import com.solvomex.sycz.ui.activity.teacher.DataAllCollectActivity;
import com.solvomex.sycz.ui.activity.teacher.DataCollectActivity;
import com.solvomex.sycz.ui.activity.teacher.DataCollectClassActivity;
import com.solvomex.sycz.ui.activity.teacher.DataSingleCollectActivity;
import com.solvomex.sycz.ui.activity.teacher.GenClassReportByObversActivity;
import com.solvomex.sycz.ui.activity.teacher.ReportActivity;
import com.solvomex.sycz.ui.activity.teacher.SelectObsPointActivity;
import com.solvomex.sycz.ui.activity.teacher.SelectObsReportActivity;
import com.solvomex.sycz.ui.fragment.all.ChildReportFragment;
import com.solvomex.sycz.ui.fragment.all.HaveReportFragment;
import com.solvomex.sycz.ui.fragment.all.WaitReportFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalKindergartenFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalReportFragment;
import com.solvomex.sycz.ui.fragment.teacher.DataCollectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

/** Observation data and evaluation reports (E1-E4): record scores, make child, class and school reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    /** Logs in, adds a second child to class 1 (小一班) and returns the workbench. */
    private PrincipalKindergartenFragment workbench(String phone) {
        // The child goes into the store before logIn, so it is already there when any screen loads
        // class 1.
        addChild("7", "李小红");
        // The predicate accepts every PrincipalKindergartenFragment, so the one that frag finds
        // last is returned.
        return frag(logIn(phone, PrincipalMainActivity.class), PrincipalKindergartenFragment.class, f -> true);
    }

    /**
     * Appends a child row to class 1 with gdnId "1". Nothing checks for an existing stuId, so a
     * repeated call adds a second row.
     */
    private void addChild(String stuId, String name) {
        JsonObject child = new JsonObject();
        child.addProperty("stuId", stuId);
        child.addProperty("gdnId", "1");
        child.addProperty("classId", "1");
        child.addProperty("stuName", name);
        backend.store().list("children").add(child);
    }

    private static <T extends Fragment> T frag(Activity a, Class<T> type, Predicate<T> which) {
        // A one-element array carries the match out of the lambda, since the lambda cannot
        // reassign a captured local.
        Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            // The loop keeps the last matching fragment in the manager's list, not the first.
            // Fragments whose view is still null are passed over until their view exists.
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) {
                    found[0] = f;
                }
            }
            // The condition turns true on the first pass that sees a match; found[0] is never
            // cleared, so later passes keep it.
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Two overloads fetch a RecyclerView from an activity or from a fragment's view. The fragment
     * one needs the view to exist, which frag makes sure of.
     */
    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Casts the view with the given id inside the row at pos to a TextView, so the id must name a
     * TextView in that row.
     */
    private static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is compared, so a toast shown after the wanted one keeps the wait from
     * passing.
     */
    private static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the val of the first dcVals entry for that child and indicator that has a val field,
     * or null when none matches. Callers put the literal first, as in "3".equals(val(...)), so a
     * missing score just keeps the condition false.
     */
    private String val(String stuId, String indId) {
        for (JsonElement e : backend.store().list("dcVals")) {
            JsonObject v = e.getAsJsonObject();
            // Entries that hold only imgUrls fail the has("val") check and are skipped.
            if (v.get("stuId").getAsString().equals(stuId) && v.get("dcIndId").getAsString().equals(indId) && v.has("val")) {
                return v.get("val").getAsString();
            }
        }
        return null;
    }

    /**
     * The same scan as val but for imgUrls. It returns "" rather than null, so the photo test can
     * call isEmpty while it waits.
     */
    private String img(String stuId, String indId) {
        for (JsonElement e : backend.store().list("dcVals")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("stuId").getAsString().equals(stuId) && v.get("dcIndId").getAsString().equals(indId) && v.has("imgUrls")) {
                return v.get("imgUrls").getAsString();
            }
        }
        return "";
    }

    private int count(String collection) {
        return backend.store().list(collection).size();
    }

    /** Scores of the 身体 indicators (101, 102) for both children, as E1 records them. */
    private void bodyScores() {
        // Two children times two indicators gives four rows, each scored "3".
        for (String stu : new String[]{"1", "7"}) {
            for (String ind : new String[]{"101", "102"}) {
                JsonObject v = new JsonObject();
                v.addProperty("stuId", stu);
                v.addProperty("dcIndId", ind);
                v.addProperty("val", "3");
                // Each row takes a fresh number from the store's "seq" counter; Integer.parseInt
                // throws if that id is not numeric.
                v.addProperty("seq", Integer.parseInt(backend.store().newId("seq")));
                backend.store().list("dcVals").add(v);
            }
        }
    }

    /** Generates every waiting child report of class 1 through its screen. */
    private void childReports() {
        // Opens the status screen directly with the class name and id of class 1, so no earlier
        // navigation is needed.
        ChildReportStatusActivity status = open(ChildReportStatusActivity.class, new Intent(App.getInstance(),
                ChildReportStatusActivity.class).putExtra("className", "小一班").putExtra("classId", "1"));
        WaitReportFragment wait = frag(status, WaitReportFragment.class, f -> true);
        // Both children must be listed as waiting before the button is pressed; otherwise fewer
        // than the two reports the last wait expects would be made.
        waitUntil("waiting children", () -> list(wait, R.id.recyclerView).getAdapter().getItemCount() == 2);
        // performClick returns true only when a click listener ran, so the assert also checks that
        // the button is wired.
        assertTrue(wait.getView().findViewById(R.id.con_btn).performClick());
        waitUntil("child reports", () -> count("stuRpts") == 2);
    }

    @Test
    public void recordsScoresPerChildAndForOneIndicatorInBatch() {
        PrincipalKindergartenFragment bench = workbench("13800000001");
        assertTrue(bench.getView().findViewById(R.id.sjcj_lin).performClick());
        DataCollectClassActivity classes = follow(bench.getActivity(), DataCollectClassActivity.class);
        clickRow(list(classes, R.id.recyclerview), 0, 0);
        DataCollectActivity collect = follow(classes, DataCollectActivity.class);
        // The type argument "0" picks one DataCollectFragment among the tabs.
        DataCollectFragment body = frag(collect, DataCollectFragment.class, f -> "0".equals(f.getArguments().getString("type")));
        RecyclerView kids = list(body, R.id.list_rcv);
        waitUntil("children", () -> kids.getAdapter().getItemCount() == 2);
        // Before any score is recorded, the first child's row shows 0 of 2 indicators done.
        assertEquals("0/2", rowText(kids, 0, R.id.progress_num_tv));

        clickRow(kids, 0, 0);
        DataSingleCollectActivity single = follow(collect, DataSingleCollectActivity.class);
        RecyclerView inds = list(single, R.id.base_recyclerView);
        waitUntil("indicators", () -> inds.getAdapter().getItemCount() == 2);
        click(single, R.id.conBtn);
        // Submitting with nothing picked gives this toast.
        assertEquals("没有需要提交的数据", ShadowToast.getTextOfLatestToast());
        // The clicked cells set the scores: text_3 on the first indicator gives 101 the value "3",
        // and text_2 on the second gives 102 the value "2", as the next wait confirms.
        clickRow(inds, 0, R.id.text_3);
        clickRow(inds, 1, R.id.text_2);
        click(single, R.id.conBtn);
        waitUntil("scores of 张小明", () -> "3".equals(val("1", "101")) && "2".equals(val("1", "102")));
        // The row is read again inside the wait because its report button only shows once the
        // scores are saved.
        waitUntil("report button", () -> {
            return row(kids, 0).findViewById(R.id.report_btn_tv).getVisibility() == View.VISIBLE;
        });
        assertEquals("生成报告", rowText(kids, 0, R.id.report_btn_tv));
        clickRow(kids, 0, R.id.report_btn_tv);
        // One click makes one report; the counter then reads 1, and the stored report carries the
        // child's name.
        waitUntil("report made", () -> "已生成报告次数:1".equals(rowText(kids, 0, R.id.report_num_tv)));
        assertEquals("张小明", backend.store().find("stuRpts", "stuId", "1").get("stuName").getAsString());

        // The single-score screen's right view opens the help for the first indicator's first
        // level.
        single.getRightView().performClick();
        CollectHelpActivity help = follow(single, CollectHelpActivity.class);
        waitUntil("help", () -> "身体-1".equals(((TextView) help.findViewById(R.id.base_condition)).getText().toString()));

        // Runs for the indicators at positions 1 and 2 of the point list. Each pass opens the
        // batch screen for one indicator, checks the empty-submit toast, then scores only the
        // second child with text_4.
        for (int pos = 1; pos <= 2; pos++) {
            collect.getRightView().performClick();
            SelectObsPointActivity points = follow(collect, SelectObsPointActivity.class);
            clickRow(list(points, R.id.recyclerView), pos, R.id.name_tv);
            DataAllCollectActivity all = follow(points, DataAllCollectActivity.class);
            RecyclerView rows = list(all, R.id.child_rcv);
            waitUntil("children of the indicator", () -> rows.getAdapter().getItemCount() == 2);
            click(all, R.id.con_btn);
            assertEquals("没有需要提交的数据", ShadowToast.getTextOfLatestToast());
            clickRow(rows, 1, R.id.text_4);
            click(all, R.id.con_btn);
        }
        // After both passes child 7 has "4" on both 101 and 102, while child 1 keeps its earlier
        // "3" on 101, so a batch touches only the row clicked.
        waitUntil("scores of 李小红", () -> "4".equals(val("7", "101")) && "4".equals(val("7", "102")));
        assertEquals("3", val("1", "101"));
    }

    @Test
    public void recordsAPhotoOfOneIndicator() throws Exception {
        PrincipalKindergartenFragment bench = workbench("13800000002");
        // Permissions are granted on the application before the photo slot is clicked.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(bench.getView().findViewById(R.id.zpcj_lin).performClick());
        DataCollectActivity collect = follow(follow(bench.getActivity(), DataCollectClassActivity.class), DataCollectActivity.class);
        DataCollectFragment body = frag(collect, DataCollectFragment.class, f -> "0".equals(f.getArguments().getString("type")));
        clickRow(list(body, R.id.list_rcv), 0, 0);
        DataSingleCollectActivity single = follow(collect, DataSingleCollectActivity.class);
        RecyclerView inds = list(single, R.id.base_recyclerView);
        // The photo slot is the second child view of the first indicator's point_img_1 group.
        assertTrue(((ViewGroup) row(inds, 0).findViewById(R.id.point_img_1)).getChildAt(1).performClick());
        File file = new File(single.getCacheDir(), "obs.png");
        // The file must exist before the picker is answered with its Uri.
        Files.write(file.toPath(), PNG);
        waitUntil("picker", () -> shadowOf(single).peekNextStartedActivityForResult() != null);
        shadowOf(single).receiveResult(shadowOf(single).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Runs the upload that the picker result started; the saved URL then shows up on child 1's
        // entry for indicator 101.
        runStartedServices(UploadService.class);
        waitUntil("photo saved", () -> !img("1", "101").isEmpty());
        String url = img("1", "101");
        // The URL is passed as the failure message, so a wrong host shows in the assertion error.
        assertTrue(url, url.startsWith("http://oss.school.example/"));
        // Stripping the scheme and host gives the key under which the uploaded bytes were stored.
        assertTrue(backend.file(url.replaceFirst("^http://[^/]+/", "")) != null);
    }

    @Test
    public void teacherGeneratesPublishesAndOpensChildReports() {
        // Scores are seeded before login, so both children have data for a report.
        bodyScores();
        PrincipalKindergartenFragment bench = workbench("13800000002");
        assertTrue(bench.getView().findViewById(R.id.pgbg_lin).performClick());
        ChildReportStatusActivity status = follow(bench.getActivity(), ChildReportStatusActivity.class);
        WaitReportFragment wait = frag(status, WaitReportFragment.class, f -> true);
        RecyclerView waiting = list(wait, R.id.recyclerView);
        waitUntil("waiting children", () -> waiting.getAdapter().getItemCount() == 2);
        // The row's st_tv makes a report for the first child alone, leaving one child waiting;
        // con_btn then makes the remaining report.
        clickRow(waiting, 0, R.id.st_tv);
        waitUntil("report of 张小明", () -> count("stuRpts") == 1);
        waitUntil("one waiting", () -> waiting.getAdapter().getItemCount() == 1);
        assertTrue(wait.getView().findViewById(R.id.con_btn).performClick());
        waitUntil("report of 李小红", () -> count("stuRpts") == 2);

        HaveReportFragment have = frag(status, HaveReportFragment.class, f -> true);
        RecyclerView made = list(have, R.id.recycler_view);
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) have.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // autoRefresh is called on the have-report tab's RefreshLayout before its list is counted.
        waitUntil("children with reports", () -> made.getAdapter().getItemCount() == 2);
        // One report exists and one is still unpublished. After con_btn publishes it, the text
        // drops the pending part, and a second press finds nothing left to publish and shows a
        // toast.
        assertEquals("共1份报告，待发布1份", rowText(made, 0, R.id.report_num_tv));
        assertTrue(have.getView().findViewById(R.id.con_btn).performClick());
        waitUntil("published", () -> "共1份报告".equals(rowText(made, 0, R.id.report_num_tv)));
        assertTrue(have.getView().findViewById(R.id.con_btn).performClick());
        waitToast("没有待发布的报告");

        // Opening the first child leads to that child's report list and then to a detail page
        // shown in a WebView.
        clickRow(made, 0, 0);
        ChildAllReportActivity reports = follow(status, ChildAllReportActivity.class);
        clickRow(list(reports, R.id.recy_view), 0, 0);
        BrowseReportDetailActivity page = follow(reports, BrowseReportDetailActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        JsonObject rpt = backend.store().find("stuRpts", "stuId", "1");
        assertEquals("3", rpt.get("rptSts").getAsString());
        // The loaded URL is the stored rptAddr with a "&t=" parameter appended, and it ends with
        // the viewer's userId 2.
        assertTrue(url, url.startsWith(rpt.get("rptAddr").getAsString() + "&t=") && url.endsWith("&userId=2"));
        // Removing the host and the query string turns rptAddr into the file key; the stored HTML
        // under that key must name the child and the body domain.
        String key = rpt.get("rptAddr").getAsString().replaceFirst("^http://oss.example/", "").replaceFirst("\\?.*", "");
        assertTrue(new String(backend.file(key), StandardCharsets.UTF_8).contains("张小明 身体报告"));
    }

    @Test
    public void classReportsPerDomainAndOverall() {
        // Scores come first, then child reports for both children, then a third child who joins
        // after those reports were made.
        bodyScores();
        workbench("13800000001");
        childReports();
        addChild("6", "王小刚");
        ReportActivity reports = open(ReportActivity.class, new Intent(App.getInstance(), ReportActivity.class));
        // The param2 argument "1" picks the class tab among the ChildReportFragment instances.
        ChildReportFragment classTab = frag(reports, ChildReportFragment.class, f -> "1".equals(f.getArguments().getString("param2")));
        clickRow(list(classTab, R.id.recyclerview), 0, 0);
        ClassReportListActivity classList = follow(reports, ClassReportListActivity.class);
        RecyclerView made = list(classList, R.id.line_rcv);
        classList.findViewById(R.id.st_report_tv).performClick();
        GenClassReportByObversActivity gen = follow(classList, GenClassReportByObversActivity.class);
        RecyclerView stus = list(gen, R.id.recyclerView);
        // A child who joined since has no report of the domain yet.
        waitUntil("child reports", () -> stus.getAdapter().getItemCount() == 3);
        // The newly added child appears as row 2 and shows the no-report text.
        assertEquals("未生成报告", rowText(stus, 2, R.id.date_tv));
        // Generating with nothing chosen shows the prompt toast.
        click(gen, R.id.con_btn);
        waitToast("请选择报告");
        // Row 0 gets its report through the picker screen and row 1 is ticked by name, so the
        // class report covers two children, as the tip text later states.
        clickRow(stus, 0, R.id.date_tv);
        SelectObsReportActivity pick = follow(gen, SelectObsReportActivity.class);
        clickRow(list(pick, R.id.recyclerView), 0, R.id.date_tv);
        click(pick, R.id.con_btn);
        clickRow(stus, 1, R.id.name_tv);
        click(gen, R.id.con_btn);
        waitUntil("class report", () -> count("clsRpts") == 1);
        // After generation the list holds two items, with the new report at position 1.
        waitUntil("listed", () -> made.getAdapter().getItemCount() == 2);
        assertEquals("由2名幼儿生成", rowText(made, 1, R.id.tip_tv));
        clickRow(made, 1, 0);
        BrowseReportDetailActivity page = follow(classList, BrowseReportDetailActivity.class);
        // The detail page loads a URL that starts with the rptH5Addr of the class report for
        // domain 1.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(backend.store().find("clsRpts", "dcCateId", "1").get("rptH5Addr").getAsString()));

        classList.findViewById(R.id.bj_report_tv).performClick();
        GenClassZengTiReportActivity overall = follow(classList, GenClassZengTiReportActivity.class);
        RecyclerView cates = list(overall, R.id.recyclerView);
        // The overall screen lists three domains and, with nothing chosen, shows the same prompt.
        waitUntil("domains", () -> cates.getAdapter().getItemCount() == 3);
        click(overall, R.id.con_btn);
        waitToast("请选择报告");
        clickRow(cates, 0, R.id.name_tv);
        click(overall, R.id.con_btn);
        waitUntil("overall class report", () -> count("clsRpts") == 2);
        // The overall report is stored with dcCateId "0" and counts two children, the same two the
        // domain report covered.
        assertEquals(2, backend.store().find("clsRpts", "dcCateId", "0").get("rptStuCnt").getAsInt());
    }

    @Test
    public void schoolReportsPerDomainAndOverall() {
        // Same seeding as the class test, without the third child.
        bodyScores();
        workbench("13800000001");
        childReports();
        // The class-report screen is opened directly with extras for class 1 and observation 1,
        // and all of its children are selected at once.
        GenClassReportByObversActivity cls = open(GenClassReportByObversActivity.class, new Intent(App.getInstance(),
                GenClassReportByObversActivity.class).putExtra("classId", "1").putExtra("obsId", "1").putExtra("obsName", ""));
        waitUntil("child reports", () -> list(cls, R.id.recyclerView).getAdapter().getItemCount() == 2);
        click(cls, R.id.all_selected);
        click(cls, R.id.con_btn);
        waitUntil("class report", () -> count("clsRpts") == 1);

        ReportActivity reports = open(ReportActivity.class, new Intent(App.getInstance(), ReportActivity.class));
        PrincipalReportFragment school = frag(reports, PrincipalReportFragment.class, f -> true);
        school.getView().findViewById(R.id.st_report_tv).performClick();
        GenSchoolReportByObsActivity gen = follow(reports, GenSchoolReportByObsActivity.class);
        RecyclerView classes = list(gen, R.id.recyclerView);
        // Two classes are listed; only the first gets a class report, chosen through the picker
        // screen.
        waitUntil("classes", () -> classes.getAdapter().getItemCount() == 2);
        click(gen, R.id.con_btn);
        waitToast("请选择报告");
        clickRow(classes, 0, R.id.date_tv);
        SelectObsClassReportActivity pick = follow(gen, SelectObsClassReportActivity.class);
        clickRow(list(pick, R.id.recyclerView), 0, R.id.date_tv);
        click(pick, R.id.con_btn);
        click(gen, R.id.con_btn);
        // One school report is stored and the school list shows two items.
        waitUntil("school report", () -> count("gdnRpts") == 1);
        RecyclerView made = list(school, R.id.recycler_view);
        waitUntil("listed", () -> made.getAdapter().getItemCount() == 2);

        school.getView().findViewById(R.id.bj_report_tv).performClick();
        GenZengTiReportActivity overall = follow(reports, GenZengTiReportActivity.class);
        // The overall school report is made from the first domain, and the list grows to three
        // items.
        clickRow(list(overall, R.id.recyclerView), 0, R.id.name_tv);
        click(overall, R.id.con_btn);
        waitUntil("overall school report", () -> count("gdnRpts") == 2);
        waitUntil("both listed", () -> made.getAdapter().getItemCount() == 3);
        // The overall row's fromRptIds must equal the domain report's rptId, tying the overall
        // report to the report it was built from.
        assertEquals(backend.store().find("gdnRpts", "dcCateId", "1").get("rptId").getAsString(),
                backend.store().find("gdnRpts", "dcCateId", "0").get("fromRptIds").getAsString());
    }
}
