/*
 * Collects a parent's relation to a student, phone number and name, checks them, and posts them to
 * the server as a new parent for that student. The student and school ids arrive as intent extras
 * set by startTo. Picking an item in the relation dialog fills both the visible label and
 * relationId. check must pass before addParent runs. On success the screen posts a refresh event
 * and closes itself.
 */
package com.solvomex.sycz.ui.activity.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.ParentRelationBean
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.dialog.ParentRelationDialog
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.LoginDataUtil

import kotlinx.android.synthetic.main.activity_add_parent.*

import org.greenrobot.eventbus.EventBus

//添加家长信息
class AddParentActivity : BaseTitleActivity() {
    /**
     * Read from the extras on first use; schoolId can be null because startTo accepts a nullable
     * value.
     */
    val stuId by lazy { intent.getStringExtra("stuId") }
    val schoolId by lazy { intent.getStringExtra("schoolId") }
    /**
     * Built on the first tap and reused afterwards, so it always shows the list filled by
     * initRelationData.
     */
    var dialog: ParentRelationDialog? = null
    var mRelationList: MutableList<ParentRelationBean> = mutableListOf()
    /**
     * Assigned only in the dialog callback; addParent reads it only after check has found the
     * relation label non-empty.
     */
    lateinit var relationId: String

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        setTtle("添加家长")
        con_btn.text = "保存"
        // Fills the list before any tap can build the dialog that takes it.
        initRelationData()
        con_btn.setOnClickListener {
            if (check()) {
                addParent()
            }
        }
        relate_tv.setOnClickListener { showRelationDialog() }

    }

    private fun initRelationData() {
        mRelationList.addAll(Mange.generateRelationList())
    }

    //显示关系
    private fun showRelationDialog() {
        if (null == dialog) {
            dialog = ParentRelationDialog(this, mRelationList,
                object : ParentRelationDialog.OnItemSelectedListener {
                    override fun onItemSelect(bean: ParentRelationBean) {
                        relate_tv.text = bean.name
                        relationId = bean.id
                    }
                })
        }
        // The non-null assertion holds because the branch above assigns dialog whenever it was
        // null.
        dialog!!.show()

    }


    /**
     * Checks run in order: relation, then a non-empty phone, then a length of exactly 11. The
     * first failure shows its toast and returns false. For example, a 10-character number passes
     * the empty check but fails the length check. The characters themselves are not checked to be
     * digits.
     */
    private fun check(): Boolean {
        if (TextUtils.isEmpty(relate_tv.text)) {
            Toast.makeText(this, "请选择与孩子的关系", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(phone_num_tv.text)) {
            Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show()
            return false
        }

        if (phone_num_tv.text.length != 11) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }


    private fun addParent() {
        // With no logged-in user, userId stays an empty string and is still sent.
        val user = LoginDataUtil.getLoginData()?.currentUserInfo
        var userId = ""
        if (user != null) {
            userId = user.userId
        }
        val params = hashMapOf<String, Any>()
        params["gdnId"] = schoolId
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["stuId"] = stuId
        // The server takes parentList as an array of per-parent maps; this screen always sends
        // exactly one.
        val parentList = arrayListOf<Any>()
        val map = hashMapOf<String, String>()
        map["userTel"] = phone_num_tv.text.toString()
        map["relation"] = relationId
        map["parentName"] = parent_name_tv.text.toString()
        parentList.add(map)
        params["parentList"] = parentList

        val option = RequestOption()
        option.url = "https://api.school-app.example/gdn/parent/add"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: com.lzy.okgo.request.base.Request<String, out com.lzy.okgo.request.base.Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val bean = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                // Only the code "000000" counts as success. Any other code toasts the server
                // message. A body that parses to null shows nothing.
                if (null != bean && "000000" == bean.code) {
                    Toast.makeText(this@AddParentActivity, "" + bean.message, Toast.LENGTH_SHORT)
                        .show()
                    // Listeners can use the "add_parent" REFRESH event to reload the parent list
                    // before finish closes this screen.
                    EventBus.getDefault()
                        .post(
                            PublicEvent<Any>("add_parent", PublicEvent.EventType.REFRESH)
                        )
                    finish()
                } else {
                    bean?.let {
                        Toast.makeText(this@AddParentActivity, "" + bean.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            override fun onFinish() {
                // Runs after success or error, hiding the loading view that onStart showed.
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(option)
    }

    override fun setLayout(): Int {
        return R.layout.activity_add_parent
    }


    companion object {

        @JvmStatic
        fun startTo(context: Context, stuId: String, schoolId: String?) {
            val intent = Intent(context, AddParentActivity::class.java)
            // These keys must match the ones the lazy stuId and schoolId properties read.
            intent.putExtra("stuId", stuId)
            intent.putExtra("schoolId", schoolId)
            context.startActivity(intent)
        }
    }
}
