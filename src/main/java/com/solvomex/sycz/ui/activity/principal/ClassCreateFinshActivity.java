/*
 * Shows the screen that confirms a class was created and offers two ways out. One button only
 * closes this screen. The other also posts a close event on EventBus before closing, so screens
 * listening for it can react.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

import org.greenrobot.eventbus.EventBus;

public class ClassCreateFinshActivity extends BaseTitleActivity implements View.OnClickListener {
    public static void startTo(Context context) {
        context.startActivity(new Intent(context, ClassCreateFinshActivity.class));
    }
    @Override
    protected void onActivityCreate(Bundle bundle) {
        setTtle("创建班级");
        initView();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.jxcj_tv) {
            // Closes only this screen and posts nothing, so whatever screens lie beneath stay
            // open.
            finish();
        } else if (view.getId() == R.id.wc_tv) {
            // The event is posted before finish() so listeners get it while this screen still
            // exists. The tag string plus the CLOSE type is what marks this event as coming from
            // class creation.
            EventBus.getDefault().post(new PublicEvent<String>("finsh_class_create", PublicEvent.EventType.CLOSE));
            finish();
        }
    }

    private void initView() {
        jxcjTv = (TextView) findViewById(R.id.jxcj_tv);
        jxcjTv.setOnClickListener(this);
        wcTv = (TextView) findViewById(R.id.wc_tv);
        wcTv.setOnClickListener(this);
        emptyLin = (LinearLayout) findViewById(R.id.empty_lin);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_class_create_finsh;
    }





    protected TextView jxcjTv;
    protected TextView wcTv;
    protected LinearLayout emptyLin;
}
