/*
 * Shows the pages of a growth album in a ViewPager, with one activity serving four modes chosen by
 * the flag extra that each companion launcher sets: school pages, class teacher or group-photo
 * pages, a student's album for editing, and a parent's read-only view. onActivityCreate reads the
 * extras, binds the adapter to the shared mList, sets up the edit and share buttons for the mode
 * and starts the matching loader. On a success code each loader clears and refills mList in place
 * and notifies the adapter. Sharing first downloads the current page image through DownImgService,
 * and the share dialog opens only when the matching EventBus event arrives. Picture events from
 * EventBus either patch pages in place or trigger a reload.
 */
package com.solvomex.sycz.ui.activity.all

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.tencent.qq.QQ

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.GrowthPagePreviewAdapter
import com.solvomex.sycz.app.Constants
import com.solvomex.sycz.bean.DtlPicInfo
import com.solvomex.sycz.bean.GrowthDetailStutas
import com.solvomex.sycz.bean.GrowthListBean
import com.solvomex.sycz.bean.GrowthPreviewData
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.GrowthClassPageBean
import com.solvomex.sycz.db.DownUploadImgInfo
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.service.DownImgService
import com.solvomex.sycz.ui.activity.principal.GrowthCoverActivity
import com.solvomex.sycz.ui.activity.teacher.GrowthTeacherIntroduceActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.widget.growth.GrowthPageData
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LogUtil
import com.solvomex.sycz.util.LoginDataUtil

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_growth_pre_view_by_page.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 按页查看模块
 *
 */

class GrowthPreViewByPageActivity : BaseTitleActivity() {

    /**
     * These values come from the launching intent in onActivityCreate. Each launcher fills only
     * the extras its mode needs, so the rest are read as null from getStringExtra or take the
     * intent defaults.
     */
    var clsAlbumId: String? = ""
    var stuAlbumId: String? = ""
    var classId: String? = ""
    var stuId: String? = ""
    var stuName: String? = ""
    var taskId: String? = ""
    var pageType: String? = ""
    /**
     * Index into mList of the page on screen. It starts from the page extra (0 when absent), is
     * updated by onPageSelected, and is used to restore the pager and to pick the page for edit
     * and share.
     */
    var selectedPage: Int? = 0
    /**
     * Nonzero selects teacher-introduction pages and zero selects the class photo page. It drives
     * both the title and the pageType that getTeacherData sends.
     */
    var tchNumer: Int? = 0
    /**
     * Mode selector, set by each launcher to one of four fixed values; every mode branch in this
     * class compares against it.
     */
    var flag = ""
    var schoolId: String? = ""


    /**
     * Remote picture of the currently selected page, refreshed whenever the selection or the list
     * changes; the share button downloads it.
     */
    var shareUrl: String? = ""
    /**
     * Local path of the pending share download. onEvent ignores download events whose path
     * differs, so only this screen's request opens the share dialog.
     */
    var shareLocalImg: String? = ""
    var sex: String? = ""
    var age: String? = ""
    /**
     * Shows the edit button when true. A missing extra counts as true, which is the case for the
     * school launcher because it never sets this extra.
     */
    var isCanEdit: Boolean? = true

    /**
     * Album JSON handed over by startToStuGrowth. When it is non-empty it is parsed directly and
     * no network request is made.
     */
    var respStr: String? = ""

    lateinit var mGrowthData: GrowthPageData

    /**
     * Registers with EventBus first so that download and picture events reach this instance;
     * onDestroy undoes this. initAdapter must run before any loader, because every loader calls
     * mPagerAdapter.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        clsAlbumId = intent.getStringExtra("clsAlbumId")
        stuAlbumId = intent.getStringExtra("stuAlbumId")
        stuName = intent.getStringExtra("stuName")
        stuId = intent.getStringExtra("stuId")
        selectedPage = intent.getIntExtra("page", 0)
        classId = intent.getStringExtra("classId")
        tchNumer = intent.getIntExtra("tchNum", 0)
        taskId = intent.getStringExtra("taskId")
        pageType = intent.getStringExtra("pageType")
        flag = intent.getStringExtra("flag")
        schoolId = intent.getStringExtra("schoolId")
        sex = intent.getStringExtra("sex")
        age = intent.getStringExtra("age")
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        respStr = intent.getStringExtra("json")

        initAdapter()

        // Parents (flag equal to this class name) get no edit button. Every other mode configures
        // one whose click opens the editor for that mode.
        if ("GrowthPreViewByPageActivity" != flag) {
            // 非家长
            rightView.text = "编辑"
            rightView.setTextColor(resources.getColor(R.color.text_color_333))
            rightView.setOnClickListener(View.OnClickListener {
                if ("GrowthCoverActivity" == flag) {
                    // Reopens the cover editor for the same pageType, passing selectedPage along.
                    GrowthCoverActivity.startTo(this, taskId!!, classId!!, pageType!!, schoolId!!, selectedPage)
                } else if ("GrowthTeacherIntroduceActivity" == flag) {
                    GrowthTeacherIntroduceActivity.startTo(this, clsAlbumId!!, classId!!, tchNumer!!, schoolId!!)
                } else if ("GrowthEditActivity" == flag) {
                    // Opens the student editor only when selectedPage is inside mList, passing
                    // that page's dtlId; otherwise the click does nothing.
                    if (mList.size > selectedPage!!) {
                        GrowthEditActivity.startTo(this, stuId, stuName, stuAlbumId, clsAlbumId, classId, selectedPage!!
                                , schoolId!!, sex, age, mList[selectedPage!!].getDtlId())
                    }
                }
            })
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            if (isCanEdit!!) {
                rightView.visibility = View.VISIBLE
            } else {
                rightView.visibility = View.INVISIBLE
            }
        }
        // The share button stays hidden until a finished page is shown.
        rightView2.visibility = View.GONE
        // The title depends on pageType: values 1, 2, 4 and 5 each have their own title, and
        // anything else, null included, gets a generic one.
        if ("GrowthCoverActivity" == flag) {
            // 封面信息
            if ("1" == pageType) {
                setTtle("封面")
            } else if ("2" == pageType) {
                setTtle("封底")
            } else if ("4" == pageType) {
                setTtle("园所介绍")
            } else if ("5" == pageType) {
                setTtle("园长寄语")
            } else {
                setTtle("封面信息")
            }
            getSchoolData()

        } else if ("GrowthTeacherIntroduceActivity" == flag) {
            // 班级
            if (tchNumer != 0) {
                setTtle("老师介绍")
            } else {
                setTtle("班级合照")
            }

            // 右上角分享
            rightView2.text = "分享"
            rightView2.setTextColor(resources.getColor(R.color.text_color_333))
            // Sharing starts with a download; the dialog opens later from onEvent.
            rightView2.setOnClickListener(View.OnClickListener {
                // 下载图片分享
                downImage(shareUrl!!)
            })
            getTeacherData()
        } else if ("GrowthEditActivity" == flag) {
            setTtle("成长册预览")
            // 右上角分享
            rightView2.text = "分享"
            rightView2.setTextColor(resources.getColor(R.color.text_color_333))
            rightView2.setOnClickListener(View.OnClickListener {
                // 下载图片分享
                downImage(shareUrl!!)
            })
            // Uses the passed JSON when present so the pages show without a request; both paths
            // end in setStuGrowthData.
            if (TextUtils.isEmpty(respStr)) {
                getStuList()
            } else {
                setStuGrowthData(respStr!!)
            }
        } else if ("GrowthPreViewByPageActivity" == flag) {
            // Starts with the name from the intent; getStuListByParent later replaces the title
            // with the name returned by the server.
            setTtle(stuName + "成长册")
            getStuListByParent()
        }
    }

    /**
     * Shows the loader, builds a unique target path, records it in shareLocalImg and starts the
     * download service; onEvent dismisses the loader. Example: a URL ending in /p/abc.jpg gives
     * PICTURE_DOWN_PATH/<current millis>.jpg, with the extension taken from the last dot.
     */
    fun downImage(url: String) {
        showLoading()
        val info = DownUploadImgInfo()
        info.setUrl(url.replace("http://cdn.example/", ""))
        val path = Constants.PICTURE_DOWN_PATH + "/" + System.currentTimeMillis() + url.substring(url.lastIndexOf("."))
        info.setLocalPath(path)
        shareLocalImg = info.getLocalPath()
        DownImgService.startDownService(this, info, false)
    }

    /**
     * Runs on the main thread because it dismisses the loader and opens UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: DownUploadImgInfo?) {

        // Matches by local path so downloads started elsewhere are ignored. Status 1 opens the
        // share dialog with the file, status 2 shows a failure toast, and any other status leaves
        // the loader showing.
        if (info != null && info.getLocalPath().equals(shareLocalImg)) {
            if (info.getStatus() == 1) {// 成功
                dissLoading()
                showShare(null, "成长册", "成长册图片", "", info.getLocalPath())
            } else if (info.getStatus() == 2) {// 失败
                dissLoading()
                Toast.makeText(this, "图片下载失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds a OnekeyShare from the title, text, link and local image, then shows it. The platform
     * is fixed only when non-null, and the one caller passes null with an empty link.
     */
    private fun showShare(platform: String?, title: String?, text: String?, url: String?, imgPath: String?) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // imagePath是图片的本地路径
        oks.setImagePath(imgPath)
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // Called for the platform the user picks, just before sending. Only QQ has its params
        // changed; every other platform keeps the values set above.
        oks.setShareContentCustomizeCallback(object : ShareContentCustomizeCallback {
            override fun onShare(platform: Platform, paramsToShare: Platform.ShareParams) {
                if (platform.getName().equals(QQ.NAME, true)) { //qq分享时只传图片
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imgPath)
                }
            }
        });
        // url链接
        oks.setUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Unregistering pairs with the register call in onActivityCreate; without it the bus would
     * keep delivering events to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Has no threadMode, so it runs on the thread that posted the event. In the three editing
     * modes it first tries to patch the page in place and reloads that mode's list only when no
     * page matched. Parent mode ignores the event.
     */
    @Subscribe
    fun onAddPicEvent(event: PublicEvent<DtlPicInfo>?) {
        if (event == null) {
            return
        }
        if ("add_photos_sucess".equals(event.getTag())) {
            if ("GrowthCoverActivity" == flag) {
                if (!changePic(event.getT() as DtlPicInfo)) {
                    getSchoolData()
                }
            } else if ("GrowthTeacherIntroduceActivity" == flag) {
                if (!changePic(event.getT() as DtlPicInfo)) {
                    getTeacherData()
                }
            } else if ("GrowthEditActivity" == flag) {
                if (!changePic(event.getT() as DtlPicInfo)) {
                    getStuList()
                }
            }
        }
    }

    /**
     * 修改图片
     */
    private fun changePic(picInfo: DtlPicInfo?): Boolean {
        // Updates every page whose dtlId matches, so duplicates all change. It then refreshes the
        // adapter, returns the pager to selectedPage and recomputes shareUrl and the share-button
        // state. It returns false for null input or when nothing matched, which makes the caller
        // reload.
        if (picInfo == null) {
            return false
        }
        var isChange = false
        for (data in mList) {
            if (picInfo.getDtlId() == data.getDtlId()) {
                data.setPic(picInfo.getDtlPic())
                data.setFinshProg(picInfo.getFinishProg())
                data.setPicLocalPath(picInfo.getDtlPicLocalPath())
                isChange = true
            }
        }
        mPagerAdapter.notifyDataSetChanged();
        // Jumps without animation back to the remembered page after the refresh.
        viewpager.setCurrentItem(selectedPage!!, false);
        if (ListUtil.isNotNull(mList) && mList.size > selectedPage!!) {
            shareUrl = mList[selectedPage!!].getPic()
            // Share is visible only for a page whose finish progress is 1; otherwise it is
            // INVISIBLE.
            if (mList.get(selectedPage!!).getFinshProg() == 1) {
                getRightView2().setVisibility(View.VISIBLE);
            } else {
                getRightView2().setVisibility(View.INVISIBLE);
            }
        }
        return isChange
    }

    /**
     * Created in initAdapter; every loader and changePic notifies it after changing mList.
     */
    lateinit var mPagerAdapter: GrowthPagePreviewAdapter;

    override fun setLayout(): Int {
        return R.layout.activity_growth_pre_view_by_page
    }

    /**
     * Shared with the adapter by reference. Loaders clear and refill this same list instead of
     * replacing it, so the adapter sees the new pages after notifyDataSetChanged.
     */
    var mList: MutableList<GrowthPreviewData> = ArrayList()
    /**
     * Binds mList to the pager and keeps selectedPage, shareUrl and the share button in step with
     * the page the user swipes to.
     */
    private fun initAdapter() {
        mPagerAdapter = GrowthPagePreviewAdapter(this, mList);
        viewpager.setAdapter(mPagerAdapter);
        viewpager.setPageMargin(0)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Stores the page as selectedPage for the edit and share actions.
            override fun onPageSelected(position: Int) {

                if (ListUtil.isNotNull(mList)) {
                    shareUrl = mList[position].getPic()
                    if (mList.get(position).getFinshProg() == 1) {
                        getRightView2().setVisibility(View.VISIBLE);
                    } else {
                        getRightView2().setVisibility(View.INVISIBLE);
                    }
                }
                selectedPage = position;
                LogUtil.d("计算后的page:" + position)
            }
        })
    }

    private fun getStart(size: Int): Int {
        if (size == 0) {
            return 0
        } else {
            var start = Integer.MAX_VALUE / 2
            start -= start % size
            return start
        }
    }

    /**
     * Posts for the student album list with the school, user, device code and album ids, asking
     * for page 1 with up to 1000 items. setStuGrowthData handles the response; the loader is shown
     * on start and hidden on finish. userId stays empty when there is no login data.
     */
    private fun getStuList() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        var param = HashMap<String, Any?>()
        param["gdnId"] = schoolId
        param["userId"] = userId
        param["ucode"] = DeviceUtil.getPhoneIMEI(this)
        param["clsAlbumId"] = clsAlbumId
        param["stuAlbumId"] = stuAlbumId
        param["pageSize"] = "1000"
        param["currentPage"] = "1"

        var op = RequestOption()
        op.url = "https://api.example/sns/stuAlbum/list"
        op.params = param

        op.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                setStuGrowthData(str)
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(op)
    }

    /**
     * Parses a list response, either fetched or passed in the intent. Only a matching return code
     * clears and refills mList. A response with another code shows its message, and a parse
     * failure changes nothing.
     */
    private fun setStuGrowthData(str: String) {
        val bean = GsonUtil.GsonToBean(str, GrowthListBean::class.java)
        if (bean != null && "000000" == bean.getReturnCode()) {
            mList.clear()
            if (bean.getResult() != null) {
                setTtle(stuName + "的成长册")
                if (ListUtil.isNotNull(bean.getResult().getList())) {
                    for (i in 0..bean.getResult().getList().size - 1) {
                        val listBean = bean.getResult().getList().get(i)
                        // Page types 16, 17 and 18 are left out, so indices in mList, and
                        // therefore selectedPage, count only kept pages. Example: five server
                        // pages with the third of type 17 give four entries, and the fourth server
                        // page becomes index 2.
                        if (listBean.getPageType() == 16 || listBean.getPageType() == 17 || listBean.getPageType() == 18) {
                            continue
                        }
                        val data = GrowthPreviewData(listBean.getDtlPic())
                        data.setDtlId(listBean.getDtlId())
                        // Every page gets the fixed 1000 by 1348 size here, while the other
                        // loaders take sizes from the server.
                        data.setPageWidth(1000)
                        data.setPageHeight(1348)
                        // Finish progress is converted to Int because the share-button check
                        // compares it with 1.
                        data.setFinshProg(listBean.getFinishProg().toInt())
                        mList.add(data)
                    }
                }
            }
            mPagerAdapter.notifyDataSetChanged();
            // Restores the remembered page without animation before recomputing the share state
            // for it.
            viewpager.setCurrentItem(selectedPage!!, false);
            if (ListUtil.isNotNull(mList) && mList.size > selectedPage!!) {
                shareUrl = mList[selectedPage!!].getPic()
                if (mList.get(selectedPage!!).getFinshProg() == 1) {
                    getRightView2().setVisibility(View.VISIBLE);
                } else {
                    getRightView2().setVisibility(View.INVISIBLE);
                }
            }
        } else if (bean != null) {
            Toast.makeText(this, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 老师介绍
     */
    private fun getTeacherData() {
        // Fetches class album pages of the teacher or photo type chosen by tchNumer. On success it
        // replaces mList with the pages, their server sizes and finish progress, then updates
        // shareUrl and the share button for selectedPage without moving the pager.
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        var param = HashMap<String, Any?>()
        param["gdnId"] = schoolId
        param["userId"] = userId
        param["clsAlbumId"] = clsAlbumId
        param["ucode"] = DeviceUtil.getPhoneIMEI(this)
        if (tchNumer != 0) {
            param["pageType"] = "7,8,9,10,11,21" // 老师介绍
        } else {
            param["pageType"] = "12" // 班级合照
        }
        var op = RequestOption()
        op.url = "https://api.example/sns/clsAlbum/pageView"
        op.params = param

        op.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val bean = GsonUtil.GsonToBean(str, GrowthClassPageBean::class.java)
                if (bean != null && "000000" == bean.getReturnCode()) {
                    mList.clear()


                    if (bean.getResult() != null) {
                        if (ListUtil.isNotNull(bean.getResult().getAlbumPageList())) {

                            for (albumBean in bean.getResult().getAlbumPageList()) {
                                val data = GrowthPreviewData(albumBean.getDtlPic())
                                data.setDtlId(albumBean.getDtlId())
                                data.setPageWidth(albumBean.getPageWidth())
                                data.setPageHeight(albumBean.getPageHeight())
                                data.setFinshProg(albumBean.getFinishProg())
                                mList.add(data)
                            }
                        }
                    }
                    mPagerAdapter.notifyDataSetChanged();
                    if (ListUtil.isNotNull(mList) && mList.size > selectedPage!!) {
                        shareUrl = mList[selectedPage!!].getPic()
                        if (mList.get(selectedPage!!).getFinshProg() == 1) {
                            getRightView2().setVisibility(View.VISIBLE);
                        } else {
                            getRightView2().setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (bean != null) {
                    Toast.makeText(this@GrowthPreViewByPageActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(op)
    }


    /**
     * 园所 信息
     */
    private fun getSchoolData() {
        // Fetches the school album pages for taskId and pageType. On success it replaces mList
        // with picture, dtlId and size only, leaves finish progress unset and does not touch the
        // share state.
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        var param = HashMap<String, Any?>()
        param["gdnId"] = schoolId
        param["userId"] = userId
        param["taskId"] = taskId
        param["ucode"] = DeviceUtil.getPhoneIMEI(this)
        param["pageType"] = pageType
        var op = RequestOption()
        op.url = "https://api.example/sns/gdnAlbum/pageView"
        op.params = param

        op.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val bean = GsonUtil.GsonToBean(str, GrowthClassPageBean::class.java)
                if (bean != null && "000000" == bean.getReturnCode()) {
                    mList.clear()


                    if (bean.getResult() != null) {
                        if (ListUtil.isNotNull(bean.getResult().getAlbumPageList())) {

                            for (albumBean in bean.getResult().getAlbumPageList()) {
                                val data = GrowthPreviewData(albumBean.getDtlPic())
                                data.setDtlId(albumBean.getDtlId())
                                data.setPageWidth(albumBean.getPageWidth())
                                data.setPageHeight(albumBean.getPageHeight())
                                mList.add(data)
                            }
                        }
                    }
                    mPagerAdapter.notifyDataSetChanged();
                } else if (bean != null) {
                    Toast.makeText(this@GrowthPreViewByPageActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(op)
    }

    /**
     * 家长查看成长册
     */
    private fun getStuListByParent() {
        // Parent read-only fetch. It sends no school id, and it takes the student's id and name
        // from the response.
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        var param = HashMap<String, Any?>()
        param["userId"] = userId
        param["ucode"] = DeviceUtil.getPhoneIMEI(this)
        param["clsAlbumId"] = clsAlbumId
        param["stuAlbumId"] = stuAlbumId
        param["pageSize"] = "1000"
        param["currentPage"] = "1"

        var op = RequestOption()
        op.url = "https://api.example/sns/stuAlbum/pageView"
        op.params = param

        op.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val bean = GsonUtil.GsonToBean(str, GrowthDetailStutas::class.java)
                if (bean != null && "000000" == bean.getReturnCode()) {
                    mList.clear()


                    if (bean.getResult() != null) {

                        setTtle(bean.getResult().getStuName() + "的成长册")
                        stuId = "" + bean.getResult().getStuId()
                        stuName = bean.getResult().getStuName()
                        if (ListUtil.isNotNull(bean.getResult().getAlbumPageList())) {
                            for (i in 0..bean.getResult().getAlbumPageList().size - 1) {
                                val listBean = bean.getResult().getAlbumPageList().get(i)
                                // Only pages with finish progress 1 are kept, album pages first
                                // and report pages after. Example: three album pages with two
                                // finished plus two report pages with one finished give three
                                // entries.
                                if (listBean.getFinishProg() == 1) {
                                    // No dtlId is set here, so changePic cannot match these
                                    // entries.
                                    val data1 = GrowthPreviewData(listBean.getDtlPic())
                                    data1.setPageWidth(listBean.getPageWidth())
                                    data1.setPageHeight(listBean.getPageHeight())
                                    mList.add(data1)
                                }
                            }
                        }
                        if (ListUtil.isNotNull(bean.getResult().getRptList())) {
                            for (i in 0..bean.getResult().getRptList().size - 1) {
                                val listBean = bean.getResult().getRptList().get(i)
                                if (listBean.getFinishProg() == 1) {
                                    val data1 = GrowthPreviewData(listBean.getDtlPic())
                                    data1.setPageWidth(listBean.getPageWidth())
                                    data1.setPageHeight(listBean.getPageHeight())
                                    mList.add(data1)
                                }
                            }
                        }
                    }
                    mPagerAdapter.notifyDataSetChanged();
                    // An empty list after filtering tells the parent that the album has not been
                    // started.
                    if (ListUtil.isNull(mList)) {
                        Toast.makeText(this@GrowthPreViewByPageActivity, "老师还未开始制作成长册", Toast.LENGTH_SHORT).show()
                    }
                } else if (bean != null) {
                    Toast.makeText(this@GrowthPreViewByPageActivity, "" + bean.getReturnMsg(), Toast.LENGTH_SHORT).show()
                }
                // The loader is hidden here and in onError, not in onFinish.
                dissLoading()
            }

            override fun onFinish() {
            }

            override fun onError(response: Response<String>) {
                dissLoading()
            }
        }
        OkHttpUtil.post(op)
    }

    /**
     * Each launcher sets the flag that picks the mode; extras it leaves out are read as null, 0 or
     * true in onActivityCreate.
     */
    companion object {

        /**
         * Parent view, which needs only the name and the two album ids.
         */
        @JvmStatic
        fun startToStuGrowthByParent(context: Context, stuName: String, stuAlbumId: String, clsAlbumId: String) {
            val intent = Intent(context, GrowthPreViewByPageActivity::class.java)
            intent.putExtra("stuName", stuName)
            intent.putExtra("stuAlbumId", stuAlbumId)
            intent.putExtra("clsAlbumId", clsAlbumId)
            intent.putExtra("flag", "GrowthPreViewByPageActivity")
            context.startActivity(intent)
        }

        /**
         * Student album mode; the only launcher that passes a start page, sex, age and preloaded
         * JSON.
         */
        @JvmStatic
        fun startToStuGrowth(context: Context, stuId: String, stuName: String, stuAlbumId: String,
                             clsAlbumId: String, classId: String, page: Int, schoolId: String, sex: String, age: String,
                             isCanEdit: Boolean, respStr: String) {
            val intent = Intent(context, GrowthPreViewByPageActivity::class.java)
            intent.putExtra("stuId", stuId)
            intent.putExtra("stuName", stuName)
            intent.putExtra("stuAlbumId", stuAlbumId)
            intent.putExtra("clsAlbumId", clsAlbumId)
            intent.putExtra("classId", classId)
            intent.putExtra("page", page)
            intent.putExtra("schoolId", schoolId)
            intent.putExtra("sex", sex)
            intent.putExtra("age", age)
            intent.putExtra("flag", "GrowthEditActivity")
            intent.putExtra("isCanEdit", isCanEdit)
            intent.putExtra("json", respStr)
            context.startActivity(intent)
        }

        /**
         * Class mode, where tchNum chooses teacher pages or the class photo.
         */
        @JvmStatic
        fun startToClassGrowth(context: Context, clsAlbumId: String, classId: String, tchNum: Int,
                               schoolId: String, isCanEdit: Boolean) {
            val intent = Intent(context, GrowthPreViewByPageActivity::class.java)
            intent.putExtra("clsAlbumId", clsAlbumId)
            intent.putExtra("classId", classId)
            intent.putExtra("tchNum", tchNum)
            intent.putExtra("schoolId", schoolId)
            intent.putExtra("flag", "GrowthTeacherIntroduceActivity")
            intent.putExtra("isCanEdit", isCanEdit)
            context.startActivity(intent)
        }

        /**
         * School mode. It sends no isCanEdit, so the edit button is visible.
         */
        @JvmStatic
        fun startToSchoolInfo(context: Context, taskId: String, classId: String, pageType: String
                              , schoolId: String) {
            val intent = Intent(context, GrowthPreViewByPageActivity::class.java)
            intent.putExtra("taskId", taskId)
            intent.putExtra("classId", classId)
            intent.putExtra("pageType", pageType)
            intent.putExtra("schoolId", schoolId)
            intent.putExtra("flag", "GrowthCoverActivity")
            context.startActivity(intent)
        }


    }

}
