/*
 * Shows one enrolled child's details, loaded from the server, and offers a popup menu of actions
 * on that child. The activity starts with a student id and a class id passed as intent extras. It
 * registers on EventBus, builds the five-item menu, then requests the details and fills the header
 * views and the parent list. Menu items are matched by label text: edit and change-class open
 * other activities, while graduate, leave and delete first ask for confirmation and then post a
 * request. A successful change posts a "modify_child" REFRESH event and finishes; this activity
 * also listens for that event to reload, and for "change_class" to submit a class change.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.adapter.ParentDetailAdapter;
import com.solvomex.sycz.bean.EventClassInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentDetailBean;
import com.solvomex.sycz.bean.PopItemBean;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.bean.net.ChildDetailInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.principal.EditChildInDetailActivity;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.base.pop.PopWindowMenu;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;
import de.mrapp.android.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类名: ChildAlreadyInDetailActivity
 * 包路径: com.solvomex.sycz.ui.activity.all
 * 描述: 已入园的幼儿详情
 */
public class ChildAlreadyInDetailActivity extends BaseTitleActivity {
    protected CircleImageView headIv;
    protected TextView zwmcTv;
    protected TextView ywmcTv;
    protected TextView birthdayTv;
    protected TextView sexTv;
    protected TextView phoneNumTv;
    protected RecyclerView recyclerView;
    /**
     * Rows for the parent list. The adapter is built around this same list object, so refreshes
     * must clear and refill it in place and then notify the adapter; assigning a new list here
     * would leave the adapter showing the old rows.
     */
    List<ParentDetailBean> mList = new ArrayList<>();
    ParentDetailAdapter adapter;
    /**
     * Menu entries whose names are compared character for character in the click handler, spaces
     * included, so a label changed in initPopData must be changed there too.
     */
    List<PopItemBean> popItemBeanList = new ArrayList<>();
    /**
     * Starts as "" but is overwritten in onActivityCreate by getStringExtra, which yields null
     * when the extra is absent; the same value is sent as the child id in every request below.
     */
    String stuId = "";
    /**
     * Class the child is in now; sent as "oldClsId" when changing class and as "clsId" when
     * leaving, graduating or deleting.
     */
    String classId = "";
    protected TextView idCardTv;

    @Override
    protected int setLayout() {
        return R.layout.activity_child_already_in_detail;
    }

    /**
     * The extra keys "stuId" and "classId" must match the ones read in onActivityCreate, otherwise
     * both ids arrive as null.
     */
    public static void startTo(Context context, String stuId, String classId) {
        Intent intent = new Intent(context, ChildAlreadyInDetailActivity.class);
        intent.putExtra("stuId", stuId);
        intent.putExtra("classId", classId);
        context.startActivity(intent);

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; without the unregister, the default bus
        // would keep a reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this);
        stuId = getIntent().getStringExtra("stuId");
        classId = getIntent().getStringExtra("classId");
        setTtle("幼儿详情");
        // Puts the "more" icon on the right side of the title's right view; the zeros leave the
        // other three sides without a drawable.
        getRightView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.p_bjgl_more, 0);
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new menu is built on every tap, but all of them share the same
                // popItemBeanList.
                PopWindowMenu menu = new PopWindowMenu(ChildAlreadyInDetailActivity.this, popItemBeanList);
                menu.setOnItemClickListener((view, position) -> {
                    // Guards the lookup so a position outside the list does nothing instead of
                    // throwing.
                    if (popItemBeanList != null && popItemBeanList.size() > position) {
                        // Dispatch is by label text, not by position, so reordering initPopData
                        // does not change which action runs.
                        if (" 编 辑 ".contentEquals(popItemBeanList.get(position).getItemName())) {
                            EditChildInDetailActivity.startTo(ChildAlreadyInDetailActivity.this, stuId, classId);
                        } else if (" 调 班 ".contentEquals(popItemBeanList.get(position).getItemName())) {
                            // Only the context is passed; the chosen class comes back later as a
                            // "change_class" event, which onEvent turns into a changeClass call.
                            ChangeClassActivity.startTo(ChildAlreadyInDetailActivity.this);
                        } else if (" 毕 业 ".contentEquals(popItemBeanList.get(position).getItemName())) {
                            // Graduation runs only after the positive button is pressed; the
                            // negative button is given no listener.
                            new MaterialDialog.Builder(ChildAlreadyInDetailActivity.this)
                                    .setMessage("确认要将该幼儿毕业吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            graduate(stuId);
                                        }
                                    })
                                    .show();
                        } else if (" 离 校 ".contentEquals(popItemBeanList.get(position).getItemName())) {
                            new MaterialDialog.Builder(ChildAlreadyInDetailActivity.this)
                                    .setMessage("确认要将该幼儿离校吗？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            leave(stuId);
                                        }
                                    })
                                    .show();
                        } else if (" 删 除 ".contentEquals(popItemBeanList.get(position).getItemName())) {
                            // Deletion also asks for confirmation first; only the positive button
                            // reaches del.
                            new MaterialDialog.Builder(ChildAlreadyInDetailActivity.this)
                                    .setMessage("确认删除该幼儿？删除幼儿后与幼儿相关的数据也将删除，请谨慎处理！")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            del(stuId);

                                        }
                                    })
                                    .show();
                        }
                    }

                });
                menu.show(v);
            }
        });

        // Order matters: initView must assign recyclerView before initAdapter attaches the
        // adapter, and the request goes last so its callback finds every view it writes to already
        // assigned.
        initView();
        initAdapter();
        initPopData();
        getChildDetail(stuId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 描述:接收PublicEvent
     */
    @Subscribe
    public void onEvent(PublicEvent event) {
        // The two tag checks are separate ifs rather than else-if, so each event is tested against
        // both tags.
        if (event != null && "change_class".equals(event.getTag())) {
            if (event.getT() != null) {
                // The payload must be an EventClassInfo; its class code becomes the new class id,
                // while the old one comes from the intent.
                EventClassInfo t = (EventClassInfo) event.getT();
                changeClass(stuId, t.getClassCode());
            }
        }
        if (event != null && "modify_child".equals(event.getTag())) {
            // Events with other types under this tag are ignored. This activity posts this same
            // event after each successful change, and the bus delivers it to onEvent here, so a
            // detail reload starts just before finish() runs.
            if (event.getType() == PublicEvent.EventType.REFRESH) {
                getChildDetail(stuId);
            }
        }
    }


    private void initView() {
        headIv = findViewById(R.id.head_iv);
        zwmcTv = findViewById(R.id.zwmc_tv);
        ywmcTv = findViewById(R.id.ywmc_tv);
        birthdayTv = findViewById(R.id.birthday_tv);
        sexTv = findViewById(R.id.sex_tv);
        recyclerView = findViewById(R.id.recyclerViews);
        // Shows the parent rows as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        idCardTv = findViewById(R.id.id_card_tv);

    }

    private void initAdapter() {
        adapter = new ParentDetailAdapter(mList);
        recyclerView.setAdapter(adapter);

    }

    private void initPopData() {
        PopItemBean edit = new PopItemBean();
        edit.setName(" 编 辑 ");
        PopItemBean changeClass = new PopItemBean();
        changeClass.setName(" 调 班 ");
        PopItemBean graduate = new PopItemBean();
        graduate.setName(" 毕 业 ");
        PopItemBean leave = new PopItemBean();
        leave.setName(" 离 校 ");
        PopItemBean del = new PopItemBean();
        del.setName(" 删 除 ");

        popItemBeanList.add(edit);
        popItemBeanList.add(changeClass);
        popItemBeanList.add(graduate);
        popItemBeanList.add(leave);
        popItemBeanList.add(del);

    }

    /**
     * 描述:获取幼儿详情
     */
    private void getChildDetail(String stuId) {
        // When there is no login data or current user, userId and gdnId stay "" and the request is
        // still sent with those empty values.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        // Every request in this class carries the device code from DeviceUtil.getPhoneIMEI under
        // "ucode" alongside gdnId and userId.
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuId", stuId);
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/stu/view";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // The loading indicator shown here is hidden in onFinish, which pairs with onStart
                // for the same request.
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                ChildDetailInfo bean = GsonUtil.GsonToBean(s, ChildDetailInfo.class);
                // Views are filled only when the return code equals "000000"; any other parsed
                // response shows its return message in a toast, and a response that parses to null
                // shows nothing.
                if (bean != null && "000000".equals(bean.getReturnCode())) {
                    if (bean.getResult() != null) {
                        // Loads a 300 by 300 thumbnail of the head image, with the default head
                        // image as placeholder.
                        ImgMangeUtil.loadImage(ChildAlreadyInDetailActivity.this, Mange.getThumbnailUrl(bean.getResult().getUserHead(), 300, 300, 0), R.mipmap.default_user_head, headIv);
                        zwmcTv.setText(StringUtil.getString(bean.getResult().getChName()));
                        ywmcTv.setText(StringUtil.getString(bean.getResult().getEnName()));
                        idCardTv.setText(StringUtil.getString(bean.getResult().getIdCard()));
                        // Only "1" and "2" set the text; any other value leaves sexTv showing
                        // whatever it showed before, which on a reload is the earlier value.
                        if ("1".equals(StringUtil.getString(bean.getResult().getSex()))) {
                            sexTv.setText("男");
                        } else if ("2".equals(StringUtil.getString(bean.getResult().getSex()))) {
                            sexTv.setText("女");
                        }
                        birthdayTv.setText(StringUtil.getString(bean.getResult().getBirthDay()));
                        List<ChildDetailInfo.ResultBean.ParentListBean> parentList = bean.getResult().getParentList();
                        // Cleared before refilling, even when the new list is empty, so a reload
                        // neither duplicates rows nor keeps parents the server no longer returns.
                        mList.clear();
                        if (ListUtil.isNotNull(parentList)) {
                            for (int i = 0; i < parentList.size(); i++) {
                                ParentDetailBean parentDetailBean = new ParentDetailBean();
                                // Row numbers start at 1: with three parents, the indexes 0, 1 and
                                // 2 become 1, 2 and 3.
                                parentDetailBean.setNum(i + 1);
                                parentDetailBean.setParentId(parentList.get(i).getParentId());
                                parentDetailBean.setPhone(parentList.get(i).getUserTel());
                                // The relation id from the server is turned into a display name by
                                // Mange.getRelationNameById.
                                parentDetailBean.setRelate(Mange.getRelationNameById(parentList.get(i).getRelation()));

                                mList.add(parentDetailBean);
                            }
                        }
                        // The data changes in place, so the adapter has to be told to redraw.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else if (bean != null) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();
            }
        };
        OkHttpUtil.post(option);
    }


    /**
     * 描述:调班
     */
    private void changeClass(String stuId, String newClassId) {
        // Submits a class change using the class code chosen in ChangeClassActivity. On success it
        // posts the refresh event, shows the server message and closes. On failure it only shows
        // the message and the activity stays open.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        // This endpoint takes the id under the plural key "stuIds" with a single id as its value,
        // while the detail and delete requests use "stuId"; each key has to stay as its endpoint
        // expects.
        map.put("stuIds", stuId);
        map.put("oldClsId", classId);
        // newClassId is the class code taken from the EventClassInfo payload.
        map.put("newClsId", newClassId);
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/stu/chgCls";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                if (bean != null && "000000".equals(bean.getCode())) {
                    // In this method the event is posted before the toast, while the other three
                    // methods toast first; both happen before finish().
                    EventBus.getDefault().post(new PublicEvent<>("modify_child", PublicEvent.EventType.REFRESH));
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (bean != null) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();


            }
        };
        OkHttpUtil.post(option);
    }


    /**
     * 描述:离校
     */
    final void leave(String stuId) {
        // Marks the child as having left, using the same parameter set and response handling as
        // graduate; only the endpoint differs.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuIds", stuId);
        // The class is taken from the intent extra, not from the loaded details.
        map.put("clsId", classId);
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/stu/leave";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // Only the code "000000" counts as success, which toasts, broadcasts the refresh
                // and closes this screen; other codes show the server message and leave the screen
                // open.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PublicEvent<>("modify_child", PublicEvent.EventType.REFRESH));
                    finish();


                } else if (bean != null) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();


            }
        };
        OkHttpUtil.post(option);
    }


    /**
     * 描述:毕业
     */
    final void graduate(String stuId) {
        // Graduates the child; it is reached only through the confirmation dialog opened from the
        // menu.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
        }
        Map map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuIds", stuId);
        map.put("clsId", classId);
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/stu/graduate";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // The same success rule applies: a refresh event is posted so listeners reload,
                // and finish() closes this detail screen.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PublicEvent<>("modify_child", PublicEvent.EventType.REFRESH));
                    finish();
                } else if (bean != null) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onFinish() {
                dissLoading();


            }
        };
        OkHttpUtil.post(option);
    }


    /**
     * 描述:删除幼儿
     */
    final void del(String stuId) {
        // Deletes the child. Unlike the other actions, it also sends the operator role taken from
        // the current user's role list.
        LoginData loginData = LoginDataUtil.getLoginData();
        String userId = "";
        String gdnId = "";
        // Stays "" when there is no user, no current gdn bean or an empty role list, or when
        // neither role is held; that empty string is then sent as "operRole".
        String roleId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            gdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            // Roles are checked only when ListUtil.isNotNull accepts the role list.
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null && ListUtil.isNotNull(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList())) {
                // If the user holds both roles, the later check overwrites this value.
                if (Mange.checkRole(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList(), "2")) {
                    roleId = "2";
                }
                // role "3" takes precedence over role "2"
                if (Mange.checkRole(loginData.getCurrentUserInfo().getCurentGdnBean().getRoleList(), "3")) {
                    roleId = "3";
                }
            }
        }
        Map map = new HashMap<>();
        map.put("gdnId", gdnId);
        map.put("userId", userId);
        map.put("ucode", DeviceUtil.getPhoneIMEI(this));
        map.put("stuId", stuId);
        map.put("clsId", classId);
        // The role found above is sent under "operRole", together with the child and class ids.
        map.put("operRole", roleId);
        RequestOption option = new RequestOption();
        option.url = "https://api.kindergarten.example/gdn/stu/del";
        option.params = map;
        option.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(String s, String s1) {
                BaseResponseBean bean = GsonUtil.GsonToBean(s, BaseResponseBean.class);
                // A successful delete closes the screen. The posted refresh event is how other
                // listeners drop the deleted child, since this activity sends nothing else back to
                // the screen that opened it.
                if (bean != null && "000000".equals(bean.getCode())) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PublicEvent<>("modify_child", PublicEvent.EventType.REFRESH));
                    finish();
                } else if (bean != null) {
                    Toast.makeText(ChildAlreadyInDetailActivity.this, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading indicator from onStart is
                // always hidden.
                dissLoading();


            }
        };
        OkHttpUtil.post(option);
    }
}
