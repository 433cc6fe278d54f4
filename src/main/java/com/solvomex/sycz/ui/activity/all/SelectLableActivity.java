/*
 * Shows a sectioned grid of labels and lets the user select at most two, posting the selected
 * SelectLabelBean list on EventBus when confirmed. selectBeanList holds header entries plus item
 * entries wrapping a SelectLabelBean in t. initDefData seeds two headers and an "添加标签" action
 * cell, and getList rebuilds the list from the server, placing public tags in the first section
 * and private tags in the second. Tapping the action cell opens an input dialog whose text goes to
 * addTag, which reloads via getList on success. A "label_change" REFRESH event also reloads, and
 * the EventBus registration lasts from onActivityCreate to onDestroy.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.SelectLabelAdapter;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.SelectBean;
import com.solvomex.sycz.bean.SelectLabelBean;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.TagRspBean;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.dialog.InputDialog;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择标签
 *
 * @ClassName: SelectLableActivity
 */
public class SelectLableActivity extends BaseTitleActivity implements View.OnClickListener {
	protected RecyclerView recyclerView;
	protected Button conBtn;
	SelectLabelAdapter adapter;
	/**
	 * Flat list backing the sectioned adapter; every filter here skips entries with a null t.
	 */
	List<SelectBean> selectBeanList = new ArrayList<>();

	public static void startTo(Context context) {
		Intent intent = new Intent(context, SelectLableActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int setLayout() {
		return R.layout.activity_select_lable;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// Registering first ensures that refresh events arriving while the screen is open reach
		// onEvent.
		EventBus.getDefault().register(this);
		setTtle("标签");
		getRightView().setText("管理");
		getRightView().setTextColor(getResources().getColor(R.color.text_color_blue));
		getRightView().setOnClickListener(view -> LabelMangeActivity.startTo(this));
		initView();
		// initDefData runs before the adapter is created, so the headers and the add cell show
		// while the request is pending.
		initDefData();
		initAdapter();
		getList();
	}

	@Subscribe
	public void onEvent(PublicEvent event) {
		// Only PublicEvents tagged "label_change" with type REFRESH reload the list; all others
		// are ignored.
		if (event != null && "label_change".equals(event.getTag()) && event.getType() == PublicEvent.EventType.REFRESH) {
			getList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.con_btn:// 确定
				// Confirm is not blocked when nothing is selected, so an empty list may be posted.
				postData();
				finish();
				break;
		}
	}

	private void postData() {

		List<SelectLabelBean> selectedData = Stream.of(selectBeanList).filter(selectBean -> selectBean != null && selectBean.t != null && selectBean.t.isSelected())
				.map(selectBean -> selectBean.t).collect(Collectors.toList());

		// The list itself is posted rather than a PublicEvent, so EventBus delivers it by its list
		// class.
		EventBus.getDefault().post(selectedData);
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		conBtn = (Button) findViewById(R.id.con_btn);
		conBtn.setOnClickListener(this);
		conBtn.setText("确定");
	}

	private void initAdapter() {
		adapter = new SelectLabelAdapter(selectBeanList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
					case R.id.name_tv:
						// Guards against a position beyond the current data.
						if (adapter.getData().size() > position) {
							SelectLabelBean selectLabelBean = ((SelectBean) adapter.getData().get(position)).t;
							if(selectLabelBean == null) {
								return;
							}
							// A regular label can always be deselected, but it is selected only
							// while fewer than two are already selected. With two selected, a
							// third tap shows a toast and changes nothing. The mine-first cell
							// opens the input dialog instead of toggling.
							if(!selectLabelBean.isMineFirst()) {
								if(selectLabelBean.isSelected()) {
									selectLabelBean.setSelected(false);
								} else {
									if(CountSelectedLabel() < 2) {
										selectLabelBean.setSelected(true);
									} else {
										Toast.makeText(SelectLableActivity.this, "只能选择两个标签", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								new InputDialog(SelectLableActivity.this, "添加标签", InputDialog.Type.STR, new InputDialog.OnButtonClickListener() {
									@Override
									public void OnSure(String str) {
										// Blank input is ignored; otherwise a tag is added with
										// operType "1" and an empty tagId.
										if(!TextUtils.isEmpty(str)) {
											addTag("1","",str);
										}
									}
								}).show();
							}
							// This runs on both branches, even though the dialog branch has
							// changed nothing yet.
							adapter.notifyDataSetChanged();
						}
						break;
						default:
				}
			}
		});
	}

	/**
	 * Counts selections across both sections, since a selection from either section counts toward
	 * the limit of two.
	 */
	private long CountSelectedLabel(){
		return Stream.of(selectBeanList).filter(selectBean -> selectBean != null && selectBean.t != null && selectBean.t.isSelected()).count();
	}

	/**
	 * Builds the starting layout [fixed header, custom header, add cell]. getList inserts public
	 * tags before the custom header and appends private tags after the add cell.
	 */
	private void initDefData() {
		SelectBean selectBean0 = new SelectBean(true, "固定标签");
		selectBeanList.add(selectBean0);
		SelectBean selectBean2 = new SelectBean(true, "自定义标签");
		selectBeanList.add(selectBean2);
		SelectLabelBean mineSelectLabelBean = new SelectLabelBean();
		mineSelectLabelBean.setName("添加标签");
		mineSelectLabelBean.setMineFirst(true);
		SelectBean selectBean3 = new SelectBean(mineSelectLabelBean);
		selectBeanList.add(selectBean3);
	}

	/**
	 * Returns the position of the custom header, or 0 if it is absent, which would insert at the
	 * top. It is recomputed for each insert because every insert pushes the header down. Starting
	 * from index 1, tag A goes to 1, giving [fixed, A, custom, add]; the index then becomes 2 and
	 * B goes there, so server order is kept.
	 */
	private int getIndex(){
		for(int i = 0;i < selectBeanList.size();i++){
			SelectBean selectBean = selectBeanList.get(i);
			if(selectBean != null && "自定义标签".equals(selectBean.header)) {
				return i  ;
			}
		}
		return 0;
	}

	private void getList() {
		LoginData loginData = LoginDataUtil.getLoginData();
		String userId = "";
		String gdnId = "";
		if (loginData != null && loginData.getCurrentUserInfo() != null) {
			userId = loginData.getCurrentUserInfo().getUserId();
			if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
				gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
			}
		}
		Map<String, String> param = new HashMap<>();

		param.put("gdnId", gdnId);
		param.put("userId", userId);
		param.put("ucode", DeviceUtil.getPhoneIMEI(SelectLableActivity.this));

		RequestOption option = new RequestOption();
		option.url = "https://api.school-app.example/sns/cycleTag/list";
		option.params = param;

		option.jsonStringCb = new AbsJsonStringCb() {
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				super.onStart(request);
				showLoading();
			}

			@Override
			public void onSuccess(String o, String code) {
				TagRspBean tagRspBean = GsonUtil.GsonToBean((String) o, TagRspBean.class);
				if (tagRspBean != null && "000000".equals(tagRspBean.getReturnCode())) {
					// The list is rebuilt from scratch on each successful load, so the previous
					// beans and their selection flags are discarded.
					selectBeanList.clear();
					initDefData();
					if( tagRspBean.getResult()!=null) {
						if (ListUtil.isNotNull(tagRspBean.getResult().getPubList())) {
							for (int i = 0; i < tagRspBean.getResult().getPubList().size(); i++) {
								SelectLabelBean childLabelBean = new SelectLabelBean();
								// String concatenation turns the tag id into a string whatever its
								// type.
								childLabelBean.setId(""+tagRspBean.getResult().getPubList().get(i).getTagId());
								childLabelBean.setName(tagRspBean.getResult().getPubList().get(i).getTagName());
								SelectBean selectBean = new SelectBean(childLabelBean);
								selectBeanList.add(getIndex(), selectBean);
							}
						}
						if (ListUtil.isNotNull(tagRspBean.getResult().getPriList())) {
							for (int i = 0; i < tagRspBean.getResult().getPriList().size(); i++) {
								SelectLabelBean childLabelBean = new SelectLabelBean();
								childLabelBean.setId(""+tagRspBean.getResult().getPriList().get(i).getTagId());
								childLabelBean.setName(tagRspBean.getResult().getPriList().get(i).getTagName());
								SelectBean selectBean = new SelectBean(childLabelBean);
								// Inserting at size() appends, which places private tags after the
								// add cell.
								selectBeanList.add(selectBeanList.size(), selectBean);
							}
						}
					}


					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (tagRspBean != null) {
						Toast.makeText(SelectLableActivity.this, "" + tagRspBean.getReturnMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Response<String> response) {

			}

			@Override
			public void onFinish() {
				dissLoading();
			}
		};

		OkHttpUtil.post(option);
	}


	private void addTag(String operType,String tagId,String tagName) {
		LoginData loginData = LoginDataUtil.getLoginData();
		String userId = "";
		String gdnId = "";
		if (loginData != null && loginData.getCurrentUserInfo() != null) {
			userId = loginData.getCurrentUserInfo().getUserId();
			if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
				gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
			}
		}
		Map<String, String> param = new HashMap<>();

		param.put("gdnId", gdnId);
		param.put("userId", userId);
		param.put("ucode", DeviceUtil.getPhoneIMEI(SelectLableActivity.this));
		param.put("operType",operType);
		param.put("tagId",tagId);
		param.put("tagName",tagName);

		RequestOption option = new RequestOption();
		option.url = "https://api.school-app.example/sns/cycleTag/mgr";
		option.params = param;

		option.jsonStringCb = new AbsJsonStringCb() {
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				super.onStart(request);
				showLoading();
			}

			@Override
			public void onSuccess(String o, String code) {
				BaseResponseBean baseResponseBean = GsonUtil.GsonToBean((String) o, BaseResponseBean.class);
				// This response is checked through getCode and getMessage, not the return-code
				// fields that getList reads. On success, getList reloads so the new tag appears.
				if (baseResponseBean != null && "000000".equals(baseResponseBean.getCode())) {
					getList();

				} else {
					if (baseResponseBean != null) {
						Toast.makeText(SelectLableActivity.this, "" + baseResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Response<String> response) {

			}

			@Override
			public void onFinish() {
				// Pairs with showLoading in onStart; the follow-up getList shows and hides its own
				// loader.
				dissLoading();
			}
		};

		OkHttpUtil.post(option);
	}
}
