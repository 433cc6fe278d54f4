/*
 * Binds each SignleCollectBean to a row that holds its opName and eight answer cells labelled 1 to
 * 8. Every bind first resets all eight cells to grey text on white and registers click and
 * long-click child listeners on each one. Then at most one cell is highlighted. If the user value
 * is non-zero, that cell gets blue text on light blue. Otherwise the server value's cell gets
 * white text on grey. getAnswerView maps a value to its cell.
 */
package com.solvomex.sycz.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.SignleCollectBean;

import java.util.List;

public class SingleCollectionAdapter extends BaseQuickAdapter<SignleCollectBean, BaseViewHolder> {
    public SingleCollectionAdapter(List<SignleCollectBean> data) {
        super(R.layout.adapter_data_collection_single_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignleCollectBean item) {
        helper.setText(R.id.point_tv, item.getOpName());
        // The reset of all cells must happen before the highlight below. Otherwise a recycled row
        // could keep a previous item's highlight beside the new one.
        helper.setText(R.id.text_1, "1")
                .setTextColor(R.id.text_1, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_1, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_1)
                .addOnLongClickListener(R.id.text_1)
        ;
        // Cells 2 to 8 repeat the same reset and listener setup, each with its own id and digit
        // label.
        helper.setText(R.id.text_2, "2")
                .setTextColor(R.id.text_2, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_2, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_2)
                .addOnLongClickListener(R.id.text_2)
        ;

        helper.setText(R.id.text_3, "3")
                .setTextColor(R.id.text_3, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_3, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_3)
                .addOnLongClickListener(R.id.text_3);

        helper.setText(R.id.text_4, "4")
                .setTextColor(R.id.text_4, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_4, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_4)
                .addOnLongClickListener(R.id.text_4);

        helper.setText(R.id.text_5, "5")
                .setTextColor(R.id.text_5, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_5, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_5)
                .addOnLongClickListener(R.id.text_5);

        helper.setText(R.id.text_6, "6")
                .setTextColor(R.id.text_6, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_6, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_6)
                .addOnLongClickListener(R.id.text_6);

        helper.setText(R.id.text_7, "7")
                .setTextColor(R.id.text_7, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_7, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_7)
                .addOnLongClickListener(R.id.text_7);

        helper.setText(R.id.text_8, "8")
                .setTextColor(R.id.text_8, Color.parseColor("#999999"))
                .setBackgroundColor(R.id.text_8, Color.parseColor("#ffffff"))
                .addOnClickListener(R.id.text_8)
                .addOnLongClickListener(R.id.text_8);


        // A userValue of 0 is treated as unset. For example, userValue 3 colours text_3 blue,
        // while userValue 0 with serValue 5 colours text_5 white on grey.
        if (item.getUserValue() != 0) {
            TextView textView = getAnswerView(helper, item.getUserValue());
            if (textView != null) {
                textView.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
                textView.setBackgroundColor(Color.parseColor("#eff5ff"));
            }
        } else {
            // A serValue outside 1 to 8, including 0, yields null, so every cell keeps its reset
            // look.
            TextView textView = getAnswerView(helper, item.getSerValue());
            if (textView != null) {
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorCCCCCC));
            }
        }
    }

    /**
     * Maps an answer value from 1 to 8 to the matching text_N cell. Any other value matches no
     * case and returns null, which both callers check for.
     */
    private TextView getAnswerView(BaseViewHolder helper, int answerVale) {
        TextView textView = null;
        switch (answerVale) {
            case 1:
                textView = helper.getView(R.id.text_1);
                break;
            case 2:
                textView = helper.getView(R.id.text_2);
                break;
            case 3:
                textView = helper.getView(R.id.text_3);
                break;
            case 4:
                textView = helper.getView(R.id.text_4);
                break;
            case 5:
                textView = helper.getView(R.id.text_5);
                break;
            case 6:
                textView = helper.getView(R.id.text_6);
                break;
            case 7:
                textView = helper.getView(R.id.text_7);
                break;
            case 8:
                textView = helper.getView(R.id.text_8);
                break;
        }
        return textView;
    }
}
