/*
 * Static helpers that map the role list of a login response to a UserRoleType, translate between
 * id strings and the Chinese labels for parent relations, grades and sex, and build or trim file
 * and image URLs. The URL builders read the current user from LoginDataUtil.getLoginData and fall
 * back to an empty user id and token when no one is logged in. The id tables must stay in step:
 * getRelationNameById and generateRelationList share ids 1–8, and the grade list, the name lookup
 * and the id lookup all share ids 1–5.
 */
package com.solvomex.sycz.tool;

import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.bean.GradeInfo;
import com.solvomex.sycz.bean.LoginData;
import com.solvomex.sycz.bean.ParentRelationBean;
import com.solvomex.sycz.bean.net.LoginBean;
import com.solvomex.sycz.util.ListUtil;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.LoginDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Mange {


    /***
     * 获取用户角色
     */
    public static UserRoleType getRole(List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList) {
        // The checks run from the widest combination down, so a user holding roles 2, 3 and 4
        // matches this first branch and not the 2+3 one below it. Returns null when none of 2, 3
        // or 4 is present, which includes an empty list.
        if (Mange.checkRole(roleList, "2") &&
                Mange.checkRole(roleList, "3") &&
                Mange.checkRole(roleList, "4")) {
            return UserRoleType.ROLE_PARENT_TEACHER_PRINCIPAL;  //家+老+园
        } else if (Mange.checkRole(roleList, "2") &&
                Mange.checkRole(roleList, "3")) {
            return UserRoleType.ROLE_TEACHER_PRINCIPAL;             //老+园
        } else if (Mange.checkRole(roleList, "2") &&
                Mange.checkRole(roleList, "4")) {
            return UserRoleType.ROLE_PRINCIPAL_PARENT;              //园＋家
        } else if (Mange.checkRole(roleList, "2")) {
            return UserRoleType.ROLE_PRINCIPAL;                     //园
        } else if (Mange.checkRole(roleList, "3") &&
                Mange.checkRole(roleList, "4")) {
            return UserRoleType.ROLE_PARENT_TEACHER;                //家+老
        } else if (Mange.checkRole(roleList, "3")) {
            return UserRoleType.ROLE_TEACHER;                       //老
        } else if (Mange.checkRole(roleList, "4")) {
            return UserRoleType.ROLE_PARENT;                        //家
        }
        return null;
    }

    /**
     * Returns true if any entry's role id equals id, and false when ListUtil.isNull flags the
     * list. id must not be null; entries with a null role id simply don't match.
     */
    public static boolean checkRole(List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList, String id) {
        if (ListUtil.isNull(roleList))
            return false;
        for (int i = 0; i < roleList.size(); i++) {
            if (id.equals(roleList.get(i).getRoleId())) {
                return true;
            }
        }
        return false;
    }

    /***
     * 根据角色id获取信息id
     */
    public static String getRoleIdById(List<LoginBean.ResultBean.GdnListBean.RoleListBean> roleList, String id) {
        // Returns the user target id of the first entry whose role id equals id, as a string, or
        // "" when nothing matches. roleList and id must not be null.
        for (int i = 0; i < roleList.size(); i++) {
            if (id.equals(roleList.get(i).getRoleId())) {
                return roleList.get(i).getUserTargetId() + "";
            }
        }
        return "";
    }

    /***
     * 根据id获取关系名字
     */
    public static String getRelationNameById(String id) {
        String name = "";

        // A switch on a String throws NullPointerException for a null id. Any id outside 1–9
        // leaves the result "".
        switch (id) {
            case "1":
                name = "爸爸";
                break;
            case "2":
                name = "妈妈";
                break;
            case "3":
                name = "爷爷";
                break;
            case "4":
                name = "奶奶";
                break;
            case "5":
                name = "外公";
                break;
            case "6":
                name = "外婆";
                break;
            case "7":
                name = "叔叔";
                break;
            case "8":
                name = "阿姨";
                break;
            case "9":
                name = "其他";
                break;
        }
        return name;
    }

    /**
     * Returns a new list on each call, holding relation ids 1 to 8 in order. Id 9 can be resolved
     * by getRelationNameById but is not offered here.
     */
    public static List<ParentRelationBean> generateRelationList() {
        List<ParentRelationBean> mRelationList = new ArrayList<>();
        ParentRelationBean relationBean1 = new ParentRelationBean();
        relationBean1.setId("1");
        relationBean1.setName("爸爸");

        ParentRelationBean relationBean2 = new ParentRelationBean();
        relationBean2.setId("2");
        relationBean2.setName("妈妈");

        ParentRelationBean relationBean3 = new ParentRelationBean();
        relationBean3.setId("3");
        relationBean3.setName("爷爷");

        ParentRelationBean relationBean4 = new ParentRelationBean();
        relationBean4.setId("4");
        relationBean4.setName("奶奶");

        ParentRelationBean relationBean5 = new ParentRelationBean();
        relationBean5.setId("5");
        relationBean5.setName("外公");

        ParentRelationBean relationBean6 = new ParentRelationBean();
        relationBean6.setId("6");
        relationBean6.setName("外婆");

        ParentRelationBean relationBean7 = new ParentRelationBean();
        relationBean7.setId("7");
        relationBean7.setName("叔叔");

        ParentRelationBean relationBean8 = new ParentRelationBean();
        relationBean8.setId("8");
        relationBean8.setName("阿姨");

        mRelationList.add(relationBean1);
        mRelationList.add(relationBean2);
        mRelationList.add(relationBean3);
        mRelationList.add(relationBean4);
        mRelationList.add(relationBean5);
        mRelationList.add(relationBean6);
        mRelationList.add(relationBean7);
        mRelationList.add(relationBean8);
        return mRelationList;
    }

    /**
     * Builds a new list of the five grades in id order 1–5, using the same labels that
     * getGradeNameById and getGradeIdByName translate.
     */
    public static List<GradeInfo> generateGradeList() {
        List<GradeInfo> mGradeList = new ArrayList<>();
        GradeInfo gradeInfo1 = new GradeInfo();
        gradeInfo1.setGradeName("小小班");
        gradeInfo1.setGradeId("1");
        mGradeList.add(gradeInfo1);
        GradeInfo gradeInfo2 = new GradeInfo();
        gradeInfo2.setGradeName("小班");
        gradeInfo2.setGradeId("2");
        mGradeList.add(gradeInfo2);
        GradeInfo gradeInfo3 = new GradeInfo();
        gradeInfo3.setGradeName("中班");
        gradeInfo3.setGradeId("3");
        mGradeList.add(gradeInfo3);
        GradeInfo gradeInfo4 = new GradeInfo();
        gradeInfo4.setGradeName("大班");
        gradeInfo4.setGradeId("4");
        mGradeList.add(gradeInfo4);
        GradeInfo gradeInfo5 = new GradeInfo();
        gradeInfo5.setGradeName("大大班");
        gradeInfo5.setGradeId("5");
        mGradeList.add(gradeInfo5);
        return mGradeList;
    }

    public static String getGradeNameById(String id) {
        String gradeName = "";
        // Comparing against the literal first makes a null id fall through to "" instead of
        // throwing.
        if ("1".equals(id)) {
            gradeName = "小小班";
        } else if ("2".equals(id)) {
            gradeName = "小班";
        } else if ("3".equals(id)) {
            gradeName = "中班";
        } else if ("4".equals(id)) {
            gradeName = "大班";
        } else if ("5".equals(id)) {
            gradeName = "大大班";
        }
        return gradeName;
    }

    public static String getGradeIdByName(String gradeName) {
        String id = "";
        if ("小小班".equals(gradeName)) {
            id = "1";
        } else if ("小班".equals(gradeName)) {
            id = "2";
        } else if ("中班".equals(gradeName)) {
            id = "3";
        } else if ("大班".equals(gradeName)) {
            id = "4";
        } else if ("大大班".equals(gradeName)) {
            id = "5";
        }
        return id;
    }


    public static String getSexNameById(String id) {
        // Null and unknown ids also yield the 未知 label, so they read the same as id 3. The reverse
        // lookup maps that label back to "3".
        String sex = "未知";
        if ("1".equals(id)) {
            sex = "男";
        } else if ("2".equals(id)) {
            sex = "女";
        } else if ("3".equals(id)) {
            sex = "未知";
        }
        return sex;
    }

    public static String getIdBySexName(String sex) {
        // Any text other than the three labels, including null, gives "".
        String id = "";
        if ("男".equals(sex)) {
            id = "1";
        } else if ("女".equals(sex)) {
            id = "2";
        } else if ("未知".equals(sex)) {
            id = "3";
        }
        return id;
    }

    /**
     * Builds a unique storage key of the form userId/folder/yyyyMM/millis+UUID+000000+extension.
     * For example, fileType 4 and "a.jpg" for user 42 give
     * 42/photo/<yyyyMM>/<millis><uuid>000000.jpg.
     */
    public static String getSerUrlByName(int fileType, String fileName) {
        String path = "";
        String userId = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
        }
        // Without a logged-in user, userId stays "" and the key then starts with "/".
        path = userId + "/";
        //person头像，gdn幼儿园,album班级相册,photo照片，cycle圈子
        switch (fileType) {
            case 1:
                path = path + "person" + "/";
                break;
            case 2:
                path = path + "gdn" + "/";
                break;
            case 3:
                path = path + "album" + "/";
                break;
            case 4:
                path = path + "photo" + "/";
                break;
            case 5:
                path = path + "cycle" + "/";
                break;
            // Type values outside 1–5 go to the other folder.
            default:
                path = path + "other" + "/";
                break;
        }
        // 获取当前日期
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMM");
        // The month folder follows the device's default time zone.
        String createTime = formatter2.format(new Date());
        // The extension that follows this folder is cut from the last dot onward, dot included. A
        // fileName with no dot makes substring(-1) throw StringIndexOutOfBoundsException.
        path = path + createTime + "/";
        //获取文件后缀
        String subfix = fileName.substring(fileName.lastIndexOf("."));
        //时间戳加随机串
        String timetemp = System.currentTimeMillis() + UUID.randomUUID().toString();
        // Millis plus a random UUID keeps two uploads made within the same millisecond from
        // sharing a key.
        return path + timetemp + "000000" + subfix;
    }

    /***
     *  拼接登录 token 和用户 id 参数
     */
    public static String getReportUrl(String url) {

        String userId = "";
        String sign = "";
        LoginData loginData = LoginDataUtil.getLoginData();
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().getUserId();
            sign = loginData.getCurrentUserInfo().getTokenId();
        }

        // url must already carry a query string, since both parameters are appended with "&". When
        // nobody is logged in, t and userId are sent empty.
        return url + "&t=" + sign + "&userId=" + userId;
    }

    /**
     * 获取图片的 缩略图
     */
    public static String getThumbnailUrl(String path, int width, int height, float radio) {

        // Only paths starting with http:, in any case, get resize parameters. Null, local and
        // other-scheme paths come back unchanged.
        if (path == null || !path.toLowerCase().startsWith("http:")) {
            return path;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(path);
        sb.append("?x-oss-process=image/resize,m_fill,");
        sb.append("h_");
        // A positive radio ties the height to the width: width 200 with radio 0.75 gives h_150,
        // with the cast dropping any fraction. Otherwise the height argument is used as given.
        if (radio > 0.0) { // 自适应高度
            sb.append(String.valueOf((int) (width * radio)));
        } else { // 固定高度
            sb.append(String.valueOf(height));
        }
        sb.append(",");

        sb.append("w_");
        sb.append(String.valueOf(width));
        sb.append(",");
        LogUtil.e("thumail:" + sb.toString());
        return sb.toString();
    }

    /***
     * 去掉图片地址后面的处理参数
     */
    public static String getRealUrl(String url) {
        // The first matching extension in this order wins, and the cut keeps the extension itself.
        // For example, "a.jpg?x=1" becomes "a.jpg", because indexOf points at the dot and 4 covers
        // ".jpg" (5 covers ".jpeg"). Mixed-case extensions and other types are returned whole, and
        // url must not be null.
        if (url.contains(".png?")) {
            return url.substring(0, url.indexOf(".png?") + 4);
        } else if (url.contains(".PNG?")) {
            return url.substring(0, url.indexOf(".PNG?") + 4);
        } else if (url.contains(".jpg?")) {
            return url.substring(0, url.indexOf(".jpg?") + 4);
        } else if (url.contains(".JPG?")) {
            return url.substring(0, url.indexOf(".JPG?") + 4);
        } else if (url.contains(".jpeg?")) {
            return url.substring(0, url.indexOf(".jpeg?") + 5);
        } else if (url.contains(".JPEG?")) {
            return url.substring(0, url.indexOf(".JPEG?") + 5);
        } else
            return url;
    }


}
