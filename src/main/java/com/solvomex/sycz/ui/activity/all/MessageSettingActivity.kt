/*
 * Lets the user switch six kinds of message notification on or off, each bound to its own
 * SwitchButton. On creation it makes this activity the listener of all six switches, hides the
 * class-related rows unless the logged-in user holds the parent role in some school, and loads the
 * current settings from the list endpoint. Each toggle then posts a single change to the mgr
 * endpoint. If the server rejects the change or the request fails, the switch is flipped back to
 * its previous state.
 */
package com.solvomex.sycz.ui.activity.all

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.MessageSetListBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.suke.widget.SwitchButton

/**
 * Acts as the single checked-change listener for all six switches; onCheckedChanged tells them
 * apart by view id.
 */
class MessageSettingActivity : BaseTitleActivity(), SwitchButton.OnCheckedChangeListener {
    companion object {
        @JvmStatic
        fun startTo(context: Context) {
            val intent = Intent(context, MessageSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_message_setting
    }

    /**
     * initView registers the listeners and hides rows before getList starts the request whose
     * result sets the switches.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        setTtle("消息设置")
        initView()
        getList()
    }

    private fun initView() {
        findViewById<SwitchButton>(R.id.sys_sb).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.person_sb).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.growth_sb).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.report_sb).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.class_dy_sb).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.class_photos_sb).setOnCheckedChangeListener(this)
        // Without the parent role, the class report, class dynamics and class photos rows and the
        // bottom divider are hidden, but their switches keep the listener.
        if (!isHaveParentInAnySchool()) {
            findViewById<LinearLayout>(R.id.class_report_lin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.class_dy_lin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.class_photos_lin).visibility = View.GONE
            findViewById<View>(R.id.bottom_div).visibility = View.GONE
        }
    }

    /**
     * Returns true at the first gdnList entry whose roleList passes Mange.checkRole for role "4".
     * Missing login data, a missing result, or no matching entry gives false.
     */
    private fun isHaveParentInAnySchool(): Boolean {
        val data = LoginDataUtil.getLoginData() ?: return false
        val loginResult = data.result ?: return false
        val gdnList = loginResult.gdnList
        if (ListUtil.isNotNull(gdnList)) {
            val size = data.result.gdnList.size
            for (i in 0 until size) {
                val gdnListBean = data.result.gdnList.get(i)
                val roleList = gdnListBean.roleList
                if (ListUtil.isNotNull(roleList)) {
                    // role "4" marks a parent
                    if (Mange.checkRole(roleList, "4")) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Maps view ids to msgType in order: sys_sb "1", person_sb "2", growth_sb "3", report_sb "4",
     * class_dy_sb "5", class_photos_sb "6". For example, turning class_dy_sb off sends operType
     * "1" with msgType "5".
     */
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        // operType: "2" switches the message type on, "1" switches it off
        val operType = if (isChecked) {
            "2"
        } else {
            "1"
        }
        // "0" works as a sentinel: a view id outside the six switches keeps it, and the check
        // below then sends nothing.
        var msgType = "0"

        when (view.id) {
            R.id.sys_sb -> {
                msgType = "1"
            }
            R.id.person_sb -> {
                msgType = "2"
            }
            R.id.growth_sb -> {
                msgType = "3"
            }
            R.id.report_sb -> {
                msgType = "4"
            }
            R.id.class_dy_sb -> {
                msgType = "5"
            }
            R.id.class_photos_sb -> {
                msgType = "6"
            }

        }
        if ("0" != msgType) {
            post(view, operType, msgType)
        }
    }

    /**
     * Fetches the stored state of every message type and applies it to the switches. userId falls
     * back to an empty string when no user is logged in, and ucode carries the value from
     * DeviceUtil.getPhoneIMEI.
     */
    private fun getList() {
        var userId = ""
        val loginDataUtil = LoginDataUtil.getLoginData()
        if (loginDataUtil != null && loginDataUtil.currentUserInfo != null) {
            userId = loginDataUtil.currentUserInfo.userId
        }
        val params = HashMap<String, String>()
        params.put("userId", userId)
        params.put("ucode", DeviceUtil.getPhoneIMEI(this))


        val option = RequestOption()
        option.url = "https://api.app-server.example/msg/msgClosedType/list"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            // Only a parsed response with returnCode "000000" updates the switches. Any other
            // parsed response shows its returnMsg, and a body that fails to parse is dropped
            // without a message.
            override fun onSuccess(str: String, data: String) {
                val responseData = GsonUtil.GsonToBean(str, MessageSetListBean::class.java)
                if (responseData != null && "000000" == responseData.returnCode) {
                    val result = responseData.result
                    // For each type, "1" unchecks and "2" checks the matching switch, the same
                    // codes post sends as operType. Any other value, including null, leaves the
                    // switch as the layout set it.
                    if ("1" == result.`get_$1`()) {
                        findViewById<SwitchButton>(R.id.sys_sb).isChecked = false
                    } else if ("2" == result.`get_$1`()) {
                        findViewById<SwitchButton>(R.id.sys_sb).isChecked = true
                    }
                    if ("1" == result.`get_$2`()) {
                        findViewById<SwitchButton>(R.id.person_sb).isChecked = false
                    } else if ("2" == result.`get_$2`()) {
                        findViewById<SwitchButton>(R.id.person_sb).isChecked = true
                    }
                    if ("1" == result.`get_$3`()) {
                        findViewById<SwitchButton>(R.id.growth_sb).isChecked = false
                    } else if ("2" == result.`get_$3`()) {
                        findViewById<SwitchButton>(R.id.growth_sb).isChecked = true
                    }

                    if ("1" == result.`get_$4`()) {
                        findViewById<SwitchButton>(R.id.report_sb).isChecked = false
                    } else if ("2" == result.`get_$4`()) {
                        findViewById<SwitchButton>(R.id.report_sb).isChecked = true
                    }

                    if ("1" == result.`get_$5`()) {
                        findViewById<SwitchButton>(R.id.class_dy_sb).isChecked = false
                    } else if ("2" == result.`get_$5`()) {
                        findViewById<SwitchButton>(R.id.class_dy_sb).isChecked = true
                    }

                    if ("1" == result.`get_$6`()) {
                        findViewById<SwitchButton>(R.id.class_photos_sb).isChecked = false
                    } else if ("2" == result.`get_$6`()) {
                        findViewById<SwitchButton>(R.id.class_photos_sb).isChecked = true
                    }

                } else {
                    if (responseData != null) {
                        Toast.makeText(this@MessageSettingActivity, "" + responseData.returnMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // A network failure leaves every switch at its layout default; the loading indicator
            // is still dismissed in onFinish.
            override fun onError(response: Response<String>) {

            }

            override fun onFinish() {
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }

    /**
     * Flips the switch back to its previous state with the effect turned off around the change,
     * then turns the effect back on.
     */
    private fun revertSwitch(view: SwitchButton) {
        view.setEnableEffect(false)
        view.isChecked = !view.isChecked
        view.setEnableEffect(true)
    }

    /**
     * Sends one change for one message type. view is kept so the callbacks can undo the toggle
     * that triggered the request.
     */
    private fun post(view: SwitchButton, operType: String, msgType: String) {
        var userId = ""
        val loginDataUtil = LoginDataUtil.getLoginData()
        if (loginDataUtil != null && loginDataUtil.currentUserInfo != null) {
            userId = loginDataUtil.currentUserInfo.userId
        }
        val params = HashMap<String, String>()
        params.put("userId", userId)
        params.put("ucode", DeviceUtil.getPhoneIMEI(this))
        params.put("operType", operType)
        params.put("msgType", msgType)

        val option = RequestOption()
        option.url = "https://api.app-server.example/msg/msgClosedType/mgr"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            // The reply is parsed as MessageSetListBean only to read returnCode and returnMsg. A
            // null parse or any code other than "000000" reverts the switch, and only a parsed
            // reply shows a toast.
            override fun onSuccess(str: String, data: String) {
                val responseData = GsonUtil.GsonToBean(str, MessageSetListBean::class.java)
                if (responseData == null || "000000" != responseData.returnCode) {
                    // revert the switch when the server rejects the change
                    revertSwitch(view)
                    if (responseData != null) {
                        Toast.makeText(this@MessageSettingActivity, "" + responseData.returnMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // A transport error also reverts the switch, with no message shown to the user.
            override fun onError(response: Response<String>) {
                revertSwitch(view)
            }

            override fun onFinish() {
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }
}
