/*
 * Shows one user's personal circle page: a header with avatar, name and sex icon, then a paged
 * list of that user's posts loaded from the server. get() builds its request from the stored login
 * data, the target user id from the intent and the paging fields lastId, headId and pageDirect.
 * Pull-to-refresh resets those fields and load-more switches the direction, and both then call
 * get(). Each response is turned into PersonalCircleInfo rows in personalList, which the adapter
 * shares. The page listens on EventBus, so a circle-deletion event triggers a refresh, and tapping
 * a row opens that post's detail screen.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PersonalAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PersonalCircleInfo;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.CirclePersonRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.dialog.LoadingDialog;
import com.solvomex.sycz.util.DatetimeUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CirclePersonalActivity extends AppCompatActivity implements View.OnClickListener {
    protected CircleImageView headIv;
    protected TextView nickNameTv;
    protected ImageView sexIv;
    protected RecyclerView recyclerView;
    RefreshLayout refreshLayout;
    protected ImageView backIv;
    PersonalAdapter personalAdapter;
    private LoadingDialog dialog;
    /**
     * The paging cursors start at 0, 0 and "1", which requests the first page. They are
     * overwritten from each successful, non-empty response and sent back on the next call.
     */
    private int lastId = 0;
    private int headId = 0;
    private String pageDirect = "1";
    String targetUserId;
    /**
     * The same list instance is given to PersonalAdapter in initAdapter, so rows must be changed
     * in place and then followed by a notify call.
     */
    List<PersonalCircleInfo> personalList = new ArrayList<>();

    /**
     * The "targetUserId" key must match the one read in onCreate.
     */
    public static void startTo(Context context, String targetUserId) {
        Intent intent = new Intent(context, CirclePersonalActivity.class);
        intent.putExtra("targetUserId", targetUserId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_personal);
        // Registration is paired with the unregister call in onDestroy. Without it, the bus would
        // keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        targetUserId = getIntent().getStringExtra("targetUserId");
        initView();
        initRefreshView();
        initAdapter();
        get();

    }

    /**
     * Reacts to either deletion tag. autoRefresh fires the OnRefreshListener, which resets the
     * cursors and reloads from the first page.
     */
    @Subscribe
    public void onEvent(PublicEvent publicEvent) {
        if (publicEvent == null) return;
        if ("cicle_del".equals(publicEvent.getTag()) || "cicle_del_in_detail".equals(publicEvent.getTag())) {
            //圈子删除
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initRefreshView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the cursors and setting the direction to "1" makes the next response
                // replace the list instead of appending to it.
                lastId = 0;
                headId = 0;
                pageDirect = "1";
                get();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Keeps the cursors from the last response, so the server continues after them,
                // and the "2" direction makes onSuccess append rows rather than clear the list.
                pageDirect = "2";
                get();
            }
        });
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        sexIv = (ImageView) findViewById(R.id.sex_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        headIv = (CircleImageView) findViewById(R.id.head_iv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
    }

    private void initAdapter() {
        personalAdapter = new PersonalAdapter(personalList);
        recyclerView.setAdapter(personalAdapter);
        personalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's data, which is personalList, and passes the
                // post id and video flag to the detail screen.
                PersonalCircleInfo personalCircleInfo = (PersonalCircleInfo) adapter.getData().get(position);
                ClassCircleDetailActivity.startTo(CirclePersonalActivity.this, personalCircleInfo.getCycleId(), personalCircleInfo.isVideo());
            }
        });
    }

    /**
     * A single dialog is created on first use and reused for every later request.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    public void dissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }


    /**
     * The cursors are sent as decimal strings, and the page size is fixed at 10.
     */
    private void get() {
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("targetUserId", targetUserId);
        params.put("lastId", "" + lastId);
        params.put("headId", "" + headId);
        params.put("pageDirect", pageDirect);
        params.put("pageSize", "10");

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/sns/cycleInfo/index";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String t, String cacheKey) {
                CirclePersonRspBean circlePersonRspBean = GsonUtil.GsonToBean(t, CirclePersonRspBean.class);
                if (circlePersonRspBean != null && "000000".equals(circlePersonRspBean.getReturnCode())) {
                    // The list is cleared only on a first-page request, and only after a
                    // successful response, so a refresh that fails leaves the old rows on screen.
                    if ("1".equals(pageDirect)) {
                        personalList.clear();
                    }
                    if (circlePersonRspBean.getResult() != null) {
                        ImgMangeUtil.loadImage(CirclePersonalActivity.this, Mange.getThumbnailUrl(circlePersonRspBean.getResult().getUserBaseInfo().getUserHead(), 300, 300, 0.0F), R.mipmap.default_user_head, headIv);
                        nickNameTv.setText(circlePersonRspBean.getResult().getUserBaseInfo().getUserName());
                        // A sex value of "1" or "2" selects an icon. Any other value leaves the
                        // image view unchanged.
                        if ("1".equals(circlePersonRspBean.getResult().getUserBaseInfo().getUserSex())) {
                            sexIv.setImageResource(R.mipmap.person_sex_man);
                        } else if ("2".equals(circlePersonRspBean.getResult().getUserBaseInfo().getUserSex())) {
                            sexIv.setImageResource(R.mipmap.person_sex_women);
                        }

                        // Cursors move only when the page has entries, so an empty load-more keeps
                        // them as they are. The response's tail id is stored in headId and its
                        // head id in lastId.
                        if (ListUtil.isNotNull(circlePersonRspBean.getResult().getCycleList())) {
                            headId = circlePersonRspBean.getResult().getTailId();
                            lastId = circlePersonRspBean.getResult().getHeadId();
                            // Each post becomes one row holding its id as a string, its short
                            // content, the first picture from the split picture field, a video
                            // flag set when the video field is non-empty, and its publish date
                            // converted with the given pattern.
                            for (int i = 0; i < circlePersonRspBean.getResult().getCycleList().size(); i++) {
                                PersonalCircleInfo personalCircleInfo = new PersonalCircleInfo();
                                personalCircleInfo.setCycleId("" + circlePersonRspBean.getResult().getCycleList().get(i).getCycleId());
                                personalCircleInfo.setName(circlePersonRspBean.getResult().getCycleList().get(i).getCycleShortContent());
                                List<String> pics = ListUtil.dividerString(circlePersonRspBean.getResult().getCycleList().get(i).getCyclePics());
                                if (ListUtil.isNotNull(pics)) {
                                    personalCircleInfo.setPic(pics.get(0));
                                }
                                if(!TextUtils.isEmpty(circlePersonRspBean.getResult().getCycleList().get(i).getCycleVideos())){
                                    personalCircleInfo.setVideo(true);
                                }
                                personalCircleInfo.setTime(DatetimeUtil.convertMillisecond(circlePersonRspBean.getResult().getCycleList().get(i).getCyclePublishDate(), "yyyy-MM-dd HH:mm:ss"));
                                personalList.add(personalCircleInfo);
                            }
                        }
                    }
                    if (personalAdapter != null) {
                        // Redraws the whole list, which covers both the clear-and-refill and the
                        // append cases.
                        personalAdapter.notifyDataSetChanged();
                    }
                } else if (circlePersonRspBean != null) {
                    Toast.makeText(CirclePersonalActivity.this, "" + circlePersonRspBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Stops both the refresh and the load-more animations, since either one may have
                // started this request, and hides the loading dialog.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
