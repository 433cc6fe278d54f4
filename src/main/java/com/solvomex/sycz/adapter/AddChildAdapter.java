/*
 * Binds each AddChildInfo to an editable form row with Chinese name, English name, ID number,
 * birth date, sex and relationship, and writes user edits straight back into that same item. Text
 * edits reach the item through a TextWatch attached to each EditText and stored in the view's tag,
 * and sex changes reach it through a radio group listener. Both kinds of listener are swapped out
 * on every bind so a recycled row never writes into the item it showed before. Taps on delete
 * (when shown), birth date and relationship go to the adapter's item-child click listener for the
 * screen to handle.
 */
package com.solvomex.sycz.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddChildInfo;

import java.util.List;

public class AddChildAdapter extends BaseQuickAdapter<AddChildInfo, BaseViewHolder> {
    public AddChildAdapter(List<AddChildInfo> data) {
        super(R.layout.adapter_add_child_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddChildInfo item) {
        // Captured once here and passed to every watcher built during this bind.
        int pos = helper.getAdapterPosition();
        helper.setText(R.id.child_num_tv, item.getChildNum());
        if (item.isDeleteVisable()) {
            helper.setVisible(R.id.delete_iv, true);
            // The delete tap is registered only when the item allows deletion, so hidden delete
            // icons produce no child click.
            helper.addOnClickListener(R.id.delete_iv);
        } else {
            helper.setVisible(R.id.delete_iv, false);
        }

        EditText chinese_name_edt = helper.getView(R.id.chinese_name_tv);
        // The watcher is attached before the text is set, so the setText below fires it and writes
        // the shown value back into the item; a null name therefore becomes "" in the item.
        watch(chinese_name_edt, item, pos);
        if (!TextUtils.isEmpty(item.getChineseName())) {
            helper.setText(R.id.chinese_name_tv, item.getChineseName());
        } else {
            // For an empty or null name, the text is cleared and the hint is set.
            chinese_name_edt.setText("");
            chinese_name_edt.setHint("请输入中文名");
        }
        EditText english_name_edt = helper.getView(R.id.english_name_tv);
        watch(english_name_edt, item, pos);
        if (!TextUtils.isEmpty(item.getEnglishName())) {
            helper.setText(R.id.english_name_tv, item.getEnglishName());
        } else {
            english_name_edt.setText("");
            english_name_edt.setHint("请输入英文名");
        }
        EditText id_card_edt = helper.getView(R.id.id_card_edt);
        watch(id_card_edt, item, pos);
        if (!TextUtils.isEmpty(item.getIdCardNo())) {
            helper.setText(R.id.id_card_edt, item.getIdCardNo());
        } else {
            id_card_edt.setText("");
            id_card_edt.setHint("请输入身份证号码");
        }
        helper.setText(R.id.birth_tv, item.getBirthDay());
        helper.addOnClickListener(R.id.birth_tv);
        RadioButton radionBt_man = helper.getView(R.id.sex_man);
        RadioButton radionBt_women = helper.getView(R.id.sex_women);
        RadioGroup radioGroup_sex = helper.getView(R.id.sex_group);
        // The listener is removed before restoring the checked state, so setChecked and clearCheck
        // here do not call setSex on this item or on the item a recycled row was last bound to.
        radioGroup_sex.setOnCheckedChangeListener(null);
        if (!TextUtils.isEmpty(item.getSex())) {
            //填充
            if ("男".contentEquals(item.getSex())) {
                radionBt_man.setChecked(true);
            } else {
                radionBt_women.setChecked(true);
            }
        } else {
            //为null,重置默认
            radioGroup_sex.clearCheck();
        }
        radioGroup_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids change the item; a cleared group reports no id of
                // its own and leaves the item's sex as it is.
                if (checkedId == R.id.sex_man) {
                    item.setSex("男");
                } else if (checkedId == R.id.sex_women) {
                    item.setSex("女");
                }
            }
        });

        helper.setText(R.id.parent_ship_tv, item.getRelationShip());
        helper.addOnClickListener(R.id.parent_ship_tv);
    }

    /**
     * The tag is keyed by the EditText's own id, so each field keeps exactly one current watcher;
     * the old one is removed before the new one is added, otherwise typing would update every item
     * this view was ever bound to.
     */
    private void watch(EditText editText, AddChildInfo info, int pos) {
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        TextWatch watch = new TextWatch(editText, info, pos);
        editText.addTextChangedListener(watch);
        editText.setTag(editText.getId(), watch);
    }

    /**
     * Chooses which AddChildInfo field to update from the id of the EditText it watches; any other
     * id updates nothing.
     */
    private class TextWatch implements TextWatcher {
        EditText editText;
        int pos;
        AddChildInfo info;

        public TextWatch(EditText editText, AddChildInfo info, int pos) {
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
            // Both branches below store the typed text, and clearing the field stores "".
            String changString = s.toString();
            if (editText.getId() == R.id.chinese_name_tv) {
                if (!TextUtils.isEmpty(changString)) {
                    info.setChineseName(changString);
                } else {
                    info.setChineseName("");
                }
            } else if (editText.getId() == R.id.english_name_tv) {
                if (!TextUtils.isEmpty(changString)) {
                    info.setEnglishName(changString);
                } else {
                    info.setEnglishName("");
                }
            } else if (editText.getId() == R.id.id_card_edt) {
                if (!TextUtils.isEmpty(changString)) {
                    info.setIdCardNo(changString);
                } else {
                    info.setIdCardNo("");
                }
            }

        }
    }
}
