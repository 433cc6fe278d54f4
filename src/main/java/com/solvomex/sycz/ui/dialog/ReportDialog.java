/*
 * Shows a full-width report dialog anchored to the bottom, with a title, a list of ItemName
 * reasons that each have a select control, and a text input whose live counter is capped at total.
 * Tapping an item's select_iv makes that reason the only selected one. The sure button hands the
 * listener a string built from the selection or from the input, and either button then closes the
 * dialog. initDialogParams needs the constructor's context to be an Activity, because it casts it
 * to read the display width. onCreateDialog wires the views before it sets the title and the
 * adapter, since both use those views.
 */
package com.solvomex.sycz.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ReportDialogAdapter;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.ui.base.dialog.BaseDialog;

import java.util.List;

/***
 * 上报对话框
 */
public class ReportDialog extends BaseDialog implements View.OnClickListener{
    protected TextView cancelTv;
    protected TextView titleTv;
    protected TextView sureTv;
    protected RecyclerView recyclerView;
    protected TextView tipTv;
    protected EditText editText;
    protected RelativeLayout inputRel;
    protected View rootView;
    ReportDialogAdapter reportAdapter;
    Context mContext;
    private String mTitle;
    List<ItemName> mList;
    OnButtonClickListener mListener;
    /**
     * Maximum number of characters kept in the input, and also the denominator of the counter; for
     * example, with total 200 the counter starts as 0/200.
     */
    int total;

    public ReportDialog(Context context,String title,int total,List<ItemName> list,OnButtonClickListener listener) {
        super(context);
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
        this.mTitle = title;
        this.total = total;
    }


    @Override
    public void initDialogParams() {
        Window win = getWindow();
        // Throws ClassCastException if the context given to the constructor is not an Activity.
        WindowManager windowManager = ((Activity)mContext).getWindowManager();

        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.BOTTOM);

        // The full display width, so the bottom-anchored dialog spans the screen from edge to
        // edge.
        lp.width =  windowManager.getDefaultDisplay().getWidth();
        lp.alpha = 1.0f;      //设置本身透明度
        win.setAttributes(lp);

    }

    @Override
    protected void onCreateDialog(Bundle savedInstanceState, View root) {
        initView(root);
        titleTv.setText(mTitle);
        initAdapter();
    }

    @Override
    public void onClick(View v) {
        // Cancel has no action of its own; control falls through to the dismiss below.
        if(v.getId() == R.id.cancel_tv){

        }else if(v.getId() == R.id.sure_tv){
            if(mListener!=null){
                // The chosen reason is passed (callers send it as the report text); with none
                // chosen, the typed text, which may be empty as the input row starts hidden.
                String chosen = editText.getText().toString();
                // If several items were flagged, the last one in list order would win; the select
                // handler keeps the flag on at most one.
                for (ItemName item : mList) {
                    if (item.isSelected()) {
                        chosen = item.getName();
                    }
                }
                mListener.OnSure(chosen);
            }
        }
        // Runs for both buttons, and for sure only after the listener has been called.
        dismiss();
    }

    private void initView(View root) {
        cancelTv = root.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        titleTv = root.findViewById(R.id.title_tv);
        sureTv = root.findViewById(R.id.sure_tv);
        sureTv.setOnClickListener(this);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        editText = root.findViewById(R.id.editText);
        tipTv = root.findViewById(R.id.tip_tv);
        tipTv.setText("0/" + total);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncating with setText fires this watcher again, and on that pass the length
                // equals total, so the cutting stops. For example, with total 5, typing a sixth
                // character gives length 6; the text is cut to 5 characters and the counter then
                // reads 5/5.
                final int length = editText.getText().toString().length();
                if(length>total){
                    editText.setText(editText.getText().toString().substring(0,total));
                }
                tipTv.setText(editText.getText().length()+"/"+total);
            }
        });
        inputRel = root.findViewById(R.id.input_rel);
        // The counter and the watcher are set up even though the row is hidden, so any text that
        // reaches the input is capped in the same way.
        inputRel.setVisibility(View.GONE);
    }

    private void initAdapter() {
        reportAdapter = new ReportDialogAdapter(mList);
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(R.id.select_iv == view.getId()){
                    List<ItemName> list = adapter.getData();
                    // Ignores a position past the end of the current data, such as a click that
                    // arrives after the list has shrunk.
                    if(adapter.getData().size()>position){
                        // Clears every reason first, so exactly one reason is selected after the
                        // tap.
                        Stream.of(list).forEach(itemName -> itemName.setSelected(false));
                        ((ItemName)adapter.getData().get(position)).setSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_report;
    }

    @FunctionalInterface
    public interface OnButtonClickListener{
        /**
         * Receives either the chosen reason's name or the input text, as built in onClick.
         */
        void OnSure(String str);
    }
}
