/*
 * Shows a picker fragment anchored to the bottom, with one or two scroll wheels of ItemText
 * entries, built through the nested Builder that fills a PickerConfig and hands it to the new
 * instance. Two wheels appear only when both lists are non-null and non-empty; otherwise the
 * second wheel is hidden and only the first list is used. onChanged caches the item a wheel lands
 * on, and the sure button passes the cached or current items to the config's callback before
 * closing. The config lives only in the field the Builder sets, so an instance the framework
 * re-creates has none and closes itself in onCreate.
 */
package com.solvomex.sycz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.dialog.config.PickerConfig;
import com.solvomex.sycz.ui.widget.wheel.ItemText;
import com.solvomex.sycz.ui.widget.wheel.OnDataSelectListener;
import com.solvomex.sycz.ui.widget.wheel.OnWheelChangedListener;
import com.solvomex.sycz.ui.widget.wheel.WheelView;
import com.solvomex.sycz.ui.widget.wheel.adapters.TextAdapter;
import com.solvomex.sycz.util.DensityUtil;

import java.util.List;

public class WheelDialog extends DialogFragment implements View.OnClickListener, OnWheelChangedListener{
    PickerConfig mPickerConfig;

    private ItemText itemText1;
    private ItemText itemText2;

    private WheelView firstWheelView;
    private WheelView secondWheelView;

    /**
     * Private, so instances come only from Builder.build, which sets mPickerConfig before the
     * fragment is shown.
     */
    private static WheelDialog newIntance(PickerConfig config){
        WheelDialog dialog = new WheelDialog();
        dialog.initialize(config);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPickerConfig == null) {
            // Re-created by the framework without the Builder's config: close instead of showing.
            setShowsDialog(false);
            dismiss();
        }
        Activity activity = getActivity();
        // Keeps the soft keyboard hidden in the host activity while the picker is open.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 调整dialog的大小
        int dialogHeight = DensityUtil.dip2px(getActivity(), 320);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * 初始化
     */
    private void initialize(PickerConfig pickerConfig){
        mPickerConfig = pickerConfig;
    }
    private long mCurrentMillSeconds;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog can be closed with back or with a touch outside it, and neither path calls
        // the callback.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    /**
     * Reads titles, texts and colour from mPickerConfig, so it only works once initialize has run;
     * onCreateDialog calls it.
     */
    View initView() {
        View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.picker_layout, null);
        TextView cancelBtn = contentLayout.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(this);
        TextView sureBtn = contentLayout.findViewById(R.id.tv_sure);
        sureBtn.setOnClickListener(this);
        TextView titleBtn = contentLayout.findViewById(R.id.tv_title);
        View toolbar = contentLayout.findViewById(R.id.toolbar);
        titleBtn.setText(mPickerConfig.mTitleString);
        cancelBtn.setText(mPickerConfig.mCancelString);
        sureBtn.setText(mPickerConfig.mSureString);
        toolbar.setBackgroundColor(mPickerConfig.mThemeColor);

        // Two-wheel mode needs both lists to be non-null and non-empty; initAdapter repeats the
        // same test, so both methods agree on the mode.
        if(mPickerConfig.itemTexts1 != null && mPickerConfig.itemTexts1.size() != 0 &&
                mPickerConfig.itemTexts2 != null && mPickerConfig.itemTexts2.size() != 0){
            //联动
            firstWheelView = contentLayout.findViewById(R.id.first);
            secondWheelView = contentLayout.findViewById(R.id.second);
            firstWheelView.setCyclic(mPickerConfig.cyclic);
            secondWheelView.setCyclic(mPickerConfig.cyclic);
        }else{
            firstWheelView = contentLayout.findViewById(R.id.first);
            secondWheelView = contentLayout.findViewById(R.id.second);
            // In single mode only the first list is shown, and a second list is ignored whenever
            // the first is missing or empty.
            secondWheelView.setVisibility(View.GONE);
            firstWheelView.setCyclic(mPickerConfig.cyclic);
        }

        initAdapter();

        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            sureClicked();
        }
    }

    private void initAdapter(){
        if(mPickerConfig.itemTexts1 != null && mPickerConfig.itemTexts1.size() != 0 &&
                mPickerConfig.itemTexts2 != null && mPickerConfig.itemTexts2.size() != 0){
            //联动
            TextAdapter wheelViewAdapter1 = new TextAdapter(getActivity(), mPickerConfig.itemTexts1);
            TextAdapter wheelViewAdapter2 = new TextAdapter(getActivity(), mPickerConfig.itemTexts2);

            firstWheelView.setViewAdapter(wheelViewAdapter1);
            secondWheelView.setViewAdapter(wheelViewAdapter2);

            // Both wheels report to onChanged, which tells them apart by identity.
            firstWheelView.addChangingListener(this);
            secondWheelView.addChangingListener(this);

            // Each wheel starts at its middle entry by integer division: a list of 5 starts at
            // index 2, and a list of 4 also starts at index 2.
            firstWheelView.setCurrentItem((int)Math.floor(mPickerConfig.itemTexts1.size() / 2));
            secondWheelView.setCurrentItem((int)Math.floor(mPickerConfig.itemTexts2.size() / 2));
        }else{
            TextAdapter wheelViewAdapter1 = new TextAdapter(getActivity(), mPickerConfig.itemTexts1);
            firstWheelView.setViewAdapter(wheelViewAdapter1);
            firstWheelView.addChangingListener(this);
            if(mPickerConfig.itemTexts1 != null && mPickerConfig.itemTexts1.size() != 0){
                firstWheelView.setCurrentItem((int)Math.floor(mPickerConfig.itemTexts1.size() / 2));
            }
        }

    }

    private void sureClicked() {
        if(mPickerConfig.mCallBack != null){
            // If onChanged never cached a first item, the wheel's current position is read
            // instead; once an item is cached, that value is used.
            if(itemText1 == null && mPickerConfig.itemTexts1 != null && mPickerConfig.itemTexts1.size() != 0){
                itemText1 = mPickerConfig.itemTexts1.get(firstWheelView.getCurrentItem());
            }
            // When there is no non-empty second list, itemText2 stays null and the callback
            // receives null as its second argument.
            if(itemText2 == null && mPickerConfig.itemTexts2 != null && mPickerConfig.itemTexts2.size() != 0){
                itemText2 = mPickerConfig.itemTexts2.get(secondWheelView.getCurrentItem());
            }
            mPickerConfig.mCallBack.onDataSelect(itemText1, itemText2);
        }
        // Closes the dialog even when no callback was set.
        dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(wheel == firstWheelView){
            // newValue is the index the wheel landed on, and it is used directly as a list index.
            itemText1 = mPickerConfig.itemTexts1.get(newValue);
        }else if(wheel == secondWheelView){
            itemText2 = mPickerConfig.itemTexts2.get(newValue);
        }
    }

    /**
     * Each setter writes into one shared PickerConfig and returns this for chaining. build wraps
     * that same config, so calling build twice gives two dialogs that share one config.
     */
    public static class Builder {
        PickerConfig mPickerConfig;

        public Builder(){
            mPickerConfig = new PickerConfig();
        }

        /**
         * 设置选择器顶部主题色
         */
        public Builder setThemeColor(int mThemeColor) {
            mPickerConfig.mThemeColor = mThemeColor;
            return this;
        }

        /**
         * 设置取消按钮文字
         */
        public Builder setCancelText(String cancelString) {
            mPickerConfig.mCancelString = cancelString;
            return this;
        }

        /**
         * 设置确定按钮文字
         */
        public Builder setSureText(String sureString) {
            mPickerConfig.mSureString = sureString;
            return this;
        }

        /**
         * 设置标题文字
         */
        public Builder setTitleText(String titleString) {
            mPickerConfig.mTitleString = titleString;
            return this;
        }

        /**
         * 设置滚轮是否循环滚动
         */
        public Builder setCyclic(boolean cyclic) {
            mPickerConfig.cyclic = cyclic;
            return this;
        }

        /**
         * 设置滚轮数据
         */
        public Builder setData(List<ItemText> itemTexts){
            // Sets only the first list and leaves itemTexts2 unchanged, so a second list set
            // earlier on this Builder would still switch the picker to two wheels.
            mPickerConfig.itemTexts1 = itemTexts;
            return this;
        }

        /**
         * 设置滚轮数据两列同时联动
         */
        public Builder setData(List<ItemText> itemTexts1, List<ItemText> itemTexts2){
            mPickerConfig.itemTexts1 = itemTexts1;
            mPickerConfig.itemTexts2 = itemTexts2;
            return this;
        }
        /**
         * 设置确定按钮回调
         */
        public Builder setCallBack(OnDataSelectListener callBack) {
            mPickerConfig.mCallBack = callBack;
            return this;
        }

        /**
         * The returned fragment still has to be shown by the caller through the DialogFragment
         * show methods.
         */
        public WheelDialog build() {
            return WheelDialog.newIntance(mPickerConfig);
        }
    }
}
