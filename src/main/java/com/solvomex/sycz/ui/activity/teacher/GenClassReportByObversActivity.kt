/*
 * Lists the students of one class for one observation category, lets the teacher pick which
 * student reports to include, and sends the picked report ids to create a class report.
 * onActivityCreate reads the extras, registers with EventBus, styles the two-line title, wires the
 * views and loads the list. getList refills mList, which the adapter shares, and the observable
 * IS_ALL_SELECTED keeps the select-all icon in step. onEvent merges a report chosen on
 * SelectObsReportActivity into the matching row. genReport joins the chosen rptIds, posts a
 * refresh event on success and closes the screen.
 */
package com.solvomex.sycz.ui.activity.teacher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ClassReportObsAdapter
import com.solvomex.sycz.bean.GenReportObsInfo
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.SelectObsReportInfo
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.ClassReportStuRspBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import kotlinx.android.synthetic.main.activity_gen_class_report_by_obvers.*
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.liushui.textstyleplus.StyleBuilder

/**
 * 用于生成班级观察报告
 * */
class GenClassReportByObversActivity : BaseTitleActivity() {

    lateinit var classId: String
    lateinit var obsId: String

    /**
     * The adapter is built on this same mList instance, so getList clears and refills it in place;
     * reassigning mList would leave the adapter showing the old list.
     */
    var mAdapter: ClassReportObsAdapter? = null
    var mList: MutableList<GenReportObsInfo> = mutableListOf()

    /**
     * The observable delegate calls changeViewStatus on every assignment, even when the value is
     * unchanged, so the select-all icon always follows the flag.
     */
    var IS_ALL_SELECTED: Boolean by Delegates.observable(false) { _, _, _ ->
        changeViewStatus()
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        // obsName is expected to hold two parts split by a line break; see startTo.
        val name = intent.getStringExtra("obsName")
        classId = intent.getStringExtra("classId")
        obsId = intent.getStringExtra("obsId")

        // Registration here is paired with unregister in onDestroy, so onEvent only receives
        // events while this screen exists.
        EventBus.getDefault().register(this)

        name?.let {
            if (TextUtils.isEmpty(it).not()) {
                // For example, "Math\nWeek 3" shows "Math" at font_30px with "Week 3" on the line
                // below at font_26px. With fewer than two parts, the title is left unchanged. Any
                // parts after the second are ignored.
                val list = it.split("\n")
                if (list.size >= 2) {
                    StyleBuilder()
                            .addTextStyle(list[0])
                            .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                            .commit()
                            .newLine()
                            .addTextStyle(list[1])
                            .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                            .commit()
                            .show(titleView as TextView)

                }

            }
        }
        // The order matters: initView sets the layout manager, initAdapter attaches the adapter to
        // mList, and only then does getList fill it.
        initView()
        initAdapter()
        getList()
    }

    private fun initView() {
        con_btn.setOnClickListener {
            genReport()
        }
        all_selected.setOnClickListener {
            // The flag is flipped first so the loop below applies the new value. Only rows with
            // rptSts "1" change, and any other row keeps its current selection.
            IS_ALL_SELECTED = !IS_ALL_SELECTED
            Stream.of(mList)
                    .filter {
                        "1" == it.rptSts//能选中
                    }
                    .forEach {
                        it.isSelected = IS_ALL_SELECTED
                    }
            mAdapter?.notifyDataSetChanged()


        }
        recyclerView.layoutManager = LinearLayoutManager(this)

        refreshLayout.setOnRefreshListener {
            getList()
        }


    }

    /**
     * The text is the same in both branches; only the left drawable switches between the selected
     * and unselected icon.
     */
    internal fun changeViewStatus() {
        if (this.IS_ALL_SELECTED) {
            all_selected.text= "全选"
            all_selected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_selected, 0, 0, 0)
        } else {
            all_selected.text = "全选"
            all_selected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect, 0, 0, 0)
        }
    }

    private fun initAdapter() {
        mAdapter = ClassReportObsAdapter(mList)
        recyclerView.adapter = mAdapter
        // A tap on name_tv toggles selection, but only for selectable rows. A tap on date_tv opens
        // SelectObsReportActivity to pick a report, and the answer comes back through onEvent.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val dataInfo = adapter.data[position] as GenReportObsInfo

            when (view.id) {
                R.id.name_tv -> {
                    if ("1" == dataInfo.rptSts) {//能选中
                        dataInfo.isSelected = !dataInfo.isSelected
                        adapter.notifyDataSetChanged()
                        // The flag is recomputed instead of toggled. For example, with three
                        // selectable rows and two already selected, selecting the third sets it to
                        // true, and deselecting any row sets it to false.
                        IS_ALL_SELECTED = isAllSelected()
                    }

                }
                R.id.date_tv -> {//去选择
                    SelectObsReportActivity.startTo(this, dataInfo.dcCateId, dataInfo.name, dataInfo.stuId.toString())
                }
            }
        }

    }

    @Subscribe
    fun onEvent(list: List<SelectObsReportInfo>) {
        if (ListUtil.isNotNull(list)) {
            val dataInfo = list[0]
            Stream.of(mList)
                    .forEach {
                        if (it.stuId.toString() == dataInfo.stuId) {
                            it.isSelected = true
                            it.date = dataInfo.date
                            it.rptId = dataInfo.rptId.toString()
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
     * Rows that cannot be selected are left out. If no row is selectable, allMatch on the empty
     * stream gives true.
     */
    private fun isAllSelected(): Boolean {
        return Stream.of(mList)
                .filter {
                    "1" == it.rptSts
                }
                .allMatch {
                    it.isSelected
                }
    }

    private fun getList() {
        // Both values stay empty when there is no login data, and the request is still sent.
        var userId = ""
        var gdnId = ""

        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId

        }
        val params = HashMap<String, Any>()
        params.put("gdnId", gdnId)
        params.put("userId", userId)
        params.put("clsId", classId)
        params.put("dcCateId", obsId)
        params.put("ucode", DeviceUtil.getPhoneIMEI(this))


        val requestOption = RequestOption()
        requestOption.url = "https://api.school-app.example/eva/clsStuRpt/list"
        requestOption.params = params
        // The callback runs in the order onStart, then onSuccess or onError, then onFinish.
        // Loading is shown at the start and hidden in onFinish.
        requestOption.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val result = GsonUtil.GsonToBean(str, ClassReportStuRspBean::class.java)
                // Only the returnCode compared here counts as success. Any other code shows
                // returnMsg and leaves the current list untouched.
                if (result != null && "000000" == result.returnCode) {

                    mList.clear()
                    // After a reload, all rows are rebuilt unselected, so selections and dates
                    // picked earlier through onEvent are lost, and the select-all icon is reset.
                    IS_ALL_SELECTED = false

                    result.result?.let {
                        if (ListUtil.isNotNull(it.list)) {
                            val size = it.list.size
                            for (i in 0 until size) {

                                val stuId = it.list[i].stuId
                                val stuName = it.list[i].stuName
                                val rptDt = it.list[i].rptDt
                                val rptId = it.list[i].rptId
                                val dcCateId = it.list[i].dcCateId.toString()
                                val dcCateName = it.list[i].dcCateName
                                val rptSts = it.list[i].rptSts

                                val info = GenReportObsInfo("", stuId, stuName, rptDt, rptId, dcCateId, dcCateName, rptSts)
                                mList.add(info)
                            }
                        }

                    }


                    // The empty view is only set when the reloaded list has no rows.
                    if (ListUtil.isNull(mList)) {
                        mAdapter?.setEmptyView(R.layout.empty_rcv, recyclerView)
                    }

                    mAdapter?.notifyDataSetChanged()
                } else {
                    result?.let {
                        Toast.makeText(this@GenClassReportByObversActivity, "" + (it.returnMsg), Toast.LENGTH_SHORT).show()
                    }
                }

            }

            // Network errors are not reported to the user, but onFinish still ends the
            // pull-to-refresh and hides loading.
            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                // This is also called after the first load, not only after a pull-to-refresh.
                refreshLayout.finishRefresh(true)
                dissLoading()
            }
        }
        OkHttpUtil.post(requestOption)
    }

    /**
     * 生成报告.
     **/
    private fun genReport() {
        var userId = ""
        var gdnId = ""

        val loginData = LoginDataUtil.getLoginData()
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId

        }
        // For example, if the rows with rptId "11" and "12" are selected and have rptSts "1", this
        // gives "11,12". If nothing is selected, an empty string is still sent.
        val rptIdJoining = Stream.of(mList)
                .filter {
                    it.isSelected && "1" == it.rptSts
                }
                .map {
                    it.rptId
                }.collect(
                        Collectors.joining(",")
                )

        val params = HashMap<String, Any>()
        params.put("gdnId", gdnId)
        params.put("userId", userId)
        params.put("clsId", classId)
        params.put("dcCateId", obsId)
        params.put("rptIds", rptIdJoining)
        params.put("ucode", DeviceUtil.getPhoneIMEI(this))


        val requestOption = RequestOption()
        requestOption.url = "https://api.school-app.example/eva/clsRpt/create"
        requestOption.params = params
        requestOption.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val result = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                // This response type uses code and message, unlike returnCode and returnMsg in the
                // list response.
                if (result != null && "000000" == result.code) {
                    Toast.makeText(this@GenClassReportByObversActivity, "" + (result.message), Toast.LENGTH_SHORT).show()
                    // Other screens subscribed to PublicEvent can reload when they see this tag
                    // and the REFRESH type. The screen closes only after the event has been
                    // posted.
                    val eventBuilder = PublicEvent<Any>("gen_report_sucess", PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(eventBuilder)

                    finish()
                } else {
                    result?.let {
                        Toast.makeText(this@GenClassReportByObversActivity, "" + (it.message), Toast.LENGTH_SHORT).show()
                    }
                }

            }

            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                dissLoading()
            }
        }
        OkHttpUtil.post(requestOption)
    }


    /**
     * BaseTitleActivity inflates this layout, which provides the title view and the synthetic
     * views used above.
     */
    override fun setLayout(): Int = R.layout.activity_gen_class_report_by_obvers

    companion object {
        @JvmStatic
        fun startTo(context: Context, classId: String, id: String, name: String) {
            val intent: Intent = Intent(context, GenClassReportByObversActivity::class.java)
            intent.putExtra("classId", classId)
            intent.putExtra("obsId", id)
            intent.putExtra("obsName", name)
            context.startActivity(intent)
        }
    }
}
