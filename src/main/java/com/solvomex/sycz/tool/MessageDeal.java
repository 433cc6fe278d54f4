/*
 * Routes a tapped message to the screen that matches its category code. The JSON parameter string
 * is parsed into a MessageDealData bean, and the signed-in user's id is read from the stored login
 * data. A switch on the category then starts one activity with fields taken from the bean. An
 * empty category does nothing, and any category other than "15" with no parameters falls back to
 * the generic message detail screen.
 */
package com.solvomex.sycz.tool;

import android.content.Context;
import android.text.TextUtils;

import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.MessageDealData;
import com.solvomex.sycz.bean.TeacherMangeInfo;
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity;
import com.solvomex.sycz.ui.activity.all.ChildDetailActivity;
import com.solvomex.sycz.ui.activity.all.MessageDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentAddInSchoolDetailActivity;
import com.solvomex.sycz.ui.activity.parent.ParentBrowseGrowthPageActivity;
import com.solvomex.sycz.ui.activity.parent.ParentClassPhotoActivity;
import com.solvomex.sycz.ui.activity.principal.ClassCircleActivity;
import com.solvomex.sycz.ui.activity.principal.GrowthMakingDetailActivity;
import com.solvomex.sycz.ui.activity.principal.TeacherDetailActivity;
import com.solvomex.sycz.ui.activity.teacher.TeacherGrowthMainActivity;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;

public class MessageDeal {

    public static void translateMsg(Context context, String mCate, String mParam, String type, String releaseId, String recivierId) {
        LogUtil.e("message:cate:" + mCate + "mParam:" + mParam);

        if (TextUtils.isEmpty(mCate))
            return;
        // The type, release id and receiver id are used only by this fallback; every branch of the
        // switch ignores them.
        if(!"15".equals(mCate) && TextUtils.isEmpty(mParam)) {
            MessageDetailActivity.startTo(context, type, releaseId, recivierId);
            return;
        }
        MessageDealData data = GsonUtil.GsonToBean(mParam, MessageDealData.class);
        // A null parse result stops here for every category except "15", so the other cases below
        // can read data directly. "15" passes through because its branch never touches data.
        if (data == null && !"15".equals(mCate)) {
            return;
        }
        LoginData loginData = LoginDataUtil.getLoginData();
        // Stays empty when nobody is signed in or the login data has no current user; only
        // category "5" reads it.
        String loginUserId = "";
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            loginUserId = loginData.getCurrentUserInfo().getUserId();

        }

        switch (mCate) {
            // Categories "2" and "4" do the same thing: open teacher detail in mode 1 with a
            // TeacherMangeInfo that carries only the teacher id.
            case "2":
                TeacherMangeInfo mangeInfo = new TeacherMangeInfo();
                mangeInfo.setTeacherId(data.getTchId());
                TeacherDetailActivity.startTo(context,1,mangeInfo);
                break;
            case "3":
                ChildDetailActivity.startTo(context,data.getStuId());
                break;
            case "4":
                TeacherMangeInfo teacherMangeInfo = new TeacherMangeInfo();
                teacherMangeInfo.setTeacherId(data.getTchId());
                TeacherDetailActivity.startTo(context,1,teacherMangeInfo);
                break;
            case "5":
                // Passes the signed-in user id, parent id, apply history id and student id, with
                // the fixed mode value 3.
                ParentAddInSchoolDetailActivity.startTo(context, loginUserId, data.getParentId(), 3
                        , data.getApplyHistoryId(), data.getStuId());
                break;

            case "6":
                // Nothing opens when albumSts is empty. Otherwise it must be a whole-number
                // string, because Integer.parseInt throws NumberFormatException on anything else.
                // The title is the album name and class name joined by a newline, e.g.
                // "Spring\nClass 2".
                if (!TextUtils.isEmpty(data.getAlbumSts())) {
                    GrowthMakingDetailActivity.startTo(context, data.getAlbumName() + "\n" + data.getClsName()
                            , data.getTaskId(), data.getClsAlbumId(), data.getClsId()
                            , Integer.parseInt(data.getAlbumSts()), data.getGdnId());

                }
                break;
            case "7":
                // 没有任务Id时按不带任务的方式打开
                if (TextUtils.isEmpty(data.getTaskId())) {
                    // Uses the overload that takes no task id. The return ends the method just as
                    // break would, since nothing follows the switch.
                    if (!TextUtils.isEmpty(data.getAlbumSts())) {
                        GrowthMakingDetailActivity.startTo(context, data.getAlbumName() + "\n" + data.getClsName()
                                , data.getClsAlbumId(), data.getClsId(), Integer.parseInt(data.getAlbumSts())
                                , data.getGdnId());
                    }
                    return;
                }

                // With a task id present, this is the same call as category "6".
                if (!TextUtils.isEmpty(data.getAlbumSts())) {
                    GrowthMakingDetailActivity.startTo(context, data.getAlbumName() + "\n" + data.getClsName()
                            , data.getTaskId(), data.getClsAlbumId(), data.getClsId()
                            , Integer.parseInt(data.getAlbumSts()), data.getGdnId());

                }
                break;
            case "10":
                // The report address from the bean goes through Mange.getReportUrl before the
                // browser screen opens it.
                BrowseReportDetailActivity.startTo(context,"报告详情",Mange.getReportUrl(data.getRptAddr()));
                break;
            case "11":
                ParentClassPhotoActivity.startTo(context,data.getStuId(),data.getGdnId());
                break;
            case "12":
                TeacherGrowthMainActivity.startTo(context,data.getGdnId());
                break;
            // Handled exactly like category "7".
            case "13":
                // 没有任务Id时按不带任务的方式打开
                if (TextUtils.isEmpty(data.getTaskId())) {
                    if (!TextUtils.isEmpty(data.getAlbumSts())) {
                        GrowthMakingDetailActivity.startTo(context, data.getAlbumName() + "\n" + data.getClsName()
                                , data.getClsAlbumId(), data.getClsId(), Integer.parseInt(data.getAlbumSts())
                                , data.getGdnId());
                    }
                    return;
                }
                if (!TextUtils.isEmpty(data.getAlbumSts())) {
                    GrowthMakingDetailActivity.startTo(context, data.getAlbumName() + "\n" + data.getClsName()
                            , data.getTaskId(), data.getClsAlbumId(), data.getClsId()
                            , Integer.parseInt(data.getAlbumSts()), data.getGdnId());

                }
                break;
            case "14":
                ParentBrowseGrowthPageActivity.startTo(context,data.getUrl());
                break;
            case "15":
                // Opens the class circle with the fixed role string "parent", whoever is signed
                // in.
                ClassCircleActivity.startTo(context,"parent");
                break;
            // Unknown categories are dropped silently, after the parameters have already been
            // parsed.
            default:
                break;
        }
    }

}
