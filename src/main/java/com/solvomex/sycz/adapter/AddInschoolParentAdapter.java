/*
 * Displays an AddChildInfo as read-only text in a row whose view ids match the fields of the
 * editable child form, with no watchers or click listeners.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AddChildInfo;

import java.util.List;

public class AddInschoolParentAdapter  extends BaseQuickAdapter<AddChildInfo, BaseViewHolder> {
    public AddInschoolParentAdapter(List<AddChildInfo> data) {
        super(R.layout.adapter_add_in_school_parent_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddChildInfo item) {
        helper.setText(R.id.child_num_tv, item.getChildNum());
        helper.setText(R.id.chinese_name_tv, item.getChineseName());
        helper.setText(R.id.english_name_tv, item.getEnglishName());
        helper.setText(R.id.id_card_edt, item.getIdCardNo());
        helper.setText(R.id.birth_tv, item.getBirthDay());
        // Sex is shown as the stored string, not as radio buttons.
        helper.setText(R.id.sex_tv, item.getSex());
        helper.setText(R.id.relation_tv, item.getRelationShip());

    }
}
