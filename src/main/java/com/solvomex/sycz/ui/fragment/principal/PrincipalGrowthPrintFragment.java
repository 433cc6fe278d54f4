/*
 * Shows growth-album print orders grouped into sections. Each PrincipalGrowthPrintSection holds a
 * date, a status message, a total price and its own list of PrincipalGrowthPrintBean items.
 * initAddData builds one section with two beans in code and appends it to printSectionList.
 * initAdapter then hands that list to PrincipalGrowthPrintAdapter. onFragmentViewCreate fills the
 * list before attaching the adapter, so the first layout already has the section.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PrincipalGrowthPrintAdapter;
import com.solvomex.sycz.bean.PrincipalGrowthPrintBean;
import com.solvomex.sycz.bean.PrincipalGrowthPrintSection;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class PrincipalGrowthPrintFragment extends BaseTitleFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    protected View rootView;
    protected RecyclerView recyclerView;
    /**
     * Top-level list for the adapter; the beans nest inside each section and are not flattened
     * here.
     */
    List<PrincipalGrowthPrintSection> printSectionList = new ArrayList<>();
    PrincipalGrowthPrintAdapter adapter;


    public PrincipalGrowthPrintFragment() {

    }

    public static PrincipalGrowthPrintFragment newInstance(String param1, String param2) {
        PrincipalGrowthPrintFragment fragment = new PrincipalGrowthPrintFragment();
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
        // initView must run before initAdapter, which sets the adapter on recyclerView.
        initView(view);
        initAddData();
        initAdapter();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

    }


    private void initAdapter() {
        // The adapter receives whole sections, so each row in this list can carry several print
        // items.
        adapter = new PrincipalGrowthPrintAdapter(printSectionList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void initAddData() {
        PrincipalGrowthPrintBean bean = new PrincipalGrowthPrintBean();
        bean.setChildNum("20");
        bean.setDate("2015-15-9");
        bean.setPageNum("10");
        // Each bean is priced 150; the section total below is set separately.
        bean.setPrice(150);
        bean.setMaterialName("对裱精装");
        bean.setName("大一班成长册");
        bean.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");


        PrincipalGrowthPrintBean bean1 = new PrincipalGrowthPrintBean();
        bean1.setChildNum("20");
        bean1.setDate("2015-15-9");
        bean1.setPageNum("10");
        bean1.setPrice(150);
        bean1.setMaterialName("对裱精装");
        bean1.setName("大2班成长册");
        bean1.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");

        // Both beans go into one list, in the order they are shown within the section.
        List<PrincipalGrowthPrintBean> list = new ArrayList();

        list.add(bean);
        list.add(bean1);
        PrincipalGrowthPrintSection section = new PrincipalGrowthPrintSection();
        section.setDate("2015-15-9");
        section.setMeassge("公司处理中");
        // 300 is a literal equal to 2 × 150 from the two beans, not a sum computed from them, so
        // changing a bean's price does not change this total.
        section.setSumPrice(300);
        section.setGrowthPrintList(list);
        // Only one section is added, so the adapter gets exactly one top-level entry.
        printSectionList.add(section);

    }


    @Override
    protected int setLayout() {
        // Layout inflated by BaseTitleFragment for this page.
        return R.layout.fragment_principal_growth_print;
    }

    @Override
    protected int setTtlebarVisibility() {
        // GONE tells the base class to hide its title bar.
        return View.GONE;
    }
}
