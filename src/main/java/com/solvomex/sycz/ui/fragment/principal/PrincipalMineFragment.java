/*
 * Shows the signed-in user's profile page under the principal and parent main screens: avatar,
 * display name, sex icon, cache size, app version, and a row of entries that open other screens.
 * When the view is created, it registers with EventBus, binds the views and fills them from the
 * locally stored LoginData. On each onResume and each user_info_change event it posts a request,
 * and a successful reply repaints the header and writes the new name, picture and sex back into
 * LoginData. The host is held in mActivity between onAttach and onDetach, and is cast to
 * PrincipalMainActivity or ParentMainActivity to read the server version, start an update check or
 * reset the status bar.
 */
package com.solvomex.sycz.ui.fragment.principal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solvomex.sycz.R;
import com.solvomex.sycz.app.App;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.MineUserInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.tool.Mange;
import com.solvomex.sycz.ui.activity.all.AboutUsActivity;
import com.solvomex.sycz.ui.activity.all.CirclePersonalActivity;
import com.solvomex.sycz.ui.activity.all.HelpActivity;
import com.solvomex.sycz.ui.activity.all.PersonalAddInSchoolActivity;
import com.solvomex.sycz.ui.activity.all.PersonalInfoActivity;
import com.solvomex.sycz.ui.activity.all.SettingActivity;
import com.solvomex.sycz.ui.activity.all.SuggestActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherProinfoActivity;
import com.solvomex.sycz.util.APKVersionCodeUtils;
import com.solvomex.sycz.util.DataCleanUtil;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.ImgMangeUtil;
import com.solvomex.sycz.util.LoginDataUtil;
import com.solvomex.sycz.util.StringUtil;

import de.mrapp.android.dialog.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrincipalMineFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    protected View rootView;
    /**
     * Set in onAttach and cleared in onDetach. onClick and initDefalutData return early when it is
     * null, and changeStatusBar skips its work, so it also serves as an attached-state check.
     */
    protected Activity mActivity = null;
    protected ImageView settingIv;
    protected ImageView headIv;
    protected TextView nameTv;
    protected TextView addSchoolTv;
    protected TextView addSchoolRightTv;
    protected TextView jszgTv;
    protected TextView jszgRightTv;
    protected TextView myReleaseTv;
    protected TextView myReleaseRightTv;
    protected TextView helpTv;
    protected TextView helpRightTv;
    protected TextView suggestTv;
    protected TextView suggestRightTv;
    protected TextView aboutTv;
    protected TextView aboutRightTv;
    protected TextView checkUpdateTv;
    protected View teacherLinDivid;
    protected TextView checkUpdateRightTv;
    protected TextView clearTv;
    protected TextView clearRightTv;
    protected ImageView sexIv;
    protected LinearLayout teacherLin;
    /**
     * Update marker, shown by initDefalutData only when compareVersion returns 1 for the server
     * version against the installed version name.
     */
    protected View dot;

    /**
     * These three are filled only by a successful getMineInfo reply and are passed to
     * PersonalInfoActivity when the avatar is tapped; until a reply arrives they hold null.
     */
    String userPic;
    String sex;
    String userName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host for toasts, activity launches and the casts to the two main activity
        // types.
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public PrincipalMineFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the arguments bundle so they survive fragment re-creation;
     * onCreate reads them back under the same keys.
     */
    public static PrincipalMineFragment newInstance(String param1, String param2) {
        PrincipalMineFragment fragment = new PrincipalMineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_principal_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so events arrive only while the view exists and
        // onEvent can safely reach the view fields.
        EventBus.getDefault().register(this);
        initView(view);
        // Must run after initView, because it writes into the views that initView looks up.
        initDefalutData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the server each time the fragment comes to the foreground, on top of the
        // local values drawn by initDefalutData.
        getMineInfo();
    }

    /**
     * 响应个人信息变更
     *
     * @param event
     */
    @Subscribe
    public void onEvent(PublicEvent<String> event) {
        if (event == null) {
            return;
        }
        // Only the tag is read; a PublicEvent with any other tag is ignored.
        if ("user_info_change".equals(event.getTag())) {
            getMineInfo();
        }
    }

    private void initDefalutData() {
        // Returns before any view is touched when the fragment is not attached.
        if (mActivity == null) {
            return;
        }
        LoginData loginData = LoginDataUtil.getLoginData();

        // Either the stored login or its current user may be absent. In that case the header keeps
        // its layout defaults, and only the cache and version rows are filled.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            if (!TextUtils.isEmpty(loginData.getCurrentUserInfo().getHeadPic())) {
                // Local data loads a URL built by Mange.getThumbnailUrl, while the server refresh
                // in getMineInfo loads the head picture URL as returned. The default head image is
                // the placeholder in both cases.
                ImgMangeUtil.loadImage(mActivity, Mange.getThumbnailUrl(loginData.getCurrentUserInfo().getHeadPic(),300,300,0)
                        , R.mipmap.default_user_head, headIv);
            }

            if (!TextUtils.isEmpty(StringUtil.getString(loginData.getCurrentUserInfo().getUserName()))) {
                nameTv.setText(StringUtil.getString(loginData.getCurrentUserInfo().getUserName()));
            } else {
                String phone = loginData.getCurrentUserInfo().getUserTel();
                if (!TextUtils.isEmpty(phone)) {
                    // Masks the middle four digits of an eleven-digit run, so 13812345678 becomes
                    // 138****5678; a value with no such run of digits is shown unchanged.
                    phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                }
                nameTv.setText(phone);

            }

            // Sex code "1" picks the man icon and "2" the woman icon. Anything else, including
            // null, hides the icon but keeps its space (INVISIBLE, not GONE).
            if ("1".equals(loginData.getCurrentUserInfo().getSex())) {
                sexIv.setImageResource(R.mipmap.person_sex_man);
            } else if ("2".equals(loginData.getCurrentUserInfo().getSex())) {
                sexIv.setImageResource(R.mipmap.person_sex_women);
            } else {
                sexIv.setVisibility(View.INVISIBLE);
            }


        }

        String totalCacheSize = "";
        // If measuring the cache fails, the size text stays empty instead of aborting the rest of
        // the setup.
        try {
            totalCacheSize = DataCleanUtil.getTotalCacheSize(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two trailing spaces pad the size text; clearData later replaces it with a fixed 0KB.
        clearRightTv.setText(totalCacheSize + "  ");

        String apkVercodeOnServ="";
        // The server version is read from a public field on the host activity; under any other
        // host it stays empty.
        if (mActivity instanceof PrincipalMainActivity) {
            apkVercodeOnServ=((PrincipalMainActivity) mActivity).apkVercodeOnServ;
        } else if (mActivity instanceof ParentMainActivity) {
            apkVercodeOnServ=((ParentMainActivity) mActivity).apkVercodeOnServ;
        }

        // When compareVersion returns 1, the dot appears and the row shows the server version as
        // given. Otherwise the row shows the installed name with a V prefix (for example V1.2.0)
        // and the dot is removed from layout.
        if (APKVersionCodeUtils.compareVersion(apkVercodeOnServ, APKVersionCodeUtils.getVerName(App.getInstance())) == 1) {
            dot.setVisibility(View.VISIBLE);
            checkUpdateRightTv.setText(apkVercodeOnServ);
        } else {
            checkUpdateRightTv.setText("V" + APKVersionCodeUtils.getVerName(App.getInstance()));
            dot.setVisibility(View.GONE);
        }

    }

    private void clearData() {
        // The label is set to 0KB directly; the cache is not measured again after clearing.
        DataCleanUtil.clearAllCache(mActivity);
        clearRightTv.setText("0KB");
        Toast.makeText(mActivity, "清除成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving after onDetach are dropped, since every branch needs the host activity.
        if (mActivity == null) {
            return;
        }
        // Only views given this listener in initView reach here: the settings icon, the avatar,
        // and the right-hand text of each row.
        if (v.getId() == R.id.setting_iv) {
            SettingActivity.startTo(mActivity);
        } else if (v.getId() == R.id.add_school_right_tv) {
            PersonalAddInSchoolActivity.startTo(mActivity);
        } else if (v.getId() == R.id.jszg_right_tv) {
            TeacherProinfoActivity.startTo(mActivity);
        } else if (v.getId() == R.id.my_release_right_tv) {
            // Falls back to an empty user id when no login is stored, and still opens the screen.
            String userId = "";
            LoginData loginData = LoginDataUtil.getLoginData();
            if (loginData != null && loginData.getCurrentUserInfo() != null) {
                userId = loginData.getCurrentUserInfo().getUserId();
            }
            CirclePersonalActivity.startTo(mActivity, userId);

        } else if (v.getId() == R.id.help_right_tv) {
            HelpActivity.startTo(mActivity);
        } else if (v.getId() == R.id.suggest_right_tv) {
            SuggestActivity.startTo(mActivity);
        } else if (v.getId() == R.id.about_right_tv) {
            AboutUsActivity.startTo(mActivity);
        } else if (v.getId() == R.id.check_update_right_tv) {

            // Setting checkUpdateByManual before checkVerUpdate marks the check as started by the
            // user on the host; under any other host type the click does nothing.
            if (mActivity instanceof PrincipalMainActivity) {
                // 检查更新
                ((PrincipalMainActivity) mActivity).checkUpdateByManual=true;
                ((PrincipalMainActivity) mActivity).checkVerUpdate();
            } else if (mActivity instanceof ParentMainActivity) {
                // 检查更新
                ((ParentMainActivity) mActivity).checkUpdateByManual=true;
                ((ParentMainActivity) mActivity).checkVerUpdate();

            }

        } else if (v.getId() == R.id.clear_right_tv) {
            // The cache is cleared only on the positive button, but both buttons call
            // changeStatusBar once the dialog action runs.
            new MaterialDialog.Builder(mActivity).setMessage("确定要清除缓存？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeStatusBar();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearData();
                    changeStatusBar();
                }
            }).show();

        } else  if (v.getId() == R.id.head_iv) {
            // Passes the values cached from the last successful getMineInfo reply, which are null
            // if no reply has arrived yet.
            PersonalInfoActivity.startTo(mActivity,userName,userPic,sex);
        }
    }

    private void changeStatusBar() {
        // Delegates to the host's own changeStatusBar, and does nothing when detached or under
        // another host type.
        if(mActivity != null) {
            if (mActivity instanceof PrincipalMainActivity) {
                ((PrincipalMainActivity) mActivity).changeStatusBar();
            } else if (mActivity instanceof ParentMainActivity) {
                ((ParentMainActivity) mActivity).changeStatusBar();

            }
        }
    }


    /**
     * Looks up every view and attaches the click listener to the settings icon, the avatar and
     * each row's right-hand text; the left-hand labels get no listener.
     */
    private void initView(View view) {
        // 设置界面
        settingIv = view.findViewById(R.id.setting_iv);
        settingIv.setOnClickListener(this);

        // 头像
        headIv = view.findViewById(R.id.head_iv);
        headIv.setOnClickListener(this);

        nameTv = view.findViewById(R.id.name_tv);
        addSchoolTv = view.findViewById(R.id.add_school_tv);
        addSchoolRightTv = view.findViewById(R.id.add_school_right_tv);
        addSchoolRightTv.setOnClickListener(this);

        jszgTv = view.findViewById(R.id.jszg_tv);
        jszgRightTv = view.findViewById(R.id.jszg_right_tv);
        jszgRightTv.setOnClickListener(this);

        myReleaseTv = view.findViewById(R.id.my_release_tv);
        myReleaseRightTv = view.findViewById(R.id.my_release_right_tv);
        myReleaseRightTv.setOnClickListener(this);

        helpTv = view.findViewById(R.id.help_tv);
        helpRightTv = view.findViewById(R.id.help_right_tv);
        helpRightTv.setOnClickListener(this);

        suggestTv = view.findViewById(R.id.suggest_tv);
        suggestRightTv = view.findViewById(R.id.suggest_right_tv);
        suggestRightTv.setOnClickListener(this);

        aboutTv = view.findViewById(R.id.about_tv);
        aboutRightTv = view.findViewById(R.id.about_right_tv);
        aboutRightTv.setOnClickListener(this);

        checkUpdateTv = view.findViewById(R.id.check_update_tv);
        checkUpdateRightTv = view.findViewById(R.id.check_update_right_tv);
        checkUpdateRightTv.setOnClickListener(this);

        clearTv = view.findViewById(R.id.clear_tv);
        clearRightTv = view.findViewById(R.id.clear_right_tv);
        clearRightTv.setOnClickListener(this);

        sexIv = view.findViewById(R.id.sex_iv);

        teacherLin = view.findViewById(R.id.teacher_lin);
        teacherLinDivid = view.findViewById(R.id.teacher_lin_divid);

        // The teacher section shows only to a teacher.
        if(Constants.userRoleType == UserRoleType.ROLE_TEACHER || Constants.userRoleType == UserRoleType.ROLE_PARENT_TEACHER){
            teacherLin.setVisibility(View.VISIBLE);
            teacherLinDivid.setVisibility(View.VISIBLE);
        }else{
            teacherLin.setVisibility(View.GONE);
            teacherLinDivid.setVisibility(View.GONE);
        }

        dot = view.findViewById(R.id.dot);
    }


    private void getMineInfo() {
        // userId stays empty when no login or current user is stored, and the request is still
        // sent.
        String userId = "";
        String currentGdnId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            if (loginData.getCurrentUserInfo().getCurentGdnBean() != null) {
                currentGdnId = loginData.getCurrentUserInfo().getCurentGdnBean().getGdnId();
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The request carries the user id and a device code from DeviceUtil.getPhoneIMEI.
        map.put("ucode", DeviceUtil.getPhoneIMEI(mActivity));

        RequestOption requestOption = new RequestOption();
        requestOption.url = "https://api.example/user/info/my";
        requestOption.params = map;
        requestOption.jsonStringCb = new AbsJsonStringCb() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(String json, String msg) {
                MineUserInfo mineUserInfo = GsonUtil.GsonToBean(json, MineUserInfo.class);
                // A reply is applied only when it parses, its return code equals "000000", and it
                // has a result. A parsed reply that fails the other checks shows its return
                // message as a toast, while an unparsable one is dropped without notice.
                if(mineUserInfo == null || !"000000".equals(mineUserInfo.getReturnCode()) || mineUserInfo.getResult() == null) {
                    if(mineUserInfo != null && mActivity != null) {
                        Toast.makeText(mActivity,""+mineUserInfo.getReturnMsg(),Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The mActivity check covers replies that land after the fragment has detached.
                if(!TextUtils.isEmpty(mineUserInfo.getResult().getHeadPic()) && mActivity != null){
                    ImgMangeUtil.loadImage(mActivity, mineUserInfo.getResult().getHeadPic(), R.mipmap.default_user_head, headIv);
                }


                if (!TextUtils.isEmpty(StringUtil.getString(mineUserInfo.getResult().getUserName()))) {
                    nameTv.setText(StringUtil.getString(mineUserInfo.getResult().getUserName()));
                } else {

                    // The fallback name uses the loginData read when the request was built, not a
                    // fresh read, and is masked the same way as in initDefalutData.
                    if (loginData != null && loginData.getCurrentUserInfo() != null) {
                        String phone = loginData.getCurrentUserInfo().getUserTel();
                        if (!TextUtils.isEmpty(phone)) {
                            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        }
                        nameTv.setText(phone);
                    }
                }
                // Made visible first, because initDefalutData or an earlier reply may have set it
                // INVISIBLE.
                sexIv.setVisibility(View.VISIBLE);
                if ("1".equals(mineUserInfo.getResult().getSex())) {
                    sexIv.setImageResource(R.mipmap.person_sex_man);
                } else if ("2".equals(mineUserInfo.getResult().getSex())) {
                    sexIv.setImageResource(R.mipmap.person_sex_women);
                } else {
                    sexIv.setVisibility(View.INVISIBLE);
                }

                // Cached for the avatar click in onClick.
                userName = mineUserInfo.getResult().getUserName();
                userPic = mineUserInfo.getResult().getHeadPic();
                sex = mineUserInfo.getResult().getSex();

                // Reads the stored login again and copies name, picture and sex into both its
                // current user and, when present, its result before saving. This way the next
                // initDefalutData draws the server values.
                LoginData login = LoginDataUtil.getLoginData();
                if (login != null) {
                    if (login.getCurrentUserInfo() != null) {
                        LoginData.CurrentUserInfo user = login.getCurrentUserInfo();
                        user.setHeadPic(userPic);
                        user.setSex(sex);
                        user.setUserName(userName);
                        login.setCurrentUserInfo(user);
                    }
                    if (login.getResult() != null) {
                        login.getResult().setHeadPic(userPic);
                        login.getResult().setSex(sex);
                        login.getResult().setUserName(userName);

                    }
                    LoginDataUtil.saveLoginData(login);
                }


            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {
            }
        };

        // The request is asynchronous; the header changes only later, when onSuccess runs.
        OkHttpUtil.post(requestOption);
    }
}
