/*
 * Shows per-child data-collection rows whose labels depend on the flag given at construction:
 * report count and last generation time when true, photo count and last upload time when false.
 * Each row then shows either progress text or a report button, depending on isReportAlive.
 */
package com.solvomex.sycz.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.DataCollectChildBean;

import java.util.List;

public class DataCollectChildAdapter extends BaseQuickAdapter<DataCollectChildBean,BaseViewHolder>{
    /**
     * Fixed for the adapter's lifetime, it picks the label pair that every row uses.
     */
    boolean text;
    public DataCollectChildAdapter(List<DataCollectChildBean> mData,boolean text) {
        super(R.layout.adapter_data_collect,mData);
        this.text=text;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataCollectChildBean item) {
        helper.setText(R.id.name_tv,item.getName());
        helper.setText(R.id.report_num_tv,(text?"已生成报告次数:":"已采集照片数:")+item.getReportNum());
        helper.setText(R.id.recent_time_tv,(text?"最近生成时间:":"最近上传时间:")+item.getDate());
        //true 为生成成功，显示生成按钮，false为未生成完 显示生成进度
        if(!item.isReportAlive()){
            helper.setVisible(R.id.progress_num_tv,true);
            helper.setVisible(R.id.progress_num_tip_tv,true);
            helper.setVisible(R.id.report_btn_tv,false);
            // The progress view and its tip are shown together, and the button is hidden, so a
            // recycled row never shows both states at once.
            helper.setText(R.id.progress_num_tv,item.getPercent());
        }else{
            helper.setVisible(R.id.progress_num_tv,false);
            helper.setVisible(R.id.progress_num_tip_tv,false);
            helper.setVisible(R.id.report_btn_tv,true);
            // The child click is registered only while the button is visible, so in-progress rows
            // do not report button taps.
            helper.addOnClickListener(R.id.report_btn_tv);
        }
    }
}
