/*
 * Shows a paged list of one student's reports, fetched from the server 20 rows at a time, and
 * opens a report's detail page when its row is tapped. onActivityCreate reads stuId, then builds
 * the list, adapter and refresh listeners before the first getReport call, because the response
 * callback uses mAdapter and refreshLayout. Pull-to-refresh resets page to 1 and replaces the
 * rows, while load-more raises page and appends. Each response is mapped into ParentMoreReportBean
 * rows in mList, the same list the adapter shows.
 */
package com.solvomex.sycz.ui.activity.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ParentReportMoreAdapter
import com.solvomex.sycz.bean.net.MoreParentReportBean
import com.solvomex.sycz.bean.net.ParentMoreReportBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.activity.all.BrowseReportDetailActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import kotlinx.android.synthetic.main.activity_parent_more_report.*

/**
 * 家长端：查看更多报告
 */
class ParentMoreReportActivity : BaseTitleActivity(){

    lateinit var mAdapter:ParentReportMoreAdapter
    // The adapter holds this exact list object, so it is only cleared and appended in place, then
    // the adapter is notified.
    var mList = mutableListOf<ParentMoreReportBean>()

    lateinit var stuId:String
    var page:Int = 1        //加载第几页
    //是否加载更多
    var isLoadMore:Boolean = false


    override fun onActivityCreate(savedInstanceState: Bundle?) {

        // startTo puts this extra, and every request sends it as stuId.
        stuId = intent.getStringExtra("stuId")

        setTtle("评估报告")

        initView()
        initAdapter()
        initRefresh()

        // The first load runs with page 1 and isLoadMore false, so its rows replace whatever mList
        // holds.
        getReport()
    }

    /** 初始化 */
    fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    fun initRefresh(){
        refreshLayout.setOnRefreshListener {
            this.isLoadMore = false
            page = 1
            getReport()
        }

        refreshLayout.setOnLoadMoreListener {
            this.isLoadMore = true
            // Page is raised before the request and onError lowers it again, so a failed load at
            // page 2 goes to 3 and then back to 2.
            page += 1
            getReport()
        }
    }

    /** 初始化Adapter */
    fun initAdapter(){
        mAdapter = ParentReportMoreAdapter(mList)
        recyclerView.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The listener sees the adapter with Any data, so the row is cast back to the bean
                // type kept in mList.
                val bean = adapter.data[position] as ParentMoreReportBean
                BrowseReportDetailActivity.startTo(this@ParentMoreReportActivity, "报告详情",
                        Mange.getReportUrl(bean.rptAddr))
            }
        })
    }

    /** 获取报告 */
    private fun getReport(){
        val loginData = LoginDataUtil.getLoginData()
        // Without login data or current user info, userId is sent as an empty string.
        val uid = if(null!=loginData && null!=loginData.currentUserInfo) loginData.currentUserInfo.userId else ""

        val map = hashMapOf<String,String>().apply {
            put("userId", uid)
            put("ucode", DeviceUtil.getPhoneIMEI(this@ParentMoreReportActivity))
            put("stuId",stuId)
            put("currentPage",page.toString())
            put("pageSize","20")
        }

        OkHttpUtil.post(RequestOption().apply {
            url = "https://api.school.example/eva/moreStuRpt/byParent"
            params = map
            jsonStringCb = object : AbsJsonStringCb() {

                override fun onStart(request: Request<String, out Request<*, *>>) {
                    super.onStart(request)
                    showLoading()
                }

                override fun onSuccess(response:String, data:String) {
                    val bean = GsonUtil.GsonToBean(response, MoreParentReportBean::class.java)
                    // Rows change only when the response parses and its returnCode equals the
                    // expected string; a parsed bean with another code shows returnMsg as a toast,
                    // and an unparsed response changes nothing.
                    if(null!=bean && "000000" == bean.returnCode){
                        // Refresh clears the old rows before adding, while load-more keeps them
                        // and appends the new page after them.
                        if(!isLoadMore)
                            mList.clear()

                        bean.result?.let{
                            if(ListUtil.isNotNull(bean.result.list))
                                (0 until bean.result.list.size).forEach {
                                    val mBean = ParentMoreReportBean().apply {
                                        stuId = "${bean.result.list[it].stuId}"
                                        name = bean.result.list[it].stuName
                                        obsName = bean.result.list[it].dcCateName
                                        date = bean.result.list[it].rptDt
                                        rptAddr = bean.result.list[it].rptH5Addr
                                    }
                                    mList.add(mBean)
                                }
                        }
                        // The empty layout is set only when the list is still empty after this
                        // response, such as a first page with no reports.
                        if(ListUtil.isNull(mList))
                            mAdapter.setEmptyView(R.layout.empty_rcv,recyclerView)
                        mAdapter.notifyDataSetChanged()

                    }
                    else if(null!=bean) {
                        Toast.makeText(this@ParentMoreReportActivity,"${bean.returnMsg}",Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFinish() {
                    // One callback serves both refresh and load-more, so both indicators are
                    // stopped whichever one started the request.
                    refreshLayout.finishRefresh(true)
                    refreshLayout.finishLoadMore(true)
                    dissLoading()
                }

                // 加载更多失败时回退页码
                override fun onError(response: Response<String>) {
                    // Only load-more rolls the page back, because refresh always sets page to 1
                    // anyway.
                    if(isLoadMore)
                        page -= 1
                }
            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.activity_parent_more_report
    }

    companion object {

        @JvmStatic
        fun startTo(context: Context, stuId: String){
            val intent = Intent(context, ParentMoreReportActivity::class.java)
            intent.putExtra("stuId",stuId)
            context.startActivity(intent)

        }
    }
}
