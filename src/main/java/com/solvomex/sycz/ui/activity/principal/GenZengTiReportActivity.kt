/*
 * Shows a list of report entries fetched from the server, lets the user pick entries and sends the
 * chosen ones to a create request. The list in mList is shared by the adapter, the select-all
 * toggle, per-item taps, the EventBus handler and the create request. The screen starts up in a
 * fixed order: it registers for EventBus, wires the views, attaches the adapter, then loads the
 * list. A date tap opens SelectZengTiReportByObsActivity, and its picks come back through onEvent.
 * A successful create posts a refresh event and closes the screen.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.liushui.textstyleplus.StyleBuilder

/**
 * 整体报告列表
 */
class GenZengTiReportActivity : BaseTitleActivity() {
    /**
     * getAllList clears and refills this same list object rather than reassigning it, and
     * select-all, onEvent and genReport all read from it.
     */
    var mList = mutableListOf<GenReportObsInfo>()
    var mAdapter: ZengTiReportAdapter? = null
    lateinit var obsId: String;
    /**
     * The observable delegate calls changeViewStatus on every assignment, even one that keeps the
     * same value, so the select-all icon always follows this flag.
     */
    var IS_ALL_SELECTED: Boolean by Delegates.observable(false, { _, _, _ ->
        changeViewStatus()
    })



    override fun onActivityCreate(savedInstanceState: Bundle?) {
        intent.getStringExtra("obsName")
        obsId = intent.getStringExtra("obsId")
        // This registration lets onEvent receive posts until onDestroy unregisters it.
        EventBus.getDefault().register(this)
        StyleBuilder()
                .addTextStyle("生成园所报告").textSize(resources.getDimension(R.dimen.font_30px).toInt()).commit()
                .newLine()
                .addTextStyle("整体报告").textSize(resources.getDimension(R.dimen.font_26px).toInt()).commit().show(getTitleView() as TextView)

        // getAllList runs last so its success callback notifies an adapter that already exists and
        // is attached to the RecyclerView.
        initView()
        initAdapter()
        getAllList()
    }

    private fun initView() {
        findViewById<Button>(R.id.con_btn).setOnClickListener {
            genReport()
        }
        findViewById<TextView>(R.id.all_selected).setOnClickListener {
            // The flag is flipped first and then copied onto entries whose rptSts is "1"; other
            // entries keep their state. For example, with three entries of which two have "1", one
            // tap selects those two and leaves the third alone.
            IS_ALL_SELECTED = !IS_ALL_SELECTED
            Stream.of(mList).filter {
                it.rptSts == "1"
            }.forEach {
                it.isSelected = IS_ALL_SELECTED
            }
            mAdapter?.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh reruns the same list request, and the request's onFinish ends the
        // refresh animation.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getAllList()
            }
        })
    }

    fun changeViewStatus() {
        if (IS_ALL_SELECTED) {
            findViewById<TextView>(R.id.all_selected).text = "全选"
            findViewById<TextView>(R.id.all_selected).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_selected, 0, 0, 0)
        } else {
            findViewById<TextView>(R.id.all_selected).text = "全选"
            findViewById<TextView>(R.id.all_selected).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect, 0, 0, 0)
        }

    }


    private fun initAdapter() {
        mAdapter = ZengTiReportAdapter(mList);
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The position indexes the adapter's data, which is the entry that was tapped.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as GenReportObsInfo
            if (view.id == R.id.name_tv) {
               //选择某条报告
                if(item.rptSts == "1"){
                    item.isSelected = !item.isSelected
                    adapter.notifyDataSetChanged()
                    //判断是不是全选
                    IS_ALL_SELECTED = isAllSelected()
                }
            } else if (view.id == R.id.date_tv) {
                //选择日期
                SelectZengTiReportByObsActivity.startTo(this@GenZengTiReportActivity, item.clsId, item.name,item.dcCateId);
            }
        }
    }

    /**
     * Only the first element of a non-empty posted list is used. Every entry whose dcCateId
     * matches and whose rptSts is "1" becomes selected and takes the picked date and rptId.
     */
    @Subscribe
    fun onEvent(list: List<SelectObsReportInfo>) {
        if (ListUtil.isNotNull(list)) {
            val selectObsReportInfo = list[0]
            Stream.of(mList).forEach {
                if(it.dcCateId == selectObsReportInfo.dcCateId && it.rptSts == "1"){
                    it.isSelected = true
                    it.date = selectObsReportInfo.date
                    // The string template turns rptId into a String, the same form getAllList
                    // stores with toString.
                    it.rptId = "${selectObsReportInfo.rptId}"
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only entries with rptSts "1" count, and if there are none, allMatch gives true.
     */
    private fun isAllSelected(): Boolean {
        return Stream.of(mList).filter {
            it.rptSts == "1"
        }.allMatch {
            it.isSelected == true
        }
    }

    private fun getAllList() {
        // If there is no login data or user info, these stay empty strings and the request is
        // still sent.
        var gdnId = ""
        var userId = ""
        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null) {
            if (loginData.currentUserInfo != null) {
                userId = loginData.currentUserInfo.userId
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        val params = hashMapOf<String, String>()
        params.put("userId", userId);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));
        params.put("gdnId",gdnId);

        // clsId and stuId are always sent empty from this screen.
        params.put("clsId","");
        params.put("stuId","");


        val option = RequestOption()
        option.url = "https://api.school-app.example/eva/cateRpt/list"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val baseData = GsonUtil.GsonToBean(str, AllSchoolReportRspBean::class.java)
                // The list is rebuilt only when the body parses and returnCode equals "000000".
                // Otherwise the server's returnMsg is toasted, and an unparseable body shows
                // nothing.
                if(baseData!=null && "000000" == baseData.returnCode){
                    //请求成功
                    mList.clear()
                    baseData.result?.let {
                        if(ListUtil.isNotNull(it.list)){
                            baseData.result.list.forEach{
                                // rptId and dcCateId are stored as strings, so genReport can join
                                // them and onEvent can compare them as text.
                                val item = GenReportObsInfo("",0,it.dcCateName,it.rptDt,it.rptId.toString(),it.dcCateId.toString(),it.dcCateName,it.rptSts);
                                mList.add(item)
                            }
                        }
                    }
                    if(ListUtil.isNull(mList)){
                        mAdapter?.setEmptyView(R.layout.empty_rcv,findViewById<RecyclerView>(R.id.recyclerView))
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    if (baseData != null) {
                        Toast.makeText(this@GenZengTiReportActivity,""+baseData.returnMsg,Toast.LENGTH_SHORT).show()
                    }
                }

            }

          // This ends the pull-to-refresh animation and hides the loading view started in onStart.
          override fun onFinish() {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(option)
    }


    private fun genReport() {
        var gdnId = ""
        var userId = ""
        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null) {
            if (loginData.currentUserInfo != null) {
                userId = loginData.currentUserInfo.userId
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        // Only selected entries with rptSts "1" are sent. Two such entries with rptId 5 and 9 give
        // "5,9"; with none selected this is "" and the request still goes out.
        val rIds = Stream.of(mList).filter {
            it.rptSts == "1" && it.isSelected
        }.map {
            it.rptId
        }.collect(Collectors.joining(","))
        val params = hashMapOf<String, String>()
        params.put("gdnId", gdnId);
        params.put("userId", userId)
        // The dcCateId parameter takes the obsId that startTo put in the intent.
        params.put("dcCateId", obsId);
        params.put("rptIds", rIds);
        params.put("ucode", DeviceUtil.getPhoneIMEI(this));

        val option = RequestOption()
        option.url = "https://api.school-app.example/eva/gdnRpt/create"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val baseData = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                if(baseData!=null && "000000" == baseData.code){
                    //请求成功
                    Toast.makeText(this@GenZengTiReportActivity,""+baseData.message,Toast.LENGTH_SHORT).show()
                    // The REFRESH event is posted before finish() so other subscribers can reload
                    // after the report is created.
                    val postEvent = PublicEvent<Any>("gen_report_sucess", PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(postEvent)
                    finish()
                }else {
                    if (baseData != null) {
                        Toast.makeText(this@GenZengTiReportActivity,""+baseData.message,Toast.LENGTH_SHORT).show()
                    }
                }

            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(option)
    }

    override fun setLayout(): Int {
        return R.layout.gen_zengti_report;
    }

    companion object {
        /**
         * onActivityCreate assigns the "obsId" extra to a non-null String, so callers must pass
         * it; the keys here match the ones read there.
         */
        @JvmStatic
        fun startTo(context: Context, id: String, name: String) {
            val intent = Intent(context, GenZengTiReportActivity::class.java);
            intent.putExtra("obsId", id)
            intent.putExtra("obsName", name)
            context.startActivity(intent)
        }
    }
}
