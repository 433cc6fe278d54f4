/*
 * Base of both home screens. onCreate restores the role, builds one radio button per tab title and
 * shows the chosen tab's fragment. It also registers the JPush alias and tags, checks for a newer
 * version and opens any push target the launch intent carries. Tab fragments are added once, under
 * one tag per index, and afterwards are only shown or hidden. The update path runs from
 * checkVerUpdate through offerUpdate and startDownload, which downloads on a worker thread, to
 * installApk; downCall and apkFile are shared between that thread and the dialog callbacks, and
 * onDestroy cancels the download and drops pending alias messages.
 */
package com.solvomex.sycz.ui.base.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.Urls;
import com.solvomex.sycz.bean.AliasTags;
import com.solvomex.sycz.bean.JpushDeal;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.ApkUpdateBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.TagsAliasCallBack;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.tool.MessageDeal;
import com.solvomex.sycz.ui.dialog.DownApkDialog;
import com.solvomex.sycz.util.APKVersionCodeUtils;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import de.mrapp.android.dialog.MaterialDialog;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Common part of the two home shells (PrincipalMainActivity, ParentMainActivity): bottom tabs that
 * show/hide fragments, the version check with APK download, JPush alias/tags and the hand-off of an
 * opened push notification to MessageDeal.
 */
public abstract class BaseMainActivity extends AppCompatActivity {
    /**
     * Bundle key that keeps the selected tab index across recreation.
     */
    private static final String KEY_TAB = "main_current_tab";
    /**
     * Fragment tag prefix: tab 2 lives under "main_tab_2", which is how showTab finds fragments
     * the FragmentManager restored.
     */
    private static final String TAB_TAG = "main_tab_";
    /**
     * The only message AliasHandler acts on.
     */
    private static final int MSG_SET_ALIAS_TAGS = 1001;

    /** Version name the server offers (ApkUpdateBean verCode); read by PrincipalMineFragment. */
    public String apkVercodeOnServ = "";
    /** Set by PrincipalMineFragment before checkVerUpdate(): then "already newest" is told too. */
    public boolean checkUpdateByManual;

    private RadioGroup radioGroup;
    /**
     * -1 means no tab has been shown yet, so the first showTab call is never skipped as a repeat.
     */
    private int currentTab = -1;
    private DownApkDialog downApkDialog;
    /**
     * Non-null while a download runs. It is volatile because the worker thread clears it and the
     * main thread reads it to guard against a second download and to cancel.
     */
    private volatile Call downCall;
    /**
     * Set on the main thread before the download starts and read by installApk after it ends.
     */
    private File apkFile;
    /**
     * Built with this activity, so its weak reference points at this instance.
     */
    private final Handler aliasHandler = new AliasHandler(this);

    /** Tab labels, in order. */
    protected abstract String[] getTabTitles();

    /** A new fragment for the tab at this index. */
    protected abstract Fragment newTabFragment(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTabs, because a subclass's getTabTitles may read
        // Constants.userRoleType.
        restoreRoleType();
        setContentView(R.layout.activity_main_tabs);
        changeStatusBar();
        // A fresh start opens tab 0, and a recreation reopens the saved tab.
        initTabs(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_TAB, 0));
        setAliasAndTags();
        checkVerUpdate();
        // On recreation the push target was already handled, so the saved intent is not handled
        // again.
        if (savedInstanceState == null) {
            dealPush(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just received, including the extra
        // that dealPush removes.
        setIntent(intent);
        dealPush(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentTab is -1 if no tab was shown; initTabs then falls back to tab 0.
        outState.putInt(KEY_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        // Pending alias messages would otherwise run after the activity is gone.
        aliasHandler.removeCallbacksAndMessages(null);
        Call call = downCall;
        if (call != null) {
            // Cancelling makes the worker's execute or read fail, so the download ends without a
            // failure toast.
            call.cancel();
        }
        if (downApkDialog != null && downApkDialog.isShowing()) {
            downApkDialog.dismiss();
        }
        super.onDestroy();
    }

    /** After a process restart the static role is gone: take it again from the current school. */
    private void restoreRoleType() {
        // An existing role is kept and only a missing one is rebuilt; if the login data lacks a
        // school or roles, the role stays null.
        if (Constants.userRoleType != null) {
            return;
        }
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null
                && loginData.getCurrentUserInfo().getCurentGdnBean() != null
                && ListUtil.isNotNull(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList())) {
            Constants.userRoleType = Mange.getRole(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList());
        }
    }

    // ---------------------------------------------------------------- tabs

    private void initTabs(int selected) {
        radioGroup = findViewById(R.id.radio_group);
        String[] titles = getTabTitles();
        // The checked state comes first because ColorStateList uses the first entry that matches;
        // the empty set then matches every other state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        ColorStateList textColors = new ColorStateList(states, new int[]{
                ContextCompat.getColor(this, R.color.colorAccent), ContextCompat.getColor(this, R.color.text_color_999)});
        for (String title : titles) {
            RadioButton button = new RadioButton(this);
            // Removes the round radio mark, so each button is just centered text.
            button.setButtonDrawable(null);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setGravity(Gravity.CENTER);
            button.setText(title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(textColors);
            // The current tab is restored from KEY_TAB, not from the buttons' own state.
            button.setSaveEnabled(false);
            // Width 0 with weight 1 splits the group's width equally between the tabs.
            radioGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Maps the checked button back to its position in the group, which is the tab index passed
        // to showTab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                if (checked != null) {
                    showTab(group.indexOfChild(checked));
                }
            }
        });
        // A saved index outside the current titles falls back to 0; for example, 3 is reset when
        // only three tabs (0 to 2) exist.
        if (selected < 0 || selected >= titles.length) {
            selected = 0;
        }
        // Fragments restored by the FragmentManager are found again by tag; only one stays shown.
        ((RadioButton) radioGroup.getChildAt(selected)).setChecked(true);
    }

    private void showTab(int index) {
        // Reselecting the shown tab does nothing, so its fragment is neither re-added nor
        // re-shown.
        if (index == currentTab || index < 0) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The chosen tab is added on first use or shown, and every other existing tab fragment is
        // hidden, so one tab fragment is visible after the commit.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAG + i);
            if (i == index) {
                if (fragment == null) {
                    // newTabFragment is called only here, once per index, because later visits
                    // find the fragment by its tag.
                    transaction.add(R.id.container, newTabFragment(i), TAB_TAG + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets a tab switch commit even after state has been saved; such a
        // switch may be lost on recreation.
        transaction.commitAllowingStateLoss();
        // Set as soon as the commit is queued; the transaction itself runs later on the main
        // thread.
        currentTab = index;
    }

    // ---------------------------------------------------------------- status bar

    /** White status bar with dark icons, set again after dialogs that may have changed it. */
    public void changeStatusBar() {
        // Status bar color calls exist only from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // Dark icons need the light-status-bar flag, which exists from M; it is ORed in so other
        // visibility flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // ---------------------------------------------------------------- push

    /** Opens the target of a push notification sent by JPushCustomReceiver, if the intent has one. */
    private void dealPush(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only a JpushDeal under the jpush_data key counts; any other extra, or none, returns
        // early.
        Object extra = intent.getSerializableExtra(getString(R.string.jpush_data));
        if (!(extra instanceof JpushDeal)) {
            return;
        }
        // Handled once: a re-created activity must not open the target again.
        intent.removeExtra(getString(R.string.jpush_data));
        JpushDeal deal = (JpushDeal) extra;
        String cate = "";
        String params = "";
        String date = "";
        // Missing or malformed extras leave category, params and date as empty strings, and
        // MessageDeal still gets the title and message. For example, extras {"msgCate":"x"} give
        // cate "x" with empty params and date, because optString returns "" for absent keys.
        if (!TextUtils.isEmpty(deal.getExtras())) {
            try {
                JSONObject json = new JSONObject(deal.getExtras());
                cate = json.optString("msgCate");
                params = json.optString("msgParams");
                date = json.optString("msgDate");
            } catch (Exception e) {
                LogUtil.e("push extras:" + e.getMessage());
            }
        }
        MessageDeal.translateMsg(this, cate, params, deal.getTitle(), deal.getMessage(), date);
    }

    /** Alias = the user's id, tags = the ids of the user's schools. */
    private void setAliasAndTags() {
        LoginData loginData = LoginDataUtil.getLoginData();
        // Without a user id there is no alias to set, so nothing is registered.
        if (loginData == null || loginData.getCurrentUserInfo() == null
                || TextUtils.isEmpty(loginData.getCurrentUserInfo().getUserId())) {
            return;
        }
        // LinkedHashSet drops duplicate school ids and keeps the server's order.
        Set<String> tags = new LinkedHashSet<>();
        if (loginData.getResult() != null && ListUtil.isNotNull(loginData.getResult().getGdnList())) {
            for (LoginBean.ResultBean.GdnListBean gdn : loginData.getResult().getGdnList()) {
                if (gdn != null && !TextUtils.isEmpty(gdn.getGdnId())) {
                    tags.add(gdn.getGdnId());
                }
            }
        }
        // Sent through the handler rather than calling JPush directly, so the same message can be
        // posted again on retry.
        aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS_TAGS,
                new AliasTags(loginData.getCurrentUserInfo().getUserId(), tags)));
    }

    /** Sets alias and tags; TagsAliasCallBack sends message 1001 again after a timeout. */
    private static class AliasHandler extends Handler {
        /**
         * Weak, so a queued retry does not keep a destroyed activity alive; once the reference is
         * cleared, the message is dropped.
         */
        private final WeakReference<BaseMainActivity> activity;

        AliasHandler(BaseMainActivity activity) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // posts.
            super(Looper.getMainLooper());
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMainActivity host = activity.get();
            if (msg.what != MSG_SET_ALIAS_TAGS || host == null || !(msg.obj instanceof AliasTags)) {
                return;
            }
            AliasTags aliasTags = (AliasTags) msg.obj;
            // The callback receives this handler so it can post the retry back to it.
            JPushInterface.setAliasAndTags(host.getApplicationContext(), aliasTags.getAlias(),
                    aliasTags.getTags(), new TagsAliasCallBack(this));
        }
    }

    // ---------------------------------------------------------------- version update

    /** Asks base/clt/update for the newest version and offers it when newer than the installed one. */
    public void checkVerUpdate() {
        // userId is empty when there is no login data, and the check still runs.
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // The installed version name is sent as verCode and is also compared with the server's
        // version below.
        params.put("verCode", APKVersionCodeUtils.getVerName(this));

        RequestOption option = new RequestOption();
        option.url = Urls.checkUpdate;
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onSuccess(String json, String result) {
                // Read and reset first, so only the check started by the manual action reports an
                // error or "already newest"; a later automatic check stays silent.
                boolean manual = checkUpdateByManual;
                checkUpdateByManual = false;
                // A finishing activity shows no dialog or toast.
                if (isFinishing()) {
                    return;
                }
                ApkUpdateBean bean = GsonUtil.GsonToBean(json, ApkUpdateBean.class);
                if (bean == null || !"000000".equals(bean.getReturnCode()) || bean.getResult() == null) {
                    if (manual && bean != null) {
                        Toast.makeText(BaseMainActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                ApkUpdateBean.ResultBean info = bean.getResult();
                // Stored even when no update is offered, so the mine screen can show the server's
                // version.
                apkVercodeOnServ = info.getVerCode() == null ? "" : info.getVerCode();
                if (APKVersionCodeUtils.compareVersion(apkVercodeOnServ,
                        APKVersionCodeUtils.getVerName(BaseMainActivity.this)) == 1
                        && !TextUtils.isEmpty(info.getVerUpdateUrl())) {
                    offerUpdate(info);
                } else if (manual) {
                    Toast.makeText(BaseMainActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                checkUpdateByManual = false;
            }
        };
        OkHttpUtil.post(option);
    }

    /** A forced update downloads at once; otherwise the user is asked first. */
    private void offerUpdate(final ApkUpdateBean.ResultBean info) {
        // Only the exact string "1" forces the update; null or any other value asks the user.
        final boolean force = "1".equals(info.getForceUpdate());
        if (force) {
            startDownload(info, true);
            return;
        }
        String content = TextUtils.isEmpty(info.getUpdateContent()) ? "" : info.getUpdateContent();
        new MaterialDialog.Builder(this)
                .setTitle("发现新版本 " + info.getVerCode())
                .setMessage(content)
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialogs may change the status bar, so both buttons set it again.
                        changeStatusBar();
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeStatusBar();
                        startDownload(info, false);
                    }
                })
                .show();
    }

    private void startDownload(ApkUpdateBean.ResultBean info, boolean force) {
        // One download at a time: a second offer while one runs is ignored.
        if (downCall != null) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and then an apk
        // folder in the internal files dir is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "apk");
        }
        dir.mkdirs();
        // Named after the server version, for example "update_2.1.0.apk" for verCode "2.1.0"; a
        // second download of the same version overwrites it.
        apkFile = new File(dir, "update_" + info.getVerCode() + ".apk");

        downApkDialog = new DownApkDialog(this, "正在下载新版本 " + info.getVerCode(),
                info.getUpdateContent() == null ? "" : info.getUpdateContent(), force,
                new DownApkDialog.DownCallBack() {
                    @Override
                    public void onCancel() {
                        Call call = downCall;
                        if (call != null) {
                            call.cancel();
                        }
                    }

                    @Override
                    public void onInstall() {
                        installApk();
                    }
                });
        // A forced update's dialog cannot be dismissed with back or an outside touch.
        downApkDialog.setCancelable(!force);
        downApkDialog.show();

        // Keeps the worker's write target fixed to this download's file.
        final File target = apkFile;
        // Uses OkGo's OkHttp client directly, so download can stream the body to the file.
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(info.getVerUpdateUrl()).build());
        // Set before the thread starts, so onCancel and onDestroy can cancel the download at once.
        downCall = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = download(call, target);
                } catch (IOException e) {
                    LogUtil.e("apk download:" + e.getMessage());
                }
                final boolean done = ok;
                // Cleared before the UI post, so a new download can start once this one has ended.
                downCall = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // Success installs. If the call was not cancelled, a failure shows a toast
                        // and closes the dialog; a cancelled call ends silently.
                        if (done) {
                            installApk();
                        } else if (!call.isCanceled()) {
                            Toast.makeText(BaseMainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            if (downApkDialog != null && downApkDialog.isShowing()) {
                                downApkDialog.dismiss();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes the APK to target, reporting percent progress to the dialog. */
    private boolean download(Call call, File target) throws IOException {
        okhttp3.Response response = call.execute();
        ResponseBody body = response.body();
        // An HTTP error or a missing body counts as failure, and the file is never opened.
        if (!response.isSuccessful() || body == null) {
            response.close();
            return false;
        }
        // contentLength is -1 when the length is unknown; then no percentages are posted until the
        // final 100.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    // Multiplies in long before dividing: 1,500,000 of 3,000,000 bytes gives
                    // 150,000,000 / 3,000,000 = 50. Only a change of percent is posted, so there
                    // are at most 101 progress posts.
                    final int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downApkDialog != null) {
                                    downApkDialog.updateProgress(percent);
                                }
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            // Closes the file and the response whether the copy finishes or throws; an exception
            // still reaches the caller.
            out.close();
            response.close();
        }
        // Posted after the loop so the dialog reaches 100 even when the length was unknown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downApkDialog != null) {
                    downApkDialog.updateProgress(100);
                }
            }
        });
        return true;
    }

    private void installApk() {
        // There is nothing to install if no download has run or the file is gone.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法安装更新", Toast.LENGTH_SHORT).show();
        }
    }
}
