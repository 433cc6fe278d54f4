/*
 * Shows a print order for a set of class albums and lets the user confirm it. On creation the
 * activity reads the album ids, task id and school id from its launching intent. It then fetches
 * the order details from gdnOrder and fills the summary text views, while the confirm button posts
 * the same ids to gdnApv. Both requests use the ids stored in the three fields, show the loading
 * view when they start and dismiss it when they finish. A confirmed print posts a refresh event
 * over EventBus and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.LoginData
import com.solvomex.sycz.bean.PrintInfo
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import org.greenrobot.eventbus.EventBus

class PrincipalAgreePrintActivity : BaseTitleActivity() {

    /**
     * Set once in onActivityCreate and sent unchanged as clsAlbumIds by both requests.
     */
    var clsAlbumIds: String = ""
    var growthTaskId: String = ""
    /**
     * Nullable because the schoolId extra may be absent; it is sent as gdnId.
     */
    var schoolId: String? = ""

    override fun onActivityCreate(savedInstanceState: Bundle?) {

        // clsAlbumIds and taskId are assigned to non-null String fields, so the launching intent
        // must supply both extras.
        clsAlbumIds = intent.getStringExtra("clsAlbumIds")
        growthTaskId = intent.getStringExtra("taskId")
        schoolId = intent.getStringExtra("schoolId")

        setTtle("打印信息确认")

        // initView runs before getInfo, so the button is already wired while the order loads.
        initView()

        getInfo()

    }

    override fun setLayout(): Int {
        return R.layout.activity_principal_agree_print
    }

    fun initView(){

        val con_btn : Button = findViewById(R.id.con_btn)
        con_btn.text = "确定打印"

        con_btn.setOnClickListener {

            // Confirms with an empty opinion; agreePrint itself accepts any text.
            agreePrint("")

        }

    }

    /**
     * 获取打印订单信息
     */
    private fun getInfo(){

        val loginData: LoginData? = LoginDataUtil.getLoginData()
        // Falls back to an empty user id when no login data or current user is stored, and the
        // request is still sent.
        val userId: String = if (loginData != null && loginData.currentUserInfo != null) loginData.currentUserInfo.userId else ""

        val params: MutableMap<String, String?> = HashMap()
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["gdnId"] = schoolId
        params["clsAlbumIds"] = clsAlbumIds
        params["taskId"] = growthTaskId

        val option = RequestOption()
        option.url = "https://api.school-app.example/sns/clsAlbum/gdnOrder"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {

                    override fun onError(response: Response<String>) {
                    }

                    override fun onStart(request: Request<String, out Request<*, *>>) {
                        super.onStart(request)
                        showLoading()
                    }

                    override fun onSuccess(body: String, data: String){
                        val bean =
                            GsonUtil.GsonToBean(body, PrintInfo::class.java)

                        // A body with any other returnCode shows returnMsg; a body for which
                        // GsonToBean returns null updates nothing and shows no message.
                        if (bean != null && "000000".equals(bean.returnCode)) { //请求成功

                            if (bean.result != null){

                                findViewById<TextView>(R.id.model_tv).text = bean.result.tplName + "(" + bean.result.pageCnt + "页)"
                                findViewById<TextView>(R.id.cover_tv).text = bean.result.mtrName
                                // An includeRpt of "1" is shown as included; any other value, null
                                // among them, is shown as not included.
                                findViewById<TextView>(R.id.report_tv).text = if ("1".equals(bean.result.includeRpt)) "包含" else "不包含"
                                findViewById<TextView>(R.id.price_tv).text = bean.result.perPrice
                                findViewById<TextView>(R.id.total_price_tv).text = bean.result.totalPrice

                                var countNum = 0
                                var names = ""
                                // names and countNum keep "" and 0 when ListUtil reports no class
                                // list, so the label reads "(0册)".
                                if (ListUtil.isNotNull(bean.result.clsList)){

                                    names = Stream.of<PrintInfo.ResultBean.ClsListBean>(bean.result.clsList)
                                        .map({ obj: PrintInfo.ResultBean.ClsListBean -> obj.clsName })
                                        .collect(Collectors.joining(","))


                                    // Sums albumStuCnt over all classes, and each value must parse
                                    // as an integer or toInt throws. Example: class A with "12"
                                    // and class B with "8" give names "A,B" and the label
                                    // "A,B(20册)".
                                    val optional = Stream.of<PrintInfo.ResultBean.ClsListBean>(bean.result.clsList)
                                        .map { value: PrintInfo.ResultBean.ClsListBean ->
                                            value.albumStuCnt.toInt()
                                        }
                                        .reduce(Integer::sum)
                                    // reduce yields an empty Optional for an empty stream, and
                                    // countNum then stays 0.
                                    if (optional.isPresent)
                                        countNum = optional.get()
                                }
                                findViewById<TextView>(R.id.class_tv).text = names + "(" + countNum + "册)"
                            }

                        } else if (bean != null) {
                            Toast.makeText(this@PrincipalAgreePrintActivity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFinish() {

                        // Dismisses the loading view shown in onStart, after either success or
                        // error.
                        dissLoading()

                    }

                }

        OkHttpUtil.post(option)

    }

    /**
     * 同意打印
     */
    private fun agreePrint(apvOpinion : String){

        val loginData: LoginData? = LoginDataUtil.getLoginData()
        val userId: String = if (loginData != null && loginData.currentUserInfo != null) loginData.currentUserInfo.userId else ""

        val params: MutableMap<String, String?> = HashMap()
        params["userId"] = userId
        params["ucode"] = DeviceUtil.getPhoneIMEI(this)
        params["gdnId"] = schoolId
        params["clsAlbumIds"] = clsAlbumIds
        // apvSts is fixed to "2" and apvPics to empty, so this call always sends the same status
        // whatever opinion is passed.
        params["apvSts"] = "2"
        params["apvOpinion"] = apvOpinion
        params["apvPics"] = ""
        params["taskId"] = growthTaskId

        val option = RequestOption()
        option.url = "https://api.school-app.example/sns/clsAlbum/gdnApv"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {

                    override fun onError(response: Response<String>) {
                    }

                    override fun onStart(request: Request<String, out Request<*, *>>) {
                        super.onStart(request)
                        showLoading()
                    }

                    override fun onSuccess(body: String, data: String){
                        val bean =
                            GsonUtil.GsonToBean(body, BaseResponseBean::class.java)

                        if (bean != null && "000000".equals(bean.code)) { //请求成功

                            Toast.makeText(this@PrincipalAgreePrintActivity, "" + bean.message, Toast.LENGTH_SHORT).show()
                            // The "agree_print" REFRESH event lets subscribers reload before this
                            // screen finishes; it is posted only on the success code.
                            EventBus.getDefault().post(PublicEvent<Any>("agree_print", PublicEvent.EventType.REFRESH))
                            finish()

                        } else if (bean != null) {
                            // On a failure code the message is shown and the screen stays open, so
                            // the user can press the button again.
                            Toast.makeText(this@PrincipalAgreePrintActivity, "" + bean.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFinish() {

                        // Dismisses the loading view shown in onStart, after either outcome of the
                        // confirmation.
                        dissLoading()

                    }

                }

        OkHttpUtil.post(option)

    }

}
