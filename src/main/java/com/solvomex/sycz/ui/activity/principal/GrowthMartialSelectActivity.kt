/*
 * Lets the user pick one material from a list fetched for a school, then broadcasts the choice
 * over EventBus. startTo passes the school id as an intent extra, and onActivityCreate reads it,
 * binds the adapter to the shared mList and posts the list request. The network callback refills
 * mList in place and refreshes the adapter. Tapping a name makes that entry the only selected one,
 * and the confirm button posts the selected entries and closes the screen.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.annimon.stream.Collectors
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.MartialSelectAdapter
import com.solvomex.sycz.bean.MartialInfo
import com.solvomex.sycz.bean.net.MartialRspBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_groeth_martial_select.*

import org.greenrobot.eventbus.EventBus

class GrowthMartialSelectActivity : BaseTitleActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_groeth_martial_select
    }


    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place;
     * reassigning it would leave the adapter showing stale data.
     */
    var mList: MutableList<MartialInfo> = mutableListOf()
    lateinit var mAdapter: MartialSelectAdapter

    /**
     * Order matters: schoolId must be set before getList builds its params, and the adapter must
     * exist before the success callback calls notifyDataSetChanged.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        schoolId = intent.getStringExtra("schoolId")
        setTtle("选择材质")
        initView()
        initAdapter()
        getList()
    }

    var schoolId = ""

    fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        con_btn.text = "确定"
        con_btn.setOnClickListener {
            // Posts even when nothing is selected, in which case subscribers receive an empty
            // list.
            sendData()
            finish()
        }
    }

    /**
     * Keeps the selected entries in list order and posts them as a single list event.
     */
    fun sendData() {
        val list = Stream.of(mList)
                .filter { it.isSelected }
                .collect(Collectors.toList()) as MutableList<MartialInfo>
        EventBus.getDefault().post(list)
    }

    fun initAdapter() {
        mAdapter = MartialSelectAdapter(mList)
        recyclerView.adapter = mAdapter
        // A tap on the name view clears every flag and then sets the tapped one, so tapping
        // position 2 after position 0 leaves only position 2 selected. Taps on other child views
        // change nothing but still refresh.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.data[position] as MartialInfo
            if (view.id == R.id.name_tv) {
                Stream.of(mList)
                        .forEach { it.isSelected = false }
                info.isSelected = true
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun getList() {
        var userId = ""
        var account = LoginDataUtil.getLoginData()
        // With no login data, userId stays empty and is still sent.
        if (account != null && account.currentUserInfo != null) {
            userId = account.currentUserInfo.userId
        }
        val params = HashMap<String, String?>()
        params.put("gdnId", schoolId)
        params.put("userId", userId)
        val ucode: String = DeviceUtil.getPhoneIMEI(this)
        params.put("ucode", ucode)
        // Fetches only the first page of up to 1000 entries, and anything beyond that is not
        // loaded.
        params.put("pageSize", "1000")
        params.put("currentPage", "1")
        val option = RequestOption()
        option.url = "https://api.school-app.example/sns/albumMtr/list"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }

            override fun onSuccess(str: String, data: String) {
                val rsp = GsonUtil.GsonToBean(str, MartialRspBean::class.java)
                // If nothing was parsed or the return code differs, the current list is left
                // untouched. A toast appears only when a response object was parsed.
                if (rsp == null || "000000" != rsp.returnCode) {
                    if (rsp != null)
                        Toast.makeText(this@GrowthMartialSelectActivity, "" + rsp.returnMsg, Toast.LENGTH_SHORT).show()
                    return
                }
                // The list is cleared only after an accepted response, so a null result or empty
                // mtrList leaves the screen empty.
                mList.clear()
                rsp.result?.let {
                    if (ListUtil.isNotNull(it.mtrList)) {
                        it.mtrList.forEach {
                            val info = MartialInfo()
                            info.martId = it.mtrId.toString()
                            info.martName = it.mtrName
                            mList.add(info)
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<String>) {
            }

            override fun onFinish() {
                // Hides the loading view shown in onStart at the end of the request.
                dissLoading()
            }
        }
        OkHttpUtil.post(option)
    }

    companion object {
        @JvmStatic
        fun startTo(context: Context, schoolId: String) {
            val intent = Intent(context, GrowthMartialSelectActivity::class.java)
            intent.putExtra("schoolId", schoolId)
            context.startActivity(intent)
        }

    }


}
