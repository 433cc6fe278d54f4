/*
 * Builds the full address of each server endpoint the app calls as a string constant, formed by
 * appending a relative path to baseUrl. The class holds only public static final Strings, with no
 * methods or state, so callers read the fields directly. Every right-hand side combines only
 * constants, so Java treats each field as a compile-time constant and copies its value into the
 * classes that use it. An edit to baseUrl or to a path therefore reaches a caller only after that
 * caller is recompiled. The paths fall under the first segments user, gdn, eva, sns, msg and base.
 */
package com.solvomex.sycz.app;

public class Urls {
    /**
     * baseUrl ends in a slash and no path below starts with one, so plain concatenation gives
     * exactly one separator; login, for example, becomes baseUrl followed by user/login/byPwd. Any
     * new path must also omit the leading slash, or the address will contain a double slash.
     */
    public static final String baseUrl = "https://api.sample-school.example/";
    /**
     * logout and logOff have near-identical names but point at different paths, user/logout and
     * user/logoff, so a caller must choose between them on purpose.
     */
    public static final String logout = baseUrl + "user/logout";
    public static final String logOff = baseUrl + "user/logoff";
    public static final String login = baseUrl + "user/login/byPwd";
    public static final String getRole = baseUrl + "gdn/selectGdnListByUserId";
    public static final String forgetPassword = baseUrl + "user/info/mgr";
    /**
     * getAuthCode uses user/reg/smsApply, while getImageAuthCode further down uses
     * user/reg/smsApplyByVCode under the same prefix; the two are separate endpoints.
     */
    public static final String getAuthCode = baseUrl + "user/reg/smsApply";
    /**
     * codeLogin shares the user/login prefix with login and differs only in the last segment,
     * bySms against byPwd.
     */
    public static final String codeLogin = baseUrl + "user/login/bySms";
    public static final String reg = baseUrl + "user/reg/fast";
    /**
     * 我的
     */
    public static final String getStuPhotoStatus = baseUrl + "eva/img/clsStuSts";
    /**
     * getStuStatus and getStuPhotoStatus end in the same clsStuSts segment but sit under eva/dc
     * and eva/img, so they address different paths.
     */
    public static final String getStuStatus = baseUrl + "eva/dc/clsStuSts";
    /**
     * getClassList points at gdn/clsInfo/list, which is not the same path as getGrowthClassList,
     * gdn/gdnCls/list, despite the similar names.
     */
    public static final String getClassList = baseUrl + "gdn/clsInfo/list";
    public static final String checkUpdate = baseUrl + "base/clt/update";
    public static final String mine = baseUrl + "user/info/my";


    /**
     * 圈子动态
     */

    public static final String releaseCircle = baseUrl + "sns/cycleInfo/mgr";
    public static final String circleList = baseUrl + "sns/cycleInfo/list";
    public static final String getCircleDetail = baseUrl + "sns/cycleInfo/view";
    public static final String personal = baseUrl + "sns/cycleInfo/index";
    public static final String prais = baseUrl + "sns/cyclePraise/mgr";
    /**
     * zhanList and parisList hold identical strings, so both reach one endpoint, and Java interns
     * equal string constants, so == between them is true. Editing one of them leaves the other
     * unchanged.
     */
    public static final String zhanList = baseUrl + "sns/cyclePraise/view";
    public static final String parisList = baseUrl + "sns/cyclePraise/view";
    /**
     * feedBack (sns/cycleCmt/mgr), feedbackMgr (sns/cmtLib/mgr) and feedback (base/feedback/mgr)
     * differ only in letter case or suffix, yet each targets a different path.
     */
    public static final String feedBack = baseUrl + "sns/cycleCmt/mgr";
    public static final String feedbackList = baseUrl + "sns/cycleCmt/view";
    public static final String tagList = baseUrl + "sns/cycleTag/list";
    public static final String report = baseUrl + "sns/cycleTipOff/mgr";
    /**
     * classPhotosAdd, classPhotosDel and getGrowthClassPhotos share the sns/clsPhoto prefix with
     * the add, del and list endings.
     */
    public static final String classPhotosAdd = baseUrl + "sns/clsPhoto/add";
    public static final String classPhotosDel = baseUrl + "sns/clsPhoto/del";
    public static final String classPhotosTeacher = baseUrl + "sns/clsPhoto/clsListByGdbTch";
    public static final String classPhotosTeacherDetail = baseUrl + "sns/clsPhoto/listByGdbTch";
    public static final String classPhotosParent = baseUrl + "sns/clsPhoto/listByParent";
    public static final String tagMgr = baseUrl + "sns/cycleTag/mgr";
    /**
     * 消息
     */
    public static final String msgMgr = baseUrl + "msg/myMsg/mgr";
    public static final String msgSetMgr = baseUrl + "msg/msgClosedType/mgr";
    public static final String getMsgCnt = baseUrl + "msg/myMsg/cnt";
    public static final String getMsgList = baseUrl + "msg/myMsg/list";
    public static final String getMsgSetList = baseUrl + "msg/msgClosedType/list";
    /**
     * 测评
     */
    public static final String getObsPoint = baseUrl + "eva/dc/cate";
    /**
     * Several assessment constants come in pairs with the same role under eva/dc and eva/img, for
     * example postStuInd (eva/dc/byStu) against postStuPhotoInd (eva/img/imgByStu), and
     * collectAllData against collectAllPhotoData.
     */
    public static final String postStuInd = baseUrl + "eva/dc/byStu";
    public static final String postStuPhotoInd = baseUrl + "eva/img/imgByStu";
    public static final String collectAllData = baseUrl + "eva/dc/byInd";
    public static final String getStuPhotoInd = baseUrl + "eva/img/indImgbyStu";
    public static final String collectAllPhotoData = baseUrl + "eva/img/imgByInd";
    public static final String getStuInd = baseUrl + "eva/dcIndList/byStu";
    public static final String getStuListByInd = baseUrl + "eva/dcStuList/byInd";
    public static final String getStuListPhotoByInd = baseUrl + "eva/img/stuImgByInd";
    public static final String getIndexplain = baseUrl + "eva/dc/indExplain";
    /**
     * genStuReport (create) and releaseStuReport (publish) share the eva/stuRpt prefix with
     * getStuReportList (list) below.
     */
    public static final String genStuReport = baseUrl + "eva/stuRpt/create";
    public static final String releaseStuReport = baseUrl + "eva/stuRpt/publish";
    /**
     * getStuReport reads from eva/stuAlbum/rptlist, not from the eva/stuRpt prefix that its
     * neighbours use.
     */
    public static final String getStuReport = baseUrl + "eva/stuAlbum/rptlist";
    /**
     * addinschoolStatus sits among the eva constants but targets gdn/apply/list.
     */
    public static final String addinschoolStatus = baseUrl + "gdn/apply/list";
    public static final String generateReportList = baseUrl + "eva/clsRpt/create";
    public static final String generateSchoolReport = baseUrl + "eva/gdnRpt/create";
    public static final String getClassReportList = baseUrl + "eva/clsRpt/list";
    public static final String getSchoolReportList = baseUrl + "eva/gdnRpt/list";
    public static final String getStuReportList = baseUrl + "eva/stuRpt/list";//生成报告
    public static final String getStuClassReportList = baseUrl + "eva/clsStuRpt/list";//生成报告
    public static final String getStuHaveReportList = baseUrl + "eva/stuFinishRpt/list";//生成报告
    public static final String getStuWaitReportList = baseUrl + "eva/stuWaitRpt/list";//生成报告
    public static final String getSchoolClassReportList = baseUrl + "eva/gdnClsRpt/list";
    public static final String getParentReport = baseUrl + "eva/stuRpt/byParent";
    public static final String getParentMoreReport = baseUrl + "eva/moreStuRpt/byParent";
    public static final String getCateReportList = baseUrl + "eva/cateRpt/list";//评估报告
    /**
     * 成长相册
     */
    public static final String createGrowth = baseUrl + "sns/gdnAlbum/mgr";
    public static final String getAlbumList = baseUrl + "sns/gdnAlbumTask/list";
    public static final String getMtrList = baseUrl + "sns/albumMtr/list";
    public static final String getClsStuList = baseUrl + "sns/clsAlbum/stuList";
    public static final String getGrowthModelPage = baseUrl + "sns/albumTplPage/list";
    public static final String getGrowthClassList = baseUrl + "gdn/gdnCls/list";
    public static final String getGrowthClassPhotos = baseUrl + "sns/clsPhoto/list";
    /**
     * getGrowthClassPageByTeacher (pageView) and postGrowthClassPageByTeacher (pageMgr) address
     * the same sns/clsAlbum resource with different final segments, as do the gdnAlbum and
     * stuAlbum page constants.
     */
    public static final String getGrowthClassPageByTeacher = baseUrl + "sns/clsAlbum/pageView";
    public static final String getClsAlbumList = baseUrl + "sns/clsAlbum/view";
    public static final String getClsAlbumStuList = baseUrl + "sns/clsAlbum/stuView";
    public static final String getClsAlbumListByTch = baseUrl + "sns/clsAlbum/byTch";
    public static final String getGrowthOrder = baseUrl + "sns/talbumOrder/list";
    public static final String printInfo = baseUrl + "sns/clsAlbum/gdnOrder";
    public static final String getGrowthStatusList = baseUrl + "sns/clsAlbum/flowInfo";
    public static final String printOpinon = baseUrl + "sns/clsAlbum/gdnApv";
    public static final String getGrowthListByParent = baseUrl + "sns/clsAlbum/byParent";
    public static final String getGrowthSts = baseUrl + "sns/gdnAlbum/gdnSts";
    public static final String getGrowthModelList = baseUrl + "sns/albumTpl/list";
    public static final String getTemplateView = baseUrl + "sns/albumTplPage/view";
    public static final String getGrowthSchoolPage = baseUrl + "sns/gdnAlbum/pageView";
    public static final String postGrowthSchoolPage = baseUrl + "sns/gdnAlbum/pageMgr";
    public static final String postGrowthClassPageByTeacher = baseUrl + "sns/clsAlbum/pageMgr";
    public static final String postClsStuList = baseUrl + "sns/clsAlbum/stuMgr";
    public static final String getGrowthInfo = baseUrl + "sns/gdnAlbum/view";
    public static final String getStuAlbumList = baseUrl + "sns/stuAlbum/list";
    public static final String getStuAlbumPage = baseUrl + "sns/stuAlbum/pageCfgView";
    public static final String getStuAlbumPriview = baseUrl + "sns/stuAlbum/pageView";
    public static final String postStuGrowthPage = baseUrl + "sns/stuAlbum/pageMgr";
    public static final String getGrowthMoreListByParent = baseUrl + "sns/moreClsAlbum/byParent";
    public static final String getModelPreView = baseUrl + "sns/albumTpl/preView";//查看预览地直接;
    public static final String postTchReqPrint = baseUrl + "sns/clsAlbum/tchApply";//老师发起申请;
    public static final String getReportView = baseUrl + "sns/stuAlbum/rptView";//查看学生报告;
    /**
     * From here on most constants target gdn, with a few under user, sns and base, even though
     * they follow the growth album heading; the section headings do not match the path groups.
     */
    public static final String getStuDetail = baseUrl + "gdn/stu/view";//查看学生信息
    public static final String addStu = baseUrl + "gdn/stu/add";
    public static final String addParent = baseUrl + "gdn/parent/add";
    public static final String getParentDetailInfo = baseUrl + "gdn/gdnInfo/stuDtl";
    public static final String getInSchoolInfo = baseUrl + "gdn/gdnInfo/list";
    public static final String getSchoolInfo = baseUrl + "gdn/gdnInfo/view";
    public static final String getPrinDetailInfo = baseUrl + "gdn/gdnInfo/pcpDtl";
    public static final String getTeacherDetailInfo = baseUrl + "gdn/gdnInfo/tchDtl";
    public static final String addTeacher = baseUrl + "gdn/tch/add";
    public static final String delTeacher = baseUrl + "gdn/tch/del";
    public static final String delStu = baseUrl + "gdn/stu/del";
    public static final String modifyStu = baseUrl + "gdn/stu/update";
    public static final String getChildList = baseUrl + "gdn/myChildren/list";
    /**
     * classPlan, classPlanParent, classPlanMgr and classPlanParentMore split between gdn/clsPlan
     * and gdn/moreClsPlan; the dayCook constants follow the same split with clsRecipe and
     * moreClsRecipe.
     */
    public static final String classPlan = baseUrl + "gdn/clsPlan/list";
    public static final String postTeacherQuit = baseUrl + "gdn/gdnInfo/tchDel";
    public static final String modifyStuNotInClass = baseUrl + "gdn/stu/updateByParent";
    public static final String postPrinQuit = baseUrl + "gdn/gdnInfo/pcpDel";
    public static final String classPlanParent = baseUrl + "gdn/clsPlan/byParent";
    public static final String classPlanMgr = baseUrl + "gdn/clsPlan/mgr";
    public static final String dayCookParent = baseUrl + "gdn/clsRecipe/byParent";
    public static final String dayCookMgr = baseUrl + "gdn/clsRecipe/mgr";
    public static final String dayCookList = baseUrl + "gdn/clsRecipe/list";
    public static final String aboutUs = baseUrl + "base/prop/list";
    public static final String classMange = baseUrl + "gdn/clsInfo/mgr";
    public static final String classPlanParentMore = baseUrl + "gdn/moreClsPlan/list";
    public static final String dayCookParentMore = baseUrl + "gdn/moreClsRecipe/list";
    public static final String getClassStu = baseUrl + "gdn/clsStu/list";
    public static final String getTrainInfo = baseUrl + "gdn/tchInfo/trainView";
    public static final String getCertInfo = baseUrl + "gdn/tchInfo/certView";
    public static final String trainMgr = baseUrl + "gdn/tchInfo/trainMgr";
    public static final String certMgr = baseUrl + "gdn/tchInfo/certMgr";
    public static final String getImageAuthCode = baseUrl + "user/reg/smsApplyByVCode";
    public static final String getEduInfo = baseUrl + "gdn/tchInfo/eduView";
    public static final String eduMgr = baseUrl + "gdn/tchInfo/eduMgr";
    public static final String eduDetail = baseUrl + "gdn/tchInfo/eduDtl";
    public static final String stuList = baseUrl + "gdn/apv/stulist";
    /**
     * The gdn/gdn/ and gdn/cls/ prefixes are part of the path text, so the repeated segment must
     * stay when the path is edited.
     */
    public static final String submitAudit = baseUrl + "gdn/gdn/tchApply";
    public static final String getSchoolCode = baseUrl + "gdn/gdn/tdcDtl";
    public static final String getSchoolCodeDetail = baseUrl + "gdn/gdn/tdc";
    public static final String getClassCode = baseUrl + "gdn/cls/tdcDtl";
    public static final String getClassCodeDetail = baseUrl + "gdn/cls/tdc";
    public static final String graduate = baseUrl + "gdn/stu/graduate";
    public static final String notGuardModify = baseUrl + "gdn/parent/mgrRelation";
    public static final String getTeacherList = baseUrl + "gdn/apv/tchlist";
    public static final String examine = baseUrl + "gdn/apv/tchApv";
    public static final String examStu = baseUrl + "gdn/apv/stuApv";
    /**
     * mgr is a general name for the specific path gdn/tchInfo/mgr; the other tchInfo constants
     * (train, cert, edu) use longer final segments under the same prefix.
     */
    public static final String mgr = baseUrl + "gdn/tchInfo/mgr";
    public static final String getTchInfo = baseUrl + "gdn/tchInfo/dtl";
    /**
     * validateCode sits under user/reg while validateImageCode sits directly under user, so the
     * two do not share a prefix.
     */
    public static final String validateCode = baseUrl + "user/reg/smsValidate";
    public static final String validateImageCode = baseUrl + "user/validateCode";
    public static final String feedbackMgr = baseUrl + "sns/cmtLib/mgr";
    public static final String changeClass = baseUrl + "gdn/stu/chgCls";
    public static final String addInClass = baseUrl + "gdn/cls/parentApply";
    public static final String addinschoolParentDetail = baseUrl + "gdn/cls/parentApplyDtl";
    public static final String addinschoolTeacherDetail = baseUrl + "gdn/gdn/tchApplyDtl";
    public static final String cancelInClass = baseUrl + "gdn/gdnInfo/parentApplyCancle";
    public static final String cancelInSchool = baseUrl + "gdn/gdnInfo/tchApplyCancle";
    public static final String modifySchoolInfo = baseUrl + "gdn/gdnInfo/modify";
    /**
     * stuLeave writes under gdn/stu, while getLeaveSchoolList and resumSchoolList both use
     * gdn/leaveHis with the list and resume endings.
     */
    public static final String stuLeave = baseUrl + "gdn/stu/leave";
    public static final String getLeaveSchoolList = baseUrl + "gdn/leaveHis/list";
    public static final String resumSchoolList = baseUrl + "gdn/leaveHis/resume";
    public static final String feedback = baseUrl + "base/feedback/mgr";
    public static final String getFeedbackList = baseUrl + "sns/cmtLib/list";
    /**
     * addfeed and getFeedbackList share the sns/cmtLib prefix with feedbackMgr, ending in addMyFav
     * and list.
     */
    public static final String addfeed = baseUrl + "sns/cmtLib/addMyFav";

}
