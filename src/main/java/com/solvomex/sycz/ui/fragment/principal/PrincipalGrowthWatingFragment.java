/*
 * Shows a list of items waiting to be printed, with per-item and select-all selection and links to
 * detail and print screens. onFragmentViewCreate runs initView, initAddData and initAdapter in
 * that order, so the views exist and the list is filled before the adapter is attached. watingList
 * is shared by reference with the adapter, so selection changes made on the beans appear once the
 * adapter is notified. IS_ALL_SELECTED is the shared state between the per-item toggle and the
 * select-all button, and changeViewStatus repaints the select-all label from it.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PrincipalGrowthWatingAdapter;
import com.solvomex.sycz.bean.PrincipalGrowthWatingBean;
import com.solvomex.sycz.ui.activity.principal.GrowthSurePrintActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthWatingDetailActivity;
import com.solvomex.sycz.ui.base.fragment.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class PrincipalGrowthWatingFragment extends BaseTitleFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    protected RecyclerView recyclerView;
    protected View rootView;
    protected TextView selectAllTv;
    protected Button conBtn;
    protected RelativeLayout bottomRel;

    /**
     * True when every item is selected. It is recomputed after each item toggle and flipped by
     * select-all; an empty list also yields true, since 0 selected equals size 0.
     */
    private boolean IS_ALL_SELECTED=false;

    PrincipalGrowthWatingAdapter mAdapter;
    /**
     * The adapter wraps this same list instance, so beans toggled here show after
     * notifyDataSetChanged without handing over a new list.
     */
    List<PrincipalGrowthWatingBean> watingList=new ArrayList<>();

    public PrincipalGrowthWatingFragment() {
        // Required empty public constructor
    }

    /**
     * The parameters go into the arguments Bundle so that onCreate can read them back, including
     * when the system recreates the fragment through the empty constructor.
     */
    public static PrincipalGrowthWatingFragment newInstance(String param1, String param2) {
        PrincipalGrowthWatingFragment fragment = new PrincipalGrowthWatingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built directly instead of through newInstance,
        // so both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    protected int setLayout() {
        return R.layout.fragment_principal_growth_wating;
    }

    @Override
    protected int setTtlebarVisibility() {
        // GONE hides the title bar supplied by the base fragment.
        return View.GONE;
    }

    @Override
    protected void onFragmentViewCreate(View view, Bundle savedInstanceState) {
          initView(view);
          initAddData();
          initAdapter();

    }
    private void initView(View view){
        recyclerView=view.findViewById(R.id.recycler);
        // mActivity is the host context held by the base fragment.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        selectAllTv=view.findViewById(R.id.select_all_tv);
        selectAllTv.setOnClickListener(this);
        conBtn=view.findViewById(R.id.con_btn);
        conBtn.setText("合并打印");
        bottomRel=view.findViewById(R.id.bottom_rel);

    }

    private void initAdapter(){
        mAdapter=new PrincipalGrowthWatingAdapter(watingList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips positions beyond the current data, for example a click that arrives just
                // after the list has shrunk.
                if(adapter.getData().size()>position){
                    PrincipalGrowthWatingBean bean = (PrincipalGrowthWatingBean) adapter.getData().get(position);
                    GrowthWatingDetailActivity.startTo(mActivity,bean.getName());
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.back_apply_tv){

                }else if(view.getId()==R.id.print_tv){
                    // Opens the print confirmation screen without passing the tapped item.
                    GrowthSurePrintActivity.startTo(mActivity);
                }else if(view.getId()==R.id.select_iv){
                    if(adapter.getData().size()>position){
                        PrincipalGrowthWatingBean bean = (PrincipalGrowthWatingBean) adapter.getData().get(position);
                        // Flips the tapped item's selection, then redraws every row so its
                        // indicator changes.
                        bean.setSelected(!bean.isSelected());
                        adapter.notifyDataSetChanged();

                        // Counts the selected items to decide the select-all state. With two items
                        // and one selected, 1 differs from 2, so the flag becomes false; selecting
                        // the second gives 2, which equals the size, so it becomes true.
                        long selecteredCount = Stream.of(watingList)
                                .filter(PrincipalGrowthWatingBean::isSelected).count();
                        IS_ALL_SELECTED = ((selecteredCount == watingList.size()) ? true : false);
                        changeViewStatus();
                    }
                }
            }
        });
    }

    // Fills the list with sample items
    private void initAddData(){
        PrincipalGrowthWatingBean bean=new PrincipalGrowthWatingBean();
        bean.setChildNum("20");
        bean.setDate("2015-15-9");
        bean.setPageNum("10");
        bean.setPrice("150.00");
        bean.setMaterialName("对襟精装");
        bean.setName("大一班成长册");
        bean.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");

        PrincipalGrowthWatingBean bean1=new PrincipalGrowthWatingBean();
        bean1.setChildNum("22");
        bean1.setDate("2215-15-9");
        bean1.setPageNum("10");
        bean1.setPrice("120.00");
        bean1.setMaterialName("对襟精装");
        bean1.setName("大2班成长册");
        bean1.setPic("http://img3.imgtn.bdimg.com/it/u=2593029726,847983021&fm=26&gp=0.jpg");


        watingList.add(bean);
        watingList.add(bean1);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.select_all_tv){
            // Decides from the flag rather than from a recount and sets every item to the same
            // value, so a mixed selection always becomes all selected.
            if(IS_ALL_SELECTED){
                Stream.of(watingList).forEach(bean -> bean.setSelected(false));
                IS_ALL_SELECTED=false;
            }else{
                Stream.of(watingList).forEach(bean -> bean.setSelected(true));
                IS_ALL_SELECTED=true;
            }
            changeViewStatus();
            // Guards the refresh in case the adapter has not been built yet.
            if(mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Changes only the select-all text and its left drawable from the flag; the rows are refreshed
     * separately by the callers.
     */
    private void changeViewStatus(){
        if(IS_ALL_SELECTED){
            selectAllTv.setText("全选");
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected,0,0,0);
        }else{
            selectAllTv.setText("全不选");
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselect,0,0,0);
        }
    }
}
