/*
 * Shows the detail of one class's growth album and can withdraw the matching print orders.
 * onActivityCreate reads the album and class ids from the intent, registers with EventBus and
 * calls getList. getList posts the album view request, rebuilds mList from the student albums and
 * fills two completion labels. getOrder lists the garden's print orders and calls cancelPrint for
 * each order entry whose class id and album id match this screen. cancelPrint posts the approval
 * call, broadcasts a refresh event and closes the activity. All three requests show the loading
 * view in onStart and dismiss it in onFinish.
 */
package com.solvomex.sycz.ui.activity.principal

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.GrowthClassAdapter
import com.solvomex.sycz.bean.ClassGrowthDetail
import com.solvomex.sycz.bean.GrowthClassChildInfo
import com.solvomex.sycz.bean.GrowthOrderBean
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
import org.greenrobot.eventbus.Subscribe

class PrincipalGrowhClassDetailActivity : BaseTitleActivity() {

    /**
     * The list refresh in getList goes through getAdapter() with a safe call, so nothing is
     * notified while this is null.
     */
    private var adapter: GrowthClassAdapter? = null

    /**
     * The lateinit fields are assigned in onActivityCreate, and reading them before that throws.
     * clsAlbumId is sent by all three requests. title is the album name in getOrder. classId is
     * used only to match order entries.
     */
    lateinit var title: String
    lateinit var clsAlbumId: String
    lateinit var classId: String
    lateinit var albumBussSts: String
    /**
     * Taken from the "status" extra, which defaults to 0 when the extra is absent.
     */
    var status: Int = 0
    /**
     * Cleared and refilled on each successful view response.
     */
    var mList: ArrayList<GrowthClassChildInfo> = ArrayList()
    /**
     * Sent as "taskId" when an order is cancelled.
     */
    var growthTaskId: String = ""
    /**
     * Holds tchCnt from the last successful view response.
     */
    var tchNum: Int = 0

    fun getAdapter(): GrowthClassAdapter? {
        return adapter
    }

    fun setAdapter(adapter: GrowthClassAdapter?) {
        this.adapter = adapter
    }


    /**
     * Registration comes first so that events posted while the list loads still reach onEvent. The
     * extras must be read before getList, because its request needs clsAlbumId.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        title = intent.getStringExtra("title")
        status = intent.getIntExtra("status", 0)
        clsAlbumId = intent.getStringExtra("clsAlbumId")
        growthTaskId = intent.getStringExtra("taskId")
        classId = intent.getStringExtra("classId")
        albumBussSts = intent.getStringExtra("albumBussSts")
        setTtle(title)
        initView()

        initAdapter()
        getList()

    }

    /**
     * Both handled tags close this screen, and any other tag is ignored.
     */
    @Subscribe
    fun onEvent(event: PublicEvent<String>) {
        if ("agree_print" == event.tag) {
            finish()
        } else if ("refuse_request_print" == event.tag) {
            finish()
        }
    }

    /**
     * Pairs with the register call in onActivityCreate, so the bus drops its reference to this
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getList() {
        // Stay empty strings when no login data or current user is stored, and the request is
        // still sent.
        var userId = ""
        var gdnId = ""

        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }

        val map = HashMap<String, String>()

        map["gdnId"] = gdnId
        map["userId"] = userId
        map["clsAlbumId"] = clsAlbumId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)

        val option = RequestOption()
        option.url = "https://api.growth-album.example/sns/clsAlbum/view"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            // Only returnCode "000000" counts as success. A parsed failure shows returnMsg. A body
            // that does not parse shows nothing.
            override fun onSuccess(str: String, data: String) {
                val result = GsonUtil.GsonToBean(str, ClassGrowthDetail::class.java)
                if (result != null && "000000" == result.returnCode) {
                    // Clearing first means a repeated response replaces the rows instead of
                    // appending to them.
                    mList.clear()
                    if (result.result != null) {
                        // Only the value "1" gives the completed label. Any other value, null
                        // included, gives the not-completed one.
                        findViewById<TextView>(R.id.status_tv).setText(if ("1" == result.result.clsTchInfoSts) "已完成" else "未完成")
                        findViewById<TextView>(R.id.cls_pic_status_tv).setText(if ("1" == result.result.clsPicSts) "已完成" else "未完成")
                        tchNum = result.result.tchCnt
                        if (ListUtil.isNotNull(result.result.stuAlbumList)) {

                            for (i in result.result.stuAlbumList) {
                                var item = GrowthClassChildInfo()
                                item.growthId = i.stuAlbumId
                                item.stuId = i.stuId
                                item.name = i.stuName
                                // A student counts as done when both page counts are equal. For
                                // example, 12 of 12 gives true, 11 of 12 gives false, and 0 of 0
                                // also gives true.
                                item.status = i.finishPageCnt == i.totalPageCnt
                                mList.add(item)
                            }

                        }
                    }

                    // Runs even when result.result is null, so the list is then shown empty.
                    getAdapter()?.notifyDataSetChanged()
                } else if (result != null) {
                    Toast.makeText(this@PrincipalGrowhClassDetailActivity, "" + result.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Failures are silent here, and onFinish still dismisses the loading view.
            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                dissLoading()
            }
        }

        OkHttpUtil.post(option)
    }

    /**
     * appvSts is forwarded unchanged as the approval-status filter for the order list.
     */
    private fun getOrder(appvSts: String) {
        var map = HashMap<String, String>()

        var userId = ""
        var gdnId = ""
        var gdnName = ""

        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            if (loginData.currentUserInfo.curentGdnBean != null) {
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
                gdnName = loginData.currentUserInfo.curentGdnBean.gdnName
            }
        }
        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)
        map["gdnId"] = gdnId

        // Orders are looked up by the album title from the intent, not by id.
        map["albumName"] = title

        // Only page 1 is fetched, with up to 1000 orders. Any orders beyond that are never
        // examined.
        map["pageSize"] = "1000"
        map["currentPage"] = "1"
        map["appvSts"] = appvSts
        map["gdnName"] = gdnName

        val option = RequestOption()
        option.url = "https://api.growth-album.example/sns/talbumOrder/list"
        option.params = map

        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val result = GsonUtil.GsonToBean(str, GrowthOrderBean::class.java)
                if (result != null && "000000" == result.returnCode) {
                    if (result.result != null) {
                        if (ListUtil.isNotNull(result.result.list)) {
                            // Cancel every print order that belongs to this class album
                            for (i in result.result.list) {
                                if (ListUtil.isNotNull(i.clsList)) {
                                    for (j in i.clsList) {
                                        // Both ids are compared as strings against the intent
                                        // extras. Every entry that matches starts its own
                                        // cancelPrint request.
                                        if (j.clsId.toString() == classId && j.clsAlbumId.toString() == clsAlbumId) {
                                            cancelPrint(j.orderId.toString())
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (result != null) {
                    Toast.makeText(this@PrincipalGrowhClassDetailActivity, "" + result.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                dissLoading()
            }
        }

        OkHttpUtil.post(option)
    }

    /**
     * Sends the garden approval call with apvSts "0" and an empty opinion and pictures.
     * clsAlbumIds carries only this screen's album id.
     */
    private fun cancelPrint(orderId: String) {
        val map = HashMap<String, String>()

        var userId = ""
        var gdnId = ""

        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            if (loginData.currentUserInfo.curentGdnBean != null) {
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }

        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)
        map["gdnId"] = gdnId

        map["clsAlbumIds"] = clsAlbumId

        map["apvSts"] = "0"
        map["apvOpinion"] = ""
        map["apvPics"] = ""
        map["taskId"] = growthTaskId
        map["orderId"] = orderId

        val option = RequestOption()
        option.url = "https://api.growth-album.example/sns/clsAlbum/gdnApv"
        option.params = map

        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val result = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                // This response type uses code and message, not the returnCode and returnMsg
                // fields of the other two calls.
                if (result != null && "000000" == result.code) {

                    Toast.makeText(this@PrincipalGrowhClassDetailActivity, "" + result.message, Toast.LENGTH_SHORT).show()

                    // Other EventBus subscribers get "cancel_print" with REFRESH. The activity
                    // then finishes itself, and it does not react to this tag in onEvent.
                    var event = PublicEvent<String>("cancel_print", PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(event)

                    finish()
                } else if (result != null) {
                    Toast.makeText(this@PrincipalGrowhClassDetailActivity, "" + result.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                dissLoading()
            }
        }

        OkHttpUtil.post(option)
    }

    fun initAdapter() {
    }

    fun initView() {

    }

    /**
     * BaseTitleActivity inflates this layout, which holds the status_tv and cls_pic_status_tv
     * labels that getList fills.
     */
    override fun setLayout(): Int {
        return R.layout.activity_principal_growh_class_detail
    }
}
