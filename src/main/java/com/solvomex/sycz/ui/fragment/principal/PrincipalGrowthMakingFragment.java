/*
 * Shows the principal's growth-album making entries from makingList. initAddData fills that list
 * with two beans built in code, with no network request. initAdapter hands the list to
 * PrincipalGrowthMakingAdapter and wires up clicks. A long press asks for confirmation, then
 * removes the pressed bean from makingList and notifies the adapter. onFragmentViewCreate runs
 * initView, initAddData and then initAdapter, so the RecyclerView exists and the list is filled
 * before the adapter is attached.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PrincipalGrowthMakingAdapter;
import com.solvomex.sycz.bean.PrincipalGrowthMakingBean;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class PrincipalGrowthMakingFragment extends BaseTitleFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    protected LinearLayout addGrowthLin;

    protected View rootView;
    protected RecyclerView recyclerView;
    /**
     * Shared with makingAdapter; deletions happen on this list directly and are followed by
     * notifyDataSetChanged.
     */
    List<PrincipalGrowthMakingBean> makingList = new ArrayList<>();
    PrincipalGrowthMakingAdapter makingAdapter;


    public PrincipalGrowthMakingFragment() {

    }

    public static PrincipalGrowthMakingFragment newInstance(String param1, String param2) {
        PrincipalGrowthMakingFragment fragment = new PrincipalGrowthMakingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
        initView(view);
        // Filling the list before initAdapter means the adapter starts with both entries.
        initAddData();
        initAdapter();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

    }


    private void initAdapter() {
        makingAdapter = new PrincipalGrowthMakingAdapter(makingList);
        recyclerView.setAdapter(makingAdapter);


        // Returning true consumes the long press, so Android does not also deliver a normal click
        // for it.
        makingAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check skips positions that are no longer in the adapter's data.
                if (adapter.getData().size() > position) {
                    PrincipalGrowthMakingBean bean = (PrincipalGrowthMakingBean) adapter.getData().get(position);
                    showDelDialg(bean);
                }
                return true;
            }
        });

        makingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getData().size() > position) {
                    PrincipalGrowthMakingBean bean = (PrincipalGrowthMakingBean) adapter.getData().get(position);
                }
            }
        });


        makingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the child view with id finsh_num_tv is handled; clicks from any other child
                // id fall through the switch without effect.
                switch (view.getId()) {
                    case R.id.finsh_num_tv:
                        PrincipalGrowthMakingBean bean = (PrincipalGrowthMakingBean) adapter.getData().get(position);
                        bean.isFinshMaking();
                        break;

                }
            }
        });
    }

    /**
     * 删除成长册dialog
     */
    private void showDelDialg(PrincipalGrowthMakingBean item) {
        // The negative button has no listener, so cancelling only closes the dialog; only the
        // positive button changes data.
        new MaterialDialog.Builder(mActivity)
                .setMessage("确定删除该成长册吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // remove(Object) deletes the first element equal to the bean captured at
                        // long-press time, so it stays correct even if positions shift while the
                        // dialog is open; if the bean is already gone, the list is unchanged.
                        if (makingList != null && !makingList.isEmpty()) {
                            makingList.remove(item);
                        }
                        if (makingAdapter != null) {
                            makingAdapter.notifyDataSetChanged();
                        }
                    }
                }).show();
    }

    /**
     * Appends two entries with the same child count and finish count "10/25"; only the second has
     * setFinshMaking(true), so the list shows one entry of each finish state.
     */
    private void initAddData() {
        PrincipalGrowthMakingBean bean = new PrincipalGrowthMakingBean();
        bean.setChildNum("20");
        bean.setDate("2015-15-9");
        bean.setFinshNum("10/25");
        bean.setMaterialName("对裱精装");
        bean.setName("大一班成长册");
        bean.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        makingList.add(bean);


        PrincipalGrowthMakingBean bean1 = new PrincipalGrowthMakingBean();
        bean1.setChildNum("20");
        bean1.setDate("2215-15-9");
        bean1.setFinshNum("10/25");
        bean1.setMaterialName("精装");
        bean1.setName("大2班成长册");
        bean1.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");
        bean1.setFinshMaking(true);
        makingList.add(bean1);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected int setLayout() {
        // Layout inflated by BaseTitleFragment for this page.
        return R.layout.fragment_principal_growth_making;
    }

    @Override
    protected int setTtlebarVisibility() {
        // GONE hides the base class title bar.
        return View.GONE;
    }
}
