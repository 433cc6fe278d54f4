/*
 * Shows parent relation options in a bottom sheet as a three-column grid and lets the user pick
 * one. Only a tap on an item's name_tv child counts. That tap clears the selected flag on every
 * bean in the list passed in, marks the tapped bean, redraws, notifies the listener and closes the
 * sheet. The selected state is kept on the caller's own beans, so it outlives the sheet.
 */
package com.solvomex.sycz.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentRelationAdapter;
import com.solvomex.sycz.bean.ParentRelationBean;
import com.solvomex.sycz.ui.base.dialog.BaseBottomSheetDialog;

import java.util.List;

/**
 * 家长角色选择器
 */
public class ParentRelationDialog extends BaseBottomSheetDialog {
    private ParentRelationAdapter adapter;
    protected RecyclerView recyclerView;
    Context mContext;
    List<ParentRelationBean> mList;
    OnItemSelectedListener mItemListener;

    public ParentRelationDialog(Context context,List<ParentRelationBean> list,OnItemSelectedListener clickListener) {
        super(context);
        this.mContext = context;
        this.mList = list;
        this.mItemListener = clickListener;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState, View root) {
        initView(root);
        initAdapter();
    }

    private void initView(View root) {
        recyclerView = root.findViewById(R.id.recyclerView);
        // Three options per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
    }

    private void initAdapter() {
        adapter = new ParentRelationAdapter(mList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.name_tv){
                    ParentRelationBean item = (ParentRelationBean)adapter.getData().get(position);
                    if(item!=null){
                        // Clearing every bean first leaves at most one bean in mList selected,
                        // namely the one marked on the next line.
                        Stream.of(mList).forEach(parentRelationBean -> parentRelationBean.setSelected(false));
                        item.setSelected(true);
                        adapter.notifyDataSetChanged();
                        if(mItemListener!=null){
                            // The listener receives the bean with its flag already set to true,
                            // and the other beans in the list are already cleared.
                            mItemListener.onItemSelect(item);
                        }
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
    public interface OnItemSelectedListener{
        void onItemSelect(ParentRelationBean bean);
    }
}
