/*
 * Collects a typed reason and submits it as a form post to the album approval endpoint, together
 * with the album ids, task id and school id the screen was started with and a fixed apvSts of "1".
 * startTo packs those three ids into the intent, and onActivityCreate reads them back into fields
 * before binding views. A text watcher caps the reason at total characters and keeps a count label
 * in step, and the confirm button sends only when the box is not empty. A response code of
 * "000000" shows the server message, posts a refresh event and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GrowthRefuseActivity extends BaseTitleActivity implements View.OnClickListener {
    protected EditText editText;
    protected TextView tipTv;
    protected Button conBtn;
    /**
     * Upper bound on reason length, used both to cut the text and as the denominator of the
     * counter label.
     */
    private int total = 100;
    String clsAlbumIds = "";
    String taskId;
    String schoolId;


    /**
     * The extra keys here must match the ones read in onActivityCreate; the extras are written in
     * a different order from the arguments, which does not matter.
     */
    public static void startTo(Context context, String clsAlbumIds, String taskId, String schoolId) {
        Intent intent = new Intent(context, GrowthRefuseActivity.class);
        intent.putExtra("clsAlbumIds", clsAlbumIds);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // getStringExtra returns null for a missing key, so each of these fields can end up null
        // and is then put into the request map unchanged.
        clsAlbumIds = getIntent().getStringExtra("clsAlbumIds");
        taskId = getIntent().getStringExtra("taskId");
        schoolId = getIntent().getStringExtra("schoolId");
        setTtle("退回原因");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_btn) {
            // TextUtils.isEmpty rejects only null or zero-length text, so a reason made only of
            // spaces is still sent.
            if (!TextUtils.isEmpty(editText.getText())) {
                refuse(editText.getText().toString());
            } else {
                Toast.makeText(GrowthRefuseActivity.this, "请输入拒绝理由", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.editText);
        tipTv = (TextView) findViewById(R.id.tip_tv);
        conBtn = (Button) findViewById(R.id.con_btn);
        conBtn.setOnClickListener(this);
        conBtn.setText("确定");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting up to 105 characters first shows 105/100, then setText keeps
                // the first 100; that setText runs this method again with length 100, which only
                // sets 100/100, so it re-enters just once.
                int length = editText.getText().toString().length();
                tipTv.setText(length + "/" + total);
                if (length > total) {
                    editText.setText(editText.getText().toString().substring(0, total));
                    // setText puts the cursor back at the start, so it is moved to the end of the
                    // kept text.
                    editText.setSelection(total);
                    tipTv.setText(total + "/" + total);
                }
            }
        });
    }

    private void refuse(String s) {
        Map<String, String> params = new HashMap<>();
        LoginData loginData = LoginDataUtil.getLoginData();

        // Falls back to an empty user id when no login data or no current user is stored.
        params.put("userId", loginData != null && loginData.getCurrentUserInfo() != null ? loginData.getCurrentUserInfo().getUserId() : "");
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        params.put("gdnId", schoolId);
        params.put("taskId", taskId);
        params.put("clsAlbumIds", clsAlbumIds);
        // apvSts is always "1" on this screen, and no pictures are sent.
        params.put("apvSts", "1");
        params.put("apvOpinion", s);
        params.put("apvPics", "");

        RequestOption option = new RequestOption();
        option.url = "https://api.school-app.example/sns/clsAlbum/gdnApv";
        option.params = params;
        // onStart shows the loading view and onFinish hides it again.
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String s) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                // Putting the constant first keeps a null code from throwing; any other code only
                // shows the message, and a body that does not parse shows nothing.
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    Toast.makeText(GrowthRefuseActivity.this, "" + responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Listeners for this event can refresh their data, and then the screen closes;
                    // on a failed code it stays open for another try.
                    PublicEvent<String> event = new PublicEvent<>("refuse_request_print", PublicEvent.EventType.REFRESH);
                    EventBus.getDefault().post(event);
                    finish();

                } else if (responseBean != null) {
                    Toast.makeText(GrowthRefuseActivity.this, "" + responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                dissLoading();
            }

            @Override
            public void onError(Response<String> response) {

            }
        };
        OkHttpUtil.post(option);
    }


    @Override
    protected int setLayout() {
        return R.layout.activity_growth_refuse;
    }
}
