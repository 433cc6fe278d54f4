/*
 * Lists the report entries for one class and lets the user pick some of them to build a class
 * report from. onActivityCreate reads the class and observation ids from the intent, registers for
 * EventBus, sets the two-line title, wires the views and adapter, and loads the list. Selection
 * lives on each GenReportObsInfo in the shared mList, and IS_ALL_SELECTED follows it. onEvent can
 * mark an entry as selected from a list posted by another screen. genReport sends the selected
 * rptIds and, on success, broadcasts a refresh event and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ZengTiReportAdapter
import com.solvomex.sycz.bean.GenReportObsInfo
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.SelectObsReportInfo
import com.solvomex.sycz.bean.net.AllSchoolReportRspBean
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.liushui.textstyleplus.StyleBuilder

class GenClassZengTiReportActivity : BaseTitleActivity() {
    /**
     * getList and onEvent change this list in place and then call notifyDataSetChanged on the
     * adapter that initAdapter built from it.
     */
    var mList: MutableList<GenReportObsInfo> = ArrayList()
    var mAdapter: ZengTiReportAdapter? = null
    /**
     * Set in onActivityCreate from the extras written by startTo, and used by getList, genReport
     * and the date_tv click.
     */
    lateinit var classId: String
    lateinit var obsId: String

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        intent.getStringExtra("obsName")
        classId = intent.getStringExtra("classId")
        obsId = intent.getStringExtra("obsId")

        // Paired with the unregister call in onDestroy, so onEvent receives posted lists only
        // while this activity exists.
        EventBus.getDefault().register(this)

        StyleBuilder()
                .addTextStyle("生成班级报告")
                .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                .commit()
                .newLine()
                .addTextStyle("整体报告")
                .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                .commit()
                .show(titleView as TextView)
        initView()
        initAdapter()

        // The first load; later loads come from pull-to-refresh on refreshLayout.
        getList()
    }

    /**
     * Delegates.observable runs the handler after every assignment, even when the value does not
     * change, so each write redraws the select-all toggle.
     */
    var IS_ALL_SELECTED: Boolean by Delegates.observable(false) { _ , _, _ ->
        changeViewStatus()
    }

    private fun initView() {
        findViewById<Button>(R.id.con_btn).setOnClickListener { genReport()}
        findViewById<TextView>(R.id.all_selected).setOnClickListener {
            // The flag is flipped first and then copied only onto entries whose rptSts is "1";
            // other entries keep their isSelected. For example, with rptSts "1","0","1" and the
            // flag becoming true, only the first and third entries are selected.
            IS_ALL_SELECTED = !IS_ALL_SELECTED
            for (info in Stream.of(mList).filter { info -> info.rptSts == "1" }.toList()) info.isSelected = IS_ALL_SELECTED
            mAdapter?.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshlayout -> getList() }
    }

    /**
     * 根据全选状态切换全选按钮的UI
     */
    fun changeViewStatus() {
        // The icon is chosen from the flag: p_leave_selected when it is true, p_leave_unselect
        // when it is false.
        if (IS_ALL_SELECTED) {
            findViewById<TextView>(R.id.all_selected).text = "全选"
            findViewById<TextView>(R.id.all_selected).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_selected, 0, 0, 0)
        } else {
            findViewById<TextView>(R.id.all_selected).text = "全选"
            findViewById<TextView>(R.id.all_selected).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect, 0, 0, 0)
        }
    }

    private fun initAdapter() {
        mAdapter = ZengTiReportAdapter(mList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.empty_rcv, findViewById<RecyclerView>(R.id.recyclerView))
        // A tap on name_tv toggles only an entry whose rptSts is "1". A tap on date_tv opens
        // SelectClassObsReportActivity for that entry's category, which can lead to a list
        // arriving in onEvent.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.data[position] as GenReportObsInfo
            if (view.id == R.id.name_tv) {
                if ("1" == info.rptSts) {
                    info.isSelected = !info.isSelected
                    adapter.notifyDataSetChanged()
                    // Recomputed after each single toggle, so the select-all icon turns on when
                    // the last selectable entry is picked and turns off as soon as one is cleared.
                    IS_ALL_SELECTED = isAllSelected()
                }
            } else if (view.id == R.id.date_tv) {
                SelectClassObsReportActivity.startTo(this, classId, info.dcCateId, info.dcCateName)
            }
        }
    }

    @Subscribe
    fun onEvent(list: List<SelectObsReportInfo>) {
        // When ListUtil.isNotNull rejects the list, nothing changes. Otherwise only the first
        // element is used, and it is matched against every selectable entry with the same
        // dcCateId.
        if (ListUtil.isNotNull(list)) {
            val reportInfo = list[0]
            Stream.of(mList)
                    .forEach { info ->
                        if ((info.dcCateId == reportInfo.dcCateId) && "1" == info.rptSts) {
                            info.isSelected = true
                            info.date = reportInfo.date
                            // rptId is stored as a string because genReport joins these strings
                            // into the rptIds parameter.
                            info.rptId = reportInfo.rptId.toString()
                        }
                    }
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun isAllSelected(): Boolean {
        // Entries whose rptSts is not "1" are ignored. allMatch on an empty stream returns true,
        // so with no selectable entries this reports all selected.
        return Stream.of(mList)
                .filter { info -> "1" == info.rptSts }
                .allMatch { obj -> obj.isSelected }
    }

    override fun setLayout(): Int {
        return R.layout.gen_zengti_report
    }

    companion object {
        @JvmStatic
        fun startTo(context: Context, classId: String, id: String, name: String) {
            val intent = Intent(context, GenClassZengTiReportActivity::class.java)
            intent.putExtra("classId", classId)
            intent.putExtra("obsId", id)
            intent.putExtra("obsName", name)
            context.startActivity(intent)
        }
    }

    /**
     * Posts the class id and user data to the list endpoint. onStart shows the loading view, and
     * onFinish stops both the refresh animation and the loading view.
     */
    private fun getList() {
        var userId = ""
        var gdnId = ""
        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }
        val map = HashMap<String, String>()
        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)
        map["gdnId"] = ""
        map["clsId"] = classId
        map["stuId"] = ""

        val option = RequestOption()
        option.url = "https://api.school-app.example/eva/cateRpt/list"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onError(response: Response<String>) {
            }

            override fun onSuccess(str: String, data: String) {
                val rspBean = GsonUtil.GsonToBean(str, AllSchoolReportRspBean::class.java)
                // Only a parsed body with returnCode "000000" replaces mList. Otherwise the list
                // stays as it was, and returnMsg is shown in a toast when the body could be
                // parsed.
                if(rspBean != null && "000000" == rspBean.returnCode){
                    // The list is rebuilt from fresh objects, so any selections, and dates set by
                    // onEvent, are dropped on every successful load.
                    mList.clear()
                    if(rspBean.result != null && ListUtil.isNotNull(rspBean.result.list)){
                        for (rptObsListBean in rspBean.result.list) {
                            // rptId and dcCateId are turned into strings here, the form that
                            // onEvent matches on and genReport joins.
                            val info = GenReportObsInfo(classId, 0, rptObsListBean.dcCateName,
                                    rptObsListBean.rptDt, rptObsListBean.rptId.toString(), rptObsListBean.dcCateId.toString(),
                                    rptObsListBean.dcCateName, rptObsListBean.rptSts)
                            mList.add(info)
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    if (rspBean != null) Toast.makeText(this@GenClassZengTiReportActivity, "" + rspBean.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                // Called from onFinish so the pull-to-refresh spinner stops whether the request
                // succeeded or not.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }

    private fun genReport(){
        var userId = ""
        var gdnId = ""
        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }
        // For example, selectable entries with rptId "11" and "15" that are both selected give
        // "11,15". With nothing selected, an empty string is sent.
        val rptIds = Stream.of(mList).filter { it.rptSts == "1" && it.isSelected }.map { it.rptId }.collect(Collectors.joining(","))
        val map = HashMap<String, String>()
        map["gdnId"] = gdnId
        map["userId"] = userId
        map["clsId"] = classId
        map["dcCateId"] = obsId
        map["rptIds"] = rptIds
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)

        val option = RequestOption()
        option.url = "https://api.school-app.example/eva/clsRpt/create"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onError(response: Response<String>) {
            }

            override fun onSuccess(str: String, data: String) {
                val rspBean = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                // On code "000000", the server message is shown, other subscribers are told to
                // refresh through a REFRESH PublicEvent, and the screen closes.
                if(rspBean != null && "000000" == rspBean.code){
                    Toast.makeText(this@GenClassZengTiReportActivity, "" + rspBean.message, Toast.LENGTH_SHORT).show()
                    EventBus.getDefault().post(PublicEvent<String>("gen_report_sucess", PublicEvent.EventType.REFRESH))
                    finish()
                }else{
                    if (rspBean != null) Toast.makeText(this@GenClassZengTiReportActivity, "" + rspBean.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                // Only hides the loading view, because this screen has no refresh layout state to
                // reset after the create request.
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }
}
