/*
 * Lets a user edit one album page of the kind chosen by pageType. It fetches the page layout from
 * the pageView endpoint into mGrowthData as a list of ItemData, and the user fills image slots by
 * picking a photo or receiving one from the class album, then cropping it with UCrop to the slot's
 * shape. Clicks from the page widgets arrive through mListener, which records the current item and
 * its views in lateinit fields; the picker, crop and comment results later write into those
 * fields. Saving is driven by EventBus: a composite-image event queues that image and each image
 * item that has a local path for UploadService. Each upload report marks its entry in uploadList,
 * and once every entry has status 1 or 2 the page is posted to the pageMgr endpoint.
 */
package com.solvomex.sycz.ui.activity.principal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.CircleReleaseBean
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.GrowthClassPageBean
import com.solvomex.sycz.db.DownUploadImgInfo
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.jinterface.ItemName
import com.solvomex.sycz.service.UploadService
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.dialog.ItemDialog
import com.solvomex.sycz.ui.widget.growth.CommentView
import com.solvomex.sycz.ui.widget.growth.GrowthPageData
import com.solvomex.sycz.ui.widget.growth.ItemData
import com.solvomex.sycz.ui.widget.growth.ItemImgView
import com.solvomex.sycz.ui.widget.growth.ItemType
import com.solvomex.sycz.ui.widget.growth.OnButtonClickListener
import com.solvomex.sycz.util.DeviceUtil
import com.solvomex.sycz.util.GrowthUtil
import com.solvomex.sycz.util.GsonUtil
import com.solvomex.sycz.util.ListUtil
import com.solvomex.sycz.util.LogUtil
import com.solvomex.sycz.util.LoginDataUtil
import com.solvomex.sycz.util.UriUtil
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *校长寄语
 */
class PrincipalExpectActivity : BaseTitleActivity() {
    // Activity already declares getTaskId(): Int, so the getter gets its own JVM name
    @get:JvmName("getTaskId_2")
    lateinit var taskId: String
    lateinit var classId: String
    lateinit var pageType: String
    /**
     * Reads the three extras written by startTo, registers with EventBus, picks the title from
     * pageType ("1" to "4", with any other value getting the generic cover-info title), fills the
     * chooser menu and starts loading the page layout. Each extra must be present, because its
     * value goes into a non-null property.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        taskId = intent.getStringExtra("taskId")
        classId = intent.getStringExtra("classId")
        pageType = intent.getStringExtra("pageType")
        EventBus.getDefault().register(this)
        if (pageType == "1")
            setTtle("封面")
        else if (pageType == "2")
            setTtle("封底")
        else if (pageType == "3")
            setTtle("园所介绍")
        else if (pageType == "4")
            setTtle("园长寄语")
        else setTtle("封面信息")
        // This must run before any click opens the chooser, since chooseImgMethod shows whatever
        // dialogList holds at that moment.
        initDialogData()
        rightView.text = "保存"
        rightView.setOnClickListener {
            showLoading()
        }
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onActivityCreate, so the bus stops delivering image
        // and upload events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 合成图片完成开始上传图片
     */
    @Subscribe
    fun onEvent(event: PublicEvent<String>) {
        // Only the composite-image event starts saving. The composite is queued first and tagged
        // dtlPic so that its URL lands in dtlPic, and then every image item with a local path is
        // queued. With the default thread mode, this handler runs on whichever thread posted the
        // event.
        if (event.tag == "growth_generte_img_finsh") {
            val imgPath = event.t
            startUpload(imgPath,"dtlPic")
            upLoadImg()
        }
    }

    /**
     * 上传任务列表，全部上传结束后提交页面
     */
    var uploadList = mutableListOf<DownUploadImgInfo>()

    /**
     * 合成图上传后的图片地址
     */
    var dtlPic:String?=null
    /**
     * Runs on the main thread for each upload report. A report is matched to uploadList entries by
     * local path. Status 1 stores the uploaded url, prefixed with the storage host, both in dtlPic
     * (when the report's tag is dtlPic) and in every item whose imgLocalPath matches. Status 2
     * only marks the entry, and any other status leaves it unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImgUploadFinsh(info: DownUploadImgInfo?) {
        if (info != null) {
            for (up in uploadList) {
                if (up.localPath == info.localPath) {
                    if (info.status == 1) {
                        up.status = 1
                        if(info.tag=="dtlPic"){
                            dtlPic="http://oss.example/" + info.url
                        }
                        mGrowthData?.itemDatas?.forEach {
                            if(it.imgLocalPath==info.localPath){
                                it.setImgUrl("http://oss.example/" + info.url)
                            }
                        }
                    } else if (info.status == 2) {
                        up.status = 2
                    }
                }
            }
        }
        // Example: with three queued entries at statuses 1, 2 and 4, nothing is posted; once the
        // third report moves that entry to 1 or 2, postPage runs. allMatch over an empty
        // uploadList is true, so a report that arrives while nothing is queued also posts the
        // page.
        val imgUploadFinsh = Stream.of<DownUploadImgInfo>(uploadList)
                .allMatch { value -> value.status == 1 || value.status == 2 }
        if (imgUploadFinsh) {
            postPage()
        }
    }

    /**
     * 上传所有图片到服务器
     */
    private fun upLoadImg() {
        // Only items of type ITEM_TYPE_IMG with a non-null imgLocalPath are queued. They go in
        // untagged, so their reports never touch dtlPic.
        if (mGrowthData != null && mGrowthData?.itemDatas != null) {
            for (data in mGrowthData!!.itemDatas!!) {
                if (data.itemType == ItemType.ITEM_TYPE_IMG) {
                    if (data.imgLocalPath != null) {
                        startUpload(data.imgLocalPath)
                    }
                }
            }
        }
    }

    /**
     * Builds an upload record keyed by the local path, with its remote url taken from
     * Mange.getSerUrlByName. The record is added to uploadList before the service starts, so
     * onImgUploadFinsh can find it when the report comes back. Queuing the same path twice creates
     * two entries, and a single report then updates both of them.
     */
    private fun startUpload(path:String,tag:String=""){
        val info = DownUploadImgInfo()
        info.status = 4
        info.from = 3
        info.url = Mange.getSerUrlByName(3, path)
        info.localPath = path
        info.tag=tag
        uploadList.add(info)
        UploadService.startUploadService(this, info, false)
    }

    /**
     * Menu entries for the image-source chooser. chooseImgMethod compares the chosen name against
     * the same literal strings, so the names here and there must stay identical.
     */
    var dialogList = mutableListOf<ItemName>()

    /**
     * 初始弹窗菜单数据
     */
    private fun initDialogData() {
        var bean = CircleReleaseBean()
        bean.name = "本地相册"
        dialogList.add(bean)
        bean = CircleReleaseBean()
        bean.name = "班级相册"
        dialogList.add(bean)
    }

    private fun chooseImgMethod() {
        // The local-album entry leads to the permission request, and a grant then opens the
        // picker.
        ItemDialog(this, dialogList, object : ItemDialog.OnItemListener {
            override fun onItemClick(itemName: ItemName) {
                if ("本地相册".contentEquals(itemName.name)) {
                    chooseLocalPic()
                } else if ("班级相册".contentEquals(itemName.name)) {
                }
            }
        }).show()
    }

    /**
     *启动拍摄或者本地相册。
     */
    private fun chooseLocalPic() {
        //申请相机权限
        PermissionGen.with(this)
                .addRequestCode(105)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()

    }

    /**
     * 申请权限返回
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // PermissionGen routes the result to the method annotated with the matching request code.
        // For code 105, set in chooseLocalPic, that is doSomething on a grant and doFailSomething
        // on a refusal.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 申请权限成功后回调
     */
    @PermissionSuccess(requestCode = 105)
    fun doSomething() {
        // Passing 1 limits the picker to a single image, and dealReciveImg crops only the first
        // one anyway.
        pickImage(1)
    }

    /**
     * 打开权限失败
     */
    @PermissionFail(requestCode = 105)
    fun doFailSomething() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show()
        // After the toast, this opens the system details screen for this app's package so the user
        // can grant the permissions by hand.
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Request code used by pickImage and checked first in onActivityResult. It must differ from
     * IMAGE_PICKER_CLASS_PHOTOS, COMMENT_INPUT_FINSH and UCrop.REQUEST_CROP, or results would
     * reach the wrong branch.
     */
    var IMAGE_PICKER = 0

    private fun pickImage(size: Int) {
        // Matisse opens an image-only gallery with a camera entry. Captured photos are written
        // through the FileProvider authority built from the package name plus .fileprovider, so a
        // provider with that authority has to be declared for capture to work.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(size)
                .capture(true)
                .captureStrategy(
                        CaptureStrategy(true, applicationContext.packageName + ".fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER)
    }

    /**
     * Request codes for the class-album screen and the comment input screen; both screens return
     * their value in the "result" extra.
     */
    var IMAGE_PICKER_CLASS_PHOTOS = 1
    var COMMENT_INPUT_FINSH = 2
    /**
     * Dispatches on request code and result code: a gallery pick goes to crop, a class-album file
     * goes to crop, comment text goes to the current item, and a crop result updates the current
     * image item. Every branch except the gallery pick acts on the item recorded by mListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainResult(data!!)
            LogUtil.d("mSelected: $mSelected")
            dealReciveImg(mSelected)
        } else if (requestCode === IMAGE_PICKER_CLASS_PHOTOS && resultCode === Activity.RESULT_OK) {
            if (data != null) {
                val result = data.getStringExtra("result")
                LogUtil.d("图片下载到本地的地址：" + result)
                // The class-album screen returns a downloaded file path, which is wrapped as a
                // file Uri so it follows the same crop path as gallery picks.
                val uri = Uri.fromFile(File(result))
                startCrop(uri)
            }
        } else if (requestCode === COMMENT_INPUT_FINSH && resultCode === Activity.RESULT_OK) {
            if (data != null) {
                val result = data.getStringExtra("result")
                // The text goes both into the item, where postPage reads it, and into the
                // CommentView recorded by onCommentClick.
                mItemData.text = result
                mItemCommentView.setComment(result)
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            handleCropResult(data!!)
        }
        // This check is made apart from the request code, so it reacts to the crop error result
        // code whatever started the screen.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data!!)
        }
    }

    private fun dealReciveImg(images: List<Uri>?) {
        if (images != null && !images.isEmpty()) {
            startCrop(images[0])
        }
    }

    private fun startCrop(uri: Uri) {
        // Every crop targets the same cropimage.jpg in the cache directory, so each new crop
        // writes over the previous output file.
        var uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, "cropimage.jpg")))
        // The aspect ratio is locked to the slot's size only when both sides are positive;
        // otherwise no ratio is set here.
        if (mItemData.itemWidth > 0 && mItemData.itemHeight > 0) {
            uCrop = uCrop.withAspectRatio(mItemData.itemWidth, mItemData.itemHeight)
        }
        try {
            // Example: itemWidth 200, itemHeight 100 and scale 1.5 give a 300 by 150 limit. The
            // limit is applied only when both results exceed 10; otherwise the output size is left
            // unlimited.
            val maxWidth = (mItemData.itemWidth * mItemData.scale).toInt()
            val maxHeight = (mItemData.itemHeight * mItemData.scale).toInt()
            LogUtil.d("maxWidth:$maxWidth")
            LogUtil.d("maxHeight:$maxHeight")
            if (maxWidth > 10 && maxHeight > 10) {
                uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight)
            }
        } catch (e: NumberFormatException) {
            LogUtil.e("Number please：$e")
        }
        uCrop = advancedConfig(uCrop)
        uCrop.start(this)
    }

    /**
     * Crop options: JPEG output, no bottom controls, fixed aspect ratio
     */
    private fun advancedConfig(uCrop: UCrop): UCrop {
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(90)
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)
        options.setShowCropGrid(false)
        // Each argument sets the gestures allowed while that tab is selected, so scaling and
        // rotating are disabled while the aspect-ratio tab keeps all gestures.
        options.setAllowedGestures(
                UCropActivity.NONE,  // 'scale' tab
                UCropActivity.NONE,  // 'rotate' tab
                UCropActivity.ALL // 'aspect ratio' tab
        )
        val crop = uCrop.withOptions(options)
        return crop
    }

    /**
     * Turns the cropped Uri into a file path and stores it as both the display URL and the local
     * path of the current item, then redraws the item's view. That local path is what upLoadImg
     * later queues and what onImgUploadFinsh matches reports against.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            val path = UriUtil.getRealPathFromUri(this@PrincipalExpectActivity, resultUri)
            LogUtil.e("path:$path")
            mItemData.imgUrl = path
            mItemData.imgLocalPath = path
            mItemImgView.displayControl(mItemData, mImageView, path)
        } else {
            Toast.makeText(this@PrincipalExpectActivity, "无法获取到剪裁图像", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleCropError(result: Intent) {
        // Shows UCrop's error message when it supplies one, and a generic toast otherwise.
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            LogUtil.e("handleCropError: $cropError")
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 获取页面配置数据
     */
    private fun getData() {
        // Posts the user id and gdnId from the stored login data, along with taskId, pageType and
        // the device code, to pageView, then turns the response into mGrowthData. When no login
        // data is stored, empty strings are sent for userId and gdnId.
        var gdnId = ""
        //当前用户ID
        var userId = ""
        val loginData = LoginDataUtil.getLoginData()
        if (null != loginData && null != loginData.currentUserInfo) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }
        val params = HashMap<String, Any?>()
        params["gdnId"] = gdnId
        params["userId"] = userId
        params["taskId"] = taskId
        // The value from DeviceUtil.getPhoneIMEI is sent as ucode, as postPage also does.
        val ucode = DeviceUtil.getPhoneIMEI(this)
        params["ucode"] = ucode
        params["pageType"] = pageType
        val option = RequestOption()
        option.url = "https://api.example/sns/gdnAlbum/pageView"
        option.params = params
        option.jsonStringCb = object : AbsJsonStringCb() {
            override fun onStart(str: Request<String, out Request<*, *>>) {
                super.onStart(str)
                // The loading indicator shown here is closed in onFinish, which runs after either
                // success or error.
                showLoading()
            }

            override fun onSuccess(result: String, info: String) {
                val data = GsonUtil.GsonToBean(result, GrowthClassPageBean::class.java)
                // A parsed response with any other return code shows the server's returnMsg; a
                // response that fails to parse shows nothing.
                if (null != data && "000000" == data.returnCode) {
                    if (null != data.result) {
                        if (ListUtil.isNotNull(data.result.albumPageList)) {
                            for (bean in data.result.albumPageList) {
                                // A new GrowthPageData is built for each page in albumPageList and
                                // assigned to mGrowthData, so after the loop mGrowthData holds the
                                // last page.
                                mGrowthData = GrowthPageData()
                                mGrowthData?.pageId = bean.pageId
                                mGrowthData?.dtlId = bean.dtlId
                                mGrowthData?.setFinishProg(bean.finishProg)
                                mGrowthData?.pageName = bean.pageName
                                mGrowthData?.setPageNo(bean.curPageNum)
                                //成长档案都是可编辑的
                                mGrowthData?.editMode = true
                                mGrowthData?.setBgUrl(bean.pageBgPic)
                                mGrowthData?.setPageWidth(bean.pageWidth)
                                mGrowthData?.setPageHeight(bean.pageHeight)
                                if (ListUtil.isNotNull(bean.cfgArray)) {
                                    val itemDatas = ArrayList<ItemData>()
                                    // cfgType sets the kind of widget: "0" and "2" become input
                                    // items, "1" becomes a text item, and "3" becomes an image
                                    // item whose content is its URL. Any other type keeps
                                    // ItemData's default type but is still added to the list.
                                    for (cfg in bean.cfgArray) {
                                        val itemData = ItemData()
                                        itemData.id = cfg.cfgId
                                        itemData.itemWidth = cfg.cfgWidth
                                        itemData.itemHeight = cfg.cfgHeight
                                        itemData.setLeftX(GrowthUtil.getLeftX(cfg.leftX, cfg.cfgWidth))
                                        itemData.setLeftY(GrowthUtil.getLeftY(cfg.topY, cfg.cfgHeight))
                                        itemData.setzIndex(cfg.cfgLv.toInt())
                                        itemData.setRotate(cfg.rotateAngle)
                                        // Only the exact string "1" marks an item as editable.
                                        itemData.setCanEdit("1" == cfg.canEdit)
                                        if (cfg.cfgType == "0") {//文本
                                            itemData.itemType = ItemType.ITEM_TYPE_INPUT
                                            itemData.text = (cfg.cfgContent)
                                            itemData.setTextColor(cfg.fontColor)
                                            itemData.setTextSize(cfg.fontSize.toString())
                                        } else if (cfg.cfgType == "1") {
                                            itemData.itemType = ItemType.ITEM_TYPE_TEXT
                                            itemData.text = (cfg.cfgContent)
                                            itemData.setTextColor(cfg.fontColor)
                                            itemData.setTextSize(cfg.fontSize.toString())
                                        } else if (cfg.cfgType == "2") {
                                            itemData.itemType = ItemType.ITEM_TYPE_INPUT
                                            itemData.text = (cfg.cfgContent)
                                            itemData.setTextColor(cfg.fontColor)
                                            itemData.setTextSize(cfg.fontSize.toString())
                                        } else if (cfg.cfgType == "3") {
                                            itemData.itemType = ItemType.ITEM_TYPE_IMG
                                            itemData.setImgUrl(cfg.cfgContent)
                                        }
                                        itemDatas.add(itemData)
                                    }
                                    mGrowthData?.itemDatas = itemDatas
                                }
                            }
                        }
                    }
                } else if (null != data) {
                    Toast.makeText(this@PrincipalExpectActivity, "" + data.returnMsg, Toast.LENGTH_SHORT).show()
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
     * 当前操作的条目及其控件
     */
    lateinit var mItemData: ItemData
    lateinit var mItemImgView: ItemImgView
    lateinit var mItemCommentView: CommentView
    lateinit var mImageView: ImageView
    var mGrowthData: GrowthPageData? = null
    /**
     * Each image callback first records the item, its ItemImgView and its ImageView in the
     * lateinit fields, because the chooser, crop and result handlers act on whatever those fields
     * hold. Reading one of those fields before any callback has set it throws.
     */
    private val mListener: OnButtonClickListener = object : OnButtonClickListener {
        override fun onInputClick(view: View) {
            TODO("not implemented")
        }

        override fun onAddImgClick(view: ItemImgView, imageView: ImageView, itemData: ItemData) {
            LogUtil.d("onAddImgClick$itemData")
            mItemData = itemData
            mItemImgView = view
            mImageView = imageView
            chooseImgMethod()
        }

        override fun onChangeImgClick(view: ItemImgView, imageView: ImageView, itemData: ItemData) {
            LogUtil.d("onChangeImgClick$itemData")
            mItemData = itemData
            mItemImgView = view
            mImageView = imageView
            chooseImgMethod()
        }

        override fun onDelImgClick(view: ItemImgView, imageView: ImageView, itemData: ItemData) {
            LogUtil.d("onDelImgClick$itemData")
            mItemData = itemData
            mItemImgView = view
            mImageView = imageView
            // Clearing the local path keeps this item out of the next upload.
            mItemData.imgLocalPath = null
            mItemData.imgUrl = null
            // Passing a null path lets the view show the slot as empty again.
            mItemImgView.displayControl(mItemData, mImageView, null)
        }

        override fun onCommentClick(view: View) {
            // The comment view carries its ItemData as its view tag. The recorded item and view
            // receive the text when a COMMENT_INPUT_FINSH result arrives.
            mItemCommentView = view as CommentView
            val  itemData = view.getTag() as ItemData
            mItemData=itemData
            LogUtil.d("onCommentClick$itemData")
        }
    }

    override fun setLayout() = R.layout.activity_growth_cover

    companion object {
        @JvmStatic
        fun startTo(context: Context, taskId: String,classId:String,pageType:String) {
            // These extra keys must match the ones read in onActivityCreate.
            val intent = Intent(context, PrincipalExpectActivity::class.java)
            intent.putExtra("taskId",taskId)
            intent.putExtra("classId",classId)
            intent.putExtra("pageType",pageType)
            context.startActivity(intent)
        }
    }

    /**
     * 提交寄语或者是封面或者是封底信息
     */
    private fun postPage() {
        // Sends the edited page to pageMgr as a single dtlList entry. The entry holds operType
        // "2", the page's ids and name, the composite URL in dtlPic, and one cfgId/cfgContent pair
        // for each item.
        var gdnId = ""
        //当前用户ID
        var userId = ""
        val loginData = LoginDataUtil.getLoginData()
        if (null != loginData && null != loginData.currentUserInfo) {
            userId = loginData.currentUserInfo.userId
            gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
        }

        val params = HashMap<String, Any?>()
        params["gdnId"] = gdnId
        params["userId"] = userId
        params["taskId"] = taskId
        val ucode = DeviceUtil.getPhoneIMEI(this)
        params["ucode"] = ucode

        // finishProg starts at 1 and drops to 0 when any item lacks content. Input and text items
        // are checked by their text, and all other items by their image URL. Example: a text item
        // with "Hello" plus an image item with an empty URL give finishProg 0.
        var finishProg = 1
        val dtlArray = mutableListOf<Any?>()
        val dtlMap = HashMap<String, Any?>()
        dtlMap["operType"] = "2"
        dtlMap["dtlId"] = mGrowthData?.dtlId
        dtlMap["pageId"] = mGrowthData?.pageId
        // dtlPic stays null unless the composite upload has reported status 1.
        dtlMap["dtlPic"]=dtlPic
        dtlMap["dtlName"]=mGrowthData?.pageName
        val array = ArrayList<Any?>()
        if (mGrowthData != null && mGrowthData?.itemDatas != null) {
            for (data in mGrowthData?.itemDatas!!) {
                val itemMap = HashMap<String, Any?>()
                if (data.itemType==ItemType.ITEM_TYPE_INPUT||data.itemType==ItemType.ITEM_TYPE_TEXT) {
                    itemMap["cfgContent"]=data.getText()
                    if (TextUtils.isEmpty(data.getText())){
                        finishProg=0
                    }
                } else  {
                    itemMap["cfgContent"]=data.getImgUrl()
                    if (TextUtils.isEmpty(data.getImgUrl())){
                        finishProg=0
                    }
                }
                itemMap["cfgId"]=data.id
                array.add(itemMap)
            }
        }
        dtlMap["finishProg"]=finishProg
        dtlMap["cfgArray"]=array
        dtlArray.add(dtlMap)

        params["dtlList"] = dtlArray
        val options = RequestOption()
        options.url = "https://api.example/sns/gdnAlbum/pageMgr"
        options.params = params
        options.jsonStringCb = object : AbsJsonStringCb() {
            override fun onSuccess(result: String, info: String) {
                val data = GsonUtil.GsonToBean(result, BaseResponseBean::class.java)
                // The server message is shown whether or not the code matches. The loading
                // indicator is closed in onFinish.
                if (null != data && "000000" == data.code) {
                    Toast.makeText(this@PrincipalExpectActivity, "" + data.message, Toast.LENGTH_SHORT).show()
                } else if (null != data) {
                    Toast.makeText(this@PrincipalExpectActivity, "" + data.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        }
        OkHttpUtil.post(options)
    }

}
