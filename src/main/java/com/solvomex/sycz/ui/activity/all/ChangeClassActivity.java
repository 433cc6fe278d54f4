/*
 * Fetches the account's class list, lets the user select at most one class, and hands the choice
 * back through EventBus. On creation the list is requested from the server and converted into
 * ChangeClassBean rows that back the adapter. Tapping a row toggles it and clears every other row.
 * The confirm button posts a "change_class" data event carrying the selected class codes and
 * closes the screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChangeClassAdapter;
import com.solvomex.sycz.bean.ChangeClassBean;
import com.solvomex.sycz.bean.EventClassInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.ShoolClassBean;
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

public class ChangeClassActivity extends BaseTitleActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected Button conBtn;


    /**
     * Shared with the adapter, so it is mutated in place and followed by notifyDataSetChanged
     * rather than being replaced.
     */
    List<ChangeClassBean> mList = new ArrayList<>();
    ChangeClassAdapter adapter;


    public static void startTo(Context context) {
        Intent intent = new Intent(context, ChangeClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_change_class;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("调班至");
        initView();
        initAdapter();
        // Runs after initAdapter so that the response can refresh an adapter that already exists.
        getClassList();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        conBtn = (Button) findViewById(R.id.con_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conBtn.setOnClickListener(this);
        conBtn.setText("确认调班");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // The tap handler keeps at most one row selected, so this yields a single code or an
            // empty string. With nothing selected, the event still posts with an empty code.
            String classCode = Stream.of(mList).filter(ChangeClassBean::isSelected).map(ChangeClassBean::getClassCode).collect(Collectors.joining(","));
            PublicEvent<EventClassInfo> event = new PublicEvent<>("change_class", PublicEvent.EventType.DATA);
            EventClassInfo body = new EventClassInfo();
            body.setClassCode(classCode);
            event.setT(body);
            EventBus.getDefault().post(event);
            finish();
        }
    }

    private void initAdapter() {
        adapter = new ChangeClassAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the selected row deselects it. Tapping another row selects it and clears
                // the others, keeping single selection.
                if (adapter.getData().size() > position) {
                    ChangeClassBean bean = (ChangeClassBean) adapter.getData().get(position);
                    Stream.of(mList).forEach(changeClassBean -> {
                        if (bean == changeClassBean) {
                            changeClassBean.setSelected(!bean.isSelected());
                        } else {
                            changeClassBean.setSelected(false);
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Sends the user and garden ids plus the device code. Either id falls back to an empty string
     * when the login data, current user or current garden is missing.
     */
    private void getClassList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null)
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        String url = "https://api.school-app.example/gdn/gdnCls/list";
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        RequestOption option = new RequestOption();
        option.url = url;
        option.params = params;

        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String extra) {
                ShoolClassBean responseBean = GsonUtil.GsonToBean(result, ShoolClassBean.class);
                // Only the "000000" return code fills the list. Other codes show the server's
                // message, and a response that cannot be parsed is ignored.
                if (responseBean != null && "000000".equals(responseBean.getReturnCode())) {
                    // Clearing before refilling keeps repeated loads from duplicating rows.
                    mList.clear();
                    if (responseBean.getResult() != null && ListUtil.isNotNull(responseBean.getResult().getList())) {
                        for (int i = 0; i < responseBean.getResult().getList().size(); i++) {
                            ChangeClassBean info = new ChangeClassBean();
                            info.setClassName(responseBean.getResult().getList().get(i).getClsName());
                            info.setClassCode(responseBean.getResult().getList().get(i).getClsId());
                            // Each server entry maps its name, id and student count onto a row.
                            // The id becomes the class code that onClick later joins.
                            info.setNum(responseBean.getResult().getList().get(i).getStuCount());
                            mList.add(info);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (responseBean != null) {
                    Toast.makeText(ChangeClassActivity.this, "" + responseBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }
}
