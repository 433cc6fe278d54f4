/*
 * Shows a class's child-management screen: a tab strip bound to a pager of child lists, two
 * buttons that open the invite and add-child screens, and a title-bar button that offers batch
 * moves through a dialog. On creation it reads the class id from the launching intent, builds the
 * views and posts a request for the class's code details. A successful response stores the result
 * in classBean, which both buttons pass on. It also starts a worker thread that encodes the
 * returned code into a QR bitmap, and that bitmap reaches the ImageView on the main thread through
 * CodeHandler. onDestroy clears and nulls the handler so a bitmap that arrives late is dropped.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildMangePagerAdapter;
import com.solvomex.sycz.bean.ClassOpertionBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.ClassCodeBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.jinterface.ItemName;
import com.solvomex.sycz.ui.activity.principal.ChildBatchMangeActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.ItemDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildStatusMangeActivity extends BaseTitleActivity implements View.OnClickListener {
    protected ImageView ewmIv;
    protected ImageView addIv;
    public TabLayout tab;
    protected ViewPager viewpager;
    /**
     * Replaced in onActivityCreate by the "classId" intent extra, which is null when the launching
     * intent carries no such extra.
     */
    public String classId = "";
    ItemDialog dialog;
    Handler handler;
    /**
     * Stays null until getCode gets a successful response, so the two buttons can pass null if
     * tapped before then.
     */
    private ClassCodeBean.ResultBean classBean;
    /**
     * Filled once by initDialog and handed to ItemDialog; calling initDialog again would add
     * duplicate entries.
     */
    private List<ItemName> titleList = new ArrayList<>();
    /**
     * Puts the class id under the key "classId", which onActivityCreate reads back, so both keys
     * must stay the same.
     */
    public static void startTo(Context context, String classId) {
        Intent intent = new Intent(context, ChildStatusMangeActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra("classId");
        setTtle("幼儿管理");

        getRightView().setText("批量管理");
        getRightView().setTextColor(getResources().getColor(R.color.text_color_blue));
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitleDialog();
            }
        });
        // initView must run before initViewPager because it assigns the tab and viewpager fields
        // that initViewPager uses. The handler is created before getCode so the worker thread that
        // getCode starts can find it.
        initView();
        initViewPager();
        initDialog();
        handler = new CodeHandler();
        getCode(classId);
    }

    private void initDialog() {
        titleList.add(new ClassOpertionBean("调班"));
        titleList.add(new ClassOpertionBean("毕业"));
        titleList.add(new ClassOpertionBean("离校"));

    }

    /**
     * Builds the dialog on the first tap and reuses it afterwards. Each of the three labels maps
     * to a mode string ("0", "1" or "2") that is passed to ChildBatchMangeActivity together with
     * classId. Any other label does nothing.
     */
    private void showTitleDialog() {
        if (dialog == null) {
            dialog = new ItemDialog(this, titleList, new ItemDialog.OnItemListener() {
                @Override
                public void onItemClick(ItemName itemName) {

                    if ("调班".equals(itemName.getName())) {
                        ChildBatchMangeActivity.startTo(ChildStatusMangeActivity.this, classId, "0");
                    } else if ("毕业".equals(itemName.getName())) {
                        ChildBatchMangeActivity.startTo(ChildStatusMangeActivity.this, classId, "1");
                    } else if ("离校".equals(itemName.getName())) {
                        ChildBatchMangeActivity.startTo(ChildStatusMangeActivity.this, classId, "2");
                    }
                }
            });
        }
        dialog.show();
    }

    private void initViewPager() {
        ChildMangePagerAdapter mangePagerAdapter = new ChildMangePagerAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(mangePagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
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
        // Called after the adapter is set so that the tabs are created from the adapter's pages.
        tab.setupWithViewPager(viewpager);
    }


    @Override
    public void onClick(View v) {
        // Both screens receive classBean as it stands, so its value depends on whether getCode's
        // response has already arrived.
        if (v.getId() == R.id.ewm_iv) {
            InvteParentActivity.startTo(this,classBean);
        } else if (v.getId() == R.id.add_iv) {
            AddOneChildActivity.startTo(this,classBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages and nulling the field together stop a QR bitmap, still being
        // encoded, from being posted to the destroyed views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_child_status_mange;
    }

    private void initView() {
        ewmIv = (ImageView) findViewById(R.id.ewm_iv);
        ewmIv.setOnClickListener(this);
        addIv = (ImageView) findViewById(R.id.add_iv);
        addIv.setOnClickListener(this);
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * Takes the user id, phone number and current gdn id from the stored login data, leaving each
     * one as "" when its part is missing, then adds the device IMEI and the class id and posts the
     * request.
     */
    private void getCode(String classId) {
        String userId = "";
        String gdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        String userTel = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            userTel = loginData.getCurrentUserInfo().getUserTel();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("gdnId", gdnId);
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("clsId", classId);
        params.put("userTel", userTel);
        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.school-app.example/gdn/cls/tdcDtl";
        requestOption.params = params;
        requestOption.jsonStringCb = new AbsJsonStringCb() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String t, String cacheKey) {
                ClassCodeBean classCodeBean = GsonUtil.GsonToBean(t, ClassCodeBean.class);
                // Only the literal return code shown here counts as success. Any other parsed
                // response shows its returnMsg as a toast, and a body that fails to parse is
                // ignored without a message.
                if (classCodeBean != null && "000000".equals(classCodeBean.getReturnCode())) {
                    if (classCodeBean.getResult() != null) {
                        classBean = classCodeBean.getResult();
                        final String mCode = classCodeBean.getResult().getClsTdc();
                        // Encoding runs off the main thread so the UI stays responsive. The code
                        // is appended to a fixed URL and encoded as a 300-pixel QR image.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap mBitmap = QRCodeEncoder.syncEncodeQRCode("http://h5.school-app.example/d.html?code=" + mCode, 300);
                                // Copies the field into a local first, because onDestroy may null
                                // it on the main thread between the check and the send.
                                Handler h = handler;
                                if (h != null) {
                                    Message message = h.obtainMessage();
                                    message.obj = mBitmap;
                                    h.sendMessage(message);
                                }
                            }
                        });
                        thread.start();
                    }
                } else if (classCodeBean != null) {

                    Toast.makeText(ChildStatusMangeActivity.this, "" + classCodeBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Hides the loading indicator that onStart showed.
                dissLoading();
            }
        };
        OkHttpUtil.post(requestOption);
    }

    /**
     * Created with no arguments on the main thread in onActivityCreate, so it runs on the main
     * looper and can touch views. A null bitmap is skipped.
     */
    private class CodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            if (bitmap != null) {
                ewmIv.setImageBitmap(bitmap);
            }
        }
    }
}
