/*
 * A bottom-sheet multi-select dialog that shows nameList in a three-column grid through
 * ChooseDialogAdapter. A child click toggles the tapped item's selected flag and redraws the grid.
 * The sure button hands the full list, flags included, to the ItemSelectedListener and dismisses,
 * while cancel only dismisses. initView must run before the adapter setup, because that setup uses
 * recyclerView and titleTv.
 */
package com.solvomex.sycz.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChooseDialogAdapter;
import com.solvomex.sycz.bean.ItemName;
import com.solvomex.sycz.ui.base.dialog.BaseBottomSheetDialog;

import java.util.List;

public class ChooseDialog extends BaseBottomSheetDialog implements View.OnClickListener {
 
    Context mContext ;
    List<ItemName> nameList;
    ChooseDialogAdapter chooseDialogAdapter;
    ItemSelectedListener itemListener ;
    String title;

    public interface ItemSelectedListener{
        void onItemSelected(List<ItemName> nameList);
    }
    protected RecyclerView recyclerView;

    protected TextView cancelTv;

    protected TextView titleTv;

    protected TextView sureTv;

    protected View rootView;
 
    public ChooseDialog(Context mContext, String title, List<ItemName> nameList, ItemSelectedListener itemListener){
        super(mContext);
        this.mContext = mContext;
        this.title = title;
        this.nameList = nameList;
        this.itemListener = itemListener ;
    }

    @Override
    protected int setLayout() {
        return R.layout.choose_dialog;
    }

    @Override protected void onCreateDialog(Bundle savedInstanceState, View view) {

        // The views are looked up first, because the adapter and title lines below dereference
        // recyclerView and titleTv.
        initView(view);
        chooseDialogAdapter = new ChooseDialogAdapter(nameList);
        recyclerView.setAdapter(chooseDialogAdapter);
        // Each child click flips the flag of the item at that position, e.g. an unselected item
        // becomes selected and a second tap clears it.
        chooseDialogAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            ItemName item = (ItemName)adapter.getData().get(position);
            if(item.isSelected()){
                item.setSelected(false);
            }else{
                item.setSelected(true);
            }
            // The whole grid is rebound so the changed cell shows its new state.
            chooseDialogAdapter.notifyDataSetChanged();
        });
        titleTv.setText(title);

    }
  
    private void initView(View view) { 
        recyclerView = view.findViewById(R.id.recyclerView);
        // Three columns, so for example seven names fill three rows, the last holding one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        cancelTv = view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        titleTv = view.findViewById(R.id.title_tv);
        sureTv = view.findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
    } 

    @Override public void onClick(View v) {
        if(v.getId() == R.id.cancel_tv){ 
            dismiss();
        }else if(v.getId() == R.id.sure_tv){
            if(itemListener != null){
                // The whole list is passed, not just the chosen items, so the listener has to
                // filter on isSelected; the listener is optional.
                itemListener.onItemSelected(nameList);
            }
            dismiss();
        }

    }

}
