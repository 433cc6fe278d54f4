/*
 * Editable version of the parent rows. Each ParentDetailBean gets a numbered label, a relation
 * field whose clicks go to the child-click listener, and a phone EditText. A TextWatch copies
 * whatever is typed in the phone field back into the bean bound at that point, so the adapter's
 * data list carries the edited values.
 */
package com.solvomex.sycz.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentDetailBean;

import java.util.List;

/**
 * 描述: 家长编辑状态
 */
public class ParentDetailInputAdapter extends BaseQuickAdapter<ParentDetailBean, BaseViewHolder> {
    public ParentDetailInputAdapter(List<ParentDetailBean> data) {
        super(R.layout.adapter_parent_detail_input, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentDetailBean item) {
        helper.setText(R.id.parent_num_tv,"家长"+item.getNum());
        helper.setText(R.id.relate_tv,item.getRelate());
        helper.addOnClickListener(R.id.relate_tv);
        EditText phoneE = helper.getView(R.id.phone_tv);
        // The watcher keeps this bind's bean and edit view, and writes the field's text into that
        // bean after each change.
        phoneE.addTextChangedListener(new TextWatch(phoneE,item,helper.getAdapterPosition()));
        // When no phone is stored, no text is set and the field shows a hint asking for a phone
        // number instead.
        if (!TextUtils.isEmpty(item.getPhone())){
           helper.setText(R.id.phone_tv,item.getPhone());
        }else {
            phoneE.setHint("请输入电话号码");
        }
    }

    /**
     * Watcher tied to one EditText and one bean. pos records the adapter position at bind time.
     */
    private class TextWatch implements TextWatcher{
        EditText editText;
        ParentDetailBean info;
        int pos;

        public TextWatch(EditText editText, ParentDetailBean info, int pos) {
            this.editText = editText;
            this.info = info;
            this.pos = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Switching on the view id limits the write to the phone field; a view with any other
            // id changes nothing.
            switch (editText.getId()){
                case R.id.phone_tv:
                    // Cleared text is stored as an empty string, so after an edit the bean's phone
                    // holds text and not null.
                    if (!TextUtils.isEmpty(str)){
                        info.setPhone(str);
                    }else {
                        info.setPhone("");
                    }
            }

        }
    }
}
