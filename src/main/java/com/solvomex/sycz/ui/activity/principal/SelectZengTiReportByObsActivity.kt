/*
 * Shows a paged list of finished reports for the category passed in by the intent, lets the user
 * pick one, and posts the picked items through EventBus when the confirm button is pressed before
 * closing. onActivityCreate reads the extras, builds the title, wires the list, refresh layout and
 * adapter, then loads the first page. getList sends the current page to the server, and its
 * callback either replaces or extends mList depending on isLoadMore. The refresh and load-more
 * listeners set isLoadMore and page before each call. mList is handed to the adapter and is also
 * what the click handler and sendData work on.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.SelectObsReportAdapter
import com.solvomex.sycz.bean.SelectObsReportInfo
import com.solvomex.sycz.bean.net.PrincipalReportRspBean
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
import com.scwang.smartrefresh.layout.api.RefreshLayout

import org.greenrobot.eventbus.EventBus
import org.liushui.textstyleplus.StyleBuilder

class SelectZengTiReportByObsActivity : BaseTitleActivity() {
    /**
     * Tells onSuccess whether to append to mList or replace it, and tells onError whether page
     * must be rolled back.
     */
    var isLoadMore: Boolean = false
    var mList: MutableList<SelectObsReportInfo> = mutableListOf()
    var mAdapter:SelectObsReportAdapter?=null
    /**
     * One-based page number sent as currentPage; raised before a load-more and lowered again if
     * that request fails, so the same page is asked for next time.
     */
    var page:Int=1
    var refreshLayout:RefreshLayout?=null
    /**
     * Sent to the server as dcCateId; classId is read from the intent but not used in any request
     * here.
     */
    var obsId: String? = null
    var classId: String? = null

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        val obsName = intent.getStringExtra("obsName")
        classId = intent.getStringExtra("classId")
        obsId = intent.getStringExtra("obsId")

        // Two-line title: a fixed heading in the larger font, then the name passed by startTo in
        // the smaller font below it.
        StyleBuilder()
                .addTextStyle("园所报告")
                .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                .commit()
                .newLine()
                .addTextStyle(obsName)
                .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                .commit()
                .show(getTitleView() as TextView)
        initView()
        val confirmView = findViewById<Button>(R.id.con_btn)
        confirmView.text = "确定"
        // sendData runs before finish so the selection is posted before the screen closes.
        findViewById<Button>(R.id.con_btn).setOnClickListener { sendData();finish() }

        // The refresh layout and adapter are set up before getList, so its callbacks have both to
        // update.
        initRefreshView()

        initAdapter()
        getList()
    }

    private fun sendData() {
        // If nothing is selected, an empty list is posted.
        val selData = Stream.of(mList).filter { it.isSelected }.collect(Collectors.toList())
        EventBus.getDefault().post(selData)
    }

    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initRefreshView() {
        refreshLayout=findViewById<View>(R.id.refreshLayout) as RefreshLayout
        refreshLayout?.setOnRefreshListener {
            // Pull-to-refresh restarts at page 1 in replace mode, so the list is rebuilt from the
            // server's first page.
            isLoadMore=false
            page=1
            getList()
        }
        refreshLayout?.setOnLoadMoreListener {
            // page is raised before the request so it asks for the next page; for example, after
            // pages 1 and 2 this asks for page 3.
            isLoadMore=true
            page++
            getList()
        }
    }

    private fun initAdapter() {
        mAdapter=SelectObsReportAdapter(mList)

        var mRecyclerview=findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerview.adapter=mAdapter

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.date_tv->{
                    // Single selection: every flag is cleared first, then only the tapped row is
                    // marked, and the full notify redraws the row that lost its mark.
                    Stream.of(mList).forEach { it.isSelected =false }
                    val obs = adapter.data[position] as SelectObsReportInfo
                    obs.isSelected = true

                    adapter.notifyDataSetChanged()
                }
                R.id.view_report_tv->{
                    val data = adapter.data[position] as SelectObsReportInfo
                    // Opens the report in a detail screen, using a URL built from the row's
                    // rptAddr.
                    BrowseReportDetailActivity.startTo(this,"报告详情", Mange.getReportUrl(data.rptAddr))
                }
            }
        }
    }


    private fun getList() {
        val loginData = LoginDataUtil.getLoginData()
        var curentGdnBean: String? = ""
        var userId = ""

        // Without login data, empty userId and gdnId values are sent.
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            curentGdnBean = loginData.currentUserInfo.curentGdnBean.gdnId
        }

        val hashMap = HashMap<String, String?>()
        hashMap["gdnId"] = curentGdnBean
        hashMap["userId"] = userId
        hashMap["ucode"] = DeviceUtil.getPhoneIMEI(this)
        hashMap["dcCateId"] = obsId
        hashMap["pageSize"] = "10"
        hashMap["currentPage"] = page.toString()

        var options= RequestOption()
        options.url = "https://api.edu-platform.example/eva/gdnRpt/list"
        options.params = hashMap
        options.jsonStringCb = object :AbsJsonStringCb(){
                    override fun onStart(str: Request<String, out Request<*, *>>) {
                        super.onStart(str)
                        showLoading()
                    }

                    override fun onSuccess(str: String, data: String) {
                        val bean = GsonUtil.GsonToBean(str, PrincipalReportRspBean::class.java)
                        // Only returnCode "000000" counts as success; any other code shows
                        // returnMsg as a toast, and a body that cannot be parsed changes nothing.
                        if (bean != null && "000000" == bean.returnCode) {
                            // On a refresh or the first load the old rows are dropped, so a
                            // successful empty first page leaves the list empty.
                            if(!isLoadMore)mList.clear()
                            if(bean?.result!=null&&ListUtil.isNotNull(bean?.result?.finishRptlist)){
                                var list= bean?.result?.finishRptlist
                                for(i:PrincipalReportRspBean.ResultBean.FinishRptlistBean in list!!){
                                    // The first two constructor values are left empty, and the
                                    // numeric dcCateId is stored as a string.
                                    val selectObsReportInfo = SelectObsReportInfo(
                                            "",
                                            "",
                                            i.rptId,
                                            i.rptDt,
                                            i.dcCateName,
                                            i.rptH5Addr,
                                            i.dcCateId.toString())


                                    mList.add(selectObsReportInfo)

                                }

                            }
                            mAdapter?.notifyDataSetChanged()
                        } else if(bean!=null){
                            Toast.makeText(this@SelectZengTiReportByObsActivity,""+bean.returnMsg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(response: Response<String>) {
                        // Undoes the page++ from the load-more listener; a failed refresh keeps
                        // page at 1.
                        if (isLoadMore) page--
                    }

                    override fun onFinish() {
                        // Both finish calls run whichever action started the request, and
                        // dissLoading matches the showLoading call in onStart.
                        refreshLayout?.finishRefresh(true)
                        refreshLayout?.finishLoadMore(true)
                        dissLoading()
                    }
                }
        OkHttpUtil.post(options)




    }

    override fun setLayout(): Int {
        return R.layout.activity_select_obs_report
    }

    companion object {
        /**
         * Puts the extras under the keys that onActivityCreate reads back.
         */
        @JvmStatic fun startTo(context: Context, classId: String, name: String, obsId:String) {
            val intent = Intent(context, SelectZengTiReportByObsActivity::class.java)
            intent.putExtra("obsId", obsId)
            intent.putExtra("obsName", name)
            intent.putExtra("classId", classId)
            context.startActivity(intent)
        }
    }
}
