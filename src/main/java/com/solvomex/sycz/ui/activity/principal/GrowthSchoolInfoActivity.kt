/*
 * Shows one album page of a type chosen by the "pageType" extra (cover, back cover, school
 * introduction or principal's message), lets the user edit its text and image slots, and saves it.
 * getData fetches the page layout and turns each configured slot into an ItemData shown by the
 * GrowthView, with mListener as the callback. A tap on a slot stores that slot's view and data in
 * the m-prefixed fields, which the input dialog, image picker, crop and upload callbacks then use.
 * When the "growth_generte_img_finsh" event arrives, the page image and every slot image that has
 * a local path are uploaded. Each upload result is matched back by local path, and once every
 * upload has ended, postPage sends the edited page.
 */
package com.solvomex.sycz.ui.activity.principal

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.bean.CircleReleaseBean
import com.solvomex.sycz.bean.LoginData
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
import com.solvomex.sycz.ui.dialog.InputDialog
import com.solvomex.sycz.ui.dialog.ItemDialog
import com.solvomex.sycz.ui.widget.growth.CommentView
import com.solvomex.sycz.ui.widget.growth.GrowthPageData
import com.solvomex.sycz.ui.widget.growth.GrowthView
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
import java.util.ArrayList
import java.util.HashMap

import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 园所/园长寄语
 */
class GrowthSchoolInfoActivity : BaseTitleActivity() {
    /**
     * Read from the launch Intent in onActivityCreate and sent with both the page fetch and the
     * save request.
     */
    lateinit var taskId: String
    lateinit var classId: String
    lateinit var pageType: String

    /**
     * Request codes checked in onActivityResult; IMAGE_PICKER (0) is used for the Matisse picker
     * and must stay different from these two.
     */
    var IMAGE_PICKER_CLASS_PHOTOS = 1
    var COMMENT_INPUT_FINSH = 2
    /**
     * Slot currently being edited, set by mListener before a dialog or picker opens; the crop,
     * input and comment results write into these fields, so they must be assigned before any of
     * those results arrives.
     */
    lateinit var mItemImgView: ItemImgView
    lateinit var mImageView: ImageView
    lateinit var mItemCommentView: CommentView
    lateinit var mItemData: ItemData
    /**
     * Registers with EventBus before the first request so that the page-image and upload events
     * reach this activity; onDestroy unregisters it.
     */
    protected override fun onActivityCreate(savedInstanceState: Bundle?) {
        taskId = intent.getStringExtra("taskId")
        pageType = intent.getStringExtra("pageType")
        EventBus.getDefault().register(this)
        // Page types other than "1", "2", "4" and "5" leave the title unset.
        if ("1" == pageType) {
            //封面
            setTtle("封面")
        } else if ("2" == pageType) {
            //封底
            setTtle("封底")
        } else if ("4" == pageType) {
            //园所介绍
            setTtle("园所介绍")
        } else if ("5" == pageType) {
            //园长寄语
            setTtle("园长寄语")
        }
        // Must run before any slot tap, because chooseImgMethod shows dialogList.
        initDialogData()
        getRightView().setText("保存")
        // The save button only shows the loading indicator; it stays up until a request callback's
        // onFinish calls dissLoading.
        getRightView().setOnClickListener { v: View -> showLoading() }
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Passed to GrowthView.setData for each page; every callback first records which slot was
     * touched, so later results go to that slot.
     */
    private val mListener: OnButtonClickListener = object : OnButtonClickListener {
        override fun onInputClick(view: View?) {
            //输入框点击
            mItemCommentView = view as CommentView
            // The slot view carries its ItemData as its tag; the cast assumes the GrowthView set
            // it.
            mItemData = view.getTag() as ItemData
            showInputDialog(mItemData.getText())
        }

        // Adding and changing an image follow the same path: record the slot, then ask for the
        // image source.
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

        // Only the local path is cleared, so upLoadImg skips this slot on the next save; the view
        // is redrawn with no image.
        override fun onDelImgClick(view: ItemImgView, imageView: ImageView, itemData: ItemData) {
            LogUtil.d("onDelImgClick$itemData")
            mItemData = itemData
            mItemImgView = view
            mImageView = imageView
            mItemData.imgLocalPath = null
            mItemImgView.displayControl(mItemData, mImageView, null)
        }

        // Records the comment slot without opening any input.
        override fun onCommentClick(view: View) {
            mItemCommentView = view as CommentView
            mItemData = view.getTag() as ItemData
            LogUtil.d("onCommentClick$mItemData")
        }
    }

    /**
     * The dialog is built once and reused, so the text passed in only takes effect on the first
     * call. The callback reads mItemData when it fires, so the text goes to whichever slot was
     * tapped last.
     */
    private fun showInputDialog(name: String) {
        if (dialog == null) {
            dialog = InputDialog(this, name, InputDialog.Type.STR) { name ->
                mItemData.setText(name)
                mItemCommentView.setComment(name)
            }
        }
        dialog?.show()
    }

    var dialog: InputDialog? = null
    var dialogList: MutableList<ItemName> = ArrayList()
    /**
     * The two names here are matched by exact text in chooseImgMethod; renaming one means renaming
     * the other.
     */
    private fun initDialogData() {
        val releaseBean1 = CircleReleaseBean()
        releaseBean1.setName("本地相册")
        dialogList.add(releaseBean1)
        val releaseBean2 = CircleReleaseBean()
        releaseBean2.setName("班级相册")
        dialogList.add(releaseBean2)
    }

    /**
     * 选择图片来源
     */
    private fun chooseImgMethod() {
        // The callback compares the chosen entry's name with the labels from initDialogData. Only
        // the local-album entry starts a flow; the class-album branch is empty.
        val itemDialog = ItemDialog(this, dialogList as List<ItemName>?
        ) { name ->
            val classNames = name.getName()
            if ("本地相册".contentEquals(classNames)) {
                chooseLocalPic()
            } else if ("班级相册".contentEquals(name.getName())) {
                //班级相册：此处不做处理
            }
        }
        itemDialog.show()
    }

    /**
     * 选择本地图片
     */
    private fun chooseLocalPic() {
        // Code 105 connects this request to the @PermissionSuccess and @PermissionFail methods
        // below. PermissionGen calls them through onRequestPermissionsResult.
        PermissionGen.with(this)
            .addRequestCode(105)
            .permissions(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .request()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Without this forward, neither annotated method would ever run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Runs when all three permissions are granted; it allows one image, because each slot holds a
     * single picture.
     */
    @PermissionSuccess(requestCode = 105)
    fun doSomething() {
        pickImage(1)
    }

    var IMAGE_PICKER = 0
    /**
     * Opens the Matisse picker for images only, with camera capture through the app's file
     * provider. The result comes back under IMAGE_PICKER.
     */
    private fun pickImage(selectMaxNum: Int) {
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .maxSelectable(selectMaxNum)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    applicationContext.packageName + ".fileprovider"
                )
            )
            .restrictOrientation(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Zhihu)
            .forResult(IMAGE_PICKER)
    }

    /**
     * When permission is refused, shows a message and opens this app's system settings page so the
     * user can grant it there.
     */
    @PermissionFail(requestCode = 105)
    fun doFailSomething() {
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show()
        // 引导用户到设置中去进行设置
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker and class-photo results both go through startCrop, and the cropped file only
        // reaches the slot in handleCropResult.
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {
            val mSelected = Matisse.obtainResult(data!!)
            LogUtil.d("mSelected: $mSelected")
            dealReciveImg(mSelected)
        } else if (requestCode == IMAGE_PICKER_CLASS_PHOTOS && resultCode == RESULT_OK) {
            //选取班级图片返回
            if (data != null) {
                // Here the result extra is read as a local file path and wrapped in a file Uri
                // before cropping.
                val url = data.getStringExtra("result")
                LogUtil.d("图片下载到本地的地址：$url")
                val uri = Uri.fromFile(File(url))
                startCrop(uri)
            }
        } else if (requestCode == COMMENT_INPUT_FINSH && resultCode == RESULT_OK) {
            //输入汇报成功
            if (data != null) {
                val comment = data.getStringExtra("result")
                // Typed text comes back in the same "result" extra and updates both the data and
                // the view of the stored comment slot.
                mItemData.text = comment
                mItemCommentView.setComment(comment)
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            handleCropResult(data!!)
        }
        // This check is separate from the chain above, so a crop error is handled whatever the
        // request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data!!)
        }
    }

    /**
     * Only the first chosen image is cropped; a null or empty list does nothing.
     */
    private fun dealReciveImg(images: List<Uri>?) {
        if (images != null && images.isNotEmpty()) {
            startCrop(images[0])
        }
    }

    /**
     * Each crop writes to a new, time-stamped JPEG in the cache directory, so earlier crops are
     * not overwritten.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName = "cropimage" + System.currentTimeMillis() + ".jpg"
        var uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))
        // The crop frame follows the slot's shape. For example, a 300 by 200 slot gives a 3:2
        // frame, and with no positive size the aspect is left free.
        if (mItemData.itemWidth > 0 && mItemData.itemHeight > 0) {
            uCrop = uCrop.withAspectRatio(mItemData.itemWidth, mItemData.itemHeight)
        }

        try {
            // Output is capped at the slot size times its scale; for example, 300 by 200 at scale
            // 2 gives at most 600 by 400. Caps of 10 pixels or less in either direction are
            // ignored.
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
     * Sometimes you want to adjust more options, it's done via [com.yalantis.ucrop.UCrop.Options] class:
     * uCrop.withOptions(options);
     *
     * @param uCrop - ucrop builder instance
     * @return - ucrop builder instance
     */
    private fun advancedConfig(uCrop: UCrop): UCrop {
        // Saves as JPEG at quality 90, hides the bottom controls and the grid, and keeps the frame
        // fixed so it keeps the slot's aspect ratio.
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(90)
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)
        options.setShowCropGrid(false)
        options.setAllowedGestures(0, 0, UCropActivity.ALL)
        return uCrop.withOptions(options)
    }

    /**
     * Both the URL and the local path are set to the cropped file. The local path is the key
     * onImgUploadFinsh later uses to replace imgUrl with the uploaded address.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            val realPathFromUri = UriUtil.getRealPathFromUri(this, resultUri)
            LogUtil.e("path:$realPathFromUri")
            mItemData.imgUrl = realPathFromUri
            mItemData.imgLocalPath = realPathFromUri
            mItemImgView.displayControl(mItemData, mImageView, realPathFromUri)
        } else {
            Toast.makeText(this, "无法获取到剪裁图像", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows uCrop's error message, or a generic text if the result carries no error.
     */
    private fun handleCropError(result: Intent) {
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            LogUtil.e("handleCropError: " + cropError)
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 获取页面数据
     */
    private fun getData() {
        // Without a login or current user, gdnId and userId are sent as empty strings.
        val loginData: LoginData? = LoginDataUtil.getLoginData()
        var gdnId = ""
        var userId = ""
        if (loginData != null) {
            if (loginData.currentUserInfo != null) {
                userId = loginData.currentUserInfo.userId
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        val objectObjectHashMap = HashMap<String, Any>()
        objectObjectHashMap["gdnId"] = gdnId
        objectObjectHashMap["userId"] = userId
        objectObjectHashMap["taskId"] = taskId
        // The device identifier goes with both this request and the save request under "ucode".
        objectObjectHashMap["ucode"] = DeviceUtil.getPhoneIMEI(this)
        objectObjectHashMap["pageType"] = pageType

        val options = RequestOption()
        options.url = "https://api.growth-album.example/sns/gdnAlbum/pageView"
        options.params = objectObjectHashMap
        options.jsonStringCb = object : AbsJsonStringCb() {
            override fun onSuccess(json: String, data: String) {
                val bean: GrowthClassPageBean? = GsonUtil.GsonToBean(
                    json, GrowthClassPageBean::class.java
                )
                // Only return code "000000" counts as success. Any other code shows the server's
                // message, and a response that cannot be parsed is ignored.
                if (bean != null && "000000" == bean.returnCode) {
                    if (bean.result != null) {
                        if (ListUtil.isNotNull(bean.result.getAlbumPageList())) {
                            val pagelist: List<GrowthClassPageBean.ResultBean.AlbumPageListBean> =
                                bean.getResult().getAlbumPageList()
                            // Each page replaces mGrowthData and is set on the same GrowthView, so
                            // when the list has several pages, the last one is what remains shown
                            // and saved.
                            for (listBean in pagelist) {
                                mGrowthData = GrowthPageData()
                                mGrowthData?.pageId = listBean.pageId
                                mGrowthData?.dtlId = listBean.dtlId
                                mGrowthData?.finishProg = listBean.finishProg
                                mGrowthData?.pageName = listBean.pageName
                                mGrowthData?.pageNo = listBean.curPageNum

                                //编辑模式
                                mGrowthData?.editMode = true
                                mGrowthData?.bgUrl = listBean.pageBgPic
                                mGrowthData?.pageWidth = listBean.pageWidth
                                mGrowthData?.pageHeight = listBean.pageHeight
                                if (ListUtil.isNotNull(listBean.cfgArray)) {
                                    val itemList: MutableList<ItemData> = ArrayList()
                                    // Maps each configured slot to an ItemData. Position goes
                                    // through GrowthUtil with the slot's size, and cfgLv becomes
                                    // the z-index. canEdit is true only for "1".
                                    for (cfgArrayBean in listBean.cfgArray) {
                                        val itemData = ItemData()
                                        itemData.id = cfgArrayBean.cfgId
                                        itemData.itemWidth = cfgArrayBean.cfgWidth
                                        itemData.itemHeight = cfgArrayBean.cfgHeight
                                        itemData.leftX = GrowthUtil.getLeftX(
                                            cfgArrayBean.leftX, cfgArrayBean.cfgWidth
                                        )
                                        itemData.leftY = GrowthUtil.getLeftY(
                                            cfgArrayBean.topY, cfgArrayBean.cfgHeight
                                        )
                                        itemData.setzIndex(cfgArrayBean.cfgLv.toInt())
                                        itemData.rotate = cfgArrayBean.rotateAngle
                                        itemData.canEdit = "1" == cfgArrayBean.canEdit
                                        // cfgType "0" to "2" are text slots that keep their
                                        // content, colour and size; "3" is an image whose content
                                        // is its URL. Any other type still gets added with only
                                        // the common fields set.
                                        if ("0" == cfgArrayBean.cfgType) {
                                            //输入框
                                            itemData.itemType = ItemType.ITEM_TYPE_INPUT
                                            itemData.text = cfgArrayBean.cfgContent
                                            itemData.textColor = cfgArrayBean.fontColor
                                            itemData.textSize = cfgArrayBean.fontSize.toString()
                                        } else if ("1" == cfgArrayBean.cfgType) {
                                            //标题
                                            itemData.itemType = ItemType.ITEM_TYPE_TITLE
                                            itemData.text = cfgArrayBean.cfgContent
                                            itemData.textColor = cfgArrayBean.fontColor
                                            itemData.textSize = cfgArrayBean.fontSize.toString()
                                        } else if ("2" == cfgArrayBean.cfgType) {
                                            //评论
                                            itemData.itemType = ItemType.ITEM_TYPE_COMMENT
                                            itemData.text = cfgArrayBean.cfgContent
                                            itemData.textColor = cfgArrayBean.fontColor
                                            itemData.textSize = cfgArrayBean.fontSize.toString()
                                        } else if ("3" == cfgArrayBean.cfgType) {
                                            //图片
                                            itemData.itemType = ItemType.ITEM_TYPE_IMG
                                            itemData.imgUrl = cfgArrayBean.cfgContent
                                        }
                                        itemList.add(itemData)
                                    }
                                    // Pages with no slot list keep whatever item list
                                    // GrowthPageData starts with.
                                    mGrowthData?.setItemDatas(itemList)
                                }
                                val growthView: GrowthView = findViewById(R.id.gv)
                                growthView.setData(mGrowthData, mListener)
                            }
                        }
                    }
                } else if (bean != null) {
                    Toast.makeText(this@GrowthSchoolInfoActivity, "" + bean.returnMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Failed requests show nothing here; onFinish still dismisses the loading indicator.
            override fun onError(response: Response<String>?) {}

            override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onFinish() {
                dissLoading()
            }
        }
        OkHttpUtil.post(options)
    }

    /**
     * One entry per started upload; onImgUploadFinsh checks it to decide when every upload has
     * ended.
     */
    var uploadList: MutableList<DownUploadImgInfo> = ArrayList()

    /**
     * The event carries the local path of the page's own image. It is uploaded under the "dtlPic"
     * tag, then every image slot with a local file is uploaded as well.
     */
    @Subscribe
    fun onEvent(publicEvent: PublicEvent<String>) {
        if (publicEvent.tag == "growth_generte_img_finsh") {
            val localPath = publicEvent.t
            startUpload(localPath, "dtlPic")
            upLoadImg()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImgUploadFinsh(info: DownUploadImgInfo?) {
        if (info != null) {
            for (downUploadImgInfo in uploadList) {
                if (downUploadImgInfo.localPath == info.localPath) {
                    if (info.status == 1) {
                        downUploadImgInfo.status = 1
                        if ("dtlPic" == info.tag) {
                            dtlPic = "http://oss.growth-album.example/" + info.url
                        }
                        val growthData = mGrowthData
                        if (growthData != null) {
                            if (growthData.itemDatas != null) {
                                for (data in growthData.itemDatas) {
                                    if (data.imgLocalPath == info.localPath) {
                                        data.imgUrl =
                                            "http://oss.growth-album.example/" + info.url
                                    }
                                }
                            }
                        }
                    } else if (info.status == 2) {
                        downUploadImgInfo.status = 2
                    }
                }
            }
        }
        // The page is posted only when no entry is still at 4, the status startUpload gives it. A
        // failed upload counts as ended, so its slot keeps the local path as imgUrl.
        if (Stream.of(uploadList)
                .allMatch({ entity -> entity.status == 1 || entity.status == 2 })
        ) {
            postPage()
        }
    }

    var mGrowthData: GrowthPageData? = null
    var dtlPic: String? = null

    /**
     * Slots with a null imgLocalPath are skipped, for example those never changed or cleared by
     * onDelImgClick; their current imgUrl is sent as it is.
     */
    private fun upLoadImg() {
        //上传图片
        val growthData = mGrowthData
        if (growthData != null) {
            if (growthData.itemDatas != null) {
                for (data in growthData.itemDatas) {
                    if (data.itemType == ItemType.ITEM_TYPE_IMG) {
                        if (data.imgLocalPath != null) {
                            startUpload(data.imgLocalPath)
                        }
                    }
                }
            }
        }
    }

    /**
     * The empty default tag marks slot images; only the page image uses "dtlPic". The entry is
     * added to uploadList before the service starts, so a result cannot arrive for an untracked
     * path.
     */
    private fun startUpload(path: String, tag: String = "") {
        val uploadInfo = DownUploadImgInfo()
        uploadInfo.setStatus(4)
        uploadInfo.setFrom(3)
        val url = Mange.getSerUrlByName(3, path)
        uploadInfo.setUrl(url)
        uploadInfo.setLocalPath(path)
        uploadInfo.setTag(tag)
        uploadList.add(uploadInfo)
        UploadService.startUploadService(this, uploadInfo, false)
    }

    override fun setLayout(): Int {
        return R.layout.activity_growth_school_info
    }

    /**
     * Sends the edited page as a single dtlList entry with operType "2", its ids, name, uploaded
     * page picture and one cfgId/cfgContent pair per slot.
     */
    private fun postPage() {
        val loginData = LoginDataUtil.getLoginData()
        var gdnId = ""
        var userId = ""
        if (loginData != null) {
            if (loginData.currentUserInfo != null) {
                userId = loginData.currentUserInfo.userId
                gdnId = loginData.currentUserInfo.curentGdnBean.gdnId
            }
        }
        val objectObjectHashMap: HashMap<String?, Any?> = HashMap()
        objectObjectHashMap["gdnId"] = gdnId
        objectObjectHashMap["userId"] = userId
        objectObjectHashMap["taskId"] = taskId
        objectObjectHashMap["ucode"] = DeviceUtil.getPhoneIMEI(this)
        val list = ArrayList<Any>()
        val map = HashMap<String?, Any?>()
        map["operType"] = "2"
        map["dtlId"] = mGrowthData?.dtlId
        map["pageId"] = mGrowthData?.pageId
        map["dtlPic"] = dtlPic
        map["dtlName"] = mGrowthData?.pageName

        // 任一内容为空则视为未完成
        var tmpIndependentFinish = 1

        val cfgArray = ArrayList<Any>()
        val growthData = mGrowthData
        if (growthData != null) {
            if (growthData.itemDatas != null) {
                for (itemData in growthData.itemDatas) {
                    val map1 = HashMap<String?, Any?>()
                    // Any slot that is not one of these four text types is treated as an image,
                    // and its imgUrl is sent.
                    if (itemData.itemType == ItemType.ITEM_TYPE_TITLE
                        || itemData.itemType == ItemType.ITEM_TYPE_COMMENT
                        || itemData.itemType == ItemType.ITEM_TYPE_INPUT
                        || itemData.itemType == ItemType.ITEM_TYPE_TEXT
                    ) {
                        //文字标题 或者用户输入
                        map1["cfgContent"] = itemData.text
                        if (TextUtils.isEmpty(itemData.text)) {
                            tmpIndependentFinish = 0
                        }
                    } else {
                        //图片
                        map1["cfgContent"] = itemData.imgUrl
                        if (TextUtils.isEmpty(itemData.imgUrl)) {
                            tmpIndependentFinish = 0
                        }
                    }
                    map1["cfgId"] = itemData.id
                    cfgArray.add(map1)
                }
            }
        }
        map["finishProg"] = tmpIndependentFinish
        map["cfgArray"] = cfgArray
        list.add(map)
        objectObjectHashMap["dtlList"] = list
        val options = RequestOption()
        options.url = "https://api.growth-album.example/sns/gdnAlbum/pageMgr"
        options.params = objectObjectHashMap
        options.jsonStringCb = object : AbsJsonStringCb() {
            override fun onError(response: Response<String>?) {}

            override fun onFinish() {
                dissLoading()
            }

            // On success, shows the server message and posts an "add_photos_sucess" REFRESH event
            // for other screens that listen for it. Failure only shows the message.
            override fun onSuccess(json: String, data: String) {
                val bean: BaseResponseBean? = GsonUtil.GsonToBean(
                    json,
                    BaseResponseBean::class.java
                )
                if (bean != null && "000000" == bean.code) {
                    Toast.makeText(this@GrowthSchoolInfoActivity, "" + bean.message, Toast.LENGTH_SHORT).show()
                    //保存提交成功
                    val publicEvent: PublicEvent<String?> =
                        PublicEvent("add_photos_sucess", PublicEvent.EventType.REFRESH)
                    EventBus.getDefault().post(publicEvent)
                } else if (bean != null) {
                    Toast.makeText(this@GrowthSchoolInfoActivity, "" + bean.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        OkHttpUtil.post(options)
    }

    companion object {
        /**
         * The extra names must match those read in onActivityCreate; pageType picks the title and
         * is sent with both requests.
         */
        @JvmStatic
        fun startTo(context: Context, taskId: String, classId: String, pageType: String) {
            val intent: Intent =
                Intent(context, GrowthSchoolInfoActivity::class.java)
            intent.putExtra("taskId", taskId)
            intent.putExtra("classId", classId)
            intent.putExtra("pageType", pageType)
            context.startActivity(intent)
        }
    }
}
