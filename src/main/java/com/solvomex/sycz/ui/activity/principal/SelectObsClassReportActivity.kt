/*
 * Shows a paged, refreshable list of one class's reports for one observation category, lets the
 * user pick one, and posts the picked entries over EventBus when the confirm button is tapped. The
 * extras set by startTo supply classId, obsId and the display name. onActivityCreate reads them,
 * builds a two-line title, wires the refresh layout and adapter, then loads page 1. getList sends
 * a request built from the login data and the shared page counter, and its callback either
 * replaces or extends mList, which the adapter renders. Refresh resets page to 1, load-more
 * increments it, and isLoadMore decides whether the callback clears mList first.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.SelectObsReportAdapter
import com.solvomex.sycz.bean.ClassReportRspBean
import com.solvomex.sycz.bean.SelectObsReportInfo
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
import kotlinx.android.synthetic.main.activity_select_obs_report.*

import org.greenrobot.eventbus.EventBus
import org.liushui.textstyleplus.StyleBuilder

class SelectObsClassReportActivity : BaseTitleActivity() {

    /**
     * The adapter is built on this same list, so it is changed in place and never reassigned;
     * replacing it would detach it from the adapter.
     */
    var mList = mutableListOf<SelectObsReportInfo>()
    var mAdapter: SelectObsReportAdapter? = null
    var obsId: String? = null
    var classId: String? = null
    var refreshLayout: RefreshLayout? = null
    var page = 1
    /**
     * Tells the response callback whether to append to mList (true) or clear it first (false).
     */
    var isLoadMore = false

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        val obsName = intent.getStringExtra("obsName")
        classId = intent.getStringExtra("classId")
        obsId = intent.getStringExtra("obsId")
        // The title's second line is obsName plus a suffix chosen by obsId. Only "1", "2" and "3"
        // have a suffix; any other value leaves the title unset.
        if (obsId == "1") {
            StyleBuilder().addTextStyle("选择班级报告")
                    .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                    .commit()
                    .newLine()
                    .addTextStyle(obsName + "(身体)")
                    .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                    .commit().show(titleView)
        } else if (obsId == "2") {
            StyleBuilder().addTextStyle("选择班级报告")
                    .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                    .commit()
                    .newLine()
                    .addTextStyle(obsName + "(认知)")
                    .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                    .commit().show(titleView)
        } else if (obsId == "3") {
            StyleBuilder().addTextStyle("选择班级报告")
                    .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                    .commit()
                    .newLine()
                    .addTextStyle(obsName + "(情感)")
                    .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                    .commit().show(titleView)
        }

        // The layout manager is set here, before initAdapter attaches the adapter to the same
        // RecyclerView.
        initView()

        val mBtn = findViewById<View>(R.id.con_btn) as Button
        mBtn.text = "确定"

        // sendData runs before finish, so the selection is posted while mList is still held.
        findViewById<View>(R.id.con_btn).setOnClickListener {
            sendData()
            finish()
        }

        initRefreshView()
        initAdapter()

        getList()

    }

    /**
     * Collects the entries whose isSelected is true and posts them as one list event, which may be
     * empty. The item click handler keeps at most one entry selected.
     */
    private fun sendData() {
        val list = Stream.of(mList).filter({ info ->
            info.isSelected
        }).collect(Collectors.toList())
        EventBus.getDefault().post(list)
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initRefreshView() {
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        refreshLayout?.setOnRefreshListener({
            isLoadMore = false
            page = 1
            getList()
        })
        // Load-more bumps page before requesting. onError rolls it back, so a failed load asks for
        // the same page again next time.
        refreshLayout?.setOnLoadMoreListener({
            isLoadMore = true
            page += 1
            getList()
        })
    }

    private fun initAdapter() {
        mAdapter = SelectObsReportAdapter(mList)
        recyclerView.adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.empty_rcv, recyclerView)
        // Tapping date_tv makes the tapped row the single selection: every row in mList is
        // cleared, then the row at position is set. Tapping view_report_tv opens the page built
        // from that row's rptAddr and leaves the selection unchanged.
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                when (view.id) {
                    R.id.date_tv -> {
                        Stream.of(mList).forEach({ info ->
                            info.isSelected = false
                        })

                        val info = adapter!!.data[position] as SelectObsReportInfo
                        info.isSelected = true

                        adapter.notifyDataSetChanged()
                    }
                    R.id.view_report_tv -> {
                        val info = adapter!!.data[position] as SelectObsReportInfo
                        BrowseReportDetailActivity.startTo(this@SelectObsClassReportActivity, "报告详情", Mange.getReportUrl(info.rptAddr))
                    }
                }
            }
        })
    }

    /*
    * 获取记录列表
    * */
    private fun getList() {
        // Both ids stay empty when there is no login data or no current user, and the request is
        // still sent with those blank values.
        var userId = ""
        var gdnId = ""

        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null) {
            if (loginData.currentUserInfo != null) {
                userId = loginData.currentUserInfo.userId
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }

        val reqBean = HashMap<String, String?>()
        reqBean.put("gdnId", gdnId)
        reqBean.put("userId", userId)
        reqBean.put("clsId", classId)
        reqBean.put("dcCateId", obsId)
        reqBean.put("ucode", DeviceUtil.getPhoneIMEI(this))
        // Pages hold ten entries. With page 3, currentPage is sent as "3".
        reqBean.put("pageSize", "10")
        reqBean.put("currentPage", "" + page)

        val option = RequestOption()
        option.url = "https://api.reports.example/eva/clsRpt/list"
        option.params = reqBean
        option.jsonStringCb = object : AbsJsonStringCb() {

            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val resultBean = GsonUtil.GsonToBean(str, ClassReportRspBean::class.java)
                // Only a non-null bean whose returnCode is "000000" updates the list. Any other
                // bean has its returnMsg shown in a toast, and a null bean changes nothing.
                if (resultBean != null && "000000" == resultBean.returnCode) {
                    // On refresh, old rows are cleared only after a successful response, so a
                    // failed refresh keeps the previous list on screen.
                    if (!isLoadMore) {
                        mList.clear()
                    }
                    if (resultBean.result != null) {
                        if (ListUtil.isNotNull(resultBean.result.finishRptlist)) {
                            // Every row from one response gets the same title, picked by obsId,
                            // with a fourth title for any other value. The ids are turned into
                            // text with "" + and the second field is always an empty string.
                            val title = if (obsId == "1") "身体报告" else if (obsId == "2") "认知报告" else if (obsId == "3") "情感报告" else "整体报告"
                            for (listBean in resultBean.result.finishRptlist) {
                                val obsReportInfo = SelectObsReportInfo("" + listBean.clsId,
                                        "",
                                        listBean.rptId,
                                        listBean.rptDt,
                                        title,
                                        listBean.rptH5Addr,
                                        "" + listBean.dcCateId)
                                mList.add(obsReportInfo)
                            }
                        }
                    }
                    // Runs even when no rows were added, so a list cleared by a refresh is
                    // redrawn.
                    mAdapter?.notifyDataSetChanged()
                } else {
                    if (resultBean != null) Toast.makeText(this@SelectObsClassReportActivity, "" + resultBean.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Ends both the refresh and load-more indicators whichever one started, and hides the
            // loading view shown in onStart.
            override fun onFinish() {
                refreshLayout?.finishRefresh(true)
                refreshLayout?.finishLoadMore(true)
                dissLoading()
            }

            // Only load-more rolls page back; a failed refresh leaves page at 1.
            override fun onError(response: Response<String>) {
                if (isLoadMore) {
                    page -= 1
                }
            }
        }

        OkHttpUtil.post(option)
    }

    override fun setLayout(): Int {
        return R.layout.activity_select_obs_report
    }

    companion object {
        @JvmStatic
        fun startTo(context: Context, classId: String, name: String, obsId: String) {
            val intent = Intent(context, SelectObsClassReportActivity::class.java)
            intent.putExtra("obsId", obsId)
            intent.putExtra("obsName", name)
            intent.putExtra("classId", classId)
            context.startActivity(intent)
        }
    }

}
