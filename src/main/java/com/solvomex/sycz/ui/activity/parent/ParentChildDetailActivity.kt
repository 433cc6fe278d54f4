/*
 * Shows one child's profile to a parent: it loads the record from the server, lets the parent edit
 * the names, ID card, birthday, sex and head picture when the server grants management, and saves
 * the changes. It also handles leaving a school and opens the join or review screens.
 * getChildDetail fills the TextViews and sets canMgr, result, mParentList and headPic. Each edit
 * dialog writes straight into a TextView and sets isModify, whose observer turns the title's right
 * view into a save button. That button runs checkNeed and then modifyStu, which reads the values
 * back from those same TextViews. A head picture goes through a permission request, the Matisse
 * picker and UploadService, and the result comes back as an EventBus event matched by path.
 */
package com.solvomex.sycz.ui.activity.parent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.AddSchoolInfo
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.SexInfo
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.ChildDetailInfo
import com.solvomex.sycz.bean.net.PersonInSchoolBean
import com.solvomex.sycz.db.DownUploadImgInfo
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.jinterface.ItemName
import com.solvomex.sycz.service.UploadService
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.activity.all.FillCodeActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.dialog.InputDialog
import com.solvomex.sycz.ui.dialog.ItemDialog
import com.solvomex.sycz.util.DatetimeUtil
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.IDCardUtil
import com.solvomex.sycz.util.ImgMangeUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LogUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.solvomex.sycz.util.StringUtil
import com.solvomex.sycz.util.UriUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import de.hdodenhof.circleimageview.CircleImageView
import de.mrapp.android.dialog.MaterialDialog

import kotlin.properties.Delegates

import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds no form model of its own: the on-screen TextViews are the state that the validation and
 * save steps read back.
 */
class ParentChildDetailActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * The picker is launched with this request code, and onActivityResult compares against it, so
     * both must keep using the same field.
     */
    internal var IMAGE_PICKER = 0

    companion object {
        /**
         * Every extra is read lazily below under the same key names. Only stuId is required; an
         * empty or null schoolId hides the school section and leaves the join or leave button with
         * its layout text.
         */
        @JvmStatic
        fun startTo(context: Context, stuId: String, classId: String?, className: String?, schoolId: String?, schoolName: String?) {
            val intent = Intent(context, ParentChildDetailActivity::class.java)
            intent.putExtra("stuId", stuId)
            intent.putExtra("classId", classId)
            intent.putExtra("className", className)
            intent.putExtra("schoolId", schoolId)
            intent.putExtra("schoolName", schoolName)
            context.startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_parent_child_detail
    }

    /**
     * Stays false until a successful detail load with the server's canMgr exactly equal to "1". It
     * gates the birthday, sex and text-input dialogs, but not the head picture click.
     */
    var canMgr = false
    /**
     * Each lazy delegate reads the launching Intent once, on first access; the key strings must
     * match those written in startTo.
     */
    val stuId by lazy { intent.getStringExtra("stuId") }
    val classId by lazy { intent.getStringExtra("classId") }
    val className by lazy { intent.getStringExtra("className") }
    val schoolId by lazy { intent.getStringExtra("schoolId") }
    val schoolName by lazy { intent.getStringExtra("schoolName") }
    /**
     * The last detail record from the server, or null until a load succeeds; it is handed
     * unchanged to FillCodeActivity when joining.
     */
    var result: ChildDetailInfo.ResultBean? = null
    /**
     * Replaced on each detail load; modifyStu resends each parent's phone, relation and name, so a
     * save carries the parent list back unchanged.
     */
    var mParentList: List<ChildDetailInfo.ResultBean.ParentListBean> = ArrayList()

    /**
     * EventBus is registered before any request is made so that upload and refresh events are not
     * missed. The sex items are built before any dialog can open, and the detail load runs last,
     * after the views are wired.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setTtle("幼儿详情")
        initView()
        initDialogData()
        getChildDetail(stuId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        // The button label set here acts as state: onClick chooses its action by comparing the
        // label text.
        if (TextUtils.isEmpty(schoolId)) {
            val lin = findViewById<LinearLayout>(R.id.school_lin)
            lin.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.school_name_tv).text = schoolName
            findViewById<TextView>(R.id.class_name_tv).text = className
            findViewById<Button>(R.id.add_in_school_btn).text = "退出园所"
        }
        findViewById<Button>(R.id.add_in_school_btn).setOnClickListener(this)
        findViewById<Button>(R.id.parent_info_btn).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.head_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.zwmc_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.ywmc_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.id_card_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.birthday_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.sex_tv).setOnClickListener(this)
    }

    /**
     * Routes every click wired in initView; the text fields and sex dialog check canMgr inside
     * their show methods, while birthday checks it here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // There are three label cases. The leave label asks for confirmation and then calls
            // leave(). The join label opens FillCodeActivity with mode 3 and the current result.
            // The review label, which getChildDetail sets when apvSts is "1", looks up the
            // application record.
            R.id.add_in_school_btn -> {
                val btn = v as Button
                val text = btn.text.toString()
                if (text == "退出园所") {
                    MaterialDialog.Builder(this)
                            .setMessage("确定退出园所?")
                            .setCanceledOnTouchOutside(true)
                            .setNegativeButton("取消") { _, _ -> }
                            .setPositiveButton("确定") { _, _ -> leave() }
                            .create().show()
                } else if (text == "加入园所") {
                    FillCodeActivity.startTo(this, 3, result)
                } else if (text == "查看审核详情") {
                    getPersonalSchoolInfo()
                }
            }
            R.id.birthday_tv -> {
                if (canMgr) {
                    showBirthDayDialog()
                }
            }
            // Starts the permission flow without checking canMgr, so any viewer can begin a
            // picture upload.
            R.id.head_iv -> {
                choosePic()
            }
            R.id.id_card_tv -> {
                // The ID card entry uses the numeric input type; the full format check happens
                // later in checkNeed.
                val type = InputDialog.Type.NUM
                 val cardTv = findViewById<TextView>(R.id.id_card_tv)
                showTextInput("请输入身份证号码", type, cardTv)
            }
            R.id.parent_info_btn -> {
                ParentInfoByStudentActivity.startTo(this, stuId, classId, className, schoolId, schoolName)
            }
            R.id.sex_tv -> {
                showSexDialog()
            }
            R.id.ywmc_tv -> {
                val type = InputDialog.Type.STR
                val yingwenmcTv = findViewById<TextView>(R.id.ywmc_tv)
                showTextInput("请输入英文名称", type, yingwenmcTv)
            }
            R.id.zwmc_tv -> {
                val type = InputDialog.Type.STR
                val zhongwenmcTv = findViewById<TextView>(R.id.zwmc_tv)
                showTextInput("请输入中文名称", type, zhongwenmcTv)
            }
        }
    }

    /**
     * The block runs on every assignment, even when the value does not change. true makes the
     * right view a blue save button that validates and then saves. false clears its text and click
     * listener. Every edit and every upload result sets it true, and only a successful save sets
     * it back to false.
     */
    var isModify: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            //编辑模式
            rightView.text = "保存"
            rightView.setTextColor(resources.getColor(R.color.text_color_blue))
            rightView.setOnClickListener {
                if (checkNeed()) {
                    modifyStu()
                }
            }
        } else {
            rightView.text = ""
            rightView.setOnClickListener(null)
        }
    }

    /**
     * Request code 105 ties this request to the two annotated methods below, so all three must
     * change together.
     */
    private fun choosePic() {
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
    }

    /**
     * Hands the result to PermissionGen, which then calls the method annotated with the matching
     * code for success or failure.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Runs once the requested permissions are granted; it allows only one image to be picked.
     */
    @PermissionSuccess(requestCode = 105)
    fun doSomething() {
        pickOneImage(1)
    }

    @PermissionFail(requestCode = 105)
    fun doFailSomething() {
        openSetting()
    }

    /**
     * Opens the system app-details screen for this package so the user can grant the permissions
     * there by hand.
     */
    private fun openSetting() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show()
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * size becomes the maximum selection count. Camera capture is enabled through a FileProvider
     * whose authority is the package name plus ".fileprovider", which must match a provider
     * declared for the app.
     */
    private fun pickOneImage(size: Int) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(size)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, applicationContext.packageName + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER)
    }

    /**
     * Results for other request codes or cancelled picks are ignored; Matisse.obtainResult reads
     * the chosen Uris from the returned Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainResult(data!!)
            LogUtil.d("mSelected: $mSelected")
            dealReciveImg(mSelected)
        }
    }

    /**
     * Holds the local path of the latest upload, and onEvent ignores upload events for any other
     * path. If several Uris arrive, each one is uploaded, but only events for the last path are
     * acted on.
     */
    var path = ""
    private fun dealReciveImg(images: List<Uri>?) {
        if (images != null && !images.isEmpty()) {
            val size = images.size
            for (i in 0 until size) {
                // Turns the content Uri into a file path with UriUtil, because the upload info and
                // the event matching both work with plain paths.
                val real = UriUtil.getRealPathFromUri(this, images[i])
                path = real
                LogUtil.e("path:$path")
                startUpload(path)

            }
        }
    }

    /**
     * Builds the upload descriptor, with status 4, from 1, and a server url derived from the path
     * by Mange. It shows the loading view, which onEvent dismisses when the status becomes 1 or 2.
     */
    private fun startUpload(path: String) {
        val info = DownUploadImgInfo()
        info.status = 4
        info.from = 1
        info.url = Mange.getSerUrlByName(1, path)
        info.localPath = path
        showLoading()
        UploadService.startUploadService(this, info, false)
    }

    /**
     * Delivered on the main thread because it touches views. Only events whose localPath equals
     * the pending path are handled, and other statuses are ignored, so the loading view stays up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: DownUploadImgInfo?) {
        if (info != null) {
            if (path == info.localPath) {
                // 1: upload finished, 2: upload failed
                if (info.status == 1) {
                    dissLoading()
                    ImgMangeUtil.loadImage(this, path, findViewById<CircleImageView>(R.id.head_iv))
                    // Stores the full server address of the uploaded file, which is built from a
                    // fixed host prefix plus the url the upload reported; modifyStu sends it as
                    // userHead.
                    headPic = "http://files.sample-edu.example/" + info.url
                    isModify = true
                } else if (info.status == 2) {
                    dissLoading()
                    // On failure the head picture is cleared but the form is still marked
                    // modified, so a save would send an empty userHead.
                    headPic = ""
                    isModify = true
                }
            }
        }
    }

    /**
     * Uses the default thread mode. A PublicEvent tagged "add_in_class" reloads the detail, for
     * example after the child joins a class elsewhere.
     */
    @Subscribe
    fun onEvent(event: PublicEvent<String>) {
        if ("add_in_class" == event.tag) {
            getChildDetail(stuId)
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. The Chinese name is
     * required and may have at most 9 characters. The English name is optional, but if given it
     * must have 6 to 18 characters, so "Tom" fails on length 3. A non-empty ID card must pass
     * IDCardUtil. Birthday and sex are required.
     */
    fun checkNeed(): Boolean {
        val zwmcTv = findViewById<TextView>(R.id.zwmc_tv)
        if (TextUtils.isEmpty(zwmcTv.text)) {
            Toast.makeText(this, "请输入中文名", Toast.LENGTH_SHORT).show()
            return false
        } else {
            if (zwmcTv.text.toString().length > 9) {
                Toast.makeText(this, "中文名最多9个字符", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        val ywmcTv = findViewById<TextView>(R.id.ywmc_tv)
        if (!TextUtils.isEmpty(ywmcTv.text)) {
            if (ywmcTv.text.toString().length < 6) {
                Toast.makeText(this, "英文名最少6个字符", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        if (!TextUtils.isEmpty(ywmcTv.text)) {
            if (ywmcTv.text.toString().length > 18) {
                Toast.makeText(this, "英文名最多18个字符", Toast.LENGTH_SHORT).show()
                return false
            }
        }

        val idCardTv = findViewById<TextView>(R.id.id_card_tv)
        if (!TextUtils.isEmpty(idCardTv.text)) {
            if (!IDCardUtil.validateCard(idCardTv.text.toString())) {
                Toast.makeText(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        val birthdayTv = findViewById<TextView>(R.id.birthday_tv)
        if (TextUtils.isEmpty(birthdayTv.text)) {
            Toast.makeText(this, "请选择出生日期", Toast.LENGTH_SHORT).show()
            return false
        }
        val sexTv = findViewById<TextView>(R.id.sex_tv)
        if (TextUtils.isEmpty(sexTv.text)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Comes from the detail load or from an upload result, and modifyStu sends it unchanged as
     * userHead.
     */
    var headPic: String? = ""

    /**
     * Holds two SexInfo items in the order 男, 女. The chosen name is written into sex_tv, and
     * modifyStu maps that label back to "1" or "2".
     */
    var sexList: MutableList<ItemName> = ArrayList()
    private fun initDialogData() {
        var sex = SexInfo()
        sex.name = "男"
        sexList.add(sex)
        sex = SexInfo()
        sex.name = "女"
        sexList.add(sex)
    }

    private fun showSexDialog() {
        if (canMgr) {
            val dialog = ItemDialog(this, sexList, object : ItemDialog.OnItemListener {
                override fun onItemClick(name: ItemName) {
                    val sex = findViewById<TextView>(R.id.sex_tv)
                    sex.text = name.name
                    isModify = true
                }
            })
            dialog.show()
        }
    }

    /**
     * Writes the entered text straight into the given TextView without checking it; validation is
     * left to checkNeed when saving.
     */
    private fun showTextInput(title: String, inputType: InputDialog.Type, tv: TextView) {
        if (canMgr) {
            val dialog = InputDialog(this, title, inputType, object : InputDialog.OnButtonClickListener {
                override fun OnSure(text: String) {
                    tv.text = text
                    isModify = true
                }
            })
            dialog.show()
        }
    }

    /**
     * The chosen millis are turned into text by DatetimeUtil. modifyStu later parses the label as
     * yyyy-MM-dd, so both this text and the birthDay from the server must use that form. The
     * maximum is the current time, so future dates cannot be picked.
     */
    private fun showBirthDayDialog() {
        val mDialogAll = TimePickerDialog.Builder()
                .setCallBack(object : OnDateSetListener {
                    override fun onDateSet(timePickerView: TimePickerDialog?, millSeconds: Long) {
                        val birth = DatetimeUtil.timeStamptoDate("" + millSeconds)
                        val birthdayTv = findViewById<TextView>(R.id.birthday_tv)
                        birthdayTv.text = birth
                        isModify = true
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择出生日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(946656061000L)
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.colorAccent))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(resources.getColor(R.color.text_color_999))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.text_color_blue))
                .setWheelItemTextSize(16).build()
        mDialogAll.show(supportFragmentManager, "")
    }

    /**
     * Posts the school id (which may be null), the logged-in user id (empty with no login), the
     * device IMEI and the child id. The response parses as ChildDetailInfo and counts as success
     * only when returnCode is "000000". onError does nothing, and onFinish dismisses the loading
     * view in every case.
     */
    private fun getChildDetail(stuId: String) {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        val params = HashMap<String, Any?>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["stuId"] = stuId
        val option = RequestOption()
        option.url = "https://api.sample-edu.example/gdn/stu/view"
        option.params = params
        option.jsonStringCb = (object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onError(response: Response<String>) {

            }

            override fun onSuccess(json: String, rsp: String) {
                val info = GsonUtil.GsonToBean(json, ChildDetailInfo::class.java)
                if (info != null && "000000" == info.returnCode) {
                    if (info.result != null) {
                        result = info.result
                        // An approval status of "1" switches the button to its review label, which
                        // makes onClick open the application details instead.
                        if ("1" == result!!.apvSts) {
                            val btn = findViewById<Button>(R.id.add_in_school_btn)
                            btn.text = "查看审核详情"
                        }
                        mParentList = info.result.parentList
                        // Only the exact string "1" grants editing; any other value, or null,
                        // leaves the edit dialogs inert.
                        canMgr = "1" == info.result.canMgr
                        ImgMangeUtil.loadImage(this@ParentChildDetailActivity, info.result.userHead, R.mipmap.default_user_head, findViewById<CircleImageView>(R.id.head_iv))
                        headPic = info.result.userHead
                        val zwmcTv = findViewById<TextView>(R.id.zwmc_tv)
                        zwmcTv.text = StringUtil.getString(info.result.chName)
                        val ywmcTv = findViewById<TextView>(R.id.ywmc_tv)
                        ywmcTv.text = StringUtil.getString(info.result.enName)
                        val idCardTv = findViewById<TextView>(R.id.id_card_tv)
                        idCardTv.text = StringUtil.getString(info.result.idCard)
                        val sexTv = findViewById<TextView>(R.id.sex_tv)
                        // Server sex "1" shows 男 and "2" shows 女; any other value leaves the label
                        // as it was.
                        if ("1" == StringUtil.getString(info.result.sex)) {
                            sexTv.text = "男"
                        } else if ("2" == StringUtil.getString(info.result.sex)) {
                            sexTv.text = "女"
                        }
                        val birthdayTv = findViewById<TextView>(R.id.birthday_tv)
                        birthdayTv.text = info.result.birthDay
                    }
                } else if (info != null) {
                    // A parsed non-success reply shows returnMsg. A reply that fails to parse
                    // shows nothing.
                    Toast.makeText(this@ParentChildDetailActivity, "" + info.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }
        })
        OkHttpUtil.post(option)
    }

    /**
     * Builds the request from what is on screen, not from result. The birthday is reformatted, so
     * "2018-03-05" is sent as "20180305". Any sex label other than 男 is sent as "2". operRole is
     * always "4", and the parent list is rebuilt from mParentList.
     */
    fun modifyStu() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        val params = HashMap<String, Any?>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["stuId"] = stuId
        params["clsId"] = classId
        params["userHead"] = headPic
        val zwmcTv = findViewById<TextView>(R.id.zwmc_tv)
        params["chName"] = zwmcTv.text.toString()
        val ywmcTv = findViewById<TextView>(R.id.ywmc_tv)
        params["enName"] = ywmcTv.text.toString()
        val idCardTv = findViewById<TextView>(R.id.id_card_tv)
        params["idCard"] = idCardTv.text.toString()
        val birthdayTv = findViewById<TextView>(R.id.birthday_tv)
        params["birthDay"] = DatetimeUtil.formatDate(birthdayTv.text.toString(), "yyyy-MM-dd", "yyyyMMdd")
        val sexTv = findViewById<TextView>(R.id.sex_tv)
        params["sex"] = if (sexTv.text == "男") "1" else "2"
        params["operRole"] = "4"
        val temp = ArrayList<MutableMap<String, Any?>>()
        for (bean in mParentList) {
            val t = HashMap<String, Any?>()
            t["userTel"] = bean.userTel
            t["relation"] = bean.relation
            t["parentName"] = bean.parentName
            temp.add(t)
        }
        params["parentList"] = temp
        val option = RequestOption()
        // The endpoint depends on classId. With no class the parent-side update path is used, and
        // otherwise the general update path.
        if (TextUtils.isEmpty(classId)) {
            option.url = "https://api.sample-edu.example/gdn/stu/updateByParent"
        } else {
            option.url = "https://api.sample-edu.example/gdn/stu/update"
        }

        option.params = params
        option.jsonStringCb = (object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onError(response: Response<String>) {

            }

            // Success shows the server message, posts a "modify_child" refresh event for other
            // screens and resets isModify, which hides the save button.
            override fun onSuccess(json: String, rsp: String) {
                val info = GsonUtil.GsonToBean(json, BaseResponseBean::class.java)
                if (info != null && "000000" == info.code) {
                    Toast.makeText(this@ParentChildDetailActivity, "" + info.message, Toast.LENGTH_SHORT).show()
                    val event = PublicEvent<Any>("modify_child", PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(event)
                    isModify = false
                } else if (info != null) {
                    Toast.makeText(this@ParentChildDetailActivity, "" + info.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }
        })
        OkHttpUtil.post(option)
    }

    /**
     * Sends this one child under the key stuIds together with the class id. On success it posts
     * the same "modify_child" refresh event as a save and closes the screen.
     */
    private fun leave() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        val params = HashMap<String, Any?>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["stuIds"] = stuId
        params["clsId"] = classId
        val option = RequestOption()
        option.url = "https://api.sample-edu.example/gdn/stu/leave"
        option.params = params
        option.jsonStringCb = (object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onError(response: Response<String>) {

            }

            override fun onSuccess(json: String, rsp: String) {
                val info = GsonUtil.GsonToBean(json, BaseResponseBean::class.java)
                if (info != null && "000000" == info.code) {
                    Toast.makeText(this@ParentChildDetailActivity, "" + info.message, Toast.LENGTH_SHORT).show()
                    EventBus.getDefault().post(PublicEvent<Any>("modify_child", PublicEvent.EventType.REFRESH))
                    finish()
                } else if (info != null) {
                    Toast.makeText(this@ParentChildDetailActivity, "" + info.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }
        })
        OkHttpUtil.post(option)
    }


    /**
     * Fetches the user's school list using only the user id and IMEI. It walks offGdnlist and
     * opens the application detail for the first entry whose stuId equals this child's id. If no
     * entry matches, or this screen's stuId is empty, nothing opens.
     */
    private fun getPersonalSchoolInfo() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }
        val params = HashMap<String, Any?>()
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        val option = RequestOption()
        option.url = "https://api.sample-edu.example/gdn/gdnInfo/list"
        option.params = params
        option.jsonStringCb = (object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onError(response: Response<String>) {

            }

            override fun onSuccess(json: String, rsp: String) {
                val info = GsonUtil.GsonToBean(json, PersonInSchoolBean::class.java)
                if (info != null && "000000" == info.returnCode) {
                    if (info.result != null) {
                        if (ListUtil.isNotNull(info.result.offGdnlist)) {
                            val list = info.result.offGdnlist
                            val size = list.size
                            for (i in 0 until size) {
                                // This local info shadows the parsed response inside the loop;
                                // each entry is copied into an AddSchoolInfo before the stuId
                                // comparison.
                                val info = AddSchoolInfo()
                                info.schoolName = list[i].mainTitle
                                info.className = list[i].subName
                                info.userTargetId = list[i].userTargetId
                                info.userType = list[i].userType
                                info.apvSts = "" + list[i].apvSts
                                info.gdnId = list[i].gdnId
                                info.applyHistoryId = list[i].applyHistoryId
                                info.stuId = list[i].stuId
                                if (!TextUtils.isEmpty(this@ParentChildDetailActivity.stuId) && this@ParentChildDetailActivity.stuId == info.stuId) {
                                    // apvSts is turned into text above and parsed back to Int here
                                    // for the detail screen; break stops at the first matching
                                    // entry.
                                    ParentAddInSchoolDetailActivity.startTo(this@ParentChildDetailActivity, userId, info.userTargetId, info.apvSts.toInt(), info.applyHistoryId, info.stuId);
                                    break
                                }
                            }
                        }
                    }
                } else if (info != null) {
                    Toast.makeText(this@ParentChildDetailActivity, "" + info.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }
        })
        OkHttpUtil.post(option)
    }
}
