/*
 * Lets a logged-in user change their password. The submit button first runs checkCodeLogin to
 * validate the three fields, and only if that passes does postPass send the old and new password
 * to the user info endpoint. On success the session is torn down: push notifications, tags and
 * alias are cleared, the download and upload services are stopped, stored login data is deleted,
 * all activities are closed and the login screen is opened.
 */
package com.solvomex.sycz.ui.activity.all

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.app.App
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.service.DownImgService
import com.solvomex.sycz.service.UploadService
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.widget.DeleteEditText
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.LoginDataUtil

class ModifyPassWordActivity : BaseTitleActivity() {
    companion object {
        @JvmStatic
        fun startTo(context: Context) {
            val intent = Intent(context, ModifyPassWordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_modify_pass_word
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        setTtle("修改密码")
        findViewById<Button>(R.id.con_btn).text = "提交"
        findViewById<Button>(R.id.con_btn).setOnClickListener {
            if (checkCodeLogin()) {
                postPass()
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: old
     * password present, new password 8 to 18 characters inclusive, letter and digit both present,
     * repeat present, repeat equal to the new password. For example, "abcdefgh" passes the length
     * check but fails the letter-digit one.
     */
    private fun checkCodeLogin(): Boolean {
        if (TextUtils.isEmpty(findViewById<DeleteEditText>(R.id.old_pass_edit).text)) {
            Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show()
            return false
        }
        if (findViewById<DeleteEditText>(R.id.password_edit).text.length < 8 || findViewById<DeleteEditText>(R.id.password_edit).text.length > 18) {
            Toast.makeText(this, "请输入8-18位密码", Toast.LENGTH_SHORT).show()
            return false
        }
        if (!isLetterDigit(findViewById<DeleteEditText>(R.id.password_edit).text.toString())) {
            Toast.makeText(this, "密码需要包含数字与字母", Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(findViewById<DeleteEditText>(R.id.password_repeat_edit).text)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show()
            return false
        }
        if (!findViewById<DeleteEditText>(R.id.password_edit).text.toString().equals(findViewById<DeleteEditText>(R.id.password_repeat_edit).text.toString())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Scans each character once. A digit sets isDigit, a letter sets isLetter, and other
     * characters such as "!" are ignored, so "a!1" returns true. Character.isLetter also accepts
     * non-Latin letters.
     */
    private fun isLetterDigit(str: String): Boolean {
        var isDigit = false
        var isLetter = false
        for (i in 0 until str.length) {
            if (Character.isDigit(str.get(i))) {
                isDigit = true
            } else if (Character.isLetter(str.get(i))) {
                isLetter = true
            }
        }
        return isDigit && isLetter
    }

    /**
     * Sends userId and userTel from the stored login data, or empty strings if there is none, plus
     * the old and new password. The repeat field is used only in validation and is not sent.
     */
    private fun postPass() {
        var userId = ""
        var tel = ""
        val loginDataUtil = LoginDataUtil.getLoginData()
        if (loginDataUtil != null && loginDataUtil.currentUserInfo != null) {
            tel = loginDataUtil.currentUserInfo.userTel
            userId = loginDataUtil.currentUserInfo.userId
        }
        val params = HashMap<String, String>()
        params.put("userId", userId)
        params.put("mgrField", "userPwd,userOldPwd")
        params.put("userTel", tel)
        params.put("userOldPwd", findViewById<DeleteEditText>(R.id.old_pass_edit).text.toString())
        params.put("userPwd", findViewById<DeleteEditText>(R.id.password_edit).text.toString())
        val option = RequestOption()
        option.url = "https://api.app-server.example/user/info/mgr"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                // This endpoint's reply is read through BaseResponseBean's code and message
                // fields. "000000" is the only code treated as success, and its message is shown
                // before logging out.
                val responseData = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                if (responseData != null && "000000" == responseData.code) {
                    // password changed: log out and return to the login screen
                    Toast.makeText(this@ModifyPassWordActivity, "" + responseData.message, Toast.LENGTH_SHORT).show()
                    JPushInterface.clearAllNotifications(App.getInstance())
                    JPushInterface.cleanTags(App.getInstance(), 0)
                    JPushInterface.deleteAlias(App.getInstance(), 1)
                    DownImgService.stopDownService(this@ModifyPassWordActivity)
                    UploadService.stopUploadService(this@ModifyPassWordActivity)
                    // LoginActivity is started last, after the stored login data is removed and
                    // App.closeAllActivity has run.
                    LoginDataUtil.delLoginData()
                    App.getInstance().closeAllActivity()
                    LoginActivity.startTo(this@ModifyPassWordActivity)
                } else {
                    if (responseData != null) {
                        Toast.makeText(this@ModifyPassWordActivity, "" + responseData.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // A network error shows nothing and keeps the user on this screen with the entered
            // values; onFinish still hides the loading indicator.
            override fun onError(response: Response<String>) {

            }

            override fun onFinish() {
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }
}
