/*
 * Shows a student's completed report pages in three three-column grids, one grid per page type,
 * and lets a permitted user open, edit or delete them. getList posts a query built from the host
 * activity's ids, sorts the finished pages into stList, rzList or qgList, and adds a placeholder
 * entry to any list left empty. Clicks on grid items or the change icons open the editing
 * activities, while the delete icons confirm and then call postPage. After a delete succeeds,
 * postPage posts a PublicEvent that this fragment, registered on the default EventBus while its
 * view exists, answers by calling getList again. The host must be a GrowthByPointViewActivity,
 * because every id and the edit permission are read by casting mActivity to that type.
 */
package com.solvomex.sycz.ui.fragment.teacher;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthReportSelectAdapter;
import com.solvomex.sycz.bean.GrowthDetailStutas;
import com.solvomex.sycz.bean.GrowthListBean;
import com.solvomex.sycz.bean.GrowthReportBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.GridThreeDividerDecoration;
import com.solvomex.sycz.ui.activity.principal.GrowthByPointViewActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthRealatObsReportActivity;
import com.solvomex.sycz.ui.activity.teacher.GrowthReportChangeActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报告
 */
public class GrowthReportFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    protected RecyclerView stRcv;
    protected ImageView stChangeIv;
    protected ImageView stDelIv;
    protected RecyclerView rzRcv;
    protected ImageView rzChangeIv;
    protected ImageView rzDelIv;
    protected RecyclerView qgRcv;
    protected ImageView qgChangeIv;
    protected ImageView qgDelIv;
    protected View rootView;

    /**
     * Assigned in initView and again in initRefreshView from the same view id; onFinish in getList
     * ends the pull-to-refresh through it.
     */
    RefreshLayout refreshLayout;

    /**
     * Each adapter is built on the matching list below, and getList refreshes it with
     * notifyDataSetChanged after refilling that list.
     */
    GrowthReportSelectAdapter stAdapter;
    GrowthReportSelectAdapter rzAdapter;
    GrowthReportSelectAdapter qgAdapter;

    /**
     * getList clears and refills these same list objects instead of replacing them. After a
     * successful load each list holds at least one entry, either real pages or a single
     * placeholder made by initDefaultData.
     */
    List<GrowthReportBean> stList = new ArrayList<>();
    List<GrowthReportBean> rzList = new ArrayList<>();
    List<GrowthReportBean> qgList = new ArrayList<>();

    /**
     * Sent as currentPage; the refresh listener sets it back to 1. When isLoadMore is false, a
     * successful load clears the three lists before filling them.
     */
    int page = 1;
    boolean isLoadMore;

    public GrowthReportFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the argument Bundle so onCreate can read them back, including when
     * the system recreates the fragment.
     */
    public static GrowthReportFragment newInstance(String param1, String param2) {
        GrowthReportFragment fragment = new GrowthReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance, and the two fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView so events only arrive while the views that
        // getList updates exist. EventBus throws if the same subscriber is registered twice
        // without unregistering in between.
        EventBus.getDefault().register(this);
        initView(view);
        initRefreshView(view);
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads all three grids when a report is added elsewhere or deleted by postPage; any other
     * tag is ignored.
     */
    @Subscribe
    public void onEvent(PublicEvent publicEvent) {
        if (publicEvent == null) {
            return;
        }
        if ("add_report_sucess".equals(publicEvent.getTag()) || "del_report_sucess".equals(publicEvent.getTag())) {
            getList();
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_relate_report;
    }

    @Override
    protected int setTtlebarVisibility() {
        // Hides the base fragment's title bar for this screen.
        return View.GONE;
    }

    private void initView(View view) {
        stChangeIv = view.findViewById(R.id.st_change_iv);
        stChangeIv.setOnClickListener(this);
        stDelIv = view.findViewById(R.id.st_del_iv);
        stDelIv.setOnClickListener(this);
        stRcv = view.findViewById(R.id.st_rcv);
        // Each of the three grids has three columns; initAdapter adds the divider and the adapter
        // afterwards.
        stRcv.setLayoutManager(new GridLayoutManager(mActivity, 3));

        rzChangeIv = view.findViewById(R.id.rz_change_iv);
        rzChangeIv.setOnClickListener(this);
        rzDelIv = view.findViewById(R.id.rz_del_iv);
        rzDelIv.setOnClickListener(this);
        rzRcv = view.findViewById(R.id.rz_rcv);
        rzRcv.setLayoutManager(new GridLayoutManager(mActivity, 3));

        qgChangeIv = view.findViewById(R.id.qg_change_iv);
        qgChangeIv.setOnClickListener(this);
        qgDelIv = view.findViewById(R.id.qg_del_iv);
        qgDelIv.setOnClickListener(this);
        qgRcv = view.findViewById(R.id.qg_rcv);
        qgRcv.setLayoutManager(new GridLayoutManager(mActivity, 3));

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        // A user without edit permission gets the change and delete icons hidden. INVISIBLE keeps
        // their layout space, and their click listeners stay set.
        if (!((GrowthByPointViewActivity) mActivity).IS_CAN_EDIT_GROWTH) {
            stChangeIv.setVisibility(View.INVISIBLE);
            stDelIv.setVisibility(View.INVISIBLE);
            qgChangeIv.setVisibility(View.INVISIBLE);
            qgDelIv.setVisibility(View.INVISIBLE);
            rzChangeIv.setVisibility(View.INVISIBLE);
            rzDelIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.st_change_iv) {//跳转至编辑相关报告
            // The string passed here is the same type flag that mListener derives from an item
            // name ("1" for names containing "身体"), so the icon and a placeholder tap open the
            // same editor.
            GrowthRealatObsReportActivity.startTo(mActivity, "1", ((GrowthByPointViewActivity) mActivity).clsAlbumId, ((GrowthByPointViewActivity) mActivity).stuAlbumId, ((GrowthByPointViewActivity) mActivity).stuId);
            return;
        } else if (view.getId() == R.id.st_del_iv) {//删除身体报告
            // A placeholder is only added to an empty list, so when index 0 has addFlag set, the
            // list holds nothing else and there is nothing to delete.
            if (ListUtil.isNull(stList) || stList.get(0).isAddFlag()) {
                Toast.makeText(mActivity, "还未生成身体报告", Toast.LENGTH_SHORT).show();
                return;
            }
            // Not cancelable by touching outside, so only the two buttons close it, and only the
            // positive one starts the delete.
            MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                    .setMessage("确认删除身体报告?")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends every entry of stList in one request; a grid can hold more
                            // than one finished page of the same type.
                            postPage(stList);
                        }
                    }).create();
            dialog.show();
        } else if (view.getId() == R.id.rz_change_iv) {
            // Same as the first change icon, with flag "2", which matches names containing "认知".
            GrowthRealatObsReportActivity.startTo(mActivity, "2", ((GrowthByPointViewActivity) mActivity).clsAlbumId, ((GrowthByPointViewActivity) mActivity).stuAlbumId, ((GrowthByPointViewActivity) mActivity).stuId);
            return;
        } else if (view.getId() == R.id.rz_del_iv) {
            if (ListUtil.isNull(rzList) || rzList.get(0).isAddFlag()) {
                Toast.makeText(mActivity, "还未生成认知报告", Toast.LENGTH_SHORT).show();
                return;
            }
            MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                    .setMessage("确认删除认知报告?")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postPage(rzList);
                        }
                    }).create();
            dialog.show();
        } else if (view.getId() == R.id.qg_change_iv) {
            // Flag "3" matches names containing "情感" in mListener.
            GrowthRealatObsReportActivity.startTo(mActivity, "3", ((GrowthByPointViewActivity) mActivity).clsAlbumId, ((GrowthByPointViewActivity) mActivity).stuAlbumId, ((GrowthByPointViewActivity) mActivity).stuId);
            return;
        } else if (view.getId() == R.id.qg_del_iv) {
            if (ListUtil.isNull(qgList) || qgList.get(0).isAddFlag()) {
                Toast.makeText(mActivity, "还未生成情感报告", Toast.LENGTH_SHORT).show();
                return;
            }
            MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                    .setMessage("确认删除情感报告?")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postPage(qgList);
                        }
                    }).create();
            dialog.show();
        }
    }

    private void initRefreshView(View view) {
        // The same view id as in initView, cast here to the RefreshLayout interface so the
        // listener can be attached.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down resets to the first page and clears the lists, so the grids are
                // rebuilt from scratch and not appended to.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });
    }

    private void initAdapter() {
        // A single decoration instance is shared by all three grids. The fully transparent ARGB
        // colour means the decoration only adds spacing.
        GridThreeDividerDecoration gridThreeDividerDecoration = new GridThreeDividerDecoration(mActivity, Color.parseColor("#00000000"), 10);
        stRcv.addItemDecoration(gridThreeDividerDecoration);
        rzRcv.addItemDecoration(gridThreeDividerDecoration);
        qgRcv.addItemDecoration(gridThreeDividerDecoration);

        // The adapters are created only after initView, so getList guards each
        // notifyDataSetChanged with a null check in case a response arrives earlier.
        stAdapter = new GrowthReportSelectAdapter(stList);
        rzAdapter = new GrowthReportSelectAdapter(rzList);
        qgAdapter = new GrowthReportSelectAdapter(qgList);
        stRcv.setAdapter(stAdapter);
        rzRcv.setAdapter(rzAdapter);
        qgRcv.setAdapter(qgAdapter);

        // Each grid gets its own listener instance, but the listener reads the data from the
        // adapter passed to it, so the same logic works for any grid.
        stAdapter.setOnItemClickListener(mListener());
        rzAdapter.setOnItemClickListener(mListener());
        qgAdapter.setOnItemClickListener(mListener());
    }

    private BaseQuickAdapter.OnItemClickListener mListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The type flag is chosen from the item name, not from the grid it sits in. For
                // example, a real page named "身体 1" gives "1", a placeholder named "认知" gives "2",
                // and a name containing none of the three keywords leaves the flag empty.
                GrowthReportBean growthReportBean = (GrowthReportBean) adapter.getData().get(position);
                String typeflag = "";
                if (growthReportBean.getName().contains("身体")) {
                    typeflag = "1";
                } else if (growthReportBean.getName().contains("认知")) {
                    typeflag = "2";
                } else if (growthReportBean.getName().contains("情感")) {
                    typeflag = "3";
                }
                // Placeholders open the same editor as the change icons. Real pages open
                // GrowthReportChangeActivity with the whole grid's data and the edit permission.
                if (growthReportBean.isAddFlag()) {//表示空数据要去编辑
                    GrowthRealatObsReportActivity.startTo(mActivity, typeflag, ((GrowthByPointViewActivity) mActivity).clsAlbumId, ((GrowthByPointViewActivity) mActivity).stuAlbumId, ((GrowthByPointViewActivity) mActivity).stuId);
                } else {
                    // The cast requires the adapter's data to be an ArrayList, otherwise it throws
                    // ClassCastException.
                    GrowthReportChangeActivity.startTo(mActivity, growthReportBean.getName(), typeflag, ((GrowthByPointViewActivity) mActivity).clsAlbumId, ((GrowthByPointViewActivity) mActivity).stuAlbumId, ((GrowthByPointViewActivity) mActivity).stuId, (ArrayList<GrowthReportBean>) adapter.getData(), ((GrowthByPointViewActivity) mActivity).IS_CAN_EDIT_GROWTH);
                }
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        getList();
    }

    /**
     * Builds the placeholder entry for an empty grid. It has only a name and addFlag set, and no
     * pic or pageJson, so it can never reach postPage through the delete icons.
     */
    private GrowthReportBean initDefaultData(String name) {
        GrowthReportBean growthReportBean = new GrowthReportBean();
        growthReportBean.setAddFlag(true);
        growthReportBean.setName(name);
        return growthReportBean;
    }

    /**
     * 获取成长集列表
     */
    private void getList() {
        // Without login data, userId is sent as an empty string instead of stopping the request.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        Map<String, Object> params = new HashMap<>();
        // gdnId comes from the host activity's schoolId here, while postPage reads it from the
        // login data.
        params.put("gdnId", ((GrowthByPointViewActivity) mActivity).schoolId);
        params.put("userId", userId);//老师userID
        params.put("clsAlbumId", ((GrowthByPointViewActivity) mActivity).clsAlbumId);//班级集id
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("stuId", ((GrowthByPointViewActivity) mActivity).stuId);//学生Id
        // Only the page given by currentPage is requested, with up to 100 entries.
        params.put("pageSize", "100");
        params.put("currentPage", page + "");
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/sns/stuAlbum/list";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Each showLoading here is matched by the dissLoading in onFinish.
                showLoading();
            }

            @Override
            public void onSuccess(String data, String message) {
                // If the data cannot be parsed into a GrowthListBean, or parses to null, nothing
                // changes and no toast is shown.
                GrowthListBean growthListBean = GsonUtil.GsonToBean(data, GrowthListBean.class);
                if (growthListBean != null && "000000".equals(growthListBean.getReturnCode())) {
                    // The lists are cleared only after a response has passed the return-code
                    // check, so a failed request leaves the grids as they were.
                    if (!isLoadMore) {
                        stList.clear();
                        rzList.clear();
                        qgList.clear();
                    }
                    // Pages with finishProg other than 1, or a page type other than 16, 17 or 18,
                    // are dropped. For example, two finished type-16 pages and one unfinished
                    // type-17 page give stList two entries, while rzList and qgList each get a
                    // placeholder below.
                    if (growthListBean.getResult() != null && ListUtil.isNotNull(growthListBean.getResult().getList())) {
                        for (int i = 0; i < growthListBean.getResult().getList().size(); i++) {
                            GrowthListBean.ResultBean.ListBean listBean = growthListBean.getResult().getList().get(i);
                            GrowthReportBean growthReportBean = new GrowthReportBean();
                            growthReportBean.setName(listBean.getDtlName());
                            growthReportBean.setPic(listBean.getDtlPic());
                            // The whole server entry is stored as JSON so postPage can later
                            // rebuild the fields it needs to send the delete.
                            growthReportBean.setPageJson(GsonUtil.GsonString(listBean));
                            if (listBean.getFinishProg() == 1) {//已编辑完成的报告
                                if (listBean.getPageType() == 16) {//身体检测
                                    stList.add(growthReportBean);
                                } else if (listBean.getPageType() == 17) {//认知检测
                                    rzList.add(growthReportBean);
                                } else if (listBean.getPageType() == 18) {//情感检测
                                    qgList.add(growthReportBean);
                                }
                            }
                        }
                    }
                    // Placeholders are added after sorting, so a grid always shows at least its
                    // add entry even when the server returns nothing for that type.
                    if (ListUtil.isNull(stList)) {
                        stList.add(initDefaultData("身体"));
                    }
                    if (ListUtil.isNull(rzList)) {
                        rzList.add(initDefaultData("认知"));
                    }
                    if (ListUtil.isNull(qgList)) {
                        qgList.add(initDefaultData("情感"));
                    }
                    if (stAdapter != null) {
                        stAdapter.notifyDataSetChanged();
                    }
                    if (rzAdapter != null) {
                        rzAdapter.notifyDataSetChanged();
                    }
                    if (qgAdapter != null) {
                        qgAdapter.notifyDataSetChanged();
                    }
                } else if (growthListBean != null) {
                    // A parsed response with any other return code only shows the server message;
                    // the lists stay as they were.
                    Toast.makeText(mActivity, growthListBean.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading view and the pull-to-refresh
                // are always finished, including when the refresh started the request.
                dissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                }
            }
        };
        OkHttpUtil.post(requestOption);
    }


    /**
     * 删除相关报告
     */
    private void postPage(List<GrowthReportBean> mList) {
        // An empty list or a detached fragment sends nothing.
        if (mActivity == null || ListUtil.isNull(mList)) {
            return;
        }
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        // Unlike getList, gdnId is read from the login's current gdn bean, and both ids stay empty
        // strings without login data.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);//老师userID
        params.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));
        params.put("stuAlbumId", ((GrowthByPointViewActivity) mActivity).stuAlbumId);//学生集id
        // Every page in the list becomes one dtlList item, so a single request deletes the whole
        // grid.
        List<Map<String, Object>> mapLists = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // The pageJson saved by getList from a GrowthListBean entry is read back as an
            // RptListBean, so the same JSON field names fill dtlId, pageId, dtlPic, pageName and
            // cfgArray.
            GrowthDetailStutas.ResultBean.RptListBean mapBean = GsonUtil.GsonToBean(mList.get(i).getPageJson(), GrowthDetailStutas.ResultBean.RptListBean.class);
            // If any one entry cannot be parsed, the whole method returns and no request is sent,
            // so no entries from this grid are deleted.
            if (mapBean == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("operType", "3");//操作类型{3:删除}
            map.put("dtlId", mapBean.getDtlId());//内容ID
            map.put("pageId", mapBean.getPageId());//模板ID
            map.put("dtlPic", mapBean.getDtlPic());//内容图标
            // The title sent is the parsed pageName, not the dtlName that getList shows in the
            // grid.
            map.put("dtlName", mapBean.getPageName());//内容标题
            List<Map<String, Object>> mapList = new ArrayList<>();
            // A page with no cfgArray still gets an empty cfgArray list in its map.
            if (ListUtil.isNotNull(mapBean.getCfgArray())) {
                for (int j = 0; j < mapBean.getCfgArray().size(); j++) {
                    GrowthDetailStutas.ResultBean.RptListBean.CfgArrayBeanX cfgArrayBeanX = mapBean.getCfgArray().get(j);
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("cfgContent", cfgArrayBeanX.getCfgContent());
                    map2.put("cfgId", cfgArrayBeanX.getCfgId());//内容配置ID
                    mapList.add(map2);
                }
            }
            map.put("finishProg", mapBean.getFinishProg());//编辑进度
            map.put("cfgArray", mapList);
            mapLists.add(map);
        }
        // The nested list of maps is sent as a single dtlList parameter alongside the flat ids.
        params.put("dtlList", mapLists);

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/sns/stuAlbum/pageMgr";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();

            }

            @Override
            public void onSuccess(String data, String message) {
                // Success here is judged on BaseResponseBean.getCode, while getList checks the
                // returnCode field of its own bean.
                BaseResponseBean baseResponseBean = GsonUtil.GsonToBean(data, BaseResponseBean.class);
                if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
                    Toast.makeText(mActivity, baseResponseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    // The grids are not changed here; the posted event reaches onEvent, which
                    // reloads them through getList.
                    PublicEvent publicEvent = new PublicEvent("del_report_sucess", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(publicEvent);
                } else if (baseResponseBean != null) {
                    Toast.makeText(mActivity, baseResponseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
                // Hides the loading view after both success and error; unlike getList, this
                // request does not touch the refresh layout.
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }
}
