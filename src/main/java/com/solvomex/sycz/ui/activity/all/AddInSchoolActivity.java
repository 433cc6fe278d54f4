/*
 * Lets the user choose to join a school as a teacher or a parent, which opens FillCodeActivity
 * with code 1 or 2. The user can also skip to the application-status list for the logged-in user.
 * The screen subscribes to EventBus between onActivityCreate and onDestroy and finishes itself on
 * a CLOSE event tagged "add_in_school". A true skipStatus extra hides the skip link.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.LoginDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddInSchoolActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Comes from the skipStatus extra and defaults to false when the no-extra startTo is used.
     */
    boolean hidden;
    protected LinearLayout teacherLin;
    protected LinearLayout parentLin;
    protected TextView skipTv;

    public static void startTo(Context context) {
        context.startActivity(new Intent(context, AddInSchoolActivity.class));
    }

    /**
     * AddInSchoolStatusActivity calls this overload with true, so the skip link is hidden when the
     * user arrives from the status list.
     */
    public static void startTo(Context context, boolean hidden) {
        Intent intent = new Intent(context, AddInSchoolActivity.class);
        intent.putExtra("skipStatus", hidden);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Must be read before initView, which uses it to decide the skip link's visibility.
        hidden = getIntent().getBooleanExtra("skipStatus", false);
        setTtle("加入学校");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.teacher_lin) {
            FillCodeActivity.startTo(this, 1);
        } else if (v.getId() == R.id.parent_lin) {
            FillCodeActivity.startTo(this, 2);
        } else if (v.getId() == R.id.skip_tv) {
            LoginData loginData = LoginDataUtil.getLoginData();
            // Falls back to an empty user id when there is no login result;
            // AddInSchoolStatusActivity.getList then tries the stored login data again itself.
            AddInSchoolStatusActivity.startTo(this, loginData != null && loginData.getResult() != null ? loginData.getResult().getUserId() : "");
        }
    }

    @Subscribe
    public void onEvent(PublicEvent eventMsg) {
        // Only a CLOSE event with this tag finishes the screen, and every other tag or type is
        // ignored.
        if (eventMsg != null && "add_in_school".equals(eventMsg.getTag())) {
            if (eventMsg.getType() == PublicEvent.EventType.CLOSE) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        teacherLin = findViewById(R.id.teacher_lin);
        teacherLin.setOnClickListener(this);
        parentLin = findViewById(R.id.parent_lin);
        parentLin.setOnClickListener(this);
        skipTv = findViewById(R.id.skip_tv);
        skipTv.setOnClickListener(this);
        if (hidden) {
            skipTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_add_in_school;
    }

}
