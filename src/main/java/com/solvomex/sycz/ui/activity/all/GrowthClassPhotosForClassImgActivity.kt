/*
 * Lets the user pick one photo from a class album. It loads the class photo list page by page from
 * the server into a four-column grid, and tapping a photo starts a background download whose
 * outcome comes back to this screen as an EventBus event. getList fills mList, which the adapter
 * shows. page and isLoadMore are shared by the refresh listeners and the request callback: refresh
 * resets them, load-more advances them, and a failed load-more rolls the page back. When a
 * download finishes, the activity hands the paths to its caller and closes.
 */
package com.solvomex.sycz.ui.activity.all

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.GrowthClassPhotosAdapter
import com.solvomex.sycz.app.Constants
import com.solvomex.sycz.bean.GrowthClassPhotosInfo
import com.solvomex.sycz.bean.net.GrowthPhotosRspBean
import com.solvomex.sycz.db.DownUploadImgInfo
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.service.DownImgService
import com.solvomex.sycz.tool.GirdFourDividerDecoration
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 成长相册 班级相册 选择班级图片
 */
class GrowthClassPhotosForClassImgActivity : BaseTitleActivity() {

    /**
     * Current page, sent as currentPage; it starts at 1 and each load-more adds one before the
     * request.
     */
    var page = 1
    /**
     * Decides in onSuccess whether new photos are appended to mList or replace it.
     */
    var isLoadMore = false

    /**
     * Holds one entry per photo URL, not per server record, because each record's photoUrls are
     * split into several items.
     */
    private var mList: MutableList<GrowthClassPhotosInfo> = mutableListOf()
    private var mAdapter: GrowthClassPhotosAdapter? = null
    lateinit var clsId: String
    lateinit var schoolId: String

    override fun setLayout(): Int {
        return R.layout.fragment_unclassified_photo
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        // Registers before any download can start so onEvent receives the result; onDestroy
        // unregisters again.
        EventBus.getDefault().register(this)
        // getList sends both extras with every request, so they are read before the first load.
        clsId = intent.getStringExtra("clsId")
        schoolId = intent.getStringExtra("schoolId")

        setTtle("班级相册")

        initView()
        initRefreshView()
        initAdapter()

        // The first load uses page 1 with isLoadMore false, so it replaces the list.
        getList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 4)

        // The divider colour is fully transparent, so the decoration only adds spacing between
        // grid cells.
        val divider = GirdFourDividerDecoration(this, Color.parseColor("#00000000"), 10)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
    }


    private fun initRefreshView() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            //刷新
            isLoadMore = false
            page = 1
            getList()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            //加载更多
            isLoadMore = true
            // The page is advanced before the request; onError undoes this if the request fails.
            page += 1
            getList()
        }
    }

    fun initAdapter() {
        mAdapter = GrowthClassPhotosAdapter(mList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.empty_rcv, findViewById<RecyclerView>(R.id.recyclerView))

        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data.get(position) as GrowthClassPhotosInfo
            downImage(info.url)
        }
    }

    /**
     * 下载图片
     */
    fun downImage(url: String) {
        Toast.makeText(this, "图片下载中,请稍后", Toast.LENGTH_SHORT).show()
        showLoading()

        val info = DownUploadImgInfo()
        // Removes the fixed prefix from the URL; a URL without that prefix passes through
        // unchanged.
        info.url = url.replace("http://photo-store.example/", "")

        // The file name is the current time in milliseconds plus the URL's extension. For example,
        // a URL ending in b.jpg at time 1700 gives PICTURE_DOWN_PATH/1700.jpg.
        info.localPath = Constants.PICTURE_DOWN_PATH + "/" + System.currentTimeMillis() + url.substring(url.lastIndexOf("."))
        DownImgService.startDownService(this, info, false)
    }


    /**
     * 图片下载事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: DownUploadImgInfo?) {
        if (info == null) return
        // Only status 1 and 2 are handled; any other status leaves the loading indicator up and
        // the activity open, waiting for a later event.
        if (info.status == 1) {
            //图片下载成功
            dissLoading()
            val returnIntent = Intent()
            // The caller reads serUrl for the event's url and result for its local file path.
            returnIntent.putExtra("serUrl", info.url)
            returnIntent.putExtra("result", info.localPath)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()

        } else if (info.status == 2) {
            dissLoading()
            Toast.makeText(this, "图片下载失败", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_CANCELED)
            finish()

        }
    }

    private fun getList() {
        // userId stays empty when no login data or current user is stored, and the request is
        // still sent.
        var userId = ""


        val data = LoginDataUtil.getLoginData()
        if (data != null && data.currentUserInfo != null) {
            val currentUserInfo = data.currentUserInfo
            userId = currentUserInfo.userId
        }

        val paramsMap = HashMap<String, Any>()
        paramsMap["gdnId"] = schoolId
        paramsMap["userId"] = userId
        paramsMap["ucode"] = DeviceUtil.getPhoneIMEI(this)


        paramsMap["clsId"] = clsId
        paramsMap["pageSize"] = "20"

        // currentPage is sent as a number, while pageSize is sent as the string "20".
        paramsMap["currentPage"] = page

        val option = RequestOption()
        option.url = "https://api.example/sns/clsPhoto/list"
        option.params = paramsMap


        option.jsonStringCb = object : AbsJsonStringCb() {

            override fun onError(response: Response<String>?) {
                // Rolls back only a load-more increment, so the next load-more asks for the same
                // page again; a refresh already uses page 1.
                if (isLoadMore && page > 1) {
                    page -= 1
                }
            }

            override fun onStart(str: Request<String, out Request<*, *>>?) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val returnData = GsonUtil.GsonToBean(str, GrowthPhotosRspBean::class.java)
                // A null parse or any returnCode other than "000000" returns without touching the
                // list; returnMsg is shown only when the response was parsed.
                if (returnData == null || !"000000".equals(returnData.returnCode)) {
                    returnData?.apply {
                        Toast.makeText(this@GrowthClassPhotosForClassImgActivity, "" + returnMsg, Toast.LENGTH_SHORT).show()
                    }
                    return
                }

                // Refresh clears the list only after a valid response, so a failed refresh keeps
                // the old photos on screen.
                if (!isLoadMore) {
                    mList.clear()
                }

                if (returnData.result != null && ListUtil.isNotNull(returnData.result.list)) {
                    returnData.result.list.forEach {
                        // dividerString turns one record's photoUrls into separate URLs; each URL
                        // becomes its own grid item that shares the record's photoId.
                        val result = ListUtil.dividerString(it.photoUrls)
                        if (result != null) {
                            for (photoUrl in result) {
                                val info = GrowthClassPhotosInfo()
                                info.id = it.photoId
                                info.url = photoUrl
                                mList.add(info)
                            }
                        }
                    }
                }

                mAdapter?.notifyDataSetChanged()
            }

            // Closes both the refresh and load-more indicators, since the same callback serves
            // either gesture.
            override fun onFinish() {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }

}
