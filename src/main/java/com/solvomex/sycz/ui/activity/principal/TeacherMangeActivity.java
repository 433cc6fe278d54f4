/*
 * Shows the teacher-management screen: a tab strip bound to a ViewPager of fragments, plus a QR
 * code image built from the school's code. At creation the views and pager are wired, a
 * main-thread CodeHandler is made, and then a POST request fetches the school code. On success the
 * response bean is kept for the two click targets, and a worker thread encodes the QR bitmap and
 * hands it back through the handler. onDestroy drops pending messages and nulls the handler so a
 * late bitmap is never delivered.
 */
package com.solvomex.sycz.ui.activity.principal;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.SwitchFragmentPagerAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.net.SchoolCodeInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.HashMap;
import java.util.Map;

public class TeacherMangeActivity extends BaseTitleActivity implements View.OnClickListener {
	protected ImageView ewmIv;
	public TabLayout tab;
	protected ViewPager viewpager;
	protected ImageView addIv;
	protected RelativeLayout ewmClickLin;
	Handler handler;
	/**
	 * Null until the school-code request succeeds, so a click before that passes null to the next
	 * screen.
	 */
	SchoolCodeInfo.ResultBean schoolBean;

	public static void startTo(Context context) {
		Intent intent = new Intent(context, TeacherMangeActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		setTtle("教师管理");
		initView();
		initViewPager();
		// Built on the main thread, so the Handler binds to the main looper and handleMessage may
		// touch views; it must exist before getCode starts the worker thread that posts to it.
		handler = new CodeHandler();
		getCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Passing null removes every pending message and callback, so a QR bitmap queued
			// before destroy is not set on a dead view.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private void initView() {
		ewmIv = (ImageView) findViewById(R.id.ewm_iv);
		ewmIv.setOnClickListener(this);
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		addIv = (ImageView) findViewById(R.id.add_iv);
		addIv.setOnClickListener(this);
	}

	private void initViewPager() {
		SwitchFragmentPagerAdapter fragmentPagerAdapter = new SwitchFragmentPagerAdapter(getSupportFragmentManager(), this);
		viewpager.setAdapter(fragmentPagerAdapter);
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// their fragments when swiping.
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
		// Called after the adapter is set so the tabs take their titles and count from that
		// adapter.
		tab.setupWithViewPager(viewpager);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ewm_iv) {
			InvteTeacherActivity.startTo(this, schoolBean);
		} else if (v.getId() == R.id.add_iv) {
			AddOneTeacherActivity.startTo(this, schoolBean);
		}
	}

	private void getCode() {
		// Both ids fall back to an empty string when there is no login data, user info or current
		// gdn bean, and the request is still sent.
		String gdnId = "";
		String userId = "";
		LoginData loginData = LoginDataUtil.getLoginData();
		if (loginData != null && loginData.getCurrentUserInfo() != null) {
			userId = loginData.getCurrentUserInfo().getUserId();
			if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
				gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
			}
		}
		Map<String, String> map = new HashMap<>();
		map.put("gdnId", gdnId);
		map.put("userId", userId);
		map.put("ucode", DeviceUtil.getPhoneIMEI(this));
		RequestOption option = new RequestOption();
		option.url = "https://api.school-app.example/gdn/gdn/tdcDtl";
		option.params = map;
		option.jsonStringCb = new AbsJsonStringCb() {
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				super.onStart(request);
				showLoading();
			}
			@Override
			public void onSuccess(String json, String tag) {
				SchoolCodeInfo schoolCodeInfo = GsonUtil.GsonToBean(json, SchoolCodeInfo.class);
				// Only the return code "000000" is treated as success; any other parsed response
				// shows its message, and an unparseable response (null bean) is silently ignored.
				if (schoolCodeInfo != null && "000000".equals(schoolCodeInfo.getReturnCode())) {
					SchoolCodeInfo.ResultBean result = schoolCodeInfo.getResult();
					if (result != null) {
						schoolBean = result;
						final String mCode = result.getGdnTdc();
						// QR encoding is synchronous, so it runs off the main thread; 300 is the
						// bitmap size passed to the encoder.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Bitmap qrCode = QRCodeEncoder.syncEncodeQRCode("http://h5.school-app.example/d.html?code=" + mCode, 300);
								// Reads the field once into a local so the null check and the send
								// use the same reference even if onDestroy clears the field in
								// between.
								Handler h = handler;
								if (h != null) {
									Message obtainMessage = h.obtainMessage();
									obtainMessage.obj = qrCode;
									h.sendMessage(obtainMessage);
								}
							}
						}).start();
					}
				} else {
					if (schoolCodeInfo != null) {
						// The empty-string concatenation turns a null message into the text "null"
						// rather than throwing.
						Toast.makeText(TeacherMangeActivity.this, schoolCodeInfo.getReturnMsg() + "", Toast.LENGTH_SHORT).show();
					}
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
		return R.layout.activity_teacher_mange;
	}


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
