/*
 * Shows the parents linked to one student and lets the current user change a parent's relation or
 * remove a parent, then save the change. Launch goes through startTo, whose extras feed the lazy
 * properties. onActivityCreate registers for events, then builds the view, the relation options
 * and the adapter, then loads the student detail into mList. Item clicks edit mList in place and
 * record the latest edit in operType, parentId and relation; setting isModify turns the title's
 * right view into a save button. Saving posts either the full parent list (modifyStu, when the
 * server granted canMgr) or the single recorded edit (notGuardModify), and an add_parent event
 * reloads the list.
 */
package com.solvomex.sycz.ui.activity.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.ParentInfoByStudentAdapter
import com.solvomex.sycz.bean.LoginData
import com.solvomex.sycz.bean.ParentDetailBean
import com.solvomex.sycz.bean.ParentRelationBean
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.ChildDetailInfo
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.dialog.ParentRelationDialog
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import java.util.ArrayList
import java.util.HashMap

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_parent_info_by_student.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 依据学员id 获取对应的家长信息
 */
class ParentInfoByStudentActivity : BaseTitleActivity() {
    /**
     * Each extra is read on first access; an extra that was passed as null in startTo reads back
     * as null here.
     */
    val stuId by lazy { intent.getStringExtra("stuId") }
    val classId by lazy { intent.getStringExtra("classId") }
    val className by lazy { intent.getStringExtra("className") }
    val schoolId by lazy { intent.getStringExtra("schoolId") }
    val schoolName by lazy { intent.getStringExtra("schoolName") }

    /**
     * Set from the server's canMgr field on each successful load, where "1" gives true; it decides
     * the edit rights per row and which save request is sent.
     */
    var IS_CAN_MANGER = false
    /**
     * Assigned in initAdapter, which runs before getChildDetail, so the load callback can always
     * notify it.
     */
    lateinit var adapter: ParentInfoByStudentAdapter

    var dialog: ParentRelationDialog? = null

    /**
     * Student detail from the last successful load; modifyStu sends these fields back as loaded
     * alongside the parent list.
     */
    var result : ChildDetailInfo.ResultBean? = null

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, and edits show after notifyDataSetChanged.
     */
    var mList: MutableList<ParentDetailBean> = ArrayList()

    /**
     * The observer runs on every assignment. True labels the right view 保存 and attaches a save
     * click; false clears the text and removes the listener so no save can start.
     */
    var isModify : Boolean by Delegates.observable(false){
        prop, old, new ->
        if(new){
            rightView.text = "保存"
            rightView.setTextColor(resources.getColor(R.color.text_color_blue))
            // IS_CAN_MANGER is checked at click time, not when isModify was set, so a reload that
            // changes canMgr also switches the save request.
            rightView.setOnClickListener {
                if(IS_CAN_MANGER){
                    modifyStu()
                }else{
                    notGuardModify()
                }
            }
        }else{
            rightView.text = ""
            rightView.setOnClickListener(null)
        }
    }

    /**
     * Options for the relation dialog, filled once per create by initRelationData.
     */
    var mRelationList : MutableList<ParentRelationBean> = ArrayList()

    /**
     * These hold the latest edit made by the item handlers, and each new edit overwrites them.
     * operType is "1" after a relation pick and "2" after a delete.
     */
    var parentId = ""
    var relation = ""

    var operType = ""
    companion object {
        @JvmStatic
        fun startTo(context: Context, stuId: String, classId: String?, className: String?, schoolId: String?, schoolName: String?) {
            val intent = Intent(context, ParentInfoByStudentActivity::class.java)
            intent.putExtra("stuId", stuId)
            intent.putExtra("classId", classId)
            intent.putExtra("className", className)
            intent.putExtra("schoolId", schoolId)
            intent.putExtra("schoolName", schoolName)
            context.startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_parent_info_by_student
    }

    /**
     * Registration comes first so an add_parent event is handled from the start. The adapter must
     * exist before getChildDetail, whose callback calls notifyDataSetChanged on it.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        initView()
        initRelationData()
        initAdapter()
        getChildDetail()
    }

    /**
     * Pairs with the register call in onActivityCreate, so the bus stops delivering events to this
     * activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A PublicEvent tagged add_parent triggers a full reload, which rebuilds mList from the server
     * and replaces any local edits; other tags are ignored.
     */
    @Subscribe
    fun onEvent(event: PublicEvent<Any>) {
        when (event.tag) {
            "add_parent" -> {
                getChildDetail()
            }
        }
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)

        con_btn.text = "关联其他家长"
        con_btn.setOnClickListener {
            // Only stuId and schoolId go to the add screen; this list refreshes through the
            // add_parent event.
            AddParentActivity.startTo(this,stuId,schoolId)
        }
    }

    private fun initAdapter() {
        adapter = ParentInfoByStudentAdapter(mList)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {

                // Position i indexes the adapter's data, which is mList itself.
                val bean = adapter.data[i] as ParentDetailBean

                // With manage rights, any row's relation can be edited. Otherwise only the row
                // whose parentId equals the role id taken from the current login can be edited.
                // Example: with role id "p7", tapping row "p7" opens the dialog, and tapping any
                // other row shows the toast.
                if(view.id == R.id.relate_tv){
                    if(IS_CAN_MANGER){
                        if (adapter.data.size > i)
                            showRelationDialog(bean)
                    }else{
                        val loginBean = LoginDataUtil.getLoginData()
                        // Stays empty when no login data exists, so only a row with an empty
                        // parentId would match.
                        var roloId  = ""
                        if(loginBean != null  &&  loginBean.currentUserInfo != null){
                            val current : LoginData.CurrentUserInfo = loginBean.currentUserInfo
                            roloId = Mange.getRoleIdById(current.curentGdnBean.roleList,"4")
                        }

                        if(bean.parentId == roloId){
                            if (adapter.data.size > i)
                                showRelationDialog(bean)
                        }else{
                            Toast.makeText(this@ParentInfoByStudentActivity,"非监护人不能修改他人信息！！",Toast.LENGTH_SHORT).show()
                        }

                    }

                }else if(view.id == R.id.delete_iv){
                    // The delete is local until saved: the row leaves mList, and the recorded edit
                    // becomes type "2" with that parent's id and relation id.
                    operType = "2"
                    parentId = bean.parentId
                    relation = bean.releationShipId

                    mList.remove(bean)
                    adapter.notifyDataSetChanged()
                    isModify = true
                }
            }

        })

    }

    private fun initRelationData(){
        mRelationList.addAll(Mange.generateRelationList())
    }

    /**
     * The row is found by identity (===), not equality, so only the bean that was tapped changes
     * even if two rows hold the same values. A pick stores the relation name and id on the row and
     * records a type "1" edit.
     */
    private fun showRelationDialog(info : ParentDetailBean) {
        dialog = ParentRelationDialog(this, mRelationList, object : ParentRelationDialog.OnItemSelectedListener {
            override fun onItemSelect(bean: ParentRelationBean) {
                val size = mList.size

                for(i in 0 until size){
                    if(info === mList[i]){
                        mList[i].relate = bean.name
                        mList[i].releationShipId = bean.id
                        operType = "1"
                        parentId = mList[i].parentId
                        relation = mList[i].releationShipId
                        isModify = true
                    }
                }

                // Redraws all rows so the new relation name shows.
                adapter.notifyDataSetChanged()

            }
        })
        dialog?.show()
    }

    /**
     * 拉取学员详情
     */
    private fun getChildDetail() {

        // Both stay empty when no login data is stored; the request is still sent with an empty
        // userId.
        var userId = ""
        var roleId  = ""
        val loginBean = LoginDataUtil.getLoginData()
        if (loginBean != null &&loginBean.currentUserInfo != null) {
            val current : LoginData.CurrentUserInfo = loginBean.currentUserInfo
            userId = current.userId
            // roleId is compared with each parentId below to set the delete icon's visibility.
            roleId = Mange.getRoleIdById(current.curentGdnBean.roleList,"4")
        }

        val doMap = HashMap<String, Any?>()
        doMap["gdnId"] = schoolId
        doMap["userId"] = userId
        doMap["ucode"] = DeviceUtil.getPhoneIMEI(this)
        doMap["stuId"] = stuId

        val option = RequestOption()
        option.url = "https://api.school.example/gdn/stu/view"
        option.params = doMap
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {
                val result: ChildDetailInfo? = GsonUtil.GsonToBean(json, ChildDetailInfo::class.java)

                // Success only when returnCode equals "000000". Any other code shows returnMsg and
                // leaves mList unchanged, and a null parse does nothing.
                if(result != null && "000000" == result.returnCode ){
                    // The list is cleared before result.result is checked, so a success with no
                    // result leaves the list empty.
                    mList.clear()
                    if(result.result != null){
                        this@ParentInfoByStudentActivity.result = result.result
                        setTtle("${result.result.chName}的家长")
                        // Recomputed on every load, which also changes which save request the
                        // button sends.
                        this@ParentInfoByStudentActivity.IS_CAN_MANGER = "1" == result.result.canMgr

                        // Numbers the rows from 1 in server order: the first parent gets num 1 and
                        // the second gets num 2.
                        var order = 0
                        if(ListUtil.isNotNull(result.result.parentList)){
                            result.result.parentList.forEach {
                                val bean = ParentDetailBean()
                                bean.num = ++order
                                bean.parentId = it.parentId
                                bean.phone = it.userTel
                                bean.relate = Mange.getRelationNameById(it.relation)
                                bean.releationShipId = it.relation
                                bean.parentName = it.parentName

                                // Managers may delete every parent except the one matching their
                                // own role id, and non-managers may delete only that one. Example:
                                // with roleId "p7" and parents "p7" and "p9", a manager sees
                                // delete on "p9" and a non-manager sees it on "p7".
                                if(IS_CAN_MANGER){
                                    bean.deleteVisiable = roleId != it.parentId
                                }else{
                                    bean.deleteVisiable = roleId == it.parentId
                                }

                                mList.add(bean)
                            }
                        }

                    }

                    adapter.notifyDataSetChanged()
                }else if(result != null){
                    Toast.makeText(this@ParentInfoByStudentActivity,"${result.returnMsg}",Toast.LENGTH_SHORT).show()
                }
            }

            // Hides the loading view shown in onStart, whatever the outcome.
            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {

            }
        }
        OkHttpUtil.post(option)

    }

    /**
     * 仅对学员资料进行的修改
     */
    internal fun modifyStu(){
        // Stays empty when no login data is stored.
        var userId = ""
        val loginBean = LoginDataUtil.getLoginData()
        if(loginBean != null  && loginBean.currentUserInfo != null){
            userId = loginBean.currentUserInfo.userId
        }

        val doMap = HashMap<String, Any?>()
        doMap["gdnId"] = schoolId
        doMap["userId"] = userId
        doMap["ucode"] = DeviceUtil.getPhoneIMEI(this)
        doMap["stuId"] = stuId
        // classId may be null; it is also what chooses the endpoint below.
        doMap["clsId"] = classId
        doMap["userHead"] = result?.userHead
        doMap["chName"] = result?.chName
        doMap["enName"] = result?.enName
        doMap["idCard"] = result?.idCard
        doMap["birthDay"] = result?.birthDay
        doMap["sex"] = result?.sex
        doMap["operRole"] = "4"

        // Each remaining row becomes a map of phone, relation id and name. Deletes and relation
        // changes made in mList are therefore sent together as the full current list, and parentId
        // is not included.
        val list = ArrayList<HashMap<String,String>>()
        mList.forEach {
            val subMap = HashMap<String,String>()
            subMap["userTel"] = it.phone
            subMap["relation"] = it.releationShipId
            subMap["parentName"] = it.parentName
            list.add(subMap)
        }


        doMap["parentList"] = list


        val option = RequestOption()
        // A null or empty classId selects updateByParent; any other value selects update.
        if(TextUtils.isEmpty(classId)){
            option.url = "https://api.school.example/gdn/stu/updateByParent"
        }else{
            option.url = "https://api.school.example/gdn/stu/update"
        }
        option.params = doMap
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {

                val result = GsonUtil.GsonToBean(json, BaseResponseBean::class.java)
                // On code "000000", isModify is reset, which removes the save button. On other
                // codes only the message is shown, so the button stays and the save can be
                // retried.
                if(result != null && "000000" == result.code ){
                    Toast.makeText(this@ParentInfoByStudentActivity,"${result.message}",Toast.LENGTH_SHORT).show()
                    isModify = false
                }else if(result != null){
                    Toast.makeText(this@ParentInfoByStudentActivity,"${result.message}",Toast.LENGTH_SHORT).show()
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

    /**
     * 非监护人对其他监护人关系的修改
     */
    internal fun notGuardModify(){
        var userId = ""
        val loginBean = LoginDataUtil.getLoginData()
        if(loginBean != null  && loginBean.currentUserInfo != null){
            userId = loginBean.currentUserInfo.userId
        }

        // Unlike modifyStu, no student fields or parent list are sent, only the student and the
        // recorded edit.
        val doMap = HashMap<String, Any?>()
        doMap["gdnId"] = schoolId
        doMap["userId"] = userId
        doMap["ucode"] = DeviceUtil.getPhoneIMEI(this)
        doMap["stuId"] = stuId
        // These three values come from the latest item edit and are sent as a single operation.
        doMap["parentId"] = parentId
        doMap["relation"] = relation
        doMap["operType"] = operType

        val option = RequestOption()
        option.url = "https://api.school.example/gdn/parent/mgrRelation"
        option.params = doMap
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(json: String, data: String) {

                val result = GsonUtil.GsonToBean(json, BaseResponseBean::class.java)
                // Same handling as modifyStu: "000000" clears isModify, and any other code just
                // shows the server message.
                if(result != null && "000000" == result.code ){
                    Toast.makeText(this@ParentInfoByStudentActivity,"${result.message}",Toast.LENGTH_SHORT).show()
                    isModify = false
                }else if(result != null){
                    Toast.makeText(this@ParentInfoByStudentActivity,"${result.message}",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            // Transport errors get no handling of their own here; onFinish still hides the loading
            // view.
            override fun onError(response: Response<String>) {

            }
        }
        OkHttpUtil.post(option)
    }

}
