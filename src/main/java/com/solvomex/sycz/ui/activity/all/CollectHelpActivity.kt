/*
 * Shows a help screen that lists indicator entries fetched from the server and explains the
 * selected one in four text panels. On create it reads the dcIndId extra, builds the list adapter,
 * and calls getList. getList posts to the category endpoint and flattens every category's dcInd
 * entries into titleList. It then selects the entry matching dcIndId, or the first entry, and
 * calls getDetail to fill the panels. Tapping a list row moves the selection and loads that row's
 * detail. initAdapter must run before getList, because the list callback refreshes titleAdapter.
 */
package com.solvomex.sycz.ui.activity.all

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ThemesAdapter
import com.solvomex.sycz.bean.CollectHelpBean
import com.solvomex.sycz.bean.ThemeInfo
import com.solvomex.sycz.bean.net.ObservePointBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import java.util.HashMap

class CollectHelpActivity : BaseTitleActivity() {


    /**
     * Assigned in initAdapter; if getList's callback ran first, notifyDataSetChanged would throw
     * because the property is not initialized yet.
     */
    lateinit var titleAdapter: ThemesAdapter
    /**
     * The adapter holds this same list instance, so getList clears and refills it in place rather
     * than replacing it.
     */
    var titleList = mutableListOf<ThemeInfo>()
    /**
     * Holds the id to preselect. It is null when the extra is missing, in which case no entry
     * matches and the first entry is chosen.
     */
    var dcIndId: String? = ""
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        dcIndId = intent.getStringExtra("dcIndId")
        setTtle("帮助")
        initAdapter()
        getList()
    }

    override fun setLayout(): Int {
        return R.layout.activity_collect_help
    }


    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.left_rcv).layoutManager = LinearLayoutManager(this)
        titleAdapter = ThemesAdapter(titleList)
        findViewById<RecyclerView>(R.id.left_rcv).adapter = titleAdapter
        // Keeps a single selection by clearing every flag before marking the tapped row. Each tap
        // sends a new detail request, even when the row is already selected.
        titleAdapter.setOnItemClickListener({ adapter, view, position ->
            Stream.of(titleList).forEach {
                it.isSelected = false
            }
            val info = (adapter.data[position] as ThemeInfo)
            info.isSelected = true
            adapter.notifyDataSetChanged()
            getDetail(info.id)
        })
    }

    private fun getList() {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        var gnId = ""
        // Without login data, empty userId and gdnId strings are sent.
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }


        val map = HashMap<String, String>()
        map["gdnId"] = gnId
        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)
        val option = RequestOption()
        option.url = "https://api.app.example/eva/dc/cate"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {
                val bean = GsonUtil.GsonToBean(json, ObservePointBean::class.java)
                // Only return code "000000" counts as success; other codes toast returnMsg, and a
                // null bean does nothing.
                if (bean != null && "000000" == bean.returnCode) {
                    // Cleared before filling so that a repeated load does not duplicate rows.
                    titleList.clear()
                    if (bean.result != null && ListUtil.isNotNull(bean.result.list)) {
                        // Flattens the nested lists in order. For example, categories holding 2
                        // and 3 dcInd entries yield 5 rows, and any category with an empty dcInd
                        // adds none.
                        for (i in 0..(bean.result.list.size-1)) {
                            if(ListUtil.isNotNull(bean.result.list[i].dcInd))
                                for (k in 0..(bean.result.list[i].dcInd.size -1)) {
                                    val info = ThemeInfo(bean.result.list[i].dcInd[k].dcIndName,bean.result.list[i].dcInd[k].dcIndId.toString())
                                    titleList.add(info)

                                }
                        }
                    }

                    if(titleList.size>0){
                        // select the entry matching the requested dcIndId, otherwise the first one
                        var index=0
                        // The loop never breaks, so the last match wins. If dcIndId appears at
                        // positions 1 and 4, index becomes 4; with no match it stays 0.
                        for ((i,info) in titleList.withIndex()){
                            if(info.id == dcIndId){
                                index=i
                            }
                        }

                        titleList[index].isSelected=true
                        // Loads the detail right away so the panels are filled as soon as the
                        // screen opens.
                        getDetail(titleList[index].id)
                    }

                    // A single refresh here covers both the rebuilt rows and the selected flag.
                    titleAdapter.notifyDataSetChanged()
                } else if (bean != null) {
                    Toast.makeText(this@CollectHelpActivity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                // Hides the loading indicator that onStart showed.
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(option)
    }


    private fun getDetail(dcIndId: String) {
        val loginData = LoginDataUtil.getLoginData()
        var userId = ""
        var gnId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            gnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }


        val map = HashMap<String, String>()
        map["gdnId"] = gnId
        map["userId"] = userId
        map["ucode"] = DeviceUtil.getPhoneIMEI(this)
        // This parameter shadows the field of the same name, so the request sends the argument
        // passed in rather than the initially requested id.
        map["dcIndId"] = dcIndId
        val option = RequestOption()
        option.url = "https://api.app.example/eva/dc/indExplain"
        option.params = map
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {
                val bean = GsonUtil.GsonToBean(json, CollectHelpBean::class.java)
                if (bean != null && "000000" == bean.returnCode) {
                    if (bean.result != null) {
                        // Fills the four panels from a single response; without a result, the
                        // previous text stays.
                        findViewById<TextView>(R.id.base_condition).text = bean.result.indCode
                        findViewById<TextView>(R.id.base_action).text = bean.result.bhvDesc
                        findViewById<TextView>(R.id.base_action_desc).text = bean.result.bhvExplan
                        findViewById<TextView>(R.id.base_exam).text = bean.result.actExam
                    }
                } else if (bean != null) {
                    Toast.makeText(this@CollectHelpActivity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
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


    companion object {
        @JvmStatic
        fun startTo(context: Context,dcIndId:String) {
            val intent = Intent(context, CollectHelpActivity::class.java)
            intent.putExtra("dcIndId",dcIndId)
            context.startActivity(intent)
        }
    }
}
