/*
 * Shows a list of class reports for one category, lets the user pick reports, and submits the
 * picked ones to create a school report. On creation the activity reads the category id and name
 * from its intent, registers with EventBus, styles the title, wires the views and adapter, then
 * loads the list. The list lives in mList, which the adapter displays and which taps, "select all"
 * and EventBus events change in place. IS_ALL_SELECTED is kept in step with the items and redraws
 * the "select all" control whenever it is assigned. The create request sends the joined ids of the
 * selected items and, on success, broadcasts a refresh event and closes.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ClassReportObsAdapter
import com.solvomex.sycz.bean.GenReportObsInfo
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.SelectObsReportInfo
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.SchoolOfClassReportRspBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_gen_class_report_by_obvers.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.liushui.textstyleplus.StyleBuilder

class GenSchoolReportByObsActivity : BaseTitleActivity() {
    /**
     * Backing list handed to the adapter, so it is changed in place and then redrawn with
     * notifyDataSetChanged rather than replaced.
     */
    var mList: MutableList<GenReportObsInfo> = ArrayList()
    var mAdapter:ClassReportObsAdapter?=null
    /**
     * Set from the "obsId" extra before any request runs, and sent as dcCateId in both the list
     * and create requests.
     */
    lateinit var obsId:String

    /**
     * Delegates.observable runs changeViewStatus on every assignment, even when the value does not
     * change, so assigning this is how the control gets redrawn.
     */
    var IS_ALL_SELECTED: Boolean by Delegates.observable(false,
            { _, _, _ ->
                changeViewStatus()
            })


    override fun onActivityCreate(savedInstanceState: Bundle?) {
        val obsName=intent.getStringExtra("obsName")
        obsId=intent.getStringExtra("obsId")
        EventBus.getDefault().register(this)
        if(!TextUtils.isEmpty(obsName)){
            // For example, "Name\nDetail" gives two parts: the first is shown at font_30px and the
            // second on a new line at font_26px; text with no newline leaves the title as it was.
            val split = obsName.split("\n")
            if(split.size>=2){
                StyleBuilder()
                        .addTextStyle(split[0])
                        .textSize(resources.getDimension(R.dimen.font_30px).toInt())
                        .commit()
                        .newLine()
                        .addTextStyle(split[1])
                        .textSize(resources.getDimension(R.dimen.font_26px).toInt())
                        .commit()
                        .show(titleView as TextView)
            }
        }
        // The adapter must exist before getList, because the response callback redraws through
        // mAdapter.
        initView()

        initAdapter()
        getList()
    }

    private fun initView() {

        con_btn.setOnClickListener{
            genReport()
        }
        all_selected.setOnClickListener {
            // Only items whose rptSts is "1" take the new state; other items keep their selection.
            IS_ALL_SELECTED=!IS_ALL_SELECTED
            Stream.of(mList).filter { it.rptSts=="1" }.forEach { it.isSelected=IS_ALL_SELECTED }
            mAdapter?.notifyDataSetChanged()
        }
        recyclerView.layoutManager= LinearLayoutManager(this)
        refreshLayout.setOnRefreshListener {
            getList()
        }
    }


    /**
     * Only the leading icon depends on the flag, since both branches set the same label.
     */
    fun changeViewStatus(){
        if(IS_ALL_SELECTED) {
            all_selected.text="全选"
            all_selected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_selected,0,0,0)
        }else {
            all_selected.text="全选"
            all_selected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_leave_unselect,0,0,0)
        }
    }

    private fun initAdapter() {
        mAdapter= ClassReportObsAdapter(mList)
        recyclerView.adapter= mAdapter

        // Tapping name_tv toggles a selectable item; tapping date_tv opens the picker whose choice
        // comes back through onEvent.
        mAdapter?.onItemChildClickListener=BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as GenReportObsInfo
            when(view.id){
                R.id.name_tv->{
                    if(item.rptSts=="1"){
                        item.isSelected = !item.isSelected
                        adapter.notifyDataSetChanged()
                        // Recomputed after each single toggle so that "select all" shows as
                        // checked once every selectable item is picked.
                        IS_ALL_SELECTED=isAllSelected()
                    }
                }
                R.id.date_tv ->{
                    SelectObsClassReportActivity.startTo(this,item.clsId,item.name,item.dcCateId)
                }
            }
        }
    }

    @Subscribe
    fun onEvent(list: List<SelectObsReportInfo>){
        if(ListUtil.isNotNull(list)){
            val get = list[0]
            Stream.of(mList).forEach({
                if(it.clsId.toString()==get.clsId){
                    it.isSelected=true
                    it.date=get.date
                    it.rptId=get.rptId.toString()
                }
            })
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onActivityCreate so that events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun isAllSelected():Boolean{
        // Items whose rptSts is not "1" are ignored; with no selectable items allMatch returns
        // true.
        val allMatch = Stream.of(mList)
                .filter({ it.rptSts=="1" })
                .allMatch({ it.isSelected })
        return allMatch
    }

    /**
     * 获取报告列表
     */
    private fun getList(){
        // Without login data, gdnId and userId are sent as empty strings.
        var gdnId=""
        var userId =""
        val loginData = LoginDataUtil.getLoginData()
        if(loginData!=null&&loginData.currentUserInfo!=null) {
            userId = loginData.currentUserInfo!!.userId
            gdnId=loginData.currentUserInfo!!.curentGdnBean?.gdnId!!
        }

        val map=HashMap<String,String>()
        map["gdnId"]=gdnId
        map["userId"]=userId
        map["dcCateId"]=obsId
        map["ucode"]=DeviceUtil.getPhoneIMEI(this)

        val option=RequestOption()
        option.url= "https://api.report-service.example/eva/gdnClsRpt/list"
        option.params=map
        option.jsonStringCb=object :AbsJsonStringCb(){
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val parser = GsonUtil.GsonToBean(str, SchoolOfClassReportRspBean::class.java)
                if(parser!=null){
                    // Only the return code "000000" refreshes the list; any other code shows
                    // returnMsg in a toast.
                    if ("000000" == parser.returnCode) {
                        mList.clear()
                        // Assigning false also redraws the control through the observable
                        // delegate.
                        IS_ALL_SELECTED=false
                        parser.result?.list?.forEach {
                            // Each entry from the server becomes one row, with 0 passed as the
                            // second constructor argument and rptId and dcCateId converted to
                            // text.
                            val reportObsInfo = GenReportObsInfo(it.clsId, 0, it.clsName, it.rptDt,
                                    it.rptId.toString(), it.dcCateId.toString(), it.dcCateName
                                    , it.rptSts)
                            mList.add(reportObsInfo)
                        }
                        // The empty layout is attached only when the response yields no rows.
                        if(ListUtil.isNull(mList)) {
                            mAdapter?.setEmptyView(R.layout.empty_rcv,recyclerView)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }else{
                        Toast.makeText(this@GenSchoolReportByObsActivity,""+parser?.returnMsg,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                // Ends the pull-to-refresh animation and hides the loading view, so a manual
                // refresh does not keep spinning.
                refreshLayout.finishRefresh(true)
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }

    /**
     * 生成学校报告
     */
    private fun genReport(){
        var gdnId=""
        var userId =""
        val loginData = LoginDataUtil.getLoginData()
        if(loginData!=null&&loginData.currentUserInfo!=null) {
            userId = loginData.currentUserInfo!!.userId
            gdnId=loginData.currentUserInfo!!.curentGdnBean?.gdnId!!
        }


        // Only items that are selected and have rptSts "1" count; for example, selected reports 12
        // and 15 give "12,15", and no selection gives an empty string.
        val rptIds = Stream.of(mList)
                .filter { it.isSelected&&it.rptSts=="1" }
                .map { it.rptId }
                .collect(Collectors.joining(","))

        val map=HashMap<String,String>()
        map["gdnId"]=gdnId
        map["userId"]=userId
        map["dcCateId"]=obsId
        map["rptIds"]=rptIds
        map["ucode"]=DeviceUtil.getPhoneIMEI(this)

        val option=RequestOption()
        option.url= "https://api.report-service.example/eva/gdnRpt/create"
        option.params=map
        option.jsonStringCb=object :AbsJsonStringCb(){
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val parser = GsonUtil.GsonToBean(str, BaseResponseBean::class.java)
                if(parser!=null){
                    // On success the toast shows the server message, the REFRESH event
                    // "gen_report_sucess" is posted, and the activity finishes; any other code
                    // shows the message and stays open.
                    if ("000000" == parser.code) {
                        Toast.makeText(this@GenSchoolReportByObsActivity,""+parser?.message,Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post(PublicEvent<Any>("gen_report_sucess",PublicEvent.EventType.REFRESH))
                        finish()
                    }else{
                        Toast.makeText(this@GenSchoolReportByObsActivity,""+parser?.message,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                dissLoading()
            }
        }

        OkHttpUtil.post(option)
    }

    override fun setLayout(): Int {
        return R.layout.activity_gen_class_report_by_obvers
    }

    companion object {
        @JvmStatic
        fun startTo(context: Context, id:String,name:String) {
            val intent = Intent(context, GenSchoolReportByObsActivity::class.java)
            intent.putExtra("obsId",id)
            intent.putExtra("obsName",name)
            context.startActivity(intent)
        }
    }
}
