/*
 * Drives the principal home screen under Robolectric against the fake backend reached through
 * backend.store(). A version record newer than the app leads to an update offer, a download
 * dialog, an install intent and a saved APK. An opened push notification goes to login with no
 * saved session, and through the home screen to its target once logged in. The message tab's
 * category counts change when a message is read or deleted. Each test seeds or reads the store,
 * acts on views, then runs the main looper's queued work with idle() before asserting. Dialogs are
 * looked up through ShadowDialog's record of shown dialogs.
 */
package com.solvomex.sycz.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.MessageInfo;
import com.solvomex.sycz.receiver.JPushCustomReceiver;
import com.solvomex.sycz.ui.activity.all.ChildDetailActivity;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.all.MessageDetailActivity;
import com.solvomex.sycz.ui.activity.all.MessageListActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.dialog.DownApkDialog;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

/** A4-A6: the home shell's version check and update, an opened push notification, messages by category. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest extends HomeTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The version record goes into the store before logging in, so the check the test then
        // waits for can see it.
        JsonObject version = new JsonObject();
        version.addProperty("verCode", "1.1.0");
        version.addProperty("forceUpdate", "0");
        version.addProperty("updateContent", "新增作息提醒");
        backend.store().list("versions").add(version);
        PrincipalMainActivity home = logIn("13800000001", PrincipalMainActivity.class);
        // A one-slot array lets the lambda passed to waitUntil hand back the dialog it found,
        // because a lambda may not reassign a captured local.
        Dialog[] offer = new Dialog[1];
        waitUntil("update offer", () -> {
            // Every shown dialog is scanned, and an AlertDialog counts only if it is still showing
            // and its title contains the new version. Dismissed or unrelated dialogs are skipped,
            // and if several match, the last one scanned is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains("1.1.0")) {
                    offer[0] = d;
                }
            }
            return offer[0] != null;
        });
        // The activity keeps the server's version string in a field, which is checked here
        // directly.
        assertEquals("1.1.0", home.apkVercodeOnServ);
        ((AlertDialog) offer[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive click posted, so the download dialog is already shown when
        // the next assertion checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownApkDialog);
        // The install step is recognised by an ACTION_VIEW intent. peek leaves that intent queued
        // so that getNextStartedActivity below can take it and check its type.
        waitUntil("install", () -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertEquals("application/vnd.android.package-archive", shadowOf(home).getNextStartedActivity().getType());
        // The download lands in the app-specific Downloads directory under a name built from the
        // version, and its bytes must equal the file the backend served.
        File apk = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update_1.1.0.apk");
        assertArrayEquals(backend.file("apk/sycz-1.1.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void openedPushRoutesBySavedLoginAndOpensItsTarget() {
        // The opened-notification broadcast is aimed directly at the custom receiver. The extra is
        // JSON whose msgParams value is itself a JSON string holding stuId, so its inner quotes
        // are escaped twice.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app(), JPushCustomReceiver.class)
                .putExtra(JPushInterface.EXTRA_TITLE, "幼儿信息")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "张小明的信息已更新")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgCate\":\"3\",\"msgParams\":\"{\\\"stuId\\\":\\\"1\\\"}\"}");
        // With no saved login, the receiver starts the login screen.
        app().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000001", PrincipalMainActivity.class);
        // Clears activity starts left over from logging in, so the next one read is the one caused
        // by the second broadcast.
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent toHome = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrincipalMainActivity.class.getName(), toHome.getComponent().getClassName());
        // Opening the home screen with the receiver's intent makes it start the push's target: a
        // child detail screen that carries the stuId taken from msgParams.
        PrincipalMainActivity home = open(PrincipalMainActivity.class, toHome);
        Intent target = shadowOf(home).getNextStartedActivity();
        assertEquals(ChildDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1", target.getStringExtra("stuId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messagesShowCountsByCategoryAndReadingOrDeletingChangesThem() {
        PrincipalMainActivity home = logIn("13800000001", PrincipalMainActivity.class);
        RecyclerView categories = tab(home, "消息", PrincipalMessageFragment.class).findViewById(R.id.recyclerView);
        // getData returns the adapter's own list, so the waits below see rows as soon as the
        // fragment fills them in.
        List<MessageInfo> types = ((BaseQuickAdapter<MessageInfo, ?>) categories.getAdapter()).getData();
        waitUntil("counts", () -> !types.isEmpty());
        // The principal is a parent nowhere: no report, class circle or class album categories.
        assertEquals(List.of("系统消息", "人员管理消息", "成长册消息"),
                types.stream().map(MessageInfo::getMsgTitle).collect(Collectors.toList()));
        // The first category starts with a count of one.
        assertEquals(1, types.get(0).getCnt());

        // Tapping the first category opens its message list, which holds two messages.
        tap(row(categories, 0));
        MessageListActivity messages = follow(home, MessageListActivity.class);
        RecyclerView rows = messages.findViewById(R.id.recyclerView);
        List<MessageInfo> list = ((BaseQuickAdapter<MessageInfo, ?>) rows.getAdapter()).getData();
        waitUntil("messages", () -> list.size() == 2);
        assertEquals("系统维护通知", list.get(0).getMsgTitle());
        // Each row shows its date as year-month-day only.
        assertEquals("2024-03-02", ((TextView) row(rows, 0).findViewById(R.id.date_tv)).getText().toString());

        tap(row(rows, 0));
        MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
        assertEquals("内容:本周六凌晨系统维护两小时", ((TextView) detail.findViewById(R.id.content_tv)).getText().toString());
        // Opening the detail marks message 1 as read in the store, which appears as msgSts 2.
        waitUntil("read", () -> "2".equals(backend.store().find("messages", "msgId", "1").get("msgSts").getAsString()));
        // The category list still held from the tab drops back to zero, so the tab reloads its
        // counts after a message is read.
        waitUntil("count after reading", () -> !types.isEmpty() && types.get(0).getCnt() == 0);

        // A long click on the second row asks for deletion. Confirming removes the message from
        // the store and shrinks the list to one.
        row(rows, 1).performLongClick();
        confirm();
        waitUntil("deleted", () -> backend.store().find("messages", "msgId", "2") == null && list.size() == 1);
    }

    @Test
    public void holdingAMessageAsksToDeleteItWithoutOpeningIt() {
        PrincipalMainActivity home = logIn("13800000001", PrincipalMainActivity.class);
        RecyclerView categories = tab(home, "消息", PrincipalMessageFragment.class).findViewById(R.id.recyclerView);
        tap(row(categories, 0));
        MessageListActivity messages = follow(home, MessageListActivity.class);
        View unread = row(messages.findViewById(R.id.recyclerView), 0);
        // A finger held on the row past the long-press timeout, then lifted.
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time and point (10, 10), which makes them one gesture
        // inside the row.
        unread.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving the looper's clock on by a second runs the view's pending long-press check before
        // the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        unread.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The delete dialog is showing and no screen was started, so lifting after a long press
        // does not also count as a tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(messages).getNextStartedActivity());
    }
}
