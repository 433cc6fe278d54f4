/*
 * Shows the current user's tags in a three-column grid. Tapping a tag name toggles its selection,
 * and the red right-hand title-bar button deletes every selected tag. onActivityCreate wires the
 * title bar, builds the grid and adapter, then calls getList, which posts the user id, gdn id and
 * a device value and rebuilds mangeBeanList from the response. mangeBeanList is shared by the
 * adapter and both request callbacks. Each successful mgrTag call broadcasts a "label_change"
 * refresh event over EventBus and then reloads the list.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.LabelMangeAdapter;
import com.solvomex.sycz.bean.LabelMangeBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.TagRspBean;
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

import org.greenrobot.eventbus.EventBus;

public class LabelMangeActivity extends BaseTitleActivity {
    protected TextView headerNameTv;
    protected RecyclerView recyclerView;

    /**
     * Launches this screen from the given context with no extras.
     */
    public static void startTo(Context context) {
        Intent intent = new Intent(context, LabelMangeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_label_mange;
    }

    @Override
    protected void onActivityCreate(Bundle bundle) {
        setTtle("管理标签");
        // Turns the right title-bar view into a red delete action whose click runs deleteLabel.
        getRightView().setText("删除");
        getRightView().setTextColor(getResources().getColor(R.color.red));
        getRightView().setOnClickListener(v -> {
            deleteLabel();
        });
        // Order matters: initView must create recyclerView before initAdapter calls setAdapter on
        // it, and getList runs last so its callback finds mangeAdapter already set.
        initView();
        initAdapter();
        getList();
    }

    /**
     * Sends one separate mgrTag request per selected entry; for example, with five tags of which
     * the second and fourth are selected, two requests go out. The list is not edited here,
     * because each successful request reloads it.
     */
    private void deleteLabel() {
        // operType "3" deletes each selected tag
        for (int i = 0; i < mangeBeanList.size(); i++) {
            if (mangeBeanList.get(i).isSelected()) {
                mgrTag("3", mangeBeanList.get(i).getId(), mangeBeanList.get(i).getName());
            }
        }

        // Redraws the grid from the unchanged list; selections disappear only when getList
        // replaces the beans with new ones.
        if (mangeAdapter != null) {
            mangeAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        headerNameTv = (TextView) findViewById(R.id.header_name_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void initAdapter() {
        mangeAdapter = new LabelMangeAdapter(mangeBeanList);
        recyclerView.setAdapter(mangeAdapter);
        // Only the name_tv child id is handled; clicks on any other child id fall through the
        // switch and do nothing.
        mangeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.name_tv:
                        // toggle selection
                        if (adapter.getData().size() > position) {
                            // The size check above ignores a position equal to or beyond the
                            // current data size, so get(position) cannot go out of range.
                            LabelMangeBean labelMangeBean = (LabelMangeBean) adapter.getData().get(position);
                            labelMangeBean.setSelected(!labelMangeBean.isSelected());
                            // The whole grid is redrawn so the toggled item shows its new
                            // selection state.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
    }


    /**
     * The adapter keeps this exact list, so getList clears and refills it in place; assigning a
     * new list here would leave the adapter showing stale data.
     */
    List<LabelMangeBean> mangeBeanList = new ArrayList<>();
    LabelMangeAdapter mangeAdapter;

    /**
     * Login data that is missing or incomplete leaves userId and gdnId as empty strings, and the
     * request is still sent.
     */
    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        String ucode = DeviceUtil.getPhoneIMEI(this);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("gdnId", gdnId);
        mapParams.put("userId", userId);
        mapParams.put("ucode", ucode);
        RequestOption option = new RequestOption();
        option.url = "https://api.service.example/sns/cycleTag/list";
        option.params = mapParams;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // showLoading here is paired with dissLoading in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String s, String param2) {
                TagRspBean rspBean = GsonUtil.GsonToBean(s, TagRspBean.class);
                // Only a response whose return code matches "000000" replaces the list. A parsed
                // response with any other code shows its returnMsg in a toast, and an unparseable
                // response changes nothing.
                if (rspBean != null && "000000".equals(rspBean.getReturnCode())) {
                    // The list is cleared before refilling, so an empty or missing priList leaves
                    // the grid empty rather than keeping old tags.
                    mangeBeanList.clear();
                    if (rspBean.getResult() != null && ListUtil.isNotNull(rspBean.getResult().getPriList())) {
                        for (int i = 0; i < rspBean.getResult().getPriList().size(); i++) {
                            LabelMangeBean bean = new LabelMangeBean();
                            // The tag id is turned into a string by concatenation; for example, 42
                            // becomes "42", the form mgrTag later sends as tagId.
                            bean.setId("" + rspBean.getResult().getPriList().get(i).getTagId());
                            bean.setName(rspBean.getResult().getPriList().get(i).getTagName());
                            mangeBeanList.add(bean);
                        }
                    }
                    if (mangeAdapter != null) {
                        mangeAdapter.notifyDataSetChanged();
                    }
                } else if (rspBean != null) {
                    Toast.makeText(LabelMangeActivity.this, "" + rspBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);

    }


    /**
     * Sends the same identity parameters as getList, plus the operation type and the tag's id and
     * name, to the mgr endpoint.
     */
    private void mgrTag(String operType, String tagId, String tagName) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        String ucode = DeviceUtil.getPhoneIMEI(this);
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("gdnId", gdnId);
        mapParams.put("userId", userId);
        mapParams.put("ucode", ucode);
        mapParams.put("operType", operType);
        mapParams.put("tagId", tagId);
        mapParams.put("tagName", tagName);
        RequestOption option = new RequestOption();
        option.url = "https://api.service.example/sns/cycleTag/mgr";
        option.params = mapParams;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String param2) {
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(s, BaseResponseBean.class);

                // This response is read through getCode and getMessage, whereas the list response
                // uses getReturnCode and getReturnMsg.
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
                    // The event is posted before the reload, so other EventBus subscribers hear
                    // about the change in the same callback.
                    EventBus.getDefault().post(new PublicEvent<>("label_change", PublicEvent.EventType.REFRESH));
                    // Reloading replaces every bean, which also drops any selection flags still
                    // set.
                    getList();// 刷新数据
                } else if (baseResponseBean != null) {
                    Toast.makeText(LabelMangeActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }

}
