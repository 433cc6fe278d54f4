/*
 * Robolectric tests that drive the teacher profile screens through their views and then read what
 * the in-memory backend stored. The first test adds an education entry with one certificate
 * picture. It then checks the saved row, the uploaded file and the listed item, and that asking
 * for another page adds nothing. The second test makes only the base-info request fail and checks
 * that a later edit leaves the stored fields as they were. Both tests log in, open the profile
 * from the returned home screen, and fill input dialogs through input, which acts on the dialog
 * shown last.
 */
package com.solvomex.sycz.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.service.UploadService;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.teacher.StudyExperienceActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherProinfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The teacher's profile (H1): the education tab lists what the teacher adds with its certificate picture. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileTest extends AppTest {

    /**
     * Works on whatever dialog ShadowDialog reports as latest, so it has to run straight after the
     * click that opens an input dialog; on any other dialog the lookup of R.id.editText finds
     * nothing.
     */
    private static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.sure_tv).performClick();
    }

    @Test
    public void educationIsAddedWithOnePictureAndListed() throws Exception {
        PrincipalMainActivity home = logIn("13800000002", PrincipalMainActivity.class);
        TeacherProinfoActivity profile = open(TeacherProinfoActivity.class, new Intent(home, TeacherProinfoActivity.class));
        ((ViewPager) profile.findViewById(R.id.view_pager)).setCurrentItem(1);
        // With the pager moved to page 1, clicking the title's right view starts the education
        // screen that follow picks up.
        profile.getRightView().performClick();
        StudyExperienceActivity edu = follow(profile, StudyExperienceActivity.class);
        // Camera and storage permissions are granted up front, before the certificate picture slot
        // is clicked.
        shadowOf((Application) edu.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edu, R.id.xl_right_tv);
        // Position 1 of the education-type dialog's list is the choice that the saved row is later
        // asserted to hold as eduType.
        ParentTest.clickItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.recyclerView, 1, 0);
        click(edu, R.id.school_right_tv);
        input("北京师范大学");
        click(edu, R.id.zy_right_tv);
        input("学前教育");
        ParentTest.clickItem(edu.getWindow().getDecorView(), R.id.recycler_view, 0, R.id.item_img);
        // The picture file is written only after the slot click; it just has to exist before the
        // picker result below hands its Uri to the screen.
        File file = new File(edu.getCacheDir(), "edu.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        waitUntil("picker", () -> shadowOf(edu).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(edu).getNextStartedActivityForResult().intent;
        // Answers the started picker with RESULT_OK and the file's Uri as data; the upload service
        // that this starts is then run.
        shadowOf(edu).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        runStartedServices(UploadService.class);
        // A second click on the picture slot, with one picture already in place, must be refused
        // with a toast.
        ParentTest.clickItem(edu.getWindow().getDecorView(), R.id.recycler_view, 0, R.id.item_img);
        assertEquals("只能添加一张图片", ShadowToast.getTextOfLatestToast());
        // The latest dialog closing is taken as the end of the upload, so saving only starts after
        // it.
        waitUntil("uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(edu, R.id.con_btn);
        waitUntil("education saved", edu::isFinishing);
        JsonObject row = backend.store().list("tchEdus").get(0).getAsJsonObject();
        assertEquals("本科", row.get("eduType").getAsString());
        assertEquals("北京师范大学", row.get("schoolName").getAsString());
        assertEquals("2", row.get("userId").getAsString());
        // eduPic holds a full URL; dropping the scheme and host leaves the key under which
        // backend.file finds the uploaded bytes.
        assertNotNull(backend.file(row.get("eduPic").getAsString().replaceFirst("^http://[^/]+/", "")));
        waitUntil("education listed", () -> ParentTest.items(profile.findViewById(R.id.study_experience_re)) == 1);
        // Pulling up asks for the next page, which has nothing more.
        SmartRefreshLayout more = profile.findViewById(R.id.refreshLayout_ex);
        // The load-more listener is read from the SmartRefreshLayout by reflection and called
        // directly, with no swipe gesture. The latest dialog closing then marks the request as
        // done, and the list must still hold its one item.
        ReflectionHelpers.<OnLoadMoreListener>getField(more, "loadMoreListener").onLoadMore(more);
        waitUntil("next page", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ParentTest.items(profile.findViewById(R.id.study_experience_re)));
    }

    @Test
    public void anEditAfterTheBaseInfoFailedToLoadKeepsTheStoredInfo() {
        // Gson's fromJson parses leniently, which is what lets this literal use single quotes.
        JsonObject info = new Gson().fromJson("{'userId': '2', 'birthDay': '19900101', 'title': '一级教师',"
                + " 'workStartDt': '2012-09-01', 'partyFlag': '1'}", JsonObject.class);
        // The record is stored before login, so the server holds base info that the screen never
        // gets to show.
        backend.store().list("tchInfos").add(info);
        PrincipalMainActivity home = logIn("13800000002", PrincipalMainActivity.class);
        // The network fails for the base info alone.
        OkGo.getInstance().setOkHttpClient(backend.client().newBuilder().addInterceptor(chain -> {
            // The OkGo client is swapped for a copy of the backend client with an added
            // interceptor. Only requests whose path ends in tchInfo/dtl throw an IOException;
            // every other call proceeds unchanged.
            if (chain.request().url().encodedPath().endsWith("tchInfo/dtl")) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build());
        TeacherProinfoActivity profile = open(TeacherProinfoActivity.class, new Intent(home, TeacherProinfoActivity.class));
        waitUntil("base info failed", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // Edits one field while the screen holds no loaded base info.
        click(profile, R.id.zhicheng_tv);
        input("高级教师");
        waitUntil("edit done", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The record stored above must still carry its birthday and work start date after the
        // title edit.
        assertEquals("19900101", info.get("birthDay").getAsString());
        assertEquals("2012-09-01", info.get("workStartDt").getAsString());
    }
}
