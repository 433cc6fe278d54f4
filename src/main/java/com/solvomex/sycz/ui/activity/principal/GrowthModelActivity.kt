/*
 * Lets the user pick an album template for a school and posts the chosen templates through
 * EventBus. On creation it reads the school id from the launching intent, wires pull-to-refresh
 * and load-more, builds a three-column grid over growthList, and fetches the first page. Each
 * successful response becomes expandable headers, one per theme, whose children are template
 * bodies. A refresh replaces the list and a load-more appends to it. Tapping a body's select icon
 * toggles its selection, tapping the body opens a preview, and the confirm button posts the
 * selected bodies and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.annimon.stream.function.Consumer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ModelSelectAdapter
import com.solvomex.sycz.bean.GrowthModel
import com.solvomex.sycz.bean.ModelMutilItemBody
import com.solvomex.sycz.bean.ModelMutilItemHeader
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.activity.all.GrowthModelPreviewActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_growth_model.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class GrowthModelActivity : BaseTitleActivity() {

    /**
     * Backing list shared with the adapter and read by the selection and send logic; it is cleared
     * on refresh and appended on load-more.
     */
    var growthList: MutableList<MultiItemEntity> = mutableListOf()
    var adapter: ModelSelectAdapter? = null
    var schoolId: String? = ""
    /**
     * Tells onSuccess whether to clear growthList first, and tells onError whether to roll the
     * page back.
     */
    var isLoadMore = false
    var refreshLayout: RefreshLayout? = null
    /**
     * Page number sent as currentPage and starting at 1. Load-more raises it before the request,
     * and a failed load-more lowers it again, so a failed request for page 2 leaves it at 1 and
     * the next pull asks for 2 again.
     */
    var page = 1

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        schoolId = intent.getStringExtra("schoolId")
        setTtle("选择模板")
        initView()
        initRefreshView()
        initAdapter()
        getList()

    }


    fun initView() {

        // The selection is posted first, and then the screen closes.
        findViewById<Button>(R.id.sure_tv).setOnClickListener {
            sendData()
            finish()
        }

    }


    private fun initRefreshView() {
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        refreshLayout?.setOnRefreshListener(
                object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // A refresh goes back to the first page and marks the response as a
                        // replacement rather than an append.
                        isLoadMore = false
                        page = 1
                        getList()
                    }
                }
        )
        refreshLayout?.setOnLoadMoreListener(
                object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        isLoadMore = true
                        // Incremented before getList so the request already carries the next page
                        // number.
                        ++page
                        getList()

                    }

                }
        )
    }


    fun initAdapter() {
        adapter = ModelSelectAdapter(growthList)
        var manager: GridLayoutManager = GridLayoutManager(this, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Template cells of the expanded type take one of the three columns, so three sit
                // in each row. Every other item type, such as a theme header, spans all spanCount
                // columns.
                return if (adapter!!.getItemViewType(position) == ModelSelectAdapter.TYPE_MODEL_EXPAND) {
                    1
                } else {
                    manager.spanCount
                }
            }

        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = manager
        adapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter1: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            if (R.id.select_iv == view.id) {
                var entity = adapter1.data[i] as MultiItemEntity

                if (entity is ModelMutilItemBody) {
                    // Single selection: clear every template before toggling the clicked one
                    val wasSelected = (entity as ModelMutilItemBody).isSelected
                    // Clears the flag on every body held in growthList, leaving only the clicked
                    // one able to end up selected.
                    Stream.of(growthList)
                            .filter { it is ModelMutilItemBody }
                            .map { it as ModelMutilItemBody }
                            .forEach(Consumer<ModelMutilItemBody> { it.isSelected = false })
                    var bodyEntity = entity as ModelMutilItemBody
                    bodyEntity!!.isSelected = !wasSelected

                    // A full refresh is used because the clearing pass can change cells other than
                    // the clicked one.
                    adapter1.notifyDataSetChanged()
                }
            }
        })
        adapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int ->

            var entity = adapter1!!.data[i] as MultiItemEntity
            if (entity is ModelMutilItemBody) {
                var bodyEntity = entity as ModelMutilItemBody
                // The preview screen receives the template's name and id.
                GrowthModelPreviewActivity.startTo(this, bodyEntity.subName, bodyEntity.id)
            }


        })
    }


    private fun sendData() {

        // Collects bodies from growthList whose flag is set; the list can be empty if nothing was
        // chosen.
        var selectedList = Stream.of(growthList)
                .filter { it is ModelMutilItemBody }
                .map { it as ModelMutilItemBody }
                .filter { it.isSelected }
                .collect(Collectors.toList())

        // Posted even when empty, so subscribers must handle a list with no items.
        EventBus.getDefault().post(selectedList)
    }

    override fun setLayout(): Int {
        return R.layout.activity_growth_model
    }


    private fun getList() {
        val loginData = LoginDataUtil.getLoginData()
        // Stays empty when there is no login data or no current user.
        var userId: String = ""
        if (loginData != null && loginData.currentUserInfo != null)
            userId = loginData.currentUserInfo.userId
        // The school id is sent as gdnId, and the page size is fixed at 10 per request.
        var params = HashMap<String, String?>().apply {
            put("gdnId", schoolId)
            put("userId", userId)
            put("ucode", DeviceUtil.getPhoneIMEI(this@GrowthModelActivity))
            put("pageSize", "10")
            put("currentPage", page.toString())
        }
        var option = RequestOption().apply {
            url = "https://api.school.example/sns/albumTpl/list"
            this.params = params
            jsonStringCb = object : AbsJsonStringCb() {
                override fun onStart(str: Request<String, out Request<*, *>>) {
                    super.onStart(str)
                    showLoading()
                }

                override fun onSuccess(str: String, data: String) {
                    var model = GsonUtil.GsonToBean(str, GrowthModel::class.java)
                    // Only a parsed model whose returnCode equals "000000" updates the list. A
                    // parsed model with any other code shows its returnMsg, and an unparsable body
                    // changes nothing.
                    if (model != null && "000000" == model.returnCode) {
                        if (!isLoadMore) {
                            // Only a refresh or first load drops the old items; a load-more keeps
                            // them and appends.
                            growthList.clear()
                        }
                        if (ListUtil.isNotNull(model.result.themeList)) {
                            for (theme in model.result.themeList) {
                                var header = ModelMutilItemHeader()
                                // The label joins width and height, so a theme of 600 by 800 reads
                                // "尺寸:600*800".
                                header.headerName = "尺寸:" + theme.tplWidth + "*" + theme.tplHeight
                                if (ListUtil.isNotNull(theme.tplList)) {
                                    for (tpl in theme.tplList) {
                                        var body = ModelMutilItemBody()
                                        body.subName = tpl.tplName
                                        body.pic = tpl.tplFrntPic
                                        body.id = tpl.tplId
                                        body.pageSize = tpl.tplPageCnt
                                        // Bodies become children of the header; only the header
                                        // itself is added to growthList.
                                        header.addSubItem(body)
                                    }
                                }
                                growthList.add(header)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                        // Expanding every header after the change lets the template bodies appear
                        // under their theme headers.
                        adapter?.expandAll()
                    } else if (model != null) {
                        Toast.makeText(this@GrowthModelActivity, "" + model.returnMsg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(response: Response<String>) {
                    if (isLoadMore) {
                        // Undoes the increment made in onLoadMore so the failed page is requested
                        // again next time.
                        --page
                    }
                }

                // Runs after either success or error and stops both indicators, since the code
                // does not track which one started the request.
                override fun onFinish() {
                    dissLoading()
                    refreshLayout?.finishLoadMore(true)
                    refreshLayout?.finishRefresh(true)
                }
            }

        }
        OkHttpUtil.post(option)
    }


    companion object {
        @JvmStatic
        fun startTo(context: Context, schoolId: String) {
            var intent = Intent(context, GrowthModelActivity::class.java)
            intent.putExtra("schoolId", schoolId)
            context.startActivity(intent)
        }
    }
}
