/*
 * Shows PointSection entries in a bottom sheet as a three-column grid so the user can pick an
 * ObsvpointcodesBean. A tap on an entry's name_tv child takes the bean held in that section's t
 * field, and the tap does nothing when t is null. For a bean, the dialog sets the bean's selected
 * flag, passes the bean to the listener, redraws and closes. Flags already set on other beans are
 * left as they are.
 */
package com.solvomex.sycz.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.PointAdapter;
import com.solvomex.sycz.bean.ObsvpointcodesBean;
import com.solvomex.sycz.bean.PointSection;
import com.solvomex.sycz.listener.SelectPointListener;
import com.solvomex.sycz.ui.base.dialog.BaseBottomSheetDialog;

import java.util.List;

public class SelectPointDialog extends BaseBottomSheetDialog {
    PointAdapter adapter;
    protected RecyclerView recyclerView;
    protected View rootView;
    List<PointSection> datas;
    SelectPointListener mListener;

    public SelectPointDialog(Context context, List<PointSection> datas, SelectPointListener listener) {
        super(context);
        this.datas = datas;
        this.mListener = listener;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState, View root) {
        initView(root);
        initAdapter();
    }

    private void initView(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        // Uses the dialog's own getContext, since this class keeps no context field.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
    }

    private void initAdapter() {
        adapter = new PointAdapter(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.name_tv){
                    PointSection item = (PointSection)adapter.getData().get(position);
                    // When t is null the tap changes nothing and the sheet stays open.
                    ObsvpointcodesBean bean = item.t;
                    if(bean!=null){
                        bean.setSelected(true);
                        if(mListener!=null){
                            mListener.onItemSelected(bean);
                        }
                        // The notify comes after the listener, so any change the listener makes to
                        // the data is drawn as well.
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.only_recyclerview;
    }
}
