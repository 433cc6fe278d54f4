/*
 * Shows the parents linked to a student as adapter_parent_info_by_student rows built from
 * ParentDetailBean. Each row has a numbered label, a relation field and a delete icon, and both of
 * these report child clicks. The phone is set as plain text. The nested TextWatch, when attached
 * to a phone EditText, copies its text back into a bean.
 */
package com.solvomex.sycz.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ParentDetailBean;

import java.util.List;

public class ParentInfoByStudentAdapter extends BaseQuickAdapter<ParentDetailBean,BaseViewHolder> {
    public ParentInfoByStudentAdapter(List<ParentDetailBean> data) {
        super(R.layout.adapter_parent_info_by_student, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParentDetailBean item) {
        helper.setText(R.id.parent_num_tv,"家长"+item.getNum());
        helper.setText(R.id.relate_tv,item.getRelate());
        helper.addOnClickListener(R.id.relate_tv);
        helper.addOnClickListener(R.id.delete_iv);
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout. Rows therefore keep the
        // same width whether or not deletion is allowed.
        if (item.isDeleteVisiable()){
            helper.getView(R.id.delete_iv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.delete_iv).setVisibility(View.INVISIBLE);
        }
        // The phone is written straight into the view as text; this bind adds no text watcher to
        // it.
        TextView tv = helper.getView(R.id.phone_tv);
        tv.setText(item.getPhone());
    }

    /**
     * Copies the text of its EditText into its bean's phone after every change. pos keeps the
     * position handed to the constructor.
     */
    private class TextWatch implements TextWatcher {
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
            // Only a view with id phone_tv updates the bean, and cleared text is stored as an
            // empty string.
            switch (editText.getId()) {
                case R.id.phone_tv:
                    if (!TextUtils.isEmpty(str)) {
                        info.setPhone(str);
                    } else {
                        info.setPhone("");
                    }
            }

        }
    }
}
