/*
 * Binds DataCollectClassBean items to adapter_data_collect_class_item rows, setting only the name
 * text.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.DataCollectClassBean;

import java.util.List;

public class DataCollectClassAdapter extends BaseQuickAdapter<DataCollectClassBean,BaseViewHolder>{
    public DataCollectClassAdapter(List<DataCollectClassBean> mData) {
        super(R.layout.adapter_data_collect_class_item,mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataCollectClassBean item) {
        helper.setText(R.id.name_tv,item.getName());
    }
}
