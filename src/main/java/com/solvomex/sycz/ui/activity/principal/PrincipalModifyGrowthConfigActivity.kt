/*
 * Edits an existing growth album for a principal: the screen reads taskId, cover and schoolId from
 * its launch intent, loads the album's saved settings and page completion status from the server,
 * and fills the form. Picker screens send their choices back as EventBus events, which update the
 * shared fields clsIds, tplId and mtrId, while includeRpt follows the radio group. The confirm
 * button validates the form and posts it with operType "2". The title bar's right action posts
 * with operType "3" after a confirmation dialog. A "000000" reply broadcasts a "modify_growth"
 * refresh event and closes the screen; EventBus registration is made in onActivityCreate and
 * removed in onDestroy.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.GrowthSelectClassBean
import com.solvomex.sycz.bean.MartialInfo
import com.solvomex.sycz.bean.ModelMutilItemBody
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.GrowthStatusBean
import com.solvomex.sycz.bean.net.GrowthTaskDetail
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.activity.all.GrowthPreViewByPageActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.dialog.InputDialog
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ImgMangeUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import de.mrapp.android.dialog.MaterialDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PrincipalModifyGrowthConfigActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * Created on the first tap of the name field and reused for later taps.
     */
    internal var dialog: InputDialog? = null
    lateinit var nameTv: TextView
    lateinit var radioGroup: RadioGroup
    lateinit var selectClassTv: TextView
    lateinit var selectModeleTv: TextView
    lateinit var modelIv: ImageView
    lateinit var selectMartialTv: TextView
    lateinit var selectCoverTv: TextView
    lateinit var selectSchoolInfoTv: TextView
    lateinit var selectPrinExpectTv: TextView
    lateinit var bottomRel: RelativeLayout
    lateinit var conBtn: Button
    lateinit var radioYes: RadioButton
    lateinit var radioNo: RadioButton
    /**
     * Comma-joined class ids, set by getInfo from the server or by onEvent from the class picker;
     * empty blocks submission in checkParam.
     */
    var clsIds = ""
    /**
     * "1" when radio_yes is checked and "0" for radio_no; getInfo overwrites it with the server
     * value, so it is sent even if the user never touches the radios.
     */
    var includeRpt = "0"
    /**
     * Template id from getInfo or onCoverEvent; checkParam refuses to submit while it is empty.
     */
    var tplId = ""
    /**
     * Material id from getInfo or onMartialEvent; it is sent as it is and never validated.
     */
    var mtrId = ""
    /**
     * Read from the "taskId" extra and sent with all three requests to identify the album.
     */
    lateinit var taskId: String
    /**
     * Sent as the gdnId parameter of every request and passed on to the picker screens.
     */
    var schoolId : String ? = ""
    /**
     * Image shown in modelIv once getInfo succeeds, in place of any image from the server result.
     */
    var cover: String? = null

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        // Registered before anything else so events from the picker screens reach the subscribers
        // below while this screen is alive.
        EventBus.getDefault().register(this)
        // The extras must be read before getInfo and getStatus run, because both put taskId and
        // schoolId into their request parameters.
        taskId = intent.getStringExtra("taskId")
        cover = intent.getStringExtra("cover")
        schoolId  = intent.getStringExtra("schoolId")
        setTtle("编辑成长册")
        rightView.setText("删除")
        rightView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Deletion needs an explicit confirmation; cancelling or tapping outside does
                // nothing, because outside touches are disabled.
                val dialog = MaterialDialog.Builder(this@PrincipalModifyGrowthConfigActivity)
                        .setMessage("确定删除该成长册?")
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                // Delete is the same mgr request as saving, sent with operType
                                // "3"; the current form values are sent along with it.
                                modifyGrowth("3")
                            }
                        }).create()
                dialog.show()
            }
        })

        // The views must be bound first, since the request callbacks write to these lateinit
        // fields.
        initView()

        getInfo()
        getStatus()
    }

    /**
     * Dispatches by view id; each picker result comes back as an event handled by a subscriber
     * below, not through an activity result.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.select_class_tv) {
            AddGrowthSelectClassActivity.startTo(this,schoolId) //跳转到选择班级界面
        } else if (view.id == R.id.name_tv) {
            showInput()
        } else if (view.id == R.id.confirm_btn) {
            if (checkParam()) {
                modifyGrowth("2")
            }
        } else if (view.id == R.id.select_modele_tv) {

        } else if (view.id == R.id.select_martial_tv) {
            GrowthMartialSelectActivity.startTo(this,schoolId!!) //跳转选择素材界面
        } else if (view.id == R.id.select_cover_tv) {
            // The three preview launches differ only in the page-type string ("1,2", "4" or "5");
            // their labels are rewritten by getStatus.
            GrowthPreViewByPageActivity.startToSchoolInfo(this, taskId, "", "1,2",schoolId!!)
        } else if (view.id == R.id.select_school_info_tv) {
            GrowthPreViewByPageActivity.startToSchoolInfo(this, taskId, "", "4",schoolId!!)
        } else if (view.id == R.id.select_prin_expect_tv) {
            GrowthPreViewByPageActivity.startToSchoolInfo(this, taskId, "", "5",schoolId!!)
        }
    }

    //点击名称
    private fun showInput() {
        if (dialog == null) {
            dialog = InputDialog(this, "请输入成长册名称", InputDialog.Type.STR, object : InputDialog.OnButtonClickListener {
                override fun OnSure(s: String) {
                    // Only the label changes; checkParam and modifyGrowth read the name back from
                    // nameTv.
                    nameTv.text = s
                }
            })
        }

        dialog!!.show()
    }

    @Subscribe
    fun onEvent(mDatas: List<GrowthSelectClassBean>?) {
        if (mDatas == null || mDatas.isEmpty()) {
            // A null or empty selection keeps the previous classes rather than clearing them.
            return
        }
        val clsName = Stream.of(mDatas)
                .map { s -> s.getClassName() }
                .collect(Collectors.joining(","))
        val clsId = Stream.of(mDatas)
                .map { s -> s.getClassId() }
                .collect(Collectors.joining(","))
        clsIds = clsId
        selectClassTv.text = clsName
    }

    @Subscribe
    fun onCoverEvent(list: List<ModelMutilItemBody>) {
        // Only the first element is used: it sets tplId and the preview image, and the template
        // name label is left unchanged.
        if (ListUtil.isNotNull(list)) {
            tplId = list[0].id
            ImgMangeUtil.loadImage(this, list[0].pic, modelIv)
        }
    }

    @Subscribe
    fun onMartialEvent(list: List<MartialInfo>) {
        // As with templates, only the first selected material is kept, giving its id and display
        // name.
        if (ListUtil.isNotNull(list)) {
            mtrId = list[0].martId
            selectMartialTv.text = list[0].martName
        }
    }

    @Subscribe
    fun onPageAddEvent(event: PublicEvent<String>) {
        // Other PublicEvent tags are ignored; this tag re-fetches completion status so the three
        // page labels reflect new content.
        if ("add_photos_sucess" == event.tag) {
            getStatus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onActivityCreate, so events stop reaching this instance
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        nameTv = findViewById<View>(R.id.name_tv) as TextView
        nameTv!!.setOnClickListener(this)
        radioGroup = findViewById<View>(R.id.radio) as RadioGroup
        selectClassTv = findViewById<View>(R.id.select_class_tv) as TextView
        selectClassTv!!.setOnClickListener(this)
        selectModeleTv = findViewById<View>(R.id.select_modele_tv) as TextView
        selectModeleTv!!.setOnClickListener(this)
        modelIv = findViewById<View>(R.id.model_iv) as ImageView
        selectMartialTv = findViewById<View>(R.id.select_martial_tv) as TextView
        selectMartialTv!!.setOnClickListener(this)
        selectCoverTv = findViewById<View>(R.id.select_cover_tv) as TextView
        selectCoverTv!!.setOnClickListener(this)
        selectSchoolInfoTv = findViewById<View>(R.id.select_school_info_tv) as TextView
        selectSchoolInfoTv!!.setOnClickListener(this)
        selectPrinExpectTv = findViewById<View>(R.id.select_prin_expect_tv) as TextView
        selectPrinExpectTv!!.setOnClickListener(this)
        conBtn = findViewById<View>(R.id.confirm_btn) as Button
        conBtn!!.setOnClickListener(this)
        bottomRel = findViewById<View>(R.id.bottom_rel) as RelativeLayout

        // This listener also fires when getInfo checks a radio button in code, which assigns the
        // same value again.
        radioGroup!!.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.radio_yes) {
                includeRpt = "1"
            } else if (checkedId == R.id.radio_no) {
                includeRpt = "0"
            }
        })

        radioYes = findViewById<RadioButton>(R.id.radio_yes)
        radioNo = findViewById<RadioButton>(R.id.radio_no)

    }

    override fun setLayout(): Int {
        return R.layout.activity_modify_growth_config
    }

    /**
     * The checks run in order and stop at the first failure with a toast: name, then classes, then
     * template; mtrId is never required.
     */
    private fun checkParam(): Boolean {
        if (TextUtils.isEmpty(nameTv!!.text)) {
            Toast.makeText(this, "请输入成长册名称", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(clsIds)) {
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(tplId)) {
            Toast.makeText(this, "请选择模板", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun getInfo() {
        val loginData = LoginDataUtil.getLoginData()
        // When no login data is present, the request goes out with an empty userId instead of
        // stopping.
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }

        val params = HashMap<Any, Any?>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["taskId"] = taskId
        val option = RequestOption()
        option.url = "https://api.school-album.example/sns/gdnAlbum/view"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                // The loading indicator shown here is hidden in onFinish, which runs after either
                // success or error.
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {

                val detail = GsonUtil.GsonToBean(json, GrowthTaskDetail::class.java)
                // Only a parsed response with return code "000000" fills the form; a parse that
                // yields null shows nothing.
                if (detail != null && "000000" == detail.getReturnCode()) {
                    if (detail.result != null) {
                        nameTv!!.text = detail.result.albumName
                        selectClassTv!!.text = detail.result.clsNames
                        clsIds = detail.result.clsIds
                        ImgMangeUtil.loadImage(this@PrincipalModifyGrowthConfigActivity, cover,modelIv )

                        // tplId and mtrId are converted with toString, so the strings later sent
                        // back to the server match the server's own values.
                        tplId = detail.result.tplId.toString()
                        mtrId = detail.result.mtrId.toString()
                        selectMartialTv.text = detail.result.mtrName
                        includeRpt = detail.result.includeRpt
                        // A value other than "1" or "0" leaves both radio buttons unchanged, but
                        // includeRpt still takes that value and is sent on submit.
                        if ("1" == detail.result.includeRpt) {
                            radioYes!!.isChecked = true
                        } else if ("0" == detail.result.includeRpt) {
                            radioNo!!.isChecked = true
                        }
                        selectModeleTv.text = detail.result.tplName
                    }
                } else if (detail != null) {
                    Toast.makeText(this@PrincipalModifyGrowthConfigActivity, "" + detail.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(option)
    }

    //获取成长册完善状态
    private fun getStatus() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }

        val params = HashMap<Any, Any?>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["taskId"] = taskId
        val option = RequestOption()
        option.url = "https://api.school-album.example/sns/gdnAlbum/gdnSts"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onSuccess(json: String, data: String) {
                val bean = GsonUtil.GsonToBean(json, GrowthStatusBean::class.java)
                if (bean != null && "000000" == bean.getReturnCode()) {
                    if (bean.result != null) {
                        // A status of 1 shows "已完善" (complete) and any other value shows "未完善"
                        // (incomplete); the same rule applies to all three pages.
                        if (bean.result.frntInfoSts == 1) {
                            findViewById<TextView>(R.id.select_cover_tv).setText("已完善")
                        } else {
                            findViewById<TextView>(R.id.select_cover_tv).setText("未完善")
                        }
                        if (bean.result.gdnDescSts == 1) {
                            findViewById<TextView>(R.id.select_school_info_tv).setText("已完善")
                        } else {
                            findViewById<TextView>(R.id.select_school_info_tv).setText("未完善")
                        }
                        if (bean.result.gdnWishSts == 1) {
                            findViewById<TextView>(R.id.select_prin_expect_tv).setText("已完善")
                        } else {
                            findViewById<TextView>(R.id.select_prin_expect_tv).setText("未完善")
                        }
                    }
                } else if (bean != null) {
                    Toast.makeText(this@PrincipalModifyGrowthConfigActivity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(response: Response<String>) {

            }

            override fun onFinish() {}
        }
        OkHttpUtil.post(option)
    }

    private fun modifyGrowth(operType: String) {
        // Builds the same parameter set for save ("2") and delete ("3"), so both send the current
        // name, template, classes, material and includeRpt.
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
        }

        val params = HashMap<Any, Any?>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["albumName"] = nameTv!!.text.toString()
        params["tplId"] = tplId
        params["includeRpt"] = includeRpt
        params["clsIds"] = clsIds
        params["mtrId"] = mtrId
        params["operType"] = operType
        params["taskId"] = taskId
        val option = RequestOption()
        option.url = "https://api.school-album.example/sns/gdnAlbum/mgr"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {
                val bean = GsonUtil.GsonToBean(json, BaseResponseBean::class.java)
                // On success, listeners are told to refresh before the toast and finish, so other
                // screens can reload while this one closes; on failure the screen stays open with
                // the message.
                if (bean != null && "000000" == bean.getCode()) {
                    val event = PublicEvent<String>("modify_growth", PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(event)
                    Toast.makeText(this@PrincipalModifyGrowthConfigActivity, "" + bean.getMessage(), Toast.LENGTH_SHORT).show()
                    finish()
                } else if (bean != null) {
                    Toast.makeText(this@PrincipalModifyGrowthConfigActivity, "" + bean.getMessage(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {

            }
        }
        OkHttpUtil.post(option)
    }

    companion object {

        @JvmStatic
        fun startTo(context: Context, taskId: String, cover: String,schoolId: String) {
            val intent = Intent(context, PrincipalModifyGrowthConfigActivity::class.java)
            intent.putExtra("taskId", taskId)
            intent.putExtra("cover", cover)
            intent.putExtra("schoolId",schoolId)
            context.startActivity(intent)
        }
    }
}
