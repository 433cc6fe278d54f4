/*
 * Shows a help screen with three rows, each a label and a right-hand text view, and puts a phone
 * icon on the title bar's right view. The activity registers itself as the click listener for all
 * three right-hand views, so their taps arrive in onClick, which tells them apart by view id.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

public class HelpActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView cjwtTv;
    protected TextView cjwtRightTv;
    protected TextView zfTv;
    protected TextView zfRightTv;
    protected TextView qtwtTv;
    protected TextView qtwtRightTv;

    public static void startTo(Context context){
        context.startActivity(new Intent(context,HelpActivity.class));
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_help;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("帮助");
        initView();
        // The icon goes in the end slot, the right side in left-to-right layouts; the zeros leave
        // the other slots empty.
        getRightView().setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.help_call,0);
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void onClick(View v) {
       if (v.getId()==R.id.cjwt_right_tv){
       }else if (v.getId()==R.id.zf_right_tv){
       }
    }

    /**
     * Binds the rows and attaches this activity as the listener of each right-hand view, so it
     * must run before any tap on them can reach onClick.
     */
    private void initView() {
        cjwtTv = (TextView) findViewById(R.id.cjwt_tv);
        cjwtRightTv = (TextView) findViewById(R.id.cjwt_right_tv);
        cjwtRightTv.setOnClickListener(this);

        zfTv = (TextView) findViewById(R.id.zf_tv);
        zfRightTv = (TextView) findViewById(R.id.zf_right_tv);
        zfRightTv.setOnClickListener(this);

        qtwtTv = (TextView) findViewById(R.id.qtwt_tv);
        qtwtRightTv = (TextView) findViewById(R.id.qtwt_right_tv);
        qtwtRightTv.setOnClickListener(this);
    }
}
