/*
 * Lets the user pick students of a class as labels and reports the choice through EventBus before
 * closing. onActivityCreate reads the class id, wires the skip action, builds the three-column
 * grid and its adapter, then posts a request for the student list. The response refills mList,
 * which the adapter shares, so a notify is enough to show it. Confirm, skip and both back routes
 * each post one event ("add_tag" with names and ids, "add_tag" with "no_label", or
 * "cancel_add_tag").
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
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ChildLabelAdapter;
import com.solvomex.sycz.bean.ChildLabelBean;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.TagData;
import com.solvomex.sycz.bean.net.StuStatusInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择孩子
 * @ClassName: SelectChildLabelActivity
 */
public class SelectChildLabelActivity extends BaseTitleActivity implements View.OnClickListener {
	protected RecyclerView recyclerView;
	protected Button conBtn;
	ChildLabelAdapter mAdapter;
	List<ChildLabelBean> mList = new ArrayList<>();
	private String classId;

	/**
	 * The extra key "classsId" must match the key read in onActivityCreate; a different key would
	 * leave classId null, and that null would then be sent as clsId.
	 */
	public static void startTo(Context context, String classId) {
		Intent intent = new Intent(context, SelectChildLabelActivity.class);
		intent.putExtra("classsId", classId);
		context.startActivity(intent);
	}

	@Override
	protected int setLayout() {
		return R.layout.activity_select_child_label;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		classId = getIntent().getStringExtra("classsId");
		setTtle("选择标签");
		getRightView().setText("跳过选择");
		getRightView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNoLabel();
			}
		});
		// The view must be built before initAdapter attaches the adapter to recyclerView, and the
		// request goes last so its response finds the adapter already in place.
		initView();
		initAdapter();
		getStuList();
	}

	@Override
	protected void onBackClick(View view) {
		// Both the toolbar back and the system back post the cancel event, so a listener learns
		// that nothing was chosen whichever route the user takes.
		EventBus.getDefault().post(new PublicEvent<>("cancel_add_tag", PublicEvent.EventType.DATA));
		super.onBackClick(view);
	}

	@Override
	public void onBackPressed() {
		EventBus.getDefault().post(new PublicEvent<>("cancel_add_tag", PublicEvent.EventType.DATA));
		super.onBackPressed();
	}

	/**
	 * 不添加标签
	 */
	private void addNoLabel() {

		// Skipping sends the literal name "no_label" and sets no student ids.
		TagData tagData = new TagData("no_label");
		PublicEvent<TagData> publicEvent = new PublicEvent<>("add_tag", PublicEvent.EventType.DATA);
		publicEvent.setT(tagData);
		EventBus.getDefault().post(publicEvent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.con_btn:// 确定
				// Names and ids come from the same filtered pass over mList in the same order, so
				// they pair by position. For example, selecting A (id 7) and C (id 9) gives "A,C"
				// and "7,9". If nothing is selected, a toast is shown and the screen stays open
				// without posting.
				String names = Stream.of(mList).filter(ChildLabelBean::isSelected).map(ChildLabelBean::getName).collect(Collectors.joining(","));
				String ids = Stream.of(mList).filter(ChildLabelBean::isSelected).map(ChildLabelBean::getId).collect(Collectors.joining(","));
				if (TextUtils.isEmpty(names)) {
					Toast.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();
					return;
				}
				TagData tagData = new TagData(names);
				tagData.setStuId(ids);
				PublicEvent<TagData> publicEvent = new PublicEvent<>("add_tag", PublicEvent.EventType.DATA);
				publicEvent.setT(tagData);
				EventBus.getDefault().post(publicEvent);
				finish();
				break;
		}
	}

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		conBtn = (Button) findViewById(R.id.con_btn);
		conBtn.setOnClickListener(this);
		conBtn.setText("确定");
	}

	private void initAdapter() {
		mAdapter = new ChildLabelAdapter(mList);
		recyclerView.setAdapter(mAdapter);
		// The empty view shows whenever mList is empty, both before the response arrives and when
		// the server returns no students.
		mAdapter.setEmptyView(R.layout.empty_rcv, recyclerView);
		mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			switch (view.getId()) {
				case R.id.name_tv:
					ChildLabelBean childLabelBean = (ChildLabelBean) adapter.getData().get(position);

					// Tapping an unselected "其他" entry clears every other selection. Tapping any
					// other entry clears "其他" and toggles itself, and tapping a selected "其他" just
					// deselects it. So "其他" is never selected together with a student.
					if ("其他".contentEquals(childLabelBean.getName()) && !childLabelBean.isSelected()) {
						Stream.of(mList).forEach(bean -> bean.setSelected(false));
						childLabelBean.setSelected(true);
					} else if (!"其他".contentEquals(childLabelBean.getName())) {
						Stream.of(mList).forEach(bean -> {
							if ("其他".contentEquals(bean.getName())) {
								bean.setSelected(false);
							}
						});
						childLabelBean.setSelected(!childLabelBean.isSelected());
					} else {
						childLabelBean.setSelected(!childLabelBean.isSelected());
					}

					// A full refresh is needed because one tap can change several items.
					mAdapter.notifyDataSetChanged();
					break;
				default:
			}
		});
	}


	/**
	 * Appends an entry named "其他" with an empty id, which the tap handler above treats as
	 * exclusive.
	 */
	private void addOtherLabel() {
		ChildLabelBean childLabelBean = new ChildLabelBean();
		childLabelBean.setName("其他");
		childLabelBean.setId("");
		mList.add(childLabelBean);
	}

	/**
	 * 获取孩子列表
	 */
	private void getStuList() {
		LoginData loginData = LoginDataUtil.getLoginData();
		String userId = "";
		String gdnId = "";
		if (loginData != null && loginData.getCurrentUserInfo() != null) {
			userId = loginData.getCurrentUserInfo().getUserId();
			gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
		}
		Map<String, String> param = new HashMap<>();


		param.put("gdnId", gdnId);
		param.put("userId", userId);
		param.put("clsId", classId);
		param.put("ucode", DeviceUtil.getPhoneIMEI(SelectChildLabelActivity.this));
		param.put("operType", "0");
		// A single page of up to 500 students is requested, and no further pages are fetched.
		param.put("pageSize", "500"); //每页大小
		param.put("currentPage", "1");


		RequestOption option = new RequestOption();
		option.url = "https://api.school-app.example/gdn/apv/stulist";
		option.params = param;

		option.jsonStringCb = new AbsJsonStringCb() {
			@Override
			public void onStart(Request<String, ? extends Request> request) {
				super.onStart(request);
				showLoading();
			}

			@Override
			public void onSuccess(String o, String code) {
				StuStatusInfo info = GsonUtil.GsonToBean((String) o, StuStatusInfo.class);
				// The list is replaced only when the return code equals "000000". Otherwise the
				// server message is toasted, and nothing is shown if the body did not parse.
				if (info != null && "000000".equals(info.getReturnCode())) {
					// The list is cleared before refilling so a repeat response does not duplicate
					// entries, and each student starts unselected.
					mList.clear();
					if (info.getResult() != null && ListUtil.isNotNull(info.getResult().getList())) {
						for (int i = 0; i < info.getResult().getList().size(); i++) {
							ChildLabelBean childLabelBean = new ChildLabelBean();
							childLabelBean.setName(info.getResult().getList().get(i).getStuName());
							childLabelBean.setId(info.getResult().getList().get(i).getStuId());
							childLabelBean.setSelected(false);
							mList.add(childLabelBean);
						}
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (info != null) {
						Toast.makeText(SelectChildLabelActivity.this, "" + info.getReturnMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Response<String> response) {

			}

			@Override
			public void onFinish() {
				// Hides the loader shown in onStart, whatever the outcome.
				dissLoading();
			}
		};

		OkHttpUtil.post(option);
	}
}
