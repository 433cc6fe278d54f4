/*
 * Robolectric tests of a growth-album task from creation to print: the principal's task screens,
 * the teacher's class album and child picking, print request, refusal, approval and cancellation,
 * and the parent's view of the result. Tests act on screens and then check the backend store's
 * JSON lists directly; a few change those lists by hand to skip steps. The static helpers are
 * shared with GrowthPagesTest. createTask makes a task for class 1 by posting picker choices on
 * EventBus, and teacherPicksChildren builds on it to return the teacher's detail screen with the
 * child picked. Each helper logs in as the role it needs, so later steps act as that user.
 */
package com.solvomex.sycz.growth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.GrowthSelectClassBean;
import com.solvomex.sycz.bean.MartialInfo;
import com.solvomex.sycz.bean.ModelMutilItemBody;
import com.solvomex.sycz.receiver.JPushCustomReceiver;
import com.solvomex.sycz.ui.activity.all.GrowthModelPreviewActivity;
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity;
import com.solvomex.sycz.ui.activity.parent.ParentBrowseGrowthPageActivity;
import com.solvomex.sycz.ui.activity.parent.ParentGrowthListActivity;
import com.solvomex.sycz.ui.activity.parent.ParentGrowthMainActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.AddGrowthActivity;
import com.solvomex.sycz.ui.activity.principal.AddGrowthSelectClassActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthDetailOperationActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingDetailActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingSelectChildActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMartialSelectActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthModelActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthRefuseActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalAgreePrintActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalModifyGrowthConfigActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalNewGrowthActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherGrowthMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** Growth albums (F1, F3, F6, F7): a task, a class album and its children, printing, the parent's view. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest extends AppTest {

    static int items(Activity activity, int id) {
        // Counts rows with the inherited rows helper for the view with that id in the activity's
        // layout.
        return rows(activity.findViewById(id));
    }

    /** Clicks the item at position (or its child view childId) in a list, laid out as on screen. */
    static void clickItem(Activity activity, int listId, int position, int childId) {
        // A childId of 0 clicks the row itself; any other id clicks that child view inside the
        // row.
        clickRow(activity.findViewById(listId), position, childId);
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView; any other view type fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void nameAlbum(AddGrowthActivity add, String name) {
        // The name field opens an input dialog. The latest dialog is that one, so its editText and
        // sure button are used.
        click(add, R.id.name_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(R.id.sure_tv).performClick();
    }

    @Test
    public void principalCreatesTaskWithClassesTemplateAndMaterial() {
        logIn("13800000001", PrincipalMainActivity.class);
        Intent start = new Intent(App.getInstance(), PrincipalNewGrowthActivity.class).putExtra("schoolId", "1");
        PrincipalNewGrowthActivity tasks = open(PrincipalNewGrowthActivity.class, start);
        tasks.getRightView().performClick();
        AddGrowthActivity add = follow(tasks, AddGrowthActivity.class);
        // Confirming at once checks the name first: its toast comes before the class toast, which
        // only appears once a name is set.
        click(add, R.id.con_btn);
        assertEquals("请输入成长册名称", ShadowToast.getTextOfLatestToast());
        nameAlbum(add, "2024成长册");
        click(add, R.id.con_btn);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        click(add, R.id.select_class_tv);
        AddGrowthSelectClassActivity classes = follow(add, AddGrowthSelectClassActivity.class);
        waitUntil("classes", () -> items(classes, R.id.recyclerView) == 2);
        // Selecting all of the two classes writes both names into select_class_tv, joined by a
        // comma in list order.
        click(classes, R.id.selected_all_tv);
        click(classes, R.id.sure_tv);
        assertEquals("小一班,中一班", text(add, R.id.select_class_tv));

        click(add, R.id.select_modele_tv);
        GrowthModelActivity models = follow(add, GrowthModelActivity.class);
        waitUntil("templates", () -> items(models, R.id.recyclerView) == 3);
        // Tapping the row opens its preview. Picking the template is a separate tap on the row's
        // select_iv.
        clickItem(models, R.id.recyclerView, 1, 0);
        GrowthModelPreviewActivity preview = follow(models, GrowthModelPreviewActivity.class);
        // The preview's pages load after the screen opens, so the test waits until the ViewPager's
        // adapter reports 11.
        waitUntil("template pages", () -> ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount() == 11);
        clickItem(models, R.id.recyclerView, 1, R.id.select_iv);
        click(models, R.id.sure_tv);

        click(add, R.id.select_martial_tv);
        GrowthMartialSelectActivity materials = follow(add, GrowthMartialSelectActivity.class);
        waitUntil("materials", () -> items(materials, R.id.recyclerView) == 2);
        // Tapping the first material's name selects it; con_btn returns the choice to the creation
        // screen.
        clickItem(materials, R.id.recyclerView, 0, R.id.name_tv);
        click(materials, R.id.con_btn);
        assertEquals("硬壳精装", text(add, R.id.select_martial_tv));

        click(add, R.id.con_btn);
        waitUntil("task created", add::isFinishing);
        // The first albumTasks entry is the new task. Picking both classes also created one
        // clsAlbums record per class.
        JsonObject task = backend.store().list("albumTasks").get(0).getAsJsonObject();
        assertEquals("2024成长册", task.get("albumName").getAsString());
        assertEquals("1", task.get("tplId").getAsString());
        assertEquals(2, backend.store().list("clsAlbums").size());
        // The task row and one row per class.
        waitUntil("task listed", () -> items(tasks, R.id.recyclerView) == 3);
    }

    @Test
    public void principalReconfiguresThenDeletesTask() {
        createTask("2", false);
        PrincipalNewGrowthActivity tasks = open(PrincipalNewGrowthActivity.class,
                new Intent(App.getInstance(), PrincipalNewGrowthActivity.class).putExtra("schoolId", "1"));
        waitUntil("tasks", () -> items(tasks, R.id.recyclerView) == 2);
        clickItem(tasks, R.id.recyclerView, 0, R.id.item_growth);
        PrincipalModifyGrowthConfigActivity config = follow(tasks, PrincipalModifyGrowthConfigActivity.class);
        // The configuration loads after opening, so the test waits until it shows the task's
        // single class.
        waitUntil("task shown", () -> "小一班".equals(text(config, R.id.select_class_tv)));
        // Both classes now, with the evaluation reports.
        click(config, R.id.select_class_tv);
        AddGrowthSelectClassActivity classes = follow(config, AddGrowthSelectClassActivity.class);
        waitUntil("classes", () -> items(classes, R.id.recyclerView) == 2);
        click(classes, R.id.selected_all_tv);
        click(classes, R.id.sure_tv);
        ((RadioButton) config.findViewById(R.id.radio_yes)).setChecked(true);
        click(config, R.id.confirm_btn);
        waitUntil("saved", config::isFinishing);
        assertEquals("1", backend.store().list("albumTasks").get(0).getAsJsonObject().get("includeRpt").getAsString());
        // After saving, the task list shows the task row plus a row for each of its two classes.
        waitUntil("task and its two classes", () -> items(tasks, R.id.recyclerView) == 3);

        clickItem(tasks, R.id.recyclerView, 0, R.id.item_growth);
        PrincipalModifyGrowthConfigActivity again = follow(tasks, PrincipalModifyGrowthConfigActivity.class);
        waitUntil("task shown again", () -> "小一班,中一班".equals(text(again, R.id.select_class_tv)));
        // The right title view deletes the task after an AlertDialog confirmation, through the
        // positive button.
        again.getRightView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("deleted", again::isFinishing);
        assertEquals(0, backend.store().list("albumTasks").size());
        // With the task gone, the list has no rows at all, not even class rows.
        waitUntil("no task listed", () -> items(tasks, R.id.recyclerView) == 0);
    }

    /** A task for class 1 made on the principal's creation screen, with the choices the pickers post. */
    static void createTask(String tplId, boolean withReports) {
        // Log in as the principal first, because the creation screen is opened under whoever is
        // logged in.
        logIn("13800000001", PrincipalMainActivity.class);
        AddGrowthActivity add = open(AddGrowthActivity.class,
                new Intent(App.getInstance(), AddGrowthActivity.class).putExtra("schoolId", "1"));
        nameAlbum(add, "小一班成长册");
        // Only with withReports is radio_yes checked; otherwise the screen keeps its default
        // choice.
        if (withReports) {
            ((RadioButton) add.findViewById(R.id.radio_yes)).setChecked(true);
        }
        // The class, template and material choices are each posted as a one-element ArrayList on
        // the default EventBus, after the screen is open and before con_btn.
        GrowthSelectClassBean cls = new GrowthSelectClassBean();
        cls.setClassId("1");
        cls.setClassName("小一班");
        EventBus.getDefault().post(new ArrayList<>(Collections.singletonList(cls)));
        ModelMutilItemBody tpl = new ModelMutilItemBody();
        // tplId decides which template's pages the class and child albums get.
        tpl.setId(tplId);
        EventBus.getDefault().post(new ArrayList<>(Collections.singletonList(tpl)));
        MartialInfo mtr = new MartialInfo();
        mtr.setMartId("1");
        EventBus.getDefault().post(new ArrayList<>(Collections.singletonList(mtr)));
        click(add, R.id.con_btn);
        // The screen finishing is the sign that the task was saved.
        waitUntil("task created", add::isFinishing);
    }

    /** The principal's task; the teacher's class album with its child picked, as its detail screen shows it. */
    static GrowthMakingDetailActivity teacherPicksChildren(String tplId, boolean withReports) {
        createTask(tplId, withReports);
        // The second login switches to the teacher before the teacher's album list is opened.
        logIn("13800000002", PrincipalMainActivity.class);
        TeacherGrowthMainActivity albums = open(TeacherGrowthMainActivity.class,
                new Intent(App.getInstance(), TeacherGrowthMainActivity.class).putExtra("schoolId", "1"));
        waitUntil("class album", () -> items(albums, R.id.recycler_view) == 1);
        clickItem(albums, R.id.recycler_view, 0, 0);
        GrowthMakingDetailActivity detail = follow(albums, GrowthMakingDetailActivity.class);
        // The right title view shows this text only once the detail screen has loaded, so clicking
        // earlier could act on an empty screen.
        waitUntil("detail", () -> "管理孩子".equals(detail.getRightView().getText().toString()));
        detail.getRightView().performClick();
        GrowthMakingSelectChildActivity pick = follow(detail, GrowthMakingSelectChildActivity.class);
        waitUntil("children", () -> items(pick, R.id.recycler_view) == 1);
        // All children are selected, which with one child in class 1 picks that child.
        click(pick, R.id.selected_all_tv);
        click(pick, R.id.sure_tv);
        // The detail list shows two rows once the child is added, which the callers rely on when
        // they tap position 1.
        waitUntil("child listed", () -> items(detail, R.id.child_rcv) == 2);
        return detail;
    }

    @Test
    public void classAlbumIsRequestedRefusedApprovedViewedByParentAndCalledOff() {
        GrowthMakingDetailActivity detail = teacherPicksChildren("2", false);
        // Picking the child created exactly one child album.
        assertEquals(1, backend.store().list("stuAlbums").size());
        // Until the child's pages are done the album can't be sent to print.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.right_bottom_btn).getVisibility());

        // The child's pages, as the teacher fills them.
        for (JsonElement e : backend.store().list("albumPages")) {
            // Every page is marked finished and given a drawn-picture URL built from its dtlId
            // directly in the store, instead of being edited on screen.
            JsonObject page = e.getAsJsonObject();
            page.addProperty("finishProg", 1);
            page.addProperty("dtlPic", "http://oss.example/page/" + page.get("dtlId").getAsString() + ".jpg");
        }
        // The detail screen is reopened from its own intent so it reloads the changed pages.
        GrowthMakingDetailActivity ready = open(GrowthMakingDetailActivity.class, detail.getIntent());
        waitUntil("ready to print", () -> "申请打印".equals(text(ready, R.id.right_bottom_btn)));
        // The same button cycles through request, withdraw and request again, and its text changes
        // after each step.
        click(ready, R.id.right_bottom_btn);
        waitUntil("requested", () -> "撤销申请".equals(text(ready, R.id.right_bottom_btn)));
        click(ready, R.id.right_bottom_btn);
        waitUntil("withdrawn", () -> "重新申请".equals(text(ready, R.id.right_bottom_btn)));
        click(ready, R.id.right_bottom_btn);
        waitUntil("requested again", () -> "撤销申请".equals(text(ready, R.id.right_bottom_btn)));

        logIn("13800000001", PrincipalMainActivity.class);
        PrincipalNewGrowthActivity tasks = open(PrincipalNewGrowthActivity.class,
                new Intent(App.getInstance(), PrincipalNewGrowthActivity.class).putExtra("schoolId", "1"));
        waitUntil("tasks", () -> items(tasks, R.id.recyclerView) == 2);
        // The class_lin child of the class row at position 1 opens that class album's detail for
        // review.
        clickItem(tasks, R.id.recyclerView, 1, R.id.class_lin);
        GrowthMakingDetailActivity review = follow(tasks, GrowthMakingDetailActivity.class);
        waitUntil("request", () -> "确定打印".equals(text(review, R.id.right_bottom_btn)));
        // The left button refuses. An empty reason only shows a toast, and the refusal is saved
        // once text is typed.
        click(review, R.id.left_bottom_btn);
        GrowthRefuseActivity refuse = follow(review, GrowthRefuseActivity.class);
        click(refuse, R.id.con_btn);
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        type(refuse, R.id.editText, "照片不清晰");
        click(refuse, R.id.con_btn);
        waitUntil("refused", refuse::isFinishing);
        JsonObject cls = backend.store().list("clsAlbums").get(0).getAsJsonObject();
        // A refusal stores status "3" and the reason as apvOpinion in the class album record.
        assertEquals("3", cls.get("albumBussSts").getAsString());
        assertEquals("照片不清晰", cls.get("apvOpinion").getAsString());

        // The status is set back to "2" in the store directly, so the request can be reviewed
        // again without going through the teacher's screens.
        cls.addProperty("albumBussSts", "2"); // the teacher asks again
        GrowthMakingDetailActivity again = open(GrowthMakingDetailActivity.class, review.getIntent());
        waitUntil("request again", () -> "确定打印".equals(text(again, R.id.right_bottom_btn)));
        click(again, R.id.right_bottom_btn);
        PrincipalAgreePrintActivity agree = follow(again, PrincipalAgreePrintActivity.class);
        // The approve screen shows the class name and album count once loaded; con_btn then
        // confirms.
        waitUntil("print info", () -> text(agree, R.id.class_tv).equals("小一班(1册)"));
        click(agree, R.id.con_btn);
        waitUntil("approved", agree::isFinishing);
        // Approval sets status "6" and creates one album order.
        assertEquals("6", cls.get("albumBussSts").getAsString());
        assertEquals(1, backend.store().list("albumOrders").size());
        logIn("13800000003", ParentMainActivity.class);
        ParentGrowthMainActivity mine = open(ParentGrowthMainActivity.class, new Intent(App.getInstance(), ParentGrowthMainActivity.class));
        // The parent sees the child's album once it has been approved for print.
        waitUntil("child's album", () -> items(mine, R.id.my_recycler_view) == 1);
        clickItem(mine, R.id.my_recycler_view, 0, 0);
        ParentGrowthListActivity list = follow(mine, ParentGrowthListActivity.class);
        waitUntil("albums", () -> items(list, R.id.recycle) == 1);
        clickItem(list, R.id.recycle, 0, 0);
        GrowthPreViewByPageActivity view = follow(list, GrowthPreViewByPageActivity.class);
        // Template 2: the kindergarten's, the class's and the child's own pages, 7 in all; only done ones show.
        waitUntil("pages", () -> ((android.support.v4.view.ViewPager) view.findViewById(R.id.viewpager)).getAdapter().getCount() == 7);
        assertEquals("张小明的成长册", view.getTitleView().getText().toString());
        // A page sent to the parent opens on its own from the notification (push 14).
        shadowOf(App.getInstance()).clearNextStartedActivities();
        // An opened-notification broadcast goes straight to JPushCustomReceiver. Its extra is a
        // JSON object whose msgParams is itself a JSON string holding the page URL.
        App.getInstance().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(App.getInstance(), JPushCustomReceiver.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgCate\":\"14\",\"msgParams\":\"{\\\"url\\\":\\\"http://oss.example/page/1009.jpg\\\"}\"}"));
        waitUntil("notification opened", () -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        ParentMainActivity home = open(ParentMainActivity.class, shadowOf(App.getInstance()).getNextStartedActivity());
        // The notification starts the parent home screen, which in turn opens the page browser
        // with the URL from msgParams.
        assertEquals("http://oss.example/page/1009.jpg", follow(home, ParentBrowseGrowthPageActivity.class).getIntent().getStringExtra("url"));

        logIn("13800000001", PrincipalMainActivity.class);
        // The principal calls the print off; the album's history shows every step.
        GrowthMakingDetailActivity printing = open(GrowthMakingDetailActivity.class, review.getIntent());
        // With approval done, the detail screen offers to call the print off.
        waitUntil("printing", () -> "撤销打印".equals(text(printing, R.id.right_bottom_btn)));
        click(printing, R.id.right_bottom_btn);
        waitUntil("print called off", () -> "重新申请".equals(text(printing, R.id.right_bottom_btn)));
        // Calling the print off sets status "4" and lets the album be requested again.
        assertEquals("4", cls.get("albumBussSts").getAsString());
        click(printing, R.id.left_bottom_btn);
        GrowthDetailOperationActivity history = follow(printing, GrowthDetailOperationActivity.class);
        // Asked, withdrawn, asked again, refused, approved, called off.
        waitUntil("history", () -> items(history, R.id.child_rcv) == 6);
    }
}
