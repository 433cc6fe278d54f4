/*
 * Shows a paged list of class reports for one class and category, lets the user pick one, and
 * posts the selection on EventBus. Callers open the screen with startTo, which puts the class id,
 * category id and name into the Intent for onActivityCreate to read. getList posts a paged request
 * and rebuilds or extends mList from the reply. The pull-to-refresh and load-more listeners share
 * the page and isLoadMore fields with getList's callback, which uses them to choose between
 * replacing or appending and to undo a failed page step.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Button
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_select_obs_report.*
import org.greenrobot.eventbus.EventBus
import org.liushui.textstyleplus.StyleBuilder

class SelectClassObsReportActivity : BaseTitleActivity() {
    companion object {
        /**
         * The extra keys written here must match the ones onActivityCreate reads back.
         */
        fun startTo(context: Context,classId:String,id: String,name:String){
            val intent = Intent(context,SelectClassObsReportActivity::class.java)
            intent.putExtra("classId",classId)
            intent.putExtra("obsId",id)
            intent.putExtra("obsName",name)
            context.startActivity(intent)
        }
    }

    var mAdapter : SelectObsReportAdapter? = null
    var mList : MutableList<SelectObsReportInfo> = ArrayList()
    private var refreshLayout : RefreshLayout? = null
    /**
     * Set by the refresh and load-more listeners before getList runs. onSuccess reads it to append
     * instead of clear, and onError reads it to undo the page step.
     */
    var isLoadMore : Boolean = false
    /**
     * Page number sent as currentPage. It starts at 1 and goes back to 1 on refresh.
     */
    var page : Int = 1
    var classId: String? = null
    var obsId:String? = null

    override fun setLayout(): Int {
        return R.layout.activity_select_obs_report
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("obsName")
        classId = intent.getStringExtra("classId")
        obsId = intent.getStringExtra("obsId")
        // Builds a two-line title: a fixed heading in the larger font, then the category name in
        // the smaller font.
        StyleBuilder()
                .addTextStyle("班级报告")
                .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                .commit()
                .newLine()
                .addTextStyle(name)
                .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                .commit()
                .show(titleView as TextView?)
        (findViewById<Button>(R.id.con_btn)).text = "确定"
        // Confirming posts the selected reports before finish closes the screen, so a subscriber
        // gets them while this activity is still finishing.
        findViewById<Button>(R.id.con_btn).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                sendData()
                finish()
            }

        })
        // The layout manager is set before the adapter is attached. The refresh layout is assigned
        // before getList, so its callback can stop the refresh animation.
        initView()
        initRefreshView()
        initAdapter()
        getList()
    }

    /**
     * 发送选中的报告
     */
    private fun sendData(){
        // Collects every item flagged as selected. The date tap handler keeps at most one flagged,
        // so the posted list holds zero or one report.
        val selectList = Stream.of(mList).filter { t -> t.isSelected}
                .collect(Collectors.toList())
        EventBus.getDefault().post(selectList)
    }

    private fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    fun getRefreshLayout(): RefreshLayout? {
        return refreshLayout
    }

    fun setRefreshLayout(refreshLayout: RefreshLayout?) {
        this.refreshLayout = refreshLayout
    }

    private fun initRefreshView(){
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        // A refresh resets to page 1 with isLoadMore false, so the next successful reply replaces
        // the whole list.
        refreshLayout?.let { it.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                page = 1
                getList()
            }

        }) }
        refreshLayout?.setOnLoadMoreListener(object :OnLoadMoreListener{
            // Load-more increments page before requesting. For example, page 2 becomes 3, and
            // onError steps it back to 2 if that request fails.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                page ++
                getList()
            }

        })
    }

    private fun initAdapter(){
        mAdapter = SelectObsReportAdapter(mList)
        recyclerView.adapter = mAdapter
        // The empty_rcv layout is shown while mList holds no items.
        mAdapter?.setEmptyView(R.layout.empty_rcv,recyclerView)
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                when(view.id){
                    // Single selection: every item is cleared, then only the tapped one is
                    // flagged. notifyDataSetChanged redraws all rows so the old highlight
                    // disappears.
                    R.id.date_tv->{//选择项
                        Stream.of(mList).forEach {
                            it.isSelected = false
                        }
                        val info = adapter.data[i] as SelectObsReportInfo
                        info.isSelected = true
                        adapter.notifyDataSetChanged()
                    }
                    R.id.view_report_tv->{//查看报告
                        val info = adapter.data[i] as SelectObsReportInfo
                        // Opens the report in a detail screen. Mange.getReportUrl builds the URL
                        // from the item's rptAddr.
                        BrowseReportDetailActivity.startTo(this@SelectClassObsReportActivity,"报告详情",Mange.getReportUrl(info.rptAddr))
                    }
                }
            }

        })
    }

    private fun getList(){
        var userId = ""
        var gdnId = ""
        // Without login data or currentUserInfo, userId and gdnId are sent as empty strings.
        var loginData = LoginDataUtil.getLoginData()
        loginData?.let {
            if (loginData.currentUserInfo != null){
                userId = loginData.currentUserInfo.userId
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        val map = HashMap<String,String?>()
        map.put("gdnId",gdnId)
        map.put("userId",userId)
        map.put("clsId",classId)
        map.put("dcCateId",obsId)
        map.put("ucode",DeviceUtil.getPhoneIMEI(this))
        // A fixed page size of 10 is sent together with the current page number.
        map.put("pageSize","10")
        map.put("currentPage",""+ page.toString())
        var option = RequestOption()
        option.url = "https://api.edu-platform.example/eva/clsRpt/list"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb(){
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(result: String, url: String) {
                val mBean = GsonUtil.GsonToBean(result,ClassReportRspBean::class.java)
                // The list is only changed when the reply parses and returnCode equals the
                // expected code. Otherwise a toast shows returnMsg if there is a parsed bean, and
                // mList stays as it was.
                if (mBean != null && "000000" == mBean.returnCode){
                    // On refresh or first load the old rows are dropped. On load-more the new page
                    // is appended below them, and any existing selection is kept.
                    if (!isLoadMore)mList.clear()
                    mBean.result?.let {
                        if (ListUtil.isNotNull(mBean.result.finishRptlist)){
                            for (bean in mBean.result.finishRptlist){
                                // Each finished report becomes one row. The row stores classId and
                                // dcCateId as strings, with an empty string in the second
                                // position.
                                val info = SelectObsReportInfo(
                                        classId.toString(),
                                        "",
                                        bean.rptId,
                                        bean.rptDt,
                                        bean.dcCateName,
                                        bean.rptH5Addr,
                                        bean.dcCateId.toString())
                                mList.add(info)
                            }
                        }
                    }

                    mAdapter?.notifyDataSetChanged()
                }else mBean?.let { Toast.makeText(this@SelectClassObsReportActivity,"${mBean.returnMsg}",Toast.LENGTH_SHORT).show() }
            }

            override fun onFinish() {
                // Both the refresh and the load-more animations are stopped whatever the outcome,
                // because only one of them is running at a time.
                getRefreshLayout()?.finishRefresh(true)
                getRefreshLayout()?.finishLoadMore(true)
                dissLoading()
            }

            override fun onError(response: Response<String>) {
                // On a failed load-more, page is stepped back so the next attempt asks for the
                // same page again. A failed refresh leaves page at 1.
                if (isLoadMore) page--
            }

        }
        OkHttpUtil.post(option)
    }
}
