/*
 * Shows a fixed confirmation screen after a submission, with two text actions wired to onClick
 * plus an empty-state container and a tip text.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

public class GrowthPrintSucessActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Takes no extras, so every caller gets the same screen.
     */
    public static void startTo(Context context) {
        Intent intent = new Intent(context, GrowthPrintSucessActivity.class);
        context.startActivity(intent);
    }

    protected TextView viewDetailTv;
    protected TextView backHomeTv;
    protected LinearLayout emptyLin;
    protected TextView tipTv;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("提交成功");
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_detail_tv:
                break;
            case R.id.back_home_tv:
                break;
        }
    }

    /**
     * Only the two action texts get the click listener; emptyLin and tipTv are looked up and kept
     * but not changed in this class.
     */
    private void initView() {
        viewDetailTv = (TextView) findViewById(R.id.view_detail_tv);
        viewDetailTv.setOnClickListener(this);
        backHomeTv = (TextView) findViewById(R.id.back_home_tv);
        backHomeTv.setOnClickListener(this);
        emptyLin = (LinearLayout) findViewById(R.id.empty_lin);
        tipTv = (TextView) findViewById(R.id.tip_tv);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_growth_print_sucess;
    }
}
