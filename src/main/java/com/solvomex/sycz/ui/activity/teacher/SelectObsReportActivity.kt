/*
 * Shows a paged list of one student's reports for a single observation category, lets the teacher
 * pick one, and returns the pick through EventBus. onActivityCreate reads obsId, obsName and stuId
 * from the intent, builds the title, wires the confirm button, the refresh layout and the adapter,
 * then loads page 1 through getList. The callback in getList either replaces or appends to mList,
 * depending on isLoadMore, and steps page back when a load-more fails. The adapter is built on
 * mList, and sendData reads the selection flags from mList.
 */
package com.solvomex.sycz.ui.activity.teacher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.SelectObsReportAdapter
import com.solvomex.sycz.bean.SelectObsReportInfo
import com.solvomex.sycz.bean.net.StudentReportRspBean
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_select_obs_report.*

import org.greenrobot.eventbus.EventBus
import org.liushui.textstyleplus.StyleBuilder

/**
 * 选择学生报告
 */
class SelectObsReportActivity : BaseTitleActivity() {

    /**
     * When true, the next successful response is appended to mList; when false, mList is cleared
     * first. The refresh and load-more listeners set it before each getList call, and the first
     * load leaves it false.
     */
    var isLoadMore = false
    var refreshLayout: RefreshLayout? = null
    var obsId: String? = null
    var stuId: String? = null
    /**
     * One-based page number sent as currentPage. Refresh resets it to 1, load-more increments it
     * before the request, and a failed load-more steps it back.
     */
    var page = 1
    var mAdapter:SelectObsReportAdapter? = null
    /**
     * Backing list for the adapter and the source for sendData; the date click handler rewrites
     * each entry's isSelected flag.
     */
    var mList:MutableList<SelectObsReportInfo> = mutableListOf()

    companion object {
        // Starts the screen with the three extras that onActivityCreate reads back under the same
        // keys. The id becomes obsId, which also picks the title suffix and the report label.
        fun startTo(context: Context, id:String,name:String,stuId:String){
            val intent= Intent(context,SelectObsReportActivity::class.java)
            intent.putExtra("obsId",id)
            intent.putExtra("obsName",name)
            intent.putExtra("stuId",stuId)
            return context.startActivity(intent)
        }
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        var obsName = intent.getStringExtra("obsName")
        stuId = intent.getStringExtra("stuId")
        obsId = intent.getStringExtra("obsId")

        // obsId values 1, 2 and 3 each get a two-line title with a category suffix after obsName;
        // any other value leaves the title view untouched.
        if (obsId == "1") {
            StyleBuilder().addTextStyle("选择学生报告")
                    .textSize(resources.getDimension(R.dimen.font_30px).toInt()).commit()
                    .newLine()
                    .addTextStyle(obsName + "(身体)")
                    .textSize(resources.getDimension(R.dimen.font_26px).toInt()).commit()
                    .show(titleView as TextView)

        } else if (obsId == "2") {
            StyleBuilder().addTextStyle("选择学生报告")
                    .textSize(resources.getDimension(R.dimen.font_30px).toInt()).commit()
                    .newLine()
                    .addTextStyle(obsName + "(认知)")
                    .textSize(resources.getDimension(R.dimen.font_26px).toInt()).commit()
                    .show(titleView as TextView)

        } else if (obsId == "3") {
            StyleBuilder().addTextStyle("选择学生报告")
                    .textSize(resources.getDimension(R.dimen.font_30px).toInt()).commit()
                    .newLine()
                    .addTextStyle(obsName + "(情感)")
                    .textSize(resources.getDimension(R.dimen.font_26px).toInt()).commit()
                    .show(titleView as TextView)

        }
        con_btn.text = "确定"
        con_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The selection is posted before finish, so a subscriber receives it as this
                // screen closes.
                sendData()
                finish()
            }

        })
        //绑定控件
        initView()
        initRefreshView()
        //初始化适配器
        initAdapter()
        // The first load runs with isLoadMore false and page 1, so it fills an empty mList.
        getList()
    }

    private fun sendData() {
        // Collects every item whose flag is set. Because the date click clears all flags before
        // setting one, this holds the last tapped item, or nothing if no item is selected.
        var curList = Stream.of(mList).filter { t -> t.isSelected }.collect(Collectors.toList())
        EventBus.getDefault().post(curList)
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * 初始化SmartRefreshLayout刷新
     */
    private fun initRefreshView() {
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                page = 1
                getList()
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // Incremented before the request, e.g. from 1 to 2. If that request fails, page
                // goes back to 1, so the next load-more asks for page 2 again.
                page++
                getList()
            }
        })

    }

    private fun initAdapter() {
        mAdapter = SelectObsReportAdapter(mList)
        recyclerView.adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.empty_rcv, recyclerView)
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (view.id == R.id.date_tv) {
                    // Clearing every flag first keeps the selection to a single item.
                    Stream.of(mList).forEach { data -> data.isSelected = false }
                    var data = adapter.data[position] as SelectObsReportInfo
                    data.isSelected = true
                    adapter.notifyDataSetChanged()

                } else if (view.id == R.id.view_report_tv) {
                    var data = adapter.data[position] as SelectObsReportInfo
                    // Opens the detail screen with the URL that Mange.getReportUrl builds from
                    // rptAddr; the selection is not changed.
                    BrowseReportDetailActivity.startTo(this@SelectObsReportActivity, "报告详情", Mange.getReportUrl(data.rptAddr))
                }
            }

        })

    }

    private fun getList() {
        var loginData = LoginDataUtil.getLoginData()
        // Both ids stay empty strings when there is no login data or current user, and the request
        // is still sent.
        var gdnId = ""
        var userId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }
        var map = hashMapOf<String?, String?>()

        map["gdnId"] = gdnId
        map["userId"] = userId
        map["stuId"] = stuId
        map["dcCateId"] = obsId
        // Fixed page size of 20, with currentPage taken from page.
        map["pageSize"] = "20"
        map["currentPage"] = page.toString()
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)

        var option = RequestOption()
        option.url = "https://api.school-app.example/eva/stuRpt/list"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onError(response: Response<String>) {
                // Only load-more pages above 1 are rolled back. A failed refresh keeps page at 1
                // and leaves mList as it was.
                if (isLoadMore && page > 1) {
                    page--
                }
            }

            override fun onSuccess(str: String, data: String) {
                var bean = GsonUtil.GsonToBean(str, StudentReportRspBean::class.java)
                if (bean != null && "000000" == bean.returnCode) {
                    // A refresh clears the list even when the new result is empty, so the adapter
                    // then shows its empty view.
                    if (!isLoadMore) {
                        mList?.clear()
                    }

                    if (bean.result != null&& ListUtil.isNotNull(bean.result.list)) {
                        var s:String = ""
                        // The label stored in each item depends on obsId; any id other than 1, 2
                        // or 3 gets the overall-report label.
                        if (obsId == "1") {
                            s = "身体报告"
                        } else if (obsId == "2") {
                            s = "认知报告"
                        } else if (obsId == "3") {
                            s = "情感报告"
                        }else{
                            s = "整体报告"
                        }
                        for (bean in bean.result.list) {
                            // Each item gets an empty first field, and stuId and dcCateId are
                            // converted to strings.
                            var info: SelectObsReportInfo = SelectObsReportInfo(
                                    "", bean.stuId.toString(),
                                    bean.rptId, bean.rptDt, s, bean.rptH5Addr, bean.dcCateId.toString())
                            mList?.add(info)
                        }
                    }

                    mAdapter?.notifyDataSetChanged()
                } else {
                    // A parse failure or a returnCode other than the expected one undoes the page
                    // increment the same way as onError. The toast with returnMsg appears only
                    // when the body was parsed.
                    if (isLoadMore && page > 1) {
                        page--
                    }
                    bean?.let {
                        Toast.makeText(this@SelectObsReportActivity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Both finish calls run after every request, whichever gesture started it, and the
            // loading indicator from onStart is dismissed here.
            override fun onFinish() {
                //finishRefresh
                refreshLayout?.finishRefresh(true)
                //finishLoadMore
                refreshLayout?.finishLoadMore(true)
                dissLoading();
            }


        }
        OkHttpUtil.post(option)
    }

    override fun setLayout(): Int {
        return R.layout.activity_select_obs_report
    }

}
