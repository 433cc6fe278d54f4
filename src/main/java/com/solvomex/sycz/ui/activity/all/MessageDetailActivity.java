/*
 * Shows one message: startTo packs its title, content and date into intent extras, and
 * onActivityCreate reads them back and writes each into a labelled text view.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseTitleActivity {
    protected TextView titleTv;
    protected TextView contentTv;
    protected TextView dateTv;

    public static void startTo(final Context context, String title, String content,String date) {
        final Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("title", title);
        // The content goes under the key "message", not "content", and onActivityCreate reads the
        // same key.
        intent.putExtra("message", content);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("消息详情");
        // This has to run before the setText calls below, because the three text fields stay null
        // until initView binds them.
        initView();
        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        String date = getIntent().getStringExtra("date");
        // A missing extra comes back as null, and string concatenation then shows the word "null"
        // after the label.
        titleTv.setText("标题:"+title);
        contentTv.setText("内容:"+message);
        dateTv.setText("时间:"+date);
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        dateTv = (TextView) findViewById(R.id.date_tv);
    }



    @Override
    protected int setLayout() {
        return R.layout.activity_message_detail;
    }
}
