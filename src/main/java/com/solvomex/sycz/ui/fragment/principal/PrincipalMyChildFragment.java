/*
 * Shows a list of child entries in a RecyclerView inside a title-bar base fragment, using the
 * fragment_principal_find layout. When onFragmentViewCreate runs, it sets up the list view,
 * refills mList with two fixed sample entries from initTestData, and only then hands mList to a
 * new MyChildAdapter.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.MyChildAdapter;
import com.solvomex.sycz.bean.ChildInfo;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class PrincipalMyChildFragment extends BaseTitleFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    protected View rootView;
    protected RecyclerView recyclerView;
    MyChildAdapter myChildAdapter;

    /**
     * Filled before being passed to MyChildAdapter in initAdapter.
     */
    List<ChildInfo> mList = new ArrayList<>();

    public PrincipalMyChildFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the arguments bundle; onCreate reads them back under the same
     * keys.
     */
    public static PrincipalMyChildFragment newInstance(String param1, String param2) {
        PrincipalMyChildFragment fragment = new PrincipalMyChildFragment();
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
        // The field lives as long as the fragment, so without this clear each recreated view would
        // push the list past two entries.
        mList.clear();
        initTestData();
        // The adapter is created after the list is filled, so the first layout already sees both
        // entries.
        initAdapter();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        // Uses the inherited mActivity as the context for a vertical LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }


    private void initAdapter() {
        myChildAdapter = new MyChildAdapter(mList);
        recyclerView.setAdapter(myChildAdapter);

        myChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Appends two fixed entries each time it is called. onFragmentViewCreate clears mList first.
     */
    protected void initTestData() {
        ChildInfo childInfo = new ChildInfo();
        childInfo.setClassName("小一班");
        childInfo.setName("张三");
        childInfo.setPic("https://goss1.vcg.com/creative/vcg/800/version23/VCG41162894323.jpg");

        ChildInfo childInfo1 = new ChildInfo();
        childInfo1.setClassName("小而班");
        childInfo1.setName("李四");
        childInfo1.setPic("https://goss1.vcg.com/creative/vcg/800/version23/VCG41162894323.jpg");

        mList.add(childInfo);
        mList.add(childInfo1);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_principal_find;
    }

    @Override
    protected void onBackClick(View v) {

    }
}
