/*
 * Shows the given ItemName entries in a vertical list inside a dialog and reports a tap back to
 * the caller. BaseDialog calls onCreateDialog with the inflated root of the layout from setLayout.
 * initView must run before initAdapter, because the adapter is attached to the RecyclerView that
 * initView finds. A tap hands the tapped item to the listener, if one was given, and then closes
 * the dialog.
 */
package com.solvomex.sycz.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ItemAdapter;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.ui.base.dialog.BaseDialog;

import java.util.List;

public class ItemDialog extends BaseDialog{
    ItemAdapter itemAdapter;
    protected RecyclerView recyclerView;
    protected View rootView;
    Context mContext;
    List<ItemName> itemNameList;
    OnItemListener onItemListener;

    public ItemDialog(Context mContext,List<ItemName> itemNameList,OnItemListener onItemListener) {
        super(mContext);
        this.mContext = mContext;
        this.itemNameList = itemNameList;
        this.onItemListener = onItemListener;
    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState, View root) {
        initView(root);
        initAdapter();
    }

    private void initView(View root){
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initAdapter() {
        itemAdapter = new ItemAdapter(itemNameList);
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read back from the adapter's data at the tapped position rather than
                // from the constructor's list.
                ItemName itemName = (ItemName) adapter.getData().get(position);
                if(onItemListener!=null){
                    onItemListener.onItemClick(itemName);
                }
                // Runs whether or not a listener was given, so any tap on an item closes the
                // dialog.
                dismiss();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_for_item_dialog;
    }

    /**
     * Callback for the one tapped item, called before the dialog is dismissed.
     */
    public interface OnItemListener{
        void onItemClick(ItemName itemName);
    }
}
