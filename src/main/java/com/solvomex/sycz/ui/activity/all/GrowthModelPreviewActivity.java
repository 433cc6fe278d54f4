/*
 * Shows the pictures of one album template's pages in a swipeable pager. startTo packs a title and
 * a template id into the intent, and onActivityCreate reads them back. It then binds the adapter
 * to the shared page list and calls getData, which posts the login user, school, device id and
 * template id to the preview URL. The success callback rebuilds that list in place and notifies
 * the adapter, so the pager shows only the latest successful response.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthModelPreviewAdapter;
import com.solvomex.sycz.app.Urls;
import com.solvomex.sycz.bean.GrowthPreviewData;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.GrowthClassPageBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preview of one growth-album template (sns/albumTpl/preView): its pages' pictures in a pager,
 * titled with the template's name. Opened from GrowthModelActivity.
 */
public class GrowthModelPreviewActivity extends BaseTitleActivity {
    /**
     * Owned by the activity and handed to the adapter by reference, so it is refilled with clear
     * and add rather than replaced; a new list would leave the adapter drawing the old one.
     */
    private final List<GrowthPreviewData> mList = new ArrayList<>();
    private GrowthModelPreviewAdapter mAdapter;
    /**
     * Template id from the "id" extra, sent as tplId; it stays null if the extra is missing.
     */
    private String tplId;

    /**
     * The extra keys here must match the ones read in onActivityCreate.
     */
    public static void startTo(Context context, String subName, String id) {
        Intent intent = new Intent(context, GrowthModelPreviewActivity.class);
        intent.putExtra("subName", subName);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        // A single pager, as in the page-by-page preview.
        return R.layout.activity_growth_pre_view_by_page;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        String subName = getIntent().getStringExtra("subName");
        // Kept in a field because the request is built later, in getData.
        tplId = getIntent().getStringExtra("id");
        // A missing or empty subName falls back to the fixed title.
        setTtle(TextUtils.isEmpty(subName) ? "模板预览" : subName);
        ViewPager viewPager = findViewById(R.id.viewpager);
        mAdapter = new GrowthModelPreviewAdapter(this, mList);
        viewPager.setAdapter(mAdapter);
        // Called only after the adapter is set, so the success callback always has mAdapter to
        // notify.
        getData();
    }

    private void getData() {
        // Without login data, or without a current school, userId and gdnId are sent as empty
        // strings rather than being left out of the map.
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("tplId", tplId);

        RequestOption option = new RequestOption();
        option.url = Urls.getModelPreView;
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String json, String result) {
                GrowthClassPageBean bean = GsonUtil.GsonToBean(json, GrowthClassPageBean.class);
                // A failed parse or any return code other than "000000" leaves the current pages
                // untouched; the server message is shown only when a bean was parsed.
                if (bean == null || !"000000".equals(bean.getReturnCode())) {
                    if (bean != null) {
                        Toast.makeText(GrowthModelPreviewActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                mList.clear();
                if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getAlbumPageList())) {
                    for (GrowthClassPageBean.ResultBean.AlbumPageListBean page : bean.getResult().getAlbumPageList()) {
                        // Null entries are skipped, so the pager can have fewer pages than the
                        // server list.
                        if (page == null) {
                            continue;
                        }
                        // The page picture is preferred, and the detail picture is used when
                        // pagePic is null or empty; for example, pagePic "" and dtlPic "a.jpg"
                        // gives "a.jpg".
                        String pic = TextUtils.isEmpty(page.getPagePic()) ? page.getDtlPic() : page.getPagePic();
                        GrowthPreviewData data = new GrowthPreviewData(pic);
                        data.setDtlId(page.getDtlId());
                        data.setPageWidth(page.getPageWidth());
                        data.setPageHeight(page.getPageHeight());
                        mList.add(data);
                    }
                }
                // Notified even when the list ends up empty, so stale pages from an earlier load
                // disappear.
                mAdapter.notifyDataSetChanged();
                if (mList.isEmpty()) {
                    Toast.makeText(GrowthModelPreviewActivity.this, "该模板暂无预览", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Closes the loading view that onStart opened, whether the request succeeded or
                // failed.
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
