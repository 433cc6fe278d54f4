/*
 * Shows one category of stock feedback comments, chosen by the cmtType argument, in a list that
 * supports pull-to-refresh and load-more. Tapping a row toggles it as the only selected row,
 * copies its text into the host GrowthFeedBackActivity's edit box, and posts a PublicEvent
 * carrying this cmtType so other instances with a different type clear their own selections. The
 * refresh listeners and the getList callback share page and isLoadMore: a refresh resets to page 1
 * and replaces the list, a load-more increments the page and appends, and a failed load-more rolls
 * the page back. For cmtType "2", a long press offers deletion, and a successful delete (or a
 * CmtAddFinsh event) calls autoRefresh to reload page 1.
 */
package com.solvomex.sycz.ui.fragment.all;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.GrowthFeedBackAdapter;
import com.solvomex.sycz.bean.CmtAddFinsh;
import com.solvomex.sycz.bean.FeedbackRspBean;
import com.solvomex.sycz.bean.GrowthFeedBackBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.activity.all.GrowthFeedBackActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GrowthFeedBackFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GrowthFeedBackFragment extends BaseTitleFragment {
    /**
     * Argument key whose value becomes mParam1, the cmtType sent with every list and delete
     * request and compared against PublicEvent payloads.
     */
    private static final String ARG_PARAM1 = "cmtType";

    /**
     * Category set in onCreate from the arguments; it stays null if the fragment was created
     * without arguments.
     */
    private String mParam1;

    private RecyclerView recyclerView;
    /**
     * Besides user gestures, autoRefresh is called on it after a CmtAddFinsh event and after a
     * successful delete, which runs the same onRefresh listener.
     */
    public RefreshLayout refreshLayout;
    GrowthFeedBackAdapter mAdapter;
    /**
     * List handed to the adapter. getList clears or appends to it in place and then notifies the
     * adapter, and the click handler walks it to update selection flags.
     */
    List<GrowthFeedBackBean> mList = new ArrayList<>();
    /**
     * One-based page sent as currentPage. It starts at 1, becomes 3 after two load-mores, and
     * drops back to 2 if the second load-more fails.
     */
    int page = 1;
    /**
     * Set by whichever listener fired last. In onSuccess it decides between clearing and
     * appending, and in onError whether to undo the page increment.
     */
    boolean isLoadMore;

    /**
     * Puts cmtType into the arguments Bundle so onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static GrowthFeedBackFragment newInstance(String cmtType) {
        GrowthFeedBackFragment fragment = new GrowthFeedBackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, cmtType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected void onFragmentViewCreate(View rootView, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so each created view
        // registers once.
        EventBus.getDefault().register(this);
        initView(rootView);
        initRefreshView(rootView);
        initAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // First load runs with page 1 and isLoadMore false, so the list is filled from scratch.
        getList();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_growth_feadback;
    }

    @Override
    protected int setTtlebarVisibility() {
        return View.GONE;
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initRefreshView(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        // Sets the pull ratio at which a pulled header fires a refresh to 0.7.
        refreshLayout.setHeaderTriggerRate(0.7f);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing isLoadMore before the request makes onSuccess replace the list instead
                // of appending.
                isLoadMore = false;
                page = 1;
                getList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // The page advances before the request is sent, and onError decrements it again if
                // this load-more fails.
                page++;
                getList();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new GrowthFeedBackAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks whose position falls outside the adapter's current data.
                if (adapter.getData().size() > position) {
                    GrowthFeedBackBean bean = (GrowthFeedBackBean) adapter.getData().get(position);
                    // Keeps at most one row selected: every other row is cleared and the tapped
                    // row is toggled. With A selected, tapping B selects only B, and tapping B
                    // again leaves nothing selected.
                    Stream.of(mList).forEach(item -> {
                        if (bean != item) {
                            item.setSelected(false);
                        } else {
                            item.setSelected(!bean.isSelected());
                            // Text is copied only when the row becomes selected, with the cursor
                            // moved to the end. Deselecting leaves the edit box unchanged.
                            if (item.isSelected() && getActivity() != null) {
                                ((GrowthFeedBackActivity) getActivity()).editText.setText(item.getFeedBack());
                                ((GrowthFeedBackActivity) getActivity()).editText.setSelection(((GrowthFeedBackActivity) getActivity()).editText.getText().toString().length());
                            }
                        }
                    });

                    // The payload is this fragment's cmtType. In onEvent, a receiver with the same
                    // type keeps its selection, while receivers with any other type clear theirs.
                    PublicEvent publicEvent = new PublicEvent<String>("feedback_select_change", PublicEvent.EventType.DATA);
                    publicEvent.setT(mParam1);
                    EventBus.getDefault().post(publicEvent);

                    // The adapter is notified once, after every selection flag has been updated.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only cmtType "2" shows the delete confirmation. The method returns true for that
                // type to consume the long press, and false otherwise.
                if (mParam1.equals("2")) {
                    GrowthFeedBackBean bean = (GrowthFeedBackBean) adapter.getData().get(position);
                    new MaterialDialog.Builder(mActivity)
                            .setMessage("确定删除该条评论?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes by the id of the row captured when the long press
                                    // happened.
                                    delFeedback(bean.getId());
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
                return mParam1.equals("2");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery to this fragment once its views are gone. The next view creation
        // registers again.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PublicEvent flag) {
        if (flag == null) {
            return;
        }

        // The payload is cast to String and compared with this fragment's cmtType. A different
        // value clears every selection here, and a matching value leaves the state set by the
        // click handler untouched.
        if (!((String) flag.getT()).equals(mParam1)) {
            Stream.of(mList).forEach(item -> {
                item.setSelected(false);
            });
            // Registration happens before initAdapter in onFragmentViewCreate, so an event can
            // arrive while the adapter is still null.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onCmtAdd(CmtAddFinsh fin) {
        if (fin == null){
            return;
        }
        if (refreshLayout!=null){
            // Runs the onRefresh listener, which resets to page 1 so the newly added comment shows
            // up in the reloaded list.
            refreshLayout.autoRefresh();
        }
    }

    private void getList() {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        // Without login user info, userId and gdnId are sent as empty strings.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(getActivity()));
        // Asks for 100 rows per page. The page number comes from page, so the second load-more
        // after a refresh requests currentPage "3".
        params.put("pageSize", "100");
        params.put("currentPage", "" + page);
        params.put("cmtType", mParam1);
        // Reads sex and pageType from the host, so this fragment must be attached to a
        // GrowthFeedBackActivity.
        params.put("sex", ((GrowthFeedBackActivity) mActivity).sex);
        params.put("pageType", ((GrowthFeedBackActivity) mActivity).pageType);

        RequestOption option = new RequestOption();
        option.url = "https://api.eduapp.example/sns/cmtLib/list";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(String json, String eTag) {
                FeedbackRspBean bean = GsonUtil.GsonToBean(json, FeedbackRspBean.class);
                // Only return code "000000" updates the list. Other parsed responses show their
                // message, and a response that fails to parse changes nothing.
                if (bean != null && "000000".equals(bean.getReturnCode())) {

                    // A refresh replaces the old rows, while a load-more keeps them and appends
                    // the new page.
                    if (!isLoadMore) {
                        mList.clear();
                    }

                    if (bean.getResult() != null && ListUtil.isNotNull(bean.getResult().getList())) {
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            FeedbackRspBean.ResultBean.ListBean rspBean = bean.getResult().getList().get(i);

                            // Each server row becomes a GrowthFeedBackBean holding just the
                            // comment text and its id, which delFeedback later uses as cmtId.
                            GrowthFeedBackBean mb = new GrowthFeedBackBean();
                            mb.setFeedBack(rspBean.getCmtContent());
                            mb.setId(rspBean.getCmtId());

                            mList.add(mb);
                        }
                    }

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (bean != null) {
                    Toast.makeText(getActivity(), "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again.
                if (isLoadMore) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // Both animations are finished because this callback does not know whether a
                // refresh or a load-more started the request.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
            }

        };
        OkHttpUtil.post(option);
    }

    /**
     * Sends a delete-type manage request for one comment with a loading indicator shown. On
     * success it reloads from page 1 so the removed row disappears, and on failure it shows the
     * server message.
     */
    private void delFeedback(String cmtId) {
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }

        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(getActivity()));
        params.put("cmtId", cmtId);
        params.put("cmtType", mParam1);
        params.put("operType", "3");

        RequestOption option = new RequestOption();
        option.url = "https://api.eduapp.example/sns/cmtLib/mgr";
        option.params = params;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Shows the loading indicator, which dissLoading in onFinish removes.
                showLoading();
            }

            @Override
            public void onSuccess(String json, String eTag) {
                FeedbackRspBean bean = GsonUtil.GsonToBean(json, FeedbackRspBean.class);
                // A delete counts as successful only with return code "000000", parsed through the
                // same response bean as the list.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                } else if (bean != null) {
                    Toast.makeText(getActivity(), "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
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
