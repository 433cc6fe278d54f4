/*
 * Shows a paged list of messages for one message type passed in by the launching intent, and lets
 * the user open, mark read or delete entries. getList posts a list request for the current page
 * and either replaces or appends rows in mList, which the adapter renders directly.
 * Pull-to-refresh resets page to 1, and load-more increments it first. Item clicks and long-click
 * confirmations call mangeMsg, which on success patches mList at the tapped position and posts a
 * refresh event on EventBus. onActivityCreate sets up the layout manager, refresh listeners and
 * adapter before the first getList call.
 */
package com.solvomex.sycz.ui.activity.all

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.MessageAdapter
import com.solvomex.sycz.bean.MessageInfo
import com.solvomex.sycz.bean.MessageRspInfo
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.MessageDeal
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import de.mrapp.android.dialog.MaterialDialog

import kotlinx.android.synthetic.main.fragment_principal_message.*

import org.greenrobot.eventbus.EventBus

class MessageListActivity : BaseTitleActivity() {
    /**
     * Filled from the "msgType" extra in onActivityCreate and sent unchanged with every list and
     * manage request.
     */
    var msgType: String? = ""
    var adapter: MessageAdapter? = null
    /**
     * Tells getList's success path whether to append rows (true) or clear the list first (false);
     * the refresh listeners set it just before each request.
     */
    var isLoadMore = false
    /**
     * The adapter is built on this same instance, so clearing, adding or removing here followed by
     * a notify call is what changes the screen.
     */
    var mList: MutableList<MessageInfo> = mutableListOf()
    /**
     * One-based page number sent as currentPage; with pageSize 20, page 3 asks for rows 41 to 60.
     */
    var page = 1

    companion object {
        @JvmStatic
        fun startTo(context: Context, title: String, msgType: String) {
            val intent = Intent(context, MessageListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("msgType", msgType)
            context.startActivity(intent)
        }
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        msgType = intent.getStringExtra("msgType")
        setTtle(intent.getStringExtra("title"))
        initView()
        initRefreshView()
        initAdapter()
        // The first load runs with page 1 and isLoadMore false, so the list is filled from empty.
        getList()
    }

    private fun initAdapter() {
        adapter = MessageAdapter(mList)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The adapter's data is mList, so this position is the same index mangeMsg later
                // updates.
                var info = adapter!!.data!![position] as MessageInfo
                // status "1" is unread; operType "4" marks it as read
                if ("1" == info.msgStatus) {
                    mangeMsg(info.msgId, info.msgType, "4", position)
                }
                // The message is opened whether or not it was unread.
                MessageDeal.translateMsg(this@MessageListActivity, info.msgCate, info.msgParams, info.msgTitle, info.msgText, info.msgDate)
            }
        })
        adapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int): Boolean {
                // The position captured here is what the confirm button later passes to mangeMsg
                // for removal.
                var info = adapter!!.data!![position] as MessageInfo
                MaterialDialog.Builder(this@MessageListActivity)
                        .setMessage("确定删除该条消息?")
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // operType "3" deletes the message
                                mangeMsg(info.msgId, info.msgType, "3", position)
                            }
                        })
                        .create()
                        .show()
                // Returning true reports the long press as handled.
                return true
            }
        })
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initRefreshView() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts from the first page, and because isLoadMore is false, the old
                // rows are cleared when the response arrives.
                isLoadMore = false
                page = 1
                getList()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // page advances before the request is sent; onError steps it back if the load
                // fails.
                page++
                getList()
            }
        })
    }

    private fun getList() {
        var loginData = LoginDataUtil.getLoginData()
        var userId = ""
        var gdnId = ""
        // If login data or the current group is missing, userId and gdnId stay empty strings and
        // are still sent.
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            if (loginData.currentUserInfo.curentGdnBean != null) {
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        var params = HashMap<String, String?>()
        params.put("gdnId", gdnId)
        params.put("userId", userId)
        params.put("ucode", DeviceUtil.getPhoneIMEI(this))
        params.put("msgType",msgType)
        params.put("pageSize", "20")
        params.put("currentPage", "" + page.toString())
        var option = RequestOption()
        option.url = "https://api.server.example/msg/myMsg/list"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(response: String, errmsg: String) {
                var data = GsonUtil.GsonToBean(response, MessageRspInfo::class.java)
                // Only a parsed body with returnCode "000000" updates the list. Any other parsed
                // body shows its returnMsg, and an unparsable body changes nothing.
                if (data != null && "000000" == data.returnCode) {
                    if (!isLoadMore) {
                        // Clearing happens only after a successful response, so a failed refresh
                        // leaves the old rows on screen.
                        mList.clear()
                    }
                    if (data!!.result != null) {
                        if (ListUtil.isNotNull(data!!.result.list)) {
                            // Each server item is copied into a MessageInfo: msgContent becomes
                            // msgText, msgDt becomes msgDate, msgSts becomes msgStatus, and msgId
                            // is turned into a string.
                            for (i in 0..data.result.list.size - 1) {
                                var info = MessageInfo()
                                info.msgId = "" + data.result.list[i].msgId
                                info.msgTitle = data.result.list[i].msgTitle
                                info.msgText = data.result.list[i].msgContent
                                info.msgDate = data.result.list[i].msgDt
                                info.msgType = data.result.list[i].msgType
                                info.msgStatus = data.result.list[i].msgSts
                                info.msgCate = data.result.list[i].msgCate
                                info.msgParams = data.result.list[i].msgParams
                                mList.add(info)
                            }
                        }
                    }
                    // The empty view is set only when no rows remain after merging.
                    if (ListUtil.isNull(mList)) {
                        adapter?.setEmptyView(R.layout.empty_rcv, recyclerView)
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    if (data != null)
                        Toast.makeText(this@MessageListActivity, "${data!!.returnMsg}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                // Both the refresh and the load-more animations are stopped, whichever one started
                // the request.
                dissLoading()
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onError(response: Response<String>) {
                // This undoes the increment from onLoadMore. For example, a failure on page 3
                // returns page to 2, so the next load-more asks for page 3 again. The page > 1
                // check keeps page from going below 1.
                if (isLoadMore && page > 1) {
                    page--
                }
            }
        }
        OkHttpUtil.post(option)
    }

    /**
     * Sends one operation for a single message and, on success, mirrors it in mList at pos.
     * operType "4" sets the status to "2", so a later click no longer resends the read request,
     * and "3" removes the row. pos must still index the same item when the response arrives.
     */
    internal fun mangeMsg(msgId: String, msgType: String, operType: String, pos: Int) {
        var loginData = LoginDataUtil.getLoginData()
        var userId = ""
        var gdnId = ""
        if (loginData != null && loginData.currentUserInfo != null) {
            userId = loginData.currentUserInfo.userId
            if (loginData.currentUserInfo.curentGdnBean != null) {
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        var params = HashMap<String, String?>()
        params.put("gdnId", gdnId)
        params.put("userId", userId)
        params.put("ucode", DeviceUtil.getPhoneIMEI(this))
        params.put("msgType", msgType)
        params.put("msgId", msgId)
        params.put("operType", operType)

        var option = RequestOption()
        option.url = "https://api.server.example/msg/myMsg/mgr"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onSuccess(response: String, errmsg: String) {
                var data = GsonUtil.GsonToBean(response, BaseResponseBean::class.java)
                // This response is checked through code and message rather than the returnCode and
                // returnMsg used by the list response.
                if (data != null && "000000" == data.code) {
                    if ("4" == operType) {
                        mList.get(pos).msgStatus = "2"
                        adapter?.notifyItemChanged(pos)
                    } else if ("3" == operType) {
                        mList.removeAt(pos)
                        adapter?.notifyItemRemoved(pos)
                    }
                    // The event is posted after both a read and a delete, so listeners of
                    // "message_read" refresh in either case.
                    EventBus.getDefault().post(PublicEvent<Any>("message_read", PublicEvent.EventType.REFRESH))
                } else {
                    if (data != null)
                        Toast.makeText(this@MessageListActivity, "${data!!.message}", Toast.LENGTH_SHORT).show()
                }
            }

            // No loading indicator is shown for these requests, and a failure leaves mList and the
            // adapter as they were.
            override fun onFinish() {
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(option)
    }

    override fun setLayout(): Int {
        // This layout supplies the recyclerView and refreshLayout that the synthetic import
        // references throughout the activity.
        return R.layout.fragment_principal_message
    }
}
