/*
 * Lets a user edit one special page of a growth album (cover, back cover, school introduction or
 * principal's message, chosen by pageType) and save it to the server. getData loads the task's
 * pages into mList, which backs a ViewPager. Page selection, template-change events and the
 * adapter's button callbacks keep mGrowthData on the page being edited, and keep mItemData,
 * mItemImgView, mImageView and mItemCommentView on the element being edited. Text comes from
 * InputDialog or GrowthFeedBackActivity, and images come from the local picker or the class album
 * and pass through UCrop before they are written into the element. Saving runs in stages: the page
 * is drawn to a JPEG, that file and any locally picked images are uploaded, the upload results
 * arrive as EventBus events, and postPage sends the page contents only after every queued upload
 * has succeeded.
 */
package com.solvomex.sycz.ui.activity.principal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.annimon.stream.Stream
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.GrowthPagerAdapter
import com.solvomex.sycz.app.Constants
import com.solvomex.sycz.bean.CircleReleaseBean
import com.solvomex.sycz.bean.DtlPicInfo
import com.solvomex.sycz.bean.GrowthErrorEvent
import com.solvomex.sycz.bean.GrowthTemplateBean
import com.solvomex.sycz.bean.ImgCropParam
import com.solvomex.sycz.bean.PublicEvent
import com.solvomex.sycz.bean.net.BaseResponseBean
import com.solvomex.sycz.bean.net.GrowthClassPageBean
import com.solvomex.sycz.bean.net.TemplateViewBean
import com.solvomex.sycz.db.DownUploadImgInfo
import com.solvomex.sycz.http.OkHttpUtil
import com.solvomex.sycz.http.RequestOption
import com.solvomex.sycz.http.intface.AbsJsonStringCb
import com.solvomex.sycz.jinterface.ItemName
import com.solvomex.sycz.service.UploadService
import com.solvomex.sycz.tool.Mange
import com.solvomex.sycz.ui.activity.all.ChangeGrowthTemplateActivity
import com.solvomex.sycz.ui.activity.all.GrowthClassPhotosForClassImgActivity
import com.solvomex.sycz.ui.activity.all.GrowthFeedBackActivity
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.ui.dialog.InputDialog
import com.solvomex.sycz.ui.dialog.ItemDialog
import com.solvomex.sycz.ui.widget.growth.CommentView
import com.solvomex.sycz.ui.widget.growth.GrowthPageData
import com.solvomex.sycz.ui.widget.growth.ItemData
import com.solvomex.sycz.ui.widget.growth.ItemImgView
import com.solvomex.sycz.ui.widget.growth.ItemType
import com.solvomex.sycz.ui.widget.growth.OnButtonClickListener
import com.solvomex.sycz.ui.widget.growth.OutputToolOther
import com.solvomex.sycz.util.BitmapUtil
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
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GrowthCoverActivity : BaseTitleActivity() {

    /**
     * Request codes for startActivityForResult and the picker. onActivityResult tells results
     * apart only by these values, so they must stay distinct from each other and from
     * UCrop.REQUEST_CROP.
     */
    var IMAGE_PICKER: Int = 0
    var IMAGE_PICKER_CLASS_PHOTOS = 1
    var COMMENT_INPUT_FINSH = 2
    /**
     * Read from the launch extras in onActivityCreate. These are non-null lateinit strings, so
     * startTo must supply taskId, classId, pageType and schoolId, or reading them fails at
     * startup.
     */
    lateinit var taskId: String
    lateinit var classId: String
    /**
     * pageType starts as the launch extra, but getData and getTemplate overwrite it with the
     * loaded page's type. showInputDialog later uses that value to decide which InputDialog
     * constructor to call.
     */
    lateinit var pageType: String
    /**
     * Index of the page to show first. getData falls back to index 0 when the loaded list has no
     * page at this index.
     */
    var page = 0
    lateinit var schoolId: String

    /**
     * The page being edited. It is set by getData, by onPageSelected and by getTemplate. It stays
     * uninitialized when getData receives no pages, which is why the save button checks
     * isInitialized before doing anything.
     */
    lateinit var mGrowthData: GrowthPageData

    /**
     * Copied from the current page by getData and getTemplate, and passed to
     * ChangeGrowthTemplateActivity so it knows which template and page are in use.
     */
    var tplId: String? = ""
    var curPageNum: String? = ""
    /**
     * Holds the latest title text, from the loaded title element or from an InputDialog edit.
     * getTemplate uses it so the new template's title element keeps what the user already entered.
     */
    var pageTitle: String? = "" //封面页 封底页内容存储时使用
    /**
     * The same list instance is handed to GrowthPagerAdapter. It is therefore changed in place
     * (clear, add, set) and followed by notifyDataSetChanged, never replaced.
     */
    var mList: MutableList<GrowthPageData> = ArrayList()

    lateinit var mPagerAdapter: GrowthPagerAdapter

    /**
     * One entry per upload started for the current save. onImgUploadFinsh matches results to
     * entries by localPath and uses the entry statuses to decide when the batch is finished.
     */
    var uploadList: MutableList<DownUploadImgInfo> = ArrayList()

    /**
     * The order here matters. The extras must be read before the title is chosen and before
     * getData sends them. initAdapter must run before getData, because the response handler calls
     * mPagerAdapter.notifyDataSetChanged on the lateinit adapter.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {

        taskId = intent.getStringExtra("taskId")
        classId = intent.getStringExtra("classId")
        pageType = intent.getStringExtra("pageType")
        page = intent.getIntExtra("page", 0)
        schoolId = intent.getStringExtra("schoolId")

        // Registering here lets the @Subscribe methods below receive template, render and upload
        // events. onDestroy removes the registration.
        EventBus.getDefault().register(this)

        // Values 1, 2, 4 and 5 each get their own screen title; any other pageType gets a general
        // cover-information title.
        if (pageType == "1") {
            setTtle("封面")
        } else if (pageType == "2") {
            setTtle("封底")
        } else if (pageType == "4") {
            setTtle("园所介绍")
        } else if (pageType == "5") {
            setTtle("园长寄语")
        } else {
            setTtle("封面信息")
        }

        // Must run before the image-source dialog can be shown, because chooseImgMethod lists
        // dialogList.
        initDialogData()
        // 管理成长册模板
        findViewById<Button>(R.id.change_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The template the user picks is not returned here; it arrives later as a
                // "change_template" event handled by onTemplateChangeEvent.
                ChangeGrowthTemplateActivity.startTo(
                    this@GrowthCoverActivity, tplId, pageType, curPageNum,
                    schoolId
                )
            }
        })
        //发布
        findViewById<Button>(R.id.save_btn).setOnClickListener {
            // Does nothing until getData has chosen a page, so an empty or failed load cannot
            // start a save.
            if (!::mGrowthData.isInitialized) return@setOnClickListener
            // The loading indicator covers the whole save. It is dismissed by onError on a render
            // failure, by onImgUploadFinsh when an upload fails, or by postPage's request
            // callbacks.
            showLoading()
            val saveTool = OutputToolOther()
            // Draws the current page to a JPEG. The file path comes back through onEvent with the
            // tag "growth_generte_img_finsh", which continues the save.
            saveTool.OutTojpegByDraw(this@GrowthCoverActivity, mGrowthData)
        }

        initAdapter()
        getData()
    }

    /**
     * Full URL of the uploaded page render. onImgUploadFinsh fills it in for the upload tagged
     * "dtlPic", and postPage refuses to submit unless it starts with the file host prefix.
     */
    var dtlPic: String? = null

    //判断合格标准
    private fun checkNotNull(): Boolean {
        if (ListUtil.isNotNull(mGrowthData.itemDatas)) {
            for (i in 0 until mGrowthData.itemDatas!!.size) {
                val data = mGrowthData.itemDatas[i]
                if (data.itemType == ItemType.ITEM_TYPE_COMMENT) {
                    if (TextUtils.isEmpty(data.text)) {
                        Toast.makeText(this, "评语为空", Toast.LENGTH_SHORT).show()
                        return false
                    }
                } else if (data.itemType == ItemType.ITEM_TYPE_INPUT) {
                    if (TextUtils.isEmpty(data.text)) {
                        Toast.makeText(this, "文字为空", Toast.LENGTH_SHORT).show()
                        return false
                    }
                } else if (data.itemType == ItemType.ITEM_TYPE_IMG) {
                    if (TextUtils.isEmpty(data.imgUrl)) {
                        Toast.makeText(this, "图片为空", Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun initAdapter() {
        // The adapter receives mListener, so clicks on page elements are handled by the callbacks
        // at the end of this class.
        mPagerAdapter = GrowthPagerAdapter(this, mList, mListener)
        findViewById<ViewPager>(R.id.viewpager).adapter = mPagerAdapter

        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Keeps mGrowthData on the visible page, so save, upload and template change all act
            // on what the user sees. position indexes mList directly.
            override fun onPageSelected(position: Int) {
                //当前显示的view
                mGrowthData = mList[position]
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * 根据指定的数计算对应的 item的个数，保证左右无限滚动
     */
    private fun getStart(length: Int): Int {
        if (length == 0) {
            return 0
        } else {
            return Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % length
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_growth_cover
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onActivityCreate. Without it, events would keep reaching
        // this finished activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 更改模板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemplateChangeEvent(event: PublicEvent<GrowthTemplateBean>?) {
        // event!! throws on a null event. Only events tagged "change_template" that carry a
        // non-empty pageId trigger a template load; all other events are ignored.
        LogUtil.e("event:" + event!!)
        if ("change_template" == event.tag) {
            val bean = event.t
            if (!TextUtils.isEmpty(bean.pageId)) {
                getTemplate(bean.pageId)
            }
        }
    }

    //生成失败
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onError(event: PublicEvent<GrowthErrorEvent>?) {
        // Only failures tagged "data" are handled. The message is shown when one is present, and
        // loading is dismissed either way, which ends the save started by the button.
        if (event == null) return
        if ("data" == event.tag) {
            val errorEvent = event.t
            if (errorEvent != null) Toast.makeText(
                this,
                errorEvent.message,
                Toast.LENGTH_SHORT
            ).show()
            dissLoading()
        }
    }

    /**
     * 成长册作品生成
     */
    @Subscribe
    fun onEvent(event: PublicEvent<String>) {
        // The render file is queued first under the tag "dtlPic", so onImgUploadFinsh can tell its
        // URL apart from element images. upLoadImg then queues the element images that still need
        // uploading.
        if ("growth_generte_img_finsh" == event.tag) {
            //生成完成后上传服务器，成功后提交post
            val uploadPath = event.t
            startUpload(uploadPath, "dtlPic")
            upLoadImg()
        }
    }

    //上传返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImgUploadFinsh(imgUpload: DownUploadImgInfo?) {
        // A result can match more than one queued entry with the same localPath. On status 1, each
        // matching entry is marked done. The "dtlPic" upload also sets dtlPic, and every element
        // of the current page with the same imgLocalPath gets the host prefix plus the returned
        // url as its imgUrl. Status 2 marks the entry failed; any other status leaves it
        // unchanged.
        if (imgUpload != null) {
            for (info in uploadList) {
                if (info.localPath == imgUpload.localPath) {
                    if (imgUpload.status == 1) {
                        info.status = 1
                        if ("dtlPic" == imgUpload.tag) {
                            dtlPic = "http://files.album-app.example/" + imgUpload.url
                        }
                        val list = mGrowthData.itemDatas
                        if (list != null) {
                            for (data in list) {
                                if (data.imgLocalPath == imgUpload.localPath) {
                                    data.imgUrl =
                                            "http://files.album-app.example/" + imgUpload.url
                                }
                            }
                        }
                    } else if (imgUpload.status == 2) {
                        info.status = 2
                    }
                }
            }
        }
        // 上传结束：成功(1)或失败(2)
        val allImgFlag = Stream.of(uploadList).allMatch { it.status == 1 || it.status == 2 }
        // The size check is needed because allMatch on an empty list is true. Without it, a result
        // arriving with nothing queued would count as a finished batch.
        if (uploadList.size > 0 && allImgFlag) { //全部上传完毕
            if (Stream.of(uploadList).allMatch { it.status == 1 }) {
                postPage()
            } else {
                uploadList.clear()
                Toast.makeText(this, "上传图片失败，请稍后重试", Toast.LENGTH_SHORT).show()
                dissLoading()
            }
        }
    }

    /**
     * Queues only image elements that have a local path and are flagged isImgNeedUpload.
     * handleCropResult sets that flag for local-album picks; class-album picks are already on the
     * server and are skipped.
     */
    private fun upLoadImg() {
        val list = mGrowthData.itemDatas
        if (list != null) {
            for (data in list) {
                if (data.itemType == ItemType.ITEM_TYPE_IMG) {
                    if (data.imgLocalPath != null && data.isImgNeedUpload) {
                        val path = data.imgLocalPath
                        startUpload(path)
                    }
                }
            }
        }
    }

    /**
     * 上传服务
     */
    private fun startUpload(path: String, tag: String = "") {
        // Queues the record and starts UploadService for it. Status 4 is the starting value and is
        // neither finished state (1 or 2) that onImgUploadFinsh checks. The tag defaults to empty,
        // so only the render upload carries "dtlPic".
        val upload = DownUploadImgInfo()
        upload.status = 4
        upload.from = 3
        // Mange.getSerUrlByName derives the server-side name for this path. The url in the
        // finished record is what onImgUploadFinsh later prefixes with the file host.
        val imgUrl = Mange.getSerUrlByName(3, path)
        upload.url = imgUrl
        upload.localPath = path
        upload.tag = tag
        uploadList.add(upload)
        UploadService.startUploadService(this, upload, false)
    }

    private fun showInputDialog(
        str: String,
        textSize: String?,
        wordSpace: String?
    ) {

        // Pages of type 4 and 5 use the constructor that also takes text size and word spacing;
        // types 1 and 2 use the shorter one. For any other pageType no new dialog is built, and
        // the dialog field keeps whatever it last held.
        when (pageType) {

            "4", "5" -> {
                dialog = InputDialog(
                    this, "", str, textSize, wordSpace, InputDialog.Type.STR, true, object : InputDialog.OnButtonClickListener {
                        override
                        fun OnSure(str: String?) {

                            // On confirm, the text goes into both the element data and its view.
                            // Title edits are also copied into pageTitle so a later template
                            // change keeps them.
                            mItemData.text = str
                            mItemCommentView.setComment(str)

                            if (mItemData.itemType == ItemType.ITEM_TYPE_TITLE) {
                                pageTitle = str
                            }
                        }
                    } as InputDialog.OnButtonClickListener?
                )
            }

            "1", "2" -> {
                dialog = InputDialog(
                    this, "", str, InputDialog.Type.STR, true, object : InputDialog.OnButtonClickListener {
                        override
                        fun OnSure(str: String?) {

                            // Same write-back as the branch above, for cover and back-cover pages.
                            mItemData.text = str
                            mItemCommentView.setComment(str)

                            if (mItemData.itemType == ItemType.ITEM_TYPE_TITLE) {
                                pageTitle = str
                            }
                        }
                    } as InputDialog.OnButtonClickListener?
                )
            }
        }

        if (dialog != null) dialog!!.show()
    }

    var dialog: InputDialog? = null
    /**
     * Targets of the current edit. mListener sets them before any picker, dialog or crop starts.
     * onActivityResult, handleCropResult and the dialog callbacks write into whatever they point
     * at when the result returns.
     */
    lateinit var mItemData: ItemData
    /**
     * Set just before cropping starts. handleCropResult reads it to choose between marking the
     * image for upload and storing crop parameters.
     */
    var select_img_from: Int = 0 //选择图片来源 0 本地相册  1 班级相册

    lateinit var mItemImgView: ItemImgView
    lateinit var mItemCommentView: CommentView
    lateinit var mImageView: ImageView
    /**
     * Filled by initDialogData with the two image-source choices shown by chooseImgMethod.
     */
    var dialogList: MutableList<ItemName> = ArrayList()

    private fun initDialogData() {
        val localBean = CircleReleaseBean()
        localBean.setName("本地相册")
        dialogList.add(localBean)
        val classBean = CircleReleaseBean()
        classBean.setName("班级相册")
        dialogList.add(classBean)
    }

    private fun chooseImgMethod() {
        val dialog = ItemDialog(this, dialogList, object : ItemDialog.OnItemListener {
            override fun onItemClick(name: ItemName) {
                // The choice is made by comparing the item's name, so these strings must match the
                // ones added in initDialogData exactly.
                if ("本地相册".contentEquals(name.name)) {
                    chooseLocalPic()
                } else if ("班级相册".contentEquals(name.name)) {
                    // The class-album screen returns a local file path in "result" and a server
                    // path in "serUrl", which onActivityResult reads under
                    // IMAGE_PICKER_CLASS_PHOTOS.
                    val intent = Intent(this@GrowthCoverActivity, GrowthClassPhotosForClassImgActivity::class.java)
                    intent.putExtra("clsId", classId)
                    intent.putExtra("schoolId", schoolId)
                    startActivityForResult(intent, IMAGE_PICKER_CLASS_PHOTOS)
                }
            }
        })
        dialog.show()
    }

    private fun chooseLocalPic() {
        // Request code 105 ties this request to doSomething and doFailSomething through their
        // annotations. onRequestPermissionsResult must forward to PermissionGen, or neither
        // handler is ever called.
        PermissionGen.with(this)
            .addRequestCode(105)
            .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @PermissionSuccess(requestCode = 105)
    fun doSomething() {
        // Permissions granted: open the picker for a single image.
        pickImage(1)
    }

    @PermissionFail(requestCode = 105)
    fun doFailSomething() {
        // Permissions denied: show a toast, then open this app's system details page so the user
        // can grant the permissions there.
        Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show()
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }


    private fun pickImage(pickerCount: Int) {
        val canCropWidth = mItemData.itemWidth //裁剪区域宽
        val canCropHeight = mItemData.itemHeight //裁剪区域高
        // Opens the picker for up to pickerCount images, with camera capture enabled, and returns
        // the result under IMAGE_PICKER. The capture authority is the package name plus
        // ".fileprovider", which must match a provider the app declares.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .maxSelectable(pickerCount)
            .capture(true) // 需要 (android:authorities: 在 过滤provider 里面加上 <package>.fileprovider) 配置文件
            .captureStrategy(CaptureStrategy(true, applicationContext.packageName + ".fileprovider"))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Zhihu)
            .forResult(IMAGE_PICKER)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch writes into mItemData, which mListener must have set before the picker,
        // dialog or crop was started.
        if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
            // data!! throws if the picker reports success without an intent. Only the first
            // selected URI is used.
            val mSelected = Matisse.obtainResult(data!!)
            LogUtil.d("mSelected: $mSelected")
            dealReciveImg(mSelected)
        } else if (requestCode == IMAGE_PICKER_CLASS_PHOTOS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Kept so the crop result branch can build origianlImgUrl from it once cropping
                // finishes.
                servUrl = data.getStringExtra("serUrl")
                val path = data.getStringExtra("result")
                val wh = BitmapUtil.getImageWidthHeight(path)
                val canCropWidth = mItemData.itemWidth //裁剪区域宽
                val canCropHeight = mItemData.itemHeight //裁剪区域高
                // The photo must be at least as large as the element in both directions. Example:
                // for a 600x400 element, an 800x300 photo passes on width but fails because 300 <
                // 400, so it is rejected before cropping.
                var flag = false
                if (wh[0] < canCropWidth) {
                    flag = true
                } else if (wh[1] < canCropHeight) {
                    flag = true
                }
                if (flag) {
                    Toast.makeText(this, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
                    return
                } else {
                    select_img_from = 1
                }

                LogUtil.d("图片下载到本地的地址：$path")
                val uri = Uri.fromFile(File(path))
                startCrop(uri)
            }
        } else if (requestCode == COMMENT_INPUT_FINSH && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The text from GrowthFeedBackActivity replaces both the element's text and what
                // its comment view shows.
                val feedBack = data.getStringExtra("result")
                mItemData.text = feedBack
                mItemCommentView.setComment(feedBack)
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            //原图
            mItemData.origianlImgUrl = "http://files.album-app.example/$servUrl"
            // origianlImgUrl is set from servUrl on every crop result. For local picks, servUrl
            // holds the last class-album value or is empty, but postPage then sends imgUrl
            // instead, because isImgNeedUpload is true.
            handleCropResult(data!!)
        }
        // This check runs for any request code, so any result coming back with UCrop.RESULT_ERROR
        // is routed to handleCropError.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data!!)
        }
    }

    /**
     * Server path of the last class-album photo. It is combined with the file host to form the
     * element's original image URL.
     */
    var servUrl: String = ""

    /**
     * Only the first URI is used. A photo with EXIF rotation is redrawn upright and saved to the
     * crop cache as a new file that keeps the original extension. A photo without rotation is
     * cropped straight from the picked URI.
     */
    private fun dealReciveImg(images: List<Uri>?) {
        var newPath = ""
        if (images != null && !images.isEmpty()) {
            val path = UriUtil.getRealPathFromUri(this, images[0])
            val degree = readPictureDegree(path)

            if (degree != 0) {//旋转照片角度
                val bitmap = BitmapFactory.decodeFile(path)
                // Setting pre rotate
                val mtx = Matrix()
                // Rotates about the bitmap's centre. createBitmap with this matrix yields the
                // upright image, with width and height swapped for 90 and 270 degrees.
                mtx.setRotate(degree.toFloat(), bitmap.width / 2.toFloat(), bitmap.height / 2.toFloat())
                // Rotating Bitmap
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, mtx, true)
                newPath = com.solvomex.sycz.ui.widget.growth.BitmapUtil.saveBitmapToFile(
                    rotatedBitmap, Constants.PICTURE_CACHE_CROP_PATH,
                    System.currentTimeMillis().toString() + "temp" + path.substring(path.lastIndexOf("."))
                )
            }

            // Width and height are read from the original file, which is still stored unrotated.
            // That is why the comparison below swaps them for quarter turns.
            val wh = BitmapUtil.getImageWidthHeight(UriUtil.getRealPathFromUri(this, images[0]))

            // Example: a 3000x4000 file tagged 90 degrees displays as 4000x3000. For a 1200x900
            // element, wh[1]=4000 is checked against width 1200 and wh[0]=3000 against height 900,
            // so the photo is accepted.
            if (degree == 90 || degree == 270) {// 旋转后宽高互换

                if (mItemData != null
                    && (wh[1] < mItemData!!.itemWidth
                            || wh[0] < mItemData!!.itemHeight)
                ) {
                    Toast.makeText(this, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
                    return
                }
            } else {
                if (mItemData != null) {

                    // An exact match passes; only a dimension smaller than the element's is
                    // rejected.
                    if (wh[0] < mItemData!!.itemWidth) {
                        Toast.makeText(this, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
                        return
                    } else if (wh[1] < mItemData!!.itemHeight) {
                        Toast.makeText(this, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
                        return
                    }
                }
            }

            // Marks the source as local, so handleCropResult later flags the cropped file for
            // upload.
            select_img_from = 0
            if (TextUtils.isEmpty(newPath)) {
                startCrop(images[0]);
            } else {
                val uri = Uri.fromFile(File(newPath))
                startCrop(uri);
            }
        }
    }


    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    fun readPictureDegree(path: String): Int {
        // Maps the EXIF orientation to the degrees needed to show the photo upright. Normal,
        // missing or mirrored orientations, and an IOException while reading, all give 0, which
        // makes dealReciveImg skip the rotation.
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    private fun startCrop(uri: Uri) {
        // The timestamp in the name keeps each crop output separate; the cache directory is
        // created first if it does not exist.
        val destFileName = "cropimage" + System.currentTimeMillis() + ".jpg"
        val cacheFile = File(Constants.PICTURE_CACHE_CROP_PATH)
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        var uCrop = UCrop.of(uri, Uri.fromFile(File(Constants.PICTURE_CACHE_CROP_PATH, destFileName)))
        val canCropWidth = mItemData.itemWidth.toFloat() //裁剪区域宽
        val canCropHeight = mItemData.itemHeight.toFloat() //裁剪区域高
        // Locks the crop frame to the element's width-to-height ratio; for example, 600x400 gives
        // 3:2. If either size is 0 or less, no ratio is forced here.
        if (canCropWidth > 0 && canCropHeight > 0) {
            uCrop = uCrop.withAspectRatio(canCropWidth, canCropHeight);
        }

        uCrop = advancedConfig(uCrop);
        uCrop.start(this);

    }

    private fun advancedConfig(uCrop: UCrop): UCrop {
        // Output is JPEG at quality 100. Bottom controls and the grid are hidden. Free-style
        // cropping is off, so the frame keeps the ratio set in startCrop. The gesture setting
        // passes NONE, NONE and ALL for UCrop's three tabs in order.
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        options.setCompressionQuality(100)
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)
        options.setShowCropGrid(false)
        options.setAllowedGestures(UCropActivity.NONE, UCropActivity.NONE, UCropActivity.ALL)
        return uCrop.withOptions(options)
    }

    private fun handleCropResult(result: Intent) {
        // Collects the crop offsets, output size and rotation into ImgCropParam, which describes
        // how the original image was cropped.
        val offsetX = result.getIntExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, 0)
        val offsetY = result.getIntExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, 0)
        val currentWidth = UCrop.getOutputImageWidth(result)
        val currentHeight = UCrop.getOutputImageHeight(result)
        var rotation = result.getIntExtra("com.yalantis.ucrop.Rotate", 0)
        // Keeps the rotation within one turn: 450 becomes 90. Kotlin's % keeps the sign, so -90
        // stays -90.
        rotation %= 360
        val imgCropParam = ImgCropParam()
        imgCropParam.imgX = offsetX
        imgCropParam.imgY = offsetY
        imgCropParam.imgW = currentWidth
        imgCropParam.imgH = currentHeight
        imgCropParam.rotation = rotation.toFloat()
        val pathUri = UCrop.getOutput(result)
        if (pathUri != null) {
            val path = UriUtil.getRealPathFromUri(this, pathUri)
            LogUtil.e("path:$path")
            // Local picks are uploaded later and need no crop parameters. Class-album picks skip
            // the upload and instead store the crop as JSON in param, which postPage sends as
            // imgTransform together with origianlImgUrl.
            if (select_img_from == 0) {
                mItemData.isImgNeedUpload = true
                mItemData.param = ("")
            } else {
                mItemData.isImgNeedUpload = false
                mItemData.param = (GsonUtil.GsonString(imgCropParam))
            }
            // The element is marked as already cropped, points at the cropped file, and is redrawn
            // in the view saved by mListener.
            mItemData.isNeedCrop = false
            mItemData.imgLocalPath = path
            mItemImgView.displayControl(mItemData, mImageView, path)
        } else {
            Toast.makeText(this, "无法获取到剪裁图像", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleCropError(result: Intent) {
        // Shows UCrop's error message when the result carries one, and a generic message
        // otherwise.
        val cropError = UCrop.getError(result)
        if (cropError != null) {
            LogUtil.e("handleCropError: $cropError")
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Taken from the page getData selects. getTemplate reuses it, so a page rebuilt from another
     * template keeps the same detail id when postPage saves it.
     */
    var dtlId = -1

    /**
     * 成长册查看接口
     */
    private fun getData() {
        // userId stays empty when there is no login data or current user, and the request is still
        // sent.
        var userId = ""
        val loginData = LoginDataUtil.getLoginData() //LoginData
        if (loginData != null && loginData.currentUserInfo != null) {
            val userInfo = loginData.currentUserInfo
            userId = userInfo.userId
        }
        val parems: MutableMap<String, Any?> = HashMap()
        parems["gdnId"] = schoolId
        parems["userId"] = userId
        parems["taskId"] = taskId
        parems["ucode"] = DeviceUtil.getPhoneIMEI(this)
        parems["pageType"] = pageType
        val option = RequestOption()
        option.url = ("https://api.album-app.example/sns/gdnAlbum/pageView")
        option.params = (parems)
        option.jsonStringCb = (object : AbsJsonStringCb() {
            public override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(response: String, tag: String) {
                val data = GsonUtil.GsonToBean(response, GrowthClassPageBean::class.java)
                // Only returnCode "000000" counts as success; any other code shows returnMsg.
                // onError has an empty body, so a network failure only dismisses loading through
                // onFinish.
                if (data != null && "000000" == data.returnCode) {

                    // Cleared before refilling, so a repeated load replaces the pages instead of
                    // adding duplicates.
                    mList.clear()
                    if (data.result != null) {
                        if (ListUtil.isNotNull(data.result.albumPageList)) {
                            for (item in data.result.albumPageList) {
                                val grodata = GrowthPageData()
                                grodata.tplId = (item.tplId.toString())
                                grodata.pageType = (item.pageType.toString())
                                grodata.curPageNum = (item.curPageNum.toString())
                                grodata.offsetHeight = (resources.getDimension(R.dimen.wh_100px).toInt())
                                grodata.pageId = (item.pageId)
                                grodata.dtlId = (item.dtlId)
                                grodata.finishProg = (item.finishProg)
                                grodata.pageName = (item.pageName)
                                grodata.pageNo = (item.curPageNum)
                                grodata.editMode = (true)
                                grodata.bgUrl = (item.pageBgPic)
                                grodata.pageWidth = (item.pageWidth)
                                grodata.pageHeight = (item.pageHeight)
                                if (ListUtil.isNotNull(item.cfgArray)) {
                                    val itemDatas: MutableList<ItemData> = ArrayList()
                                    for (data in item.cfgArray) {
                                        val mItemData = ItemData()
                                        mItemData.id = (data.cfgId)
                                        mItemData.itemWidth = (data.cfgWidth)
                                        mItemData.itemHeight = (data.cfgHeight)
                                        // GrowthUtil.getLeftX and getLeftY convert the server
                                        // coordinate and the element size into the position the
                                        // page views use.
                                        mItemData.leftX = (GrowthUtil.getLeftX(data.leftX, data.cfgWidth))
                                        mItemData.leftY = (GrowthUtil.getLeftY(data.topY, data.cfgHeight))
                                        // Integer.parseInt throws NumberFormatException when cfgLv
                                        // is not numeric, which aborts handling of the whole
                                        // response.
                                        mItemData.zIndex = (Integer.parseInt(data.cfgLv))
                                        mItemData.rotate = (data.rotateAngle)
                                        mItemData.isCanEdit = ("1" == data.canEdit)
                                        // cfgType "0" is an input field, "1" fixed text, "2" a
                                        // comment, "4" a title and "3" an image. Any other value
                                        // leaves the item type at ItemData's default, but the
                                        // element is still added.
                                        if (data.cfgType == "0") { //图片输入框
                                            mItemData.itemType = (ItemType.ITEM_TYPE_INPUT)
                                            mItemData.text = (data.cfgContent)
                                            mItemData.textColor = (data.fontColor)
                                            mItemData.textSize = (data.fontSize.toString())
                                            mItemData.textFont = (data.fontType)
                                            mItemData.wordSpacing = (data.wordSpacing)
                                            mItemData.lineSpacing = (data.lineSpacing)
                                            mItemData.textGravity = (data.textAlign)
                                        } else if (data.cfgType == "1") { //图片文字
                                            mItemData.itemType = (ItemType.ITEM_TYPE_TEXT)
                                            mItemData.text = (data.cfgContent)
                                            mItemData.textColor = (data.fontColor)
                                            mItemData.textSize = (data.fontSize.toString())
                                            mItemData.textFont = (data.fontType)
                                            mItemData.wordSpacing = (data.wordSpacing)
                                            mItemData.lineSpacing = (data.lineSpacing)
                                            mItemData.textGravity = (data.textAlign)
                                        } else if (data.cfgType == "2") { //评语
                                            mItemData.itemType = (ItemType.ITEM_TYPE_COMMENT)
                                            mItemData.text = (data.cfgContent)
                                            mItemData.textColor = (data.fontColor)
                                            mItemData.textSize = (data.fontSize.toString())
                                            mItemData.textFont = (data.fontType)
                                            mItemData.wordSpacing = (data.wordSpacing)
                                            mItemData.lineSpacing = (data.lineSpacing)
                                            mItemData.textGravity = (data.textAlign)
                                        } else if (data.cfgType == "4") { //标题
                                            mItemData.itemType = (ItemType.ITEM_TYPE_TITLE)
                                            // The loaded title also seeds pageTitle, so a template
                                            // change before any edit keeps the server's title.
                                            pageTitle = data.cfgContent
                                            mItemData.text = (data.cfgContent)
                                            mItemData.textColor = (data.fontColor)
                                            mItemData.textSize = (data.fontSize.toString())
                                            mItemData.textFont = (data.fontType)
                                            mItemData.wordSpacing = (data.wordSpacing)
                                            mItemData.lineSpacing = (data.lineSpacing)
                                            mItemData.textGravity = (data.textAlign)
                                        } else if (data.cfgType == "3") { //图片
                                            mItemData.itemType = (ItemType.ITEM_TYPE_IMG)
                                            // Image elements start with both URLs set to the
                                            // stored content, and keep imgTransform as their crop
                                            // parameters.
                                            mItemData.imgUrl = (data.cfgContent)
                                            mItemData.origianlImgUrl = (data.cfgContent)
                                            mItemData.param = (data.imgTransform)
                                        }
                                        itemDatas.add(mItemData)
                                    }
                                    grodata.itemDatas = (itemDatas)
                                }
                                mList.add(grodata)
                            }
                        }
                    }

                    // Example: page 2 with three pages selects the third. Page 2 with one page
                    // selects the first. No pages returns early, leaving mGrowthData unset and the
                    // save button inactive.
                    if (mList.size > page) mGrowthData = mList[page]
                    else if (mList.isNotEmpty()) mGrowthData = mList[0]
                    else return
                    dtlId = mGrowthData.dtlId
                    tplId = mGrowthData.tplId
                    pageType = mGrowthData.pageType
                    curPageNum = mGrowthData.curPageNum

                    // Refreshes the pager from the rebuilt mList and moves to the requested page.
                    mPagerAdapter.notifyDataSetChanged()
                    findViewById<ViewPager>(R.id.viewpager).currentItem = page

                } else {
                    if (data != null) Toast.makeText(
                        this@GrowthCoverActivity,
                        "" + data.returnMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFinish() {
                // Runs after both success and error, so loading is always dismissed.
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        })
        OkHttpUtil.post(option)
    }

    /**
     * 成长册查看页面变更
     */
    private fun postPage() {
        // Reached only from onImgUploadFinsh, once every queued upload has succeeded. The request
        // carries one page entry in dtlList, with operType "2".
        var userId = ""
        val loginData = LoginDataUtil.getLoginData() //LoginData
        if (loginData != null && loginData.currentUserInfo != null) {
            val userInfo = loginData.currentUserInfo
            userId = userInfo.userId
        }
        val parems: MutableMap<String, Any?> = HashMap()
        parems["gdnId"] = schoolId
        parems["userId"] = userId
        parems["taskId"] = taskId
        parems["ucode"] = DeviceUtil.getPhoneIMEI(this)
        
        val picInfo = DtlPicInfo()
        picInfo.setDtlId(mGrowthData.dtlId)
        picInfo.setDtlPic(dtlPic)

        // The page is submitted only when the render upload produced a URL on the file host.
        // Otherwise the user is told that generating the preview failed.
        if (!TextUtils.isEmpty(dtlPic) && dtlPic!!.startsWith("http://files.album-app.example/")) {
            val pageParams: MutableMap<String, Any?> = HashMap()
            pageParams["operType"] = "2"
            pageParams["dtlId"] = mGrowthData.dtlId
            pageParams["pageId"] = mGrowthData.pageId
            pageParams["dtlPic"] = dtlPic
            pageParams["dtlName"] = mGrowthData.pageName
            val cfgArrayList: MutableList<MutableMap<String, Any?>> = ArrayList()

            // Starts at 1 and drops to 0 when any title, comment or input text is empty, or any
            // image has no URL. Example: a title "A", an empty comment and a filled image give 0.
            // Fixed text elements never affect it.
            var finsh = 1 //是否填写完成
            val dataList = mGrowthData.itemDatas
            if (dataList != null) {
                for (data in dataList) {
                    val cfgItem: MutableMap<String, Any?> = HashMap()
                    if (data.getItemType() == ItemType.ITEM_TYPE_TITLE || data.getItemType() == ItemType.ITEM_TYPE_COMMENT || data.getItemType() == ItemType.ITEM_TYPE_INPUT) {
                        cfgItem["cfgContent"] = data.text
                        if (TextUtils.isEmpty(data.text)) finsh = 0
                    } else if (data.getItemType() == ItemType.ITEM_TYPE_TEXT) {
                        cfgItem["cfgContent"] = data.text
                    } else if (data.getItemType() == ItemType.ITEM_TYPE_IMG) {
                        cfgItem["imgTransform"] = data.param
                        // Local picks send the uploaded imgUrl. Class-album picks send
                        // origianlImgUrl, with imgTransform carrying their crop.
                        if (data.isImgNeedUpload) {
                            cfgItem["cfgContent"] = data.imgUrl
                            if (TextUtils.isEmpty(data.imgUrl)) finsh = 0
                        } else {
                            cfgItem["cfgContent"] = data.origianlImgUrl
                            if (TextUtils.isEmpty(data.origianlImgUrl)) finsh = 0
                        }
                    }
                    // Every element is sent with its cfgId, even types not matched above, which
                    // then carry no content.
                    cfgItem["cfgId"] = data.id
                    cfgArrayList.add(cfgItem)
                }
            }
            // The same completion flag goes to the server and into picInfo, which is broadcast to
            // listeners after success.
            picInfo.setFinishProg(finsh)
            pageParams["finishProg"] = finsh
            pageParams["cfgArray"] = cfgArrayList
            pageParams["pageBgPic"] = (mGrowthData.bgUrl)

            val pageArray: MutableList<Any> = ArrayList()
            pageArray.add(pageParams)

            parems["dtlList"] = pageArray

            val option = RequestOption()
            option.url = ("https://api.album-app.example/sns/gdnAlbum/pageMgr")
            option.params = (parems)
            option.jsonStringCb = (object : AbsJsonStringCb() {
                override fun onSuccess(response: String, tag: String) {
                    val data = GsonUtil.GsonToBean(response, BaseResponseBean::class.java)
                    // On success, posts an "add_photos_sucess" event with picInfo and closes the
                    // screen. On failure, the server message is shown and the screen stays open
                    // for another try.
                    if (data != null && "000000" == data.code) {
                        Toast.makeText(this@GrowthCoverActivity, "" + data.message, Toast.LENGTH_SHORT).show()
                        //回调结果
                        val event = PublicEvent<DtlPicInfo>("add_photos_sucess", PublicEvent.EventType.REFRESH)
                        event.t = picInfo
                        EventBus.getDefault().post(event)
                        finish()
                    } else {
                        if (data != null) Toast.makeText(this@GrowthCoverActivity, "" + data.message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFinish() {
                    // Dismisses the loading indicator shown since the save button was pressed,
                    // whatever the outcome.
                    dissLoading()
                }

                override fun onError(response: Response<String>) {
                }
            })
            OkHttpUtil.post(option)
        } else {
            Toast.makeText(this, "效果图生成失败，稍后重试", Toast.LENGTH_SHORT).show()
            dissLoading()
        }
    }

    /**
     * 获取模板页面
     */
    private fun getTemplate(pageId: String) {
        // Loads one template page by pageId and swaps it in for the current page. The parameters
        // mirror getData's but omit taskId and pageType.
        var userId = ""
        val loginData = LoginDataUtil.getLoginData() //LoginData
        if (loginData != null && loginData.currentUserInfo != null) {
            val userInfo = loginData.currentUserInfo
            userId = userInfo.userId
        }
        val parems: MutableMap<String, Any?> = HashMap()
        parems["gdnId"] = schoolId
        parems["userId"] = userId
        parems["ucode"] = DeviceUtil.getPhoneIMEI(this)
        parems["pageId"] = pageId
        val option = RequestOption()
        option.url = ("https://api.album-app.example/sns/albumTplPage/view")
        option.params = (parems)
        option.jsonStringCb = (object : AbsJsonStringCb() {
            public override fun onStart(request: Request<String, out Request<*, *>>) {
                super.onStart(request)
                showLoading()
            }

            override fun onSuccess(response: String, tag: String) {
                val data = GsonUtil.GsonToBean(response, TemplateViewBean::class.java)
                if (data != null && "000000" == data.returnCode) {

                    if (data.result != null) {
                        var grodata = GrowthPageData()

                        var index = 0
                        // Finds the current page's position by equality. It falls back to 0 when
                        // no entry matches, and the last match wins if several do.
                        for (i in 0 until mList.size) {
                            if (mList[i] == mGrowthData) index = i
                        }

                        var item = data.result
                        grodata.tplId = (item.tplId.toString())
                        grodata.pageType = (item.pageType.toString())
                        grodata.curPageNum = (item.curPageNum.toString())
                        grodata.offsetHeight = (resources.getDimension(R.dimen.wh_100px).toInt())
                        grodata.pageId = (item.pageId)
                        // The detail id comes from the dtlId field, not the template, so the
                        // rebuilt page still saves into the same detail record.
                        grodata.dtlId = (dtlId)
                        grodata.finishProg = (item.finishProg)
                        grodata.pageName = (item.pageName)
                        grodata.pageNo = (item.curPageNum)
                        grodata.editMode = (true)
                        grodata.bgUrl = (item.pageBgPic)
                        grodata.pageWidth = (item.pageWidth)
                        grodata.pageHeight = (item.pageHeight)
                        if (ListUtil.isNotNull(item.cfgArray)) {
                            val itemDatas: MutableList<ItemData> = ArrayList()
                            for (itemInfo in item.cfgArray) {
                                val mItemData = ItemData()
                                mItemData.id = (itemInfo.cfgId)
                                mItemData.itemWidth = (itemInfo.cfgWidth)
                                mItemData.itemHeight = (itemInfo.cfgHeight)
                                mItemData.leftX = (GrowthUtil.getLeftX(itemInfo.leftX, itemInfo.cfgWidth))
                                mItemData.leftY = (GrowthUtil.getLeftY(itemInfo.topY, itemInfo.cfgHeight))
                                mItemData.zIndex = (Integer.parseInt(itemInfo.cfgLv))
                                mItemData.rotate = (itemInfo.rotateAngle)
                                mItemData.isCanEdit = ("1" == itemInfo.canEdit)
                                if (itemInfo.cfgType == "0") { //图片输入框
                                    mItemData.itemType = (ItemType.ITEM_TYPE_INPUT)
                                    mItemData.text = (itemInfo.cfgContent)
                                    mItemData.textColor = (itemInfo.fontColor)
                                    mItemData.textSize = (itemInfo.fontSize.toString())
                                    mItemData.textFont = (itemInfo.fontType)
                                    mItemData.wordSpacing = (itemInfo.wordSpacing)
                                    mItemData.lineSpacing = (itemInfo.lineSpacing)
                                    mItemData.textGravity = (itemInfo.textAlign)
                                } else if (itemInfo.cfgType == "1") { //图片文字
                                    mItemData.itemType = (ItemType.ITEM_TYPE_TEXT)
                                    mItemData.text = (itemInfo.cfgContent)
                                    mItemData.textColor = (itemInfo.fontColor)
                                    mItemData.textSize = (itemInfo.fontSize.toString())
                                    mItemData.textFont = (itemInfo.fontType)
                                    mItemData.wordSpacing = (itemInfo.wordSpacing)
                                    mItemData.lineSpacing = (itemInfo.lineSpacing)
                                    mItemData.textGravity = (itemInfo.textAlign)
                                } else if (itemInfo.cfgType == "2") { //评语
                                    mItemData.itemType = (ItemType.ITEM_TYPE_COMMENT)
                                    mItemData.text = (itemInfo.cfgContent)
                                    mItemData.textColor = (itemInfo.fontColor)
                                    mItemData.textSize = (itemInfo.fontSize.toString())
                                    mItemData.textFont = (itemInfo.fontType)
                                    mItemData.wordSpacing = (itemInfo.wordSpacing)
                                    mItemData.lineSpacing = (itemInfo.lineSpacing)
                                    mItemData.textGravity = (itemInfo.textAlign)
                                } else if (itemInfo.cfgType == "4") { //标题
                                    mItemData.itemType = (ItemType.ITEM_TYPE_TITLE)
                                    // The title keeps pageTitle when one is set. Example: after
                                    // the user typed "Spring" as the title, switching templates
                                    // shows "Spring" instead of the template's own title text.
                                    if (TextUtils.isEmpty(pageTitle)) {
                                        mItemData.text = (itemInfo.cfgContent)
                                    } else {
                                        mItemData.text = (pageTitle)
                                    }
                                    mItemData.textColor = (itemInfo.fontColor)
                                    mItemData.textSize = (itemInfo.fontSize.toString())
                                    mItemData.textFont = (itemInfo.fontType)
                                    mItemData.wordSpacing = (itemInfo.wordSpacing)
                                    mItemData.lineSpacing = (itemInfo.lineSpacing)
                                    mItemData.textGravity = (itemInfo.textAlign)
                                } else if (itemInfo.cfgType == "3") { //图片
                                    // Image elements take the template's content, so earlier picks
                                    // on this page are dropped.
                                    mItemData.itemType = (ItemType.ITEM_TYPE_IMG)
                                    mItemData.imgUrl = (itemInfo.cfgContent)
                                    mItemData.origianlImgUrl = (itemInfo.cfgContent)
                                    mItemData.param = (itemInfo.imgTransform)
                                }
                                itemDatas.add(mItemData)
                            }
                            grodata.itemDatas = (itemDatas)
                        }

                        // Replacing mGrowthData and the list slot makes later saves and page
                        // changes see the new page.
                        mGrowthData = grodata
                        tplId = mGrowthData.tplId
                        pageType = mGrowthData.pageType
                        curPageNum = mGrowthData.curPageNum

                        mList.set(index, mGrowthData)

                        mPagerAdapter.notifyDataSetChanged()
                        // Refreshes the pager and keeps it on the replaced slot.
                        findViewById<ViewPager>(R.id.viewpager).currentItem = index

                    }
                } else {
                    if (data != null) Toast.makeText(
                        this@GrowthCoverActivity,
                        "" + data.returnMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFinish() {
                dissLoading()
            }

            override fun onError(response: Response<String>) {
            }
        })
        OkHttpUtil.post(option)
    }

    /**
     * Callbacks from GrowthPagerAdapter. Each records which element, holder and views later
     * results should write into before any picker or dialog opens.
     */
    private val mListener = object : OnButtonClickListener {
        override fun onAddImgClick(holder: ItemImgView, imgView: ImageView, data: ItemData) {
            LogUtil.d("onAddImgClick$data")
            // Adding and changing an image take the same path: remember the targets, then ask for
            // the image source.
            mItemData = data
            mItemImgView = holder
            mImageView = imgView
            chooseImgMethod()
        }

        override fun onChangeImgClick(holder: ItemImgView, imgView: ImageView, data: ItemData) {
            LogUtil.d("onChangeImgClick$data")
            mItemData = data
            mItemImgView = holder
            mImageView = imgView
            chooseImgMethod()
        }

        override fun onInputClick(view: View?) {
            // The view must be a CommentView whose tag holds its ItemData, or these casts throw.
            mItemCommentView = view as CommentView
            val data = view.tag as ItemData
            mItemData = data
            showInputDialog(
                data.text, data.textSize, data.wordSpacing
            )
            LogUtil.d("onAddImgClick$data")
        }

        /**
         * 评论
         */
        override fun onCommentClick(view: View) {
            // The comment is edited in GrowthFeedBackActivity, and the result returns under
            // COMMENT_INPUT_FINSH.
            mItemCommentView = view as CommentView
            val data = view.tag as ItemData
            mItemData = data
            val intent = Intent(this@GrowthCoverActivity, GrowthFeedBackActivity::class.java)
            intent.putExtra("comment", data.text)
            startActivityForResult(intent, COMMENT_INPUT_FINSH)
            LogUtil.d("onCommentClick$data")
        }

        override fun onDelImgClick(holder: ItemImgView, imgView: ImageView, data: ItemData) {
            LogUtil.d("onDelImgClick$data")
            mItemData = data
            mItemImgView = holder
            mImageView = imgView

            // Clears every image reference and redraws the element as empty. A later postPage then
            // sends no content for it and marks the page unfinished.
            mItemData.imgLocalPath = null
            mItemData.imgUrl = null
            mItemData.origianlImgUrl = null
            mItemImgView.displayControl(mItemData, mImageView, null)
        }
    }

    companion object {
        /**
         * 启动此页面
         */
        @JvmStatic
        fun startTo(context: Context, taskId: String, classId: String, pageType: String, schoolId: String, page: Int? = 0) {
            // The four string extras must be non-null for onActivityCreate. page is stored as a
            // Serializable and read back with getIntExtra, which defaults to 0.
            val intent = Intent(context, GrowthCoverActivity::class.java)
            intent.putExtra("taskId", taskId)
            intent.putExtra("classId", classId)
            intent.putExtra("pageType", pageType)
            intent.putExtra("page", page as Serializable?)
            intent.putExtra("schoolId", schoolId)
            context.startActivity(intent)
        }
    }
}
