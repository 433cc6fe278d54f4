/*
 * Edits a text comment passed in through the Intent and returns it to the caller as the "result"
 * extra, optionally posting it to the server first. The caller supplies sex, age, pageType and the
 * starting comment, and the view pager under the tab bar shows pages from
 * GrowthFeedBackPagerAdapter. The save toggle decides what the confirm button does: when it is on
 * and the text is non-empty, postFeedback sends the text and returns the result only after a
 * success reply; otherwise the text is returned at once. A text watcher caps the text at total
 * characters and shows a running count, and the sj_tv label re-indents paragraphs.
 */
package com.solvomex.sycz.ui.activity.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.solvomex.sycz.adapter.GrowthFeedBackPagerAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.growth.ItemData;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.KeyboardUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class GrowthFeedBackActivity extends BaseTitleActivity implements View.OnClickListener {


    public EditText editText;
    protected TextView tipTv;
    protected TextView saveBtn;
    protected TabLayout tab;
    protected ViewPager viewpager;
    protected Button sureBtn;
    protected SwitchButton sb;
    protected TextView sjTv;

    /**
     * Flipped by save_btn, whose start drawable is swapped between selected and unselect to mirror
     * it; it is false on entry.
     */
    private boolean is_selected_save_to_mine = false;
    GrowthFeedBackPagerAdapter adapter;
    /**
     * Filled from Intent extras in onActivityCreate, so they are null when the caller omits them;
     * postFeedback forwards them unchanged.
     */
    public String sex = "";
    public String age = "";
    public String pageType = "";

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("编辑评语");
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getStringExtra("age");
        pageType = getIntent().getStringExtra("pageType");
        ItemData itemData = (ItemData) getIntent().getSerializableExtra("itemData");
        initView(itemData);
        initViewPager();
        initData();

    }


    @Override
    protected int setLayout() {
        return R.layout.activity_growth_feed_back;
    }

    /**
     * Puts the cursor at the end of the supplied comment so typing continues after it.
     */
    private void initData() {
        String comment = getIntent().getStringExtra("comment");
        editText.setText(comment);

        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        if (editText != null) {
            KeyboardUtil.hideInputMethod(this, editText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            if (is_selected_save_to_mine) {
                saveBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.unselect, 0, 0, 0);
                is_selected_save_to_mine = false;
            } else {
                saveBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
                is_selected_save_to_mine = true;
            }

        } else if (v.getId() == R.id.sure_btn) {
            KeyboardUtil.hideInputMethod(this, editText);

            // With the toggle on but empty text, nothing is posted and an empty result is returned
            // directly.
            if (is_selected_save_to_mine && !TextUtils.isEmpty(editText.getText())) {
                postFeedback(editText.getText().toString());
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", editText.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Serves as both the maximum length and the denominator of the counter; 125 characters are cut
     * to the first 120 and the counter shows "120/120".
     */
    int total = 120;

    private void initView(ItemData itemData) {
        editText = (EditText) findViewById(R.id.editText);
        tipTv = (TextView) findViewById(R.id.tip_tv);

        saveBtn = (TextView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        sureBtn.setOnClickListener(this);
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText() != null) {
                    int length = editText.getText().toString().length();
                    tipTv.setText(length + "/" + total);

                    if (length > total) {
                        editText.setText(editText.getText().toString().substring(0,total));
                        editText.setSelection(editText.getText().toString().length());
                        tipTv.setText(total + "/" + total);
                    }
                }
            }
        });

        sjTv = (TextView) findViewById(R.id.sj_tv);
        sjTv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                String tab = "\u3000\u3000";

                String result = content.replaceFirst(tab, "").replace("\n"+tab,"\n").replace("\n","\n"+tab);

                editText.setText(tab+result);

                editText.setSelection(editText.getText().toString().length());

            }
        });
    }


    /**
     * An offscreen limit of 3 keeps up to three pages on each side of the current one alive, and
     * setupWithViewPager builds the tabs from the adapter's pages.
     */
    private void initViewPager() {

        adapter = new GrowthFeedBackPagerAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(adapter);
        viewpager.setOffscreenPageLimit(3);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {



            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tab.setupWithViewPager(viewpager);


    }







    /**
     * Sends an empty userId when no login data is stored. On "000000" it shows the server message,
     * returns the current editor text as the result and finishes; any other parsed reply only
     * shows the message and keeps the screen open.
     */
    private void postFeedback(String cmtContent) {
        LoginData loginHX = LoginDataUtil.getLoginData();

        String userId = "";
        if (loginHX != null && loginHX.getCurrentUserInfo() != null) {
            userId = loginHX.getCurrentUserInfo().getUserId();
        }

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("cmtContent", cmtContent);
        map.put("sex", sex);
        map.put("age", age);
        map.put("pageType", pageType);

        RequestOption option = new RequestOption();
        option.url = "https://api.app.example/sns/cmtLib/addMyFav";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String result, String from) {
                BaseResponseBean responseBean = GsonUtil.GsonToBean(result, BaseResponseBean.class);
                if (responseBean != null && "000000".equals(responseBean.getCode())) {
                    Toast.makeText(GrowthFeedBackActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("result", editText.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (responseBean != null) {
                    Toast.makeText(GrowthFeedBackActivity.this, responseBean.getMessage() + "", Toast.LENGTH_SHORT).show();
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
}
