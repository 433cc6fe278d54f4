/*
 * Shows class photos in a four-column grid, fetched page by page from the class photo list
 * endpoint, and queues a download of any photo the user taps. Setup runs in onViewCreated in a
 * fixed order: grid layout, refresh listeners, adapter, then the first getList request, which has
 * to come after the adapter exists so its results can be shown. Pull-to-refresh and load-more
 * share the page and isLoadMore fields, which getList reads when building the request and when
 * merging results into mList. The host activity must be a GrowthClassPhotosActivity, which
 * supplies the school and class ids for every request.
 */
package com.solvomex.sycz.ui.fragment.teacher

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.solvomex.sycz.ui.activity.teacher.GrowthClassPhotosActivity
import com.solvomex.sycz.ui.base.activity.ToolActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_unclassified_photo.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [UnclassifiedPhotoFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class UnclassifiedPhotoFragment : Fragment() {
    /**
     * Set by the refresh and load-more listeners before each request; when false, the next
     * successful response replaces mList instead of appending to it.
     */
    var isLoadMore = false
    private var mAdapter: GrowthClassPhotosAdapter? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * The same list is passed to the adapter in initAdapter and then mutated in place by getList,
     * followed by notifyDataSetChanged.
     */
    private var mList = mutableListOf<GrowthClassPhotosInfo>()
    /**
     * One-based page number sent as currentPage; refresh resets it to 1, load-more increments it
     * before requesting, and onError rolls a failed load-more back.
     */
    var page = 1 //用于列表的分页数据

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_unclassified_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRefreshView()
        initAdapter()
        getList()//获取未分类图片
    }

    fun initView() {
        recyclerView.layoutManager = GridLayoutManager(activity!!, 4)
        var divider = GirdFourDividerDecoration(activity!!, Color.parseColor("#00000000"), 10)
        recyclerView.addItemDecoration(divider)
    }

    private fun initRefreshView() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                isLoadMore = false
                page = 1
                //加载数据
                getList()//获取未分类图片
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isLoadMore = true
                //加载数据
                page++
                getList()//获取未分类图片
            }
        })
    }

    fun initAdapter() {
        mAdapter = GrowthClassPhotosAdapter(mList)
        recyclerView.adapter = mAdapter
        // When mList has no items, the adapter shows the empty_rcv layout in place of the grid.
        mAdapter?.setEmptyView(R.layout.empty_rcv, recyclerView)
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as GrowthClassPhotosInfo
            downImage(item.url)
        }
    }

    fun downImage(url: String) {
        Toast.makeText(activity, "图片下载中" + "请稍后", Toast.LENGTH_SHORT).show()
        (activity as ToolActivity)?.showLoading()

        var imgInfo = DownUploadImgInfo()
        // Strips the fixed host prefix so the stored url is a path relative to that host; URLs
        // from other hosts are kept whole.
        imgInfo.url = url.replace("http://oss.example/", "")
        // The local file name is the current time in milliseconds plus the extension taken from
        // the last dot of the URL, e.g. ".../p/a.jpg" becomes "PICTURE_DOWN_PATH/12345.jpg", so
        // repeated downloads of one photo get different files.
        imgInfo.localPath = (Constants.PICTURE_DOWN_PATH + "/" + System.currentTimeMillis() +
                url.substring(url.lastIndexOf(".")))
        //图片加入队列
        DownImgService.startDownService(activity, imgInfo, false)
    }

    private fun getList() {
        val loginData = LoginDataUtil.getLoginData()
        var userid = ""
        // userId keeps its default unless both the login data and its current user info are
        // present.
        if (loginData != null) {
            val currentUserInfo = loginData.currentUserInfo
            if (currentUserInfo != null) {
                userid = currentUserInfo.userId
            }
        }
        //请求参数-网络请求参数
        val params = HashMap<String, Any?>()
        // Casting here means getList only works when the fragment is hosted by
        // GrowthClassPhotosActivity.
        params.put("gdnId", (activity as GrowthClassPhotosActivity).schoolId)
        params.put("userId", userid)
        params.put("ucode", DeviceUtil.getPhoneIMEI(activity))
        params.put("clsId", (activity as GrowthClassPhotosActivity).clsId)
        // The page size goes out as the string "20", while currentPage is sent as the int from
        // page.
        params.put("pageSize", "20")
        params.put("currentPage", page)
        //url
        val requestOption = RequestOption()
        requestOption.url = "https://api.example/sns/clsPhoto/list"
        requestOption.params = params
        requestOption.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                (activity as ToolActivity)?.showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val bean = GsonUtil.GsonToBean<GrowthPhotosRspBean>(
                    str,
                    GrowthPhotosRspBean::class.java
                )
                // Only this return code counts as success; any other non-null response shows its
                // returnMsg in a toast, and an unparsed (null) bean changes nothing.
                if (bean != null && "000000" == bean.returnCode) {
                    //成功
                    if (!isLoadMore) {
                        // Clearing only on refresh or on the first load keeps earlier pages on
                        // screen during load-more.
                        mList.clear()
                    }
                    if (bean?.result != null && ListUtil.isNotNull(bean?.result!!.list)){
                        val infoList = bean.result!!.list
                        for (entity in infoList!!) {
                            //分解字符串
                            val urlList = ListUtil.dividerString(entity.photoUrls)
                            if (ListUtil.isNotNull(urlList)){
                                for (s in urlList) {
                                    val info = GrowthClassPhotosInfo()
                                    info.id = entity.photoId
                                    info.url = s
                                    mList.add(info)
                                }
                            }
                        }
                    }
                    // The adapter is notified even when the result is empty, so a refresh that
                    // returns no photos clears the grid and shows the empty view.
                    mAdapter?.notifyDataSetChanged()
                } else if (bean != null) {
                    //失败
                    Toast.makeText(activity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Runs after both success and error, so it ends both the refresh and load-more
            // animations, whichever one started, and hides the loading dialog shown in onStart.
            override fun onFinish() {
                refreshLayout?.finishLoadMore(true)
                refreshLayout?.finishRefresh(true)
                (activity as? ToolActivity)?.dissLoading()
            }

            override fun onError(response: Response<String>) {
                // Undoes the increment from a failed load-more so the next attempt asks for the
                // same page, e.g. page 2 fails, page goes back to 1, and the next load-more
                // requests 2 again; the first page is never decremented.
                if (isLoadMore && page > 1) {
                    page--
                }
            }
        }

        OkHttpUtil.post(requestOption)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment UnclassifiedPhotoFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) = UnclassifiedPhotoFragment().apply {
            // These values are read back into param1 and param2 in onCreate.
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
                putString(ARG_PARAM2, param2)
            }
        }
    }
}
