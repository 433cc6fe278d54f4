/*
 * Shows the pages of a student's growth report that the caller passes in, as a swipeable picture
 * pager. From there the user can delete all of those pages in one server request or switch to the
 * observation report screen. startTo packs the ids and the report list into extras, and
 * onActivityCreate reads them back. initData then turns each report into a picture-only item in
 * mList, which initAdapter binds to the pager. The delete path goes from a confirmation dialog to
 * postPage, which builds one JSON body from every page's stored pageJson, posts it and, on
 * success, broadcasts a refresh event and closes.
 */
package com.solvomex.sycz.ui.activity.teacher

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.GrowthReportChangeAdapter
import com.solvomex.sycz.bean.GrowthChangeReportBean
import com.solvomex.sycz.bean.GrowthDetailStutas
import com.solvomex.sycz.bean.GrowthReportBean
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.tool.PhotoViewPager
import com.solvomex.sycz.ui.activity.principal.GrowthRealatObsReportActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LoginDataUtil

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

import de.mrapp.android.dialog.MaterialDialog

class GrowthReportChangeActivity : BaseTitleActivity(){


    /**
     * Pages received through the "list" extra. The pager images and the delete request are both
     * built from this list.
     */
    var reportList:MutableList<GrowthReportBean> = mutableListOf()

    lateinit var clsAlbumId:String  //班级成长记录ID

    lateinit var stuAlbumId:String  // 学生成长册id

    lateinit var stuId:String  // 学生ID

    /**
     * Holds one entry per reportList item, in the same order, with only the picture set. It must
     * be filled before initAdapter hands it to the adapter.
     */
    var mList:MutableList<GrowthChangeReportBean> = mutableListOf()
    lateinit var adapter: GrowthReportChangeAdapter

    var dcCateId:String = ""      //cateId 传递过来

    /**
     * Always set from the extra with a default of true, so the later !! sees a value.
     */
    var IS_CAN_EDIT: Boolean? = true
    companion object {
         /**
          * Extra keys here must match the ones read in onActivityCreate. The ArrayList travels as
          * a Serializable and is read back with getSerializableExtra. Passing isCanEdit false
          * hides bottom_lin.
          */
         @JvmStatic
         fun startTo(context: Context, title: String,dcCateId :String,
                     clsAlbumId:String,stuAlbumId:String,stuId:String,
                     reportList: ArrayList<GrowthReportBean>,isCanEdit:Boolean){
             val intent =Intent(context,GrowthReportChangeActivity::class.java)
             intent.putExtra("title",title)
             intent.putExtra("dcCateId",dcCateId)
             intent.putExtra("clsAlbumId",clsAlbumId)
             intent.putExtra("stuAlbumId",stuAlbumId)
             intent.putExtra("stuId",stuId)
             intent.putExtra("list",reportList)
             intent.putExtra("isCanEdit",isCanEdit)
             context.startActivity(intent)
        }
    }
    override fun onActivityCreate(savedInstanceState: Bundle?) {

        // The title is matched only by substring. If none of the three keywords appears, setTtle
        // is not called here.
        val title = intent.getStringExtra("title")
        if(title.contains("身体")){
            setTtle("身体报告")
        }else if (title.contains("认知")){
            setTtle("认知报告")
        }else if (title.contains("情感")){
            setTtle("情感报告")
        }


        dcCateId = intent.getStringExtra("dcCateId")

        clsAlbumId = intent.getStringExtra("clsAlbumId")

        stuAlbumId = intent.getStringExtra("stuAlbumId")

        stuId = intent.getStringExtra("stuId")

        reportList =  intent.getSerializableExtra("list") as MutableList<GrowthReportBean>

        IS_CAN_EDIT = intent.getBooleanExtra("isCanEdit",true)

        if(!IS_CAN_EDIT!!){
            (findViewById(R.id.bottom_lin) as LinearLayout).visibility =View.GONE
        }

        // initData must run before initAdapter so the adapter receives a filled mList.
        initData()
        initAdapter()
        setOnClick()
    }



    fun initAdapter(){
        adapter = GrowthReportChangeAdapter(this,mList)
        findViewById<PhotoViewPager>(R.id.viewpager)!!.adapter =adapter

        // Counter text is 1-based over mList. For example, selecting the second of five pages
        // shows "2/5".
        findViewById<PhotoViewPager>(R.id.viewpager).setOnPageChangeListener( object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                findViewById<TextView>(R.id.page_tv)!!.text = (p0 + 1).toString() +"/"+mList.size
            }
        })

        findViewById<PhotoViewPager>(R.id.viewpager).setCurrentItem(0,true)

    }


    /**
     * Delete asks for confirmation first and then sends the whole reportList, not only the visible
     * page. Change opens GrowthRealatObsReportActivity with the same ids and finishes this screen.
     */
    fun setOnClick(){
        findViewById<Button>(R.id.del_report_btn)!!.setOnClickListener {
            MaterialDialog.Builder(this)
                    .setMessage("确定删除该报告?")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                        postPage(reportList)
                    })
                    .create().show()
        }

        findViewById<Button>(R.id.change_report_btn)!!.setOnClickListener {
             GrowthRealatObsReportActivity.startTo(this,dcCateId,clsAlbumId,stuAlbumId,stuId)
             finish()
        }
    }

    /**
     * Only each report's pic is copied. A null or empty reportList leaves mList empty, so the
     * pager has no pages.
     */
    fun initData(){
        if (ListUtil.isNotNull(reportList)){

                reportList.forEach {
                    var temp = GrowthChangeReportBean()
                    temp.reportPic = it.pic
                    mList.add(temp)
                }
            }
        }


    // 删除所有报告页
    fun postPage(delList: List<GrowthReportBean>){
        // An empty list sends no request.
        if (ListUtil.isNull(delList)){
            return
        }

        // Without login data or a current user, userId and gdnId stay empty strings and the
        // request is still built.
        var userId = "";
        var gdnId = "";
        val loginData = LoginDataUtil.getLoginData();
        if (loginData != null&& loginData.getCurrentUserInfo() != null){

            userId = loginData.getCurrentUserInfo()?.getUserId()!!

            gdnId = loginData.getCurrentUserInfo()?.getCurentGdnBean()!!.getGdnId()
        }

        val rootParam:MutableMap<String,Any> = HashMap()
        rootParam["gdnId"] = gdnId
        rootParam["userId"] = userId
        rootParam["ucode"] = DeviceUtil.getPhoneIMEI(this)
        rootParam["stuAlbumId"] = stuAlbumId



        // Each dtlList entry is rebuilt from that page's pageJson, parsed as RptListBean.
        val dtlLists:MutableList<MutableMap<String,Any>> = mutableListOf()
        for (pos in delList.indices){
            val dtlListsItem = delList[pos]
            val gson = GsonUtil.GsonToBean<GrowthDetailStutas.ResultBean.RptListBean>(
                    dtlListsItem.pageJson,
                    GrowthDetailStutas.ResultBean.RptListBean::class.java)
            // If any one page fails to parse, the whole method returns and nothing is sent,
            // including pages already converted.
            if (gson == null){
                return
            }

            val itemParam :MutableMap<String,Any> = HashMap()
            // Every entry carries operType "3". The remaining fields copy the parsed page's ids,
            // picture, name and progress unchanged.
            itemParam["operType"] =  "3"
            itemParam["dtlId"] =  gson.dtlId
            itemParam["pageId"] = gson.pageId
            itemParam["dtlPic"] = gson.dtlPic
            itemParam["dtlName"] =gson.pageName

            val cfgJson:MutableList<MutableMap<String,Any>> = mutableListOf()

            // A null or empty cfgArray still yields an empty cfgArray key rather than omitting it.
            if (ListUtil.isNotNull(gson.cfgArray)){
                for(pos in gson.cfgArray.indices){
                    val  item = gson.cfgArray[pos]
                    val cfgJsonParam :MutableMap<String,Any> = HashMap()
                    cfgJsonParam["cfgContent"] = item.cfgContent
                    cfgJsonParam["cfgId"] = item.cfgId
                    cfgJson.add(cfgJsonParam)
                }
            }
            itemParam["finishProg"] = gson.finishProg
            itemParam["cfgArray"] = cfgJson

            dtlLists.add(itemParam)
        }

        rootParam["dtlList"]= dtlLists

        val option = RequestOption()
        option.url="https://api.school-app.example/sns/stuAlbum/pageMgr"
        option.params=rootParam
        // onStart shows the loading view and onFinish hides it, so the loader is cleared on
        // success and on error alike.
        option.jsonStringCb = object :AbsJsonStringCb(){
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                showLoading()
            }
            override fun onSuccess(str: String, data: String) {
                val gsonToBean = GsonUtil.GsonToBean<BaseResponseBean>(str, BaseResponseBean::class.java)
                // Only code "000000" counts as success. It shows the server message, posts a
                // REFRESH event tagged "del_report_sucess" and closes the screen. Any other parsed
                // code shows the message and keeps the screen open.
                if(gsonToBean != null && "000000" == gsonToBean.code){
                    Toast.makeText(this@GrowthReportChangeActivity, ""+gsonToBean.message, Toast.LENGTH_SHORT).show()
                    var event = PublicEvent<Any>("del_report_sucess",PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(event)
                    finish()
                }else if (gsonToBean != null){
                    Toast.makeText(this@GrowthReportChangeActivity, ""+gsonToBean.message, Toast.LENGTH_SHORT).show()
                }
            }

            // Network errors show nothing, and the user only sees the loader disappear.
            override fun onError(response: Response<String>) {

            }

            override fun onFinish() {
                dissLoading()
            }
        }

        OkHttpUtil.post(option)

    }



    override fun setLayout(): Int {
        return R.layout.activity_growth_report_change
    }
}
