/*
 * Each row shows a child's name and eight score cells labelled 1 to 8. Every bind first resets all
 * cells to grey text on white, then highlights at most one cell: the user's own value in blue on
 * light blue if there is one, otherwise the server value in white on grey. Taps and long taps on
 * each cell go to the adapter's item-child click and long-click listeners.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.AllCollectBean;
import com.solvomex.sycz.util.LogUtil;

import java.util.List;

/**
 * 全员采集观察点下圆点
 */
public class AllCollectDataAdapter extends BaseQuickAdapter<AllCollectBean, BaseViewHolder> {
    public AllCollectDataAdapter(List<AllCollectBean> data){
        super(R.layout.adapter_data_collection_single_child,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, AllCollectBean item){
        // Writes the child's name to the log on every bind.
        LogUtil.e("name;"+item.getChildName());
        helper.setText(R.id.point_tv, item.getChildName());
        // The full reset is needed because rows are recycled; without it a highlight from the
        // previous item would stay next to the new one.
        helper.setText(R.id.text_1,"1").setTextColor(R.id.text_1, Color.parseColor("#999999")).setBackgroundColor(R.id.text_1, Color.parseColor("#ffffff"))  .addOnClickListener(R.id.text_1).addOnLongClickListener(R.id.text_1);
        helper.setText(R.id.text_2,"2").setTextColor(R.id.text_2,Color.parseColor("#999999")).setBackgroundColor(R.id.text_2,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_2).addOnLongClickListener(R.id.text_2);;
        helper.setText(R.id.text_3,"3").setTextColor(R.id.text_3,Color.parseColor("#999999")).setBackgroundColor(R.id.text_3,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_3).addOnLongClickListener(R.id.text_3);;
        helper.setText(R.id.text_4,"4").setTextColor(R.id.text_4,Color.parseColor("#999999")).setBackgroundColor(R.id.text_4,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_4).addOnLongClickListener(R.id.text_4);;
        helper.setText(R.id.text_5,"5").setTextColor(R.id.text_5,Color.parseColor("#999999")).setBackgroundColor(R.id.text_5,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_5).addOnLongClickListener(R.id.text_5);;
        helper.setText(R.id.text_6,"6").setTextColor(R.id.text_6,Color.parseColor("#999999")).setBackgroundColor(R.id.text_6,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_6).addOnLongClickListener(R.id.text_6);;
        helper.setText(R.id.text_7,"7").setTextColor(R.id.text_7,Color.parseColor("#999999")).setBackgroundColor(R.id.text_7,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_7).addOnLongClickListener(R.id.text_7);;
        helper.setText(R.id.text_8,"8").setTextColor(R.id.text_8,Color.parseColor("#999999")).setBackgroundColor(R.id.text_8,Color.parseColor("#ffffff")).addOnClickListener(R.id.text_8).addOnLongClickListener(R.id.text_8);;

        int userValue = item.getUserValue();

        // A user value of 0 means no user answer. For example, userValue 0 with serValue 3 paints
        // cell 3 white on grey, while userValue 5 paints cell 5 blue whatever the server value is.
        if(userValue!=0){
            //若有自行填入的答案，则取该结果
            TextView answerView = getAnswerView(helper, item.getUserValue());
            // The null check covers values outside 1 to 8, for which no cell is highlighted.
            if(answerView!=null){
                answerView.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
                answerView.setBackgroundColor(Color.parseColor("#eff5ff"));
            }
        }else{
            //否则取出ser_value的结果
            TextView answerView = getAnswerView(helper, item.getSerValue());
            if(answerView!=null){
                answerView.setTextColor(mContext.getResources().getColor(R.color.white));
                answerView.setBackgroundColor(mContext.getResources().getColor(R.color.colorCCCCCC));
            }
        }
    }
    /**
     * Maps a score from 1 to 8 to its cell; any other value, including 0, returns null.
     */
    private TextView getAnswerView(BaseViewHolder helper, int point){
        TextView viewById = null;
        switch (point){
            case 1:
                viewById = helper.getView(R.id.text_1);
                break;
            case 2:
                viewById = helper.getView(R.id.text_2);
                break;
            case 3:
                viewById = helper.getView(R.id.text_3);
                break;
            case 4:
                viewById = helper.getView(R.id.text_4);
                break;
            case 5:
                viewById = helper.getView(R.id.text_5);
                break;
            case 6:
                viewById = helper.getView(R.id.text_6);
                break;
            case 7:
                viewById = helper.getView(R.id.text_7);
                break;
            case 8:
                viewById = helper.getView(R.id.text_8);
                break;
            default:
                break;

        }
        return viewById;
    }
}
