/*
 * Shows one student's photos in a four-column grid, loaded page by page from a list endpoint, with
 * pull-to-refresh, load-more, and a download when a photo is tapped. onViewCreated sets up the
 * grid, the refresh listeners and the adapter before the first getList call. The listeners set
 * page and isLoadMore, and the getList callback reads them to decide whether to replace or append
 * to mList, which the adapter displays. The host activity must be a GrowthClassPhotosActivity and
 * a ToolActivity, because the request ids and loading indicators are reached through hard casts.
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
import kotlinx.android.synthetic.main.fragment_growth_child_photo.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class GrowthChildPhotoFragment : Fragment() {
    private var param1: String?=null
    private var param2: String?=null
    private var mAdapter: GrowthClassPhotosAdapter? = null
    /**
     * The adapter is built on this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged is how the grid gets updated.
     */
    private var mList: MutableList<GrowthClassPhotosInfo> = mutableListOf()
    /**
     * The 1-based page sent as currentPage; load-more raises it before the request and onError
     * lowers it again.
     */
    var page = 1
    /**
     * True means the next successful response is appended to mList; false means it replaces mList.
     */
    var isLoadMore = false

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
    ): View {
        return inflater.inflate(R.layout.fragment_growth_child_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initRefreshView()
        initAdapter()
        getList()

    }
    fun initView(){
        // activity!! throws if the fragment is not attached when this runs.
        recyclerView.layoutManager = GridLayoutManager(activity!!,4)
        // "#00000000" has zero alpha, so the divider spacing is drawn fully transparent.
        recyclerView.addItemDecoration(GirdFourDividerDecoration(activity!!,Color.parseColor("#00000000"),10))

    }
    private fun initRefreshView(){
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always goes back to page 1 in replace mode.
                isLoadMore = false
                page = 1
                getList()
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // For example, page 2 becomes 3 here; if that request fails, onError returns it to
                // 2 so the next load-more asks for page 3 again.
                page++
                getList()
            }

        })
    }
    fun initAdapter(){
        mAdapter = GrowthClassPhotosAdapter(mList)
        recyclerView.adapter = mAdapter
        // The empty layout appears whenever mList has no items.
        mAdapter?.setEmptyView(R.layout.empty_rcv, recyclerView)
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position] as GrowthClassPhotosInfo
            val str = data.url
            downImage(str)

        }
    }
    /**
     * Builds a download record whose url is the object key and whose local path is a new file
     * under PICTURE_DOWN_PATH, then hands it to DownImgService.
     */
    fun downImage(url:String){
        Toast.makeText(activity,"图片下载中,请稍后",Toast.LENGTH_SHORT).show()
        (activity as ToolActivity).showLoading()
        var uploadImgInfo= DownUploadImgInfo()

        // strip the storage host so only the object key remains
        var replace = url.replace("http://storage.example/", "")
        uploadImgInfo.url = replace
        val s = Constants.PICTURE_DOWN_PATH
        val currentTimeMillis = System.currentTimeMillis()
        // The file name is the current millis plus everything from the URL's last dot, e.g.
        // ".../x/y.jpg" at 12345 gives "<PICTURE_DOWN_PATH>/12345.jpg"; a URL without a dot makes
        // substring throw.
        uploadImgInfo.localPath = "$s/$currentTimeMillis${url.substring(url.lastIndexOf("."))}"
        DownImgService.startDownService(activity,uploadImgInfo,false)

    }
    private fun getList() {
        // userId stays empty when there is no login data or no current user.
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        if (null != loginData && null != loginData.currentUserInfo) {
            userId = loginData.currentUserInfo.userId
        }
        val map = HashMap<String, Any?>()
        // These ids come from the host activity, and the cast throws if the host is a different
        // activity.
        map["gdnId"] = (activity as GrowthClassPhotosActivity).schoolId
        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(activity)
        map["clsId"] = (activity as GrowthClassPhotosActivity).clsId
        map["stuId"] = (activity as GrowthClassPhotosActivity).stuId
        map["pageSize"] = "20"
        // Together with pageSize 20, page N asks for the items in positions (N-1)*20+1 through
        // N*20.
        map["currentPage"] = page
        val option = RequestOption()
        option.url = "https://api.example/sns/clsPhoto/list"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                (activity as ToolActivity).showLoading()
            }

            override fun onError(response: Response<String>) {
                // The page only rolls back in load-more mode, so a failed refresh stays on page 1.
                if (isLoadMore && page > 1) {
                    page--
                }
            }

            override fun onSuccess(str: String, data: String) {
                val json = str
                val bean = GsonUtil.GsonToBean<GrowthPhotosRspBean>(json, GrowthPhotosRspBean::class.java)
                // Only returnCode "000000" counts as success; any other code shows returnMsg, and
                // a response that cannot be parsed shows nothing.
                if (null != bean && "000000" == bean.returnCode) {
                    // Clearing only on refresh keeps earlier pages when loading more.
                    if (!isLoadMore) {
                        mList.clear()
                    }
                    if (null != bean.result) {
                        if (ListUtil.isNotNull(bean.result.list)) {
                            val list = bean.result.list
                            for (entity in list) {
                                // Each piece from photoUrls becomes its own grid item with the
                                // entity's photoId, so an entity with three URLs fills three cells
                                // that share one id.
                                val imgs = ListUtil.dividerString(entity.photoUrls)
                                if (ListUtil.isNotNull(imgs)) {
                                    for (img in imgs) {
                                        val info = GrowthClassPhotosInfo()
                                        info.id = entity.photoId
                                        info.url = img
                                        mList.add(info)
                                    }
                                }
                            }
                        }
                    }
                    // A single notify runs after all items are added.
                    if (null != mAdapter) {
                        mAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    if (null != bean) {
                        Toast.makeText(activity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Runs on success and on error, and ends both the refresh and the load-more animations
            // whichever one started. The as? cast skips hiding the loader instead of throwing when
            // there is no ToolActivity.
            override fun onFinish() {
                refreshLayout?.finishLoadMore(true)
                refreshLayout?.finishRefresh(true)
                (activity as? ToolActivity)?.dissLoading()
            }
        }
        // The response is handled by the callbacks in option.jsonStringCb.
        OkHttpUtil.post(option)
    }

    /**
     * Puts both params into the arguments Bundle, and onCreate reads them back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GrowthChildPhotoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
