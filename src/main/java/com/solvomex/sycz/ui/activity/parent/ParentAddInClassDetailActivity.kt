/*
 * Lets the user apply for a child to join a class found by an entered code. onActivityCreate wires
 * the submit button, then posts the code lookup. A successful lookup fills the school header,
 * stores classId and schoolId, and fills the child fields from the ResultBean extra. That step
 * also takes relationId from the parent entry matching the role id. Submitting posts one student
 * entry with those stored ids; success broadcasts a refresh event over EventBus and closes the
 * screen. postData checks the lateinit fields first, so tapping submit before the lookup has
 * finished shows a toast instead of sending.
 */
package com.solvomex.sycz.ui.activity.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.ChildDetailInfo
import com.solvomex.sycz.bean.net.ClassCodeDetail
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ImgMangeUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.solvomex.sycz.util.StringUtil

import kotlinx.android.synthetic.main.adapter_parent_add_in_class_header.*

import org.greenrobot.eventbus.EventBus

class ParentAddInClassDetailActivity : BaseTitleActivity() {

    companion object {
        @JvmStatic
        fun startTo(context: Context, inputCode: String, resultBean: ChildDetailInfo.ResultBean) {
            val intent = Intent(context, ParentAddInClassDetailActivity::class.java)
            intent.putExtra("inputCode", inputCode)
            intent.putExtra("result", resultBean)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the intent is read on first use, which happens only after the activity has been
     * created.
     */
    val inputCode: String by lazy {
        intent.getStringExtra("inputCode")
    }

    val result: ChildDetailInfo.ResultBean by lazy {
        // The cast throws if the extra is absent or of another type, so this screen must be opened
        // through startTo.
        intent.getSerializableExtra("result") as ChildDetailInfo.ResultBean
    }

    /**
     * classId and schoolId are set only by a lookup whose return code matches, and relationId only
     * when a parent entry matches; postData tests all three with isInitialized before using them.
     */
    lateinit var classId: String

    lateinit var schoolId: String

    lateinit var relationId: String

    override fun setLayout(): Int {
        return R.layout.adapter_parent_add_in_class_header
    }

    /**
     * initView must run first, since the lookup callback writes into views from the same layout.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        initView()
        getCodeDetail()
    }

    private fun initView() {
        setTtle("申请加入班级")
        con_btn.text = "提交审核"
        con_btn.setOnClickListener {
            postData()
        }
    }

    /**
     * Sends the code, user id and device code. Without login data, userId and roleId stay empty
     * strings, and an empty roleId matches only a parent entry whose parentId is also empty.
     */
    private fun getCodeDetail() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        var roleId = ""
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            val cuurenUserBean = loginData.getCurrentUserInfo()
            userId = cuurenUserBean.userId
            val currendGdnBean = loginData.getCurrentUserInfo().curentGdnBean
            // The role id is not sent with this request; it is kept for matching parent entries in
            // initStudentInfo.
            roleId = Mange.getRoleIdById(currendGdnBean.roleList, "4")
        }
        var params = HashMap<String, Any>()
        params["clsTdc"] = inputCode!!
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        var option = RequestOption().apply {
            url = "https://api.kindergarten-app.example/gdn/cls/tdc"
            this.params = params
            jsonStringCb = object : AbsJsonStringCb() {
                override fun onStart(request: Request<String, out Request<*, *>>) {
                    // Loading is shown here and dismissed in onFinish.
                    super.onStart(request)
                    showLoading()
                }

                override fun onSuccess(retrunMsg: String, data: String) {
                    var bean = GsonUtil.GsonToBean(retrunMsg, ClassCodeDetail::class.java)
                    // Only a bean whose returnCode is "000000" fills the header; any other parsed
                    // response shows its returnMsg; an unparsable body changes nothing.
                    if (bean != null && "000000" == bean.returnCode) {
                        ImgMangeUtil.loadImage(
                            this@ParentAddInClassDetailActivity,
                            bean.result.clsLogo,
                            school_logo_iv
                        )
                        school_name_tv.text = bean.result.gdnName
                        ewm_tv.text = "入校邀请码:${inputCode}"
                        school_address_tv.text = "学校地址：${bean.result.gdnAddr}"
                        // These assignments satisfy postData's first guard.
                        classId = bean.result.clsId
                        schoolId = bean.result.gdnId
                        // The child section is filled only after a successful lookup, so a failed
                        // lookup leaves it empty and relationId unset.
                        initStudentInfo(roleId)
                    } else if (bean != null) {
                        Toast.makeText(
                            this@ParentAddInClassDetailActivity,
                            "${bean.returnMsg}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFinish() {
                    dissLoading()
                }

                override fun onError(response: Response<String>) {
                }
            }
        }
        OkHttpUtil.post(option)
    }

    private fun initStudentInfo(roleId: String) {
        ImgMangeUtil.loadImage(this@ParentAddInClassDetailActivity, result.userHead, R.mipmap.default_user_head, head_iv)
        zwmc_tv.text = StringUtil.getString(result.chName)
        ywmc_tv.text = StringUtil.getString(result.enName)
        id_card_tv.text = StringUtil.getString(result.idCard)
        // Sex codes "1" and "2" each set a label; any other value leaves sex_tv as the layout
        // defines it.
        if ("1" == StringUtil.getString(result.sex)) {
            sex_tv.text = "男"
        } else if ("2" == StringUtil.getString(result.sex)) {
            sex_tv.text = "女"
        }

        birthday_tv.text = StringUtil.getString(result.birthDay)
        if (ListUtil.isNotNull(result.parentList)) {
            result.parentList.forEach {
                // forEach does not stop on a match, so the last matching entry wins: with two
                // entries whose parentId equals roleId, the second entry's relation and phone are
                // kept.
                if (roleId == it.parentId) {
                    relate_tv.text = Mange.getRelationNameById(it.relation)
                    phone_num_tv.text = it.userTel
                    relationId = it.relation
                }
            }
        }
    }

    private fun postData() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        // Without login data the application is still sent, with an empty userId.
        if (loginData != null && loginData.getCurrentUserInfo() != null) {
            userId = loginData.getCurrentUserInfo().userId
        }
        // Guards against reading lateinit fields before the lookup succeeds, which would throw.
        if (!::classId.isInitialized || !::schoolId.isInitialized) {
            Toast.makeText(this, "班级信息未加载，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        if (!::relationId.isInitialized) {
            Toast.makeText(this, "未找到家长关系信息", Toast.LENGTH_SHORT).show()
            return
        }
        val map = HashMap<String, Any?>()
        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)
        map["operType"] = "1"
        map["clsId"] = classId
        map["gdnId"] = schoolId

        // stuList always carries exactly one entry, built from the intent's bean plus the ids from
        // the lookup.
        val stuList = ArrayList<HashMap<String, Any?>>()
        val stuMap = HashMap<String, Any?>()
        stuMap["chName"] = result.chName
        stuMap["enName"] = result.enName
        stuMap["idCard"] = result.idCard
        stuMap["birthDay"] = result.birthDay
        stuMap["sex"] = result.sex
        stuMap["clsId"] = classId
        stuMap["relation"] = relationId
        stuMap["userHead"] = result.userHead

        stuList.add(stuMap)
        map["stuList"] = stuList

        val option = RequestOption().apply {
            url = "https://api.kindergarten-app.example/gdn/cls/parentApply"
            params = map
            jsonStringCb = object : AbsJsonStringCb() {
                override fun onStart(request: Request<String, out Request<*, *>>) {
                    super.onStart(request)
                    showLoading()
                }

                override fun onSuccess(retrunMsg: String, data: String) {
                    var bean = GsonUtil.GsonToBean(retrunMsg, BaseResponseBean::class.java)
                    // This response is read through code and message, unlike the lookup's
                    // returnCode and returnMsg. On success the "add_in_class" REFRESH event goes
                    // out before finish(), so subscribers can reload.
                    if (bean != null && "000000" == bean.code) {
                        EventBus.getDefault().post(PublicEvent<Any>("add_in_class", PublicEvent.EventType.REFRESH))
                        finish()
                    } else if (bean != null) {
                        Toast.makeText(this@ParentAddInClassDetailActivity, "${bean.message}", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFinish() {
                    dissLoading()
                }

                override fun onError(response: Response<String>) {
                }
            }
        }
        OkHttpUtil.post(option)
    }
}
