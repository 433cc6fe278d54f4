/*
 * Loads one editable album page from a server, shows it in a GrowthView, and sends the edited page
 * back. getData (or getTemplate after a template change) turns each server cfg entry into an
 * ItemData. Text items are edited through an InputDialog or GrowthFeedBackActivity. Image items
 * come from the local picker or the class album, then go through a UCrop crop. Clicks in mListener
 * store the touched item and views in shared fields, which the later dialog, picker and crop
 * callbacks write into. Saving renders the page, uploads the render and any newly picked local
 * images, and calls postPage only once every upload in uploadList has reported success.
 */
package com.solvomex.sycz.ui.activity.teacher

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
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.annimon.stream.Stream
import com.annimon.stream.function.Predicate
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.solvomex.sycz.R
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
import com.solvomex.sycz.ui.widget.growth.GrowthView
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

import kr.co.namee.permissiongen.PermissionFail
import kr.co.namee.permissiongen.PermissionGen
import kr.co.namee.permissiongen.PermissionSuccess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GrowthTeacherIntroduceActivity : BaseTitleActivity() {
	/**
	 * Request codes passed to startActivityForResult and Matisse.forResult. onActivityResult tells
	 * the flows apart by these values, so they must stay distinct from each other and from
	 * UCrop.REQUEST_CROP.
	 */
	var IMAGE_PICKER = 0
	var IMAGE_PICKER_CLASS_PHOTOS = 1
	var COMMENT_INPUT_FINSH = 2
	/**
	 * Source of the image now being cropped: 0 for the local picker, 1 for the class album.
	 * handleCropResult reads it to decide whether the crop is uploaded or sent as transform
	 * parameters.
	 */
	var select_img_from = 0
	lateinit var gvLin: LinearLayout
	lateinit var gv: GrowthView
	lateinit var clsAlbumId: String
	lateinit var classId: String
	lateinit var schoolId: String
	/**
	 * Read from the "tchNum" extra. 0 selects the class-photo title and page type "12" in getData.
	 * Any other value selects the other title and the list "7,8,9,10,11,21".
	 */
	var tchNumer: Int = 0
	/**
	 * Set from the loaded page and handed to ChangeGrowthTemplateActivity by the change button, so
	 * that screen knows the current template, type and page number.
	 */
	var tplId: String? = ""
	var pageType: String? = ""
	var curPageNum: String? = ""
	var pageTitle: String? = ""
	/**
	 * These hold the item and views from the last click in mListener. They are lateinit, so a
	 * click must happen before any dialog, picker or crop callback reads them.
	 */
	lateinit var mItemData: ItemData
	lateinit var mItemImgView: ItemImgView
	lateinit var mImageView: ImageView
	lateinit var mItemCommentView: CommentView
	/**
	 * Page model shared by the view, the save renderer and postPage. It is replaced whole each
	 * time getData or setPage builds a page.
	 */
	var mGrowthData: GrowthPageData? = null
	/**
	 * Each started upload adds one entry here. onImgUploadFinsh marks entries by matching
	 * localPath and checks the whole list to decide when to submit.
	 */
	var uploadList: MutableList<DownUploadImgInfo> = ArrayList<DownUploadImgInfo>()
	/**
	 * Full URL of the uploaded page render, built with the image host prefix. postPage checks this
	 * prefix before it submits.
	 */
	var dtlPic: String? = null
	var dtlPicLocalPath: String? = null
	
	override fun onActivityCreate(savedInstanceState: Bundle?) {
		// These extras use the keys written by startTo. EventBus registration here is paired with
		// unregister in onDestroy.
		clsAlbumId = intent.getStringExtra("clsAlbumId")
		tchNumer = intent.getIntExtra("tchNum", 0)
		classId = intent.getStringExtra("classId")
		schoolId = intent.getStringExtra("schoolId")
		EventBus.getDefault().register(this)
		if (tchNumer == 0) {
			setTtle("班级合照")
		} else {
			setTtle("老师介绍")
		}
		initDialogData()
		gvLin = findViewById<LinearLayout>(R.id.gv_lin)
		val mInflater = LayoutInflater.from(this)
		// The page layout is inflated into gvLin at runtime rather than being part of the activity
		// layout. This lets changePage throw it away and inflate a fresh GrowthView.
		mInflater.inflate(R.layout.growth_layout, gvLin, true)
		gv = gvLin.findViewById<GrowthView>(R.id.gv)
		findViewById<Button>(R.id.change_btn).setOnClickListener {
			ChangeGrowthTemplateActivity.startTo(
				this,
				tplId,
				pageType,
				curPageNum,
				schoolId
			)
		}
		// Shows loading first. The screen stays busy until onError, a failed upload, a failed
		// render check in postPage, or postPage's request finish hides the loader.
		findViewById<Button>(R.id.save_btn).setOnClickListener {
			showLoading()
			OutputToolOther().OutTojpegByDraw(this, mGrowthData);
		}
		getData()
	}
	
	/**
	 * Walks the items in order and stops at the first comment or input item with empty text, or
	 * image item with an empty imgUrl. It shows a toast for that case and returns false. A null or
	 * empty item list returns true.
	 */
	private fun checkNotNull(): Boolean {
		if (ListUtil.isNotNull(mGrowthData?.itemDatas)) {
			for (i in mGrowthData!!.itemDatas.indices) {
				val itemData = mGrowthData!!.itemDatas[i]
				if (itemData.itemType == ItemType.ITEM_TYPE_COMMENT) {
					if (TextUtils.isEmpty(itemData.text)) {
						Toast.makeText(this, "评语为空", Toast.LENGTH_SHORT).show()
						return false
					}
				} else if (itemData.itemType == ItemType.ITEM_TYPE_INPUT) {
					if (TextUtils.isEmpty(itemData.text)) {
						Toast.makeText(this, "文字为空", Toast.LENGTH_SHORT).show()
						return false
					}
				} else if (itemData.itemType == ItemType.ITEM_TYPE_IMG) {
					if (TextUtils.isEmpty(itemData.imgUrl)) {
						Toast.makeText(this, "图片为空", Toast.LENGTH_SHORT).show()
						return false
					}
				}
			}
		}
		return true
	}
	
	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}
	
	/**
	 * Reacts only to "change_template" events with a non-empty pageId. It fetches that template
	 * page, which then replaces the current layout through changePage.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onTemplateChangeEvent(event: PublicEvent<GrowthTemplateBean>?) {
		LogUtil.e("event:${event!!}")
		if ("change_template" == event.getTag()) {
			val growthTemplateBean = event.getT()
			if (!TextUtils.isEmpty(growthTemplateBean.pageId)) {
				getTemplate(growthTemplateBean.pageId)
			}
		}
	}
	
	/**
	 * Handles "data"-tagged error events by showing their message, if there is one, and always
	 * hides the loader for that tag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onError(event: PublicEvent<GrowthErrorEvent>?) {
		if (event == null) {
			return
		}
		if ("data" == event.getTag()) {
			if (event.getT() != null) {
				Toast.makeText(this, event.getT().message, Toast.LENGTH_SHORT).show()
			}
			dissLoading()
		}
	}
	
	/**
	 * On the render-finished tag, it first queues the rendered page image under the "dtlPic" tag,
	 * then queues the item images. The "dtlPic" tag is what lets onImgUploadFinsh recognise the
	 * render when its result comes back.
	 */
	@Subscribe
	fun onEvent(event: PublicEvent<String>) {
		if ("growth_generte_img_finsh" == event.getTag()) {
			val imageResult = event.getT()
			LogUtil.e("okgo:效果图生成：$imageResult")
			startUpload(imageResult, "dtlPic")
			upLoadImg()
		}
	}
	
	/**
	 * Each upload result is matched to its uploadList entry by localPath. On success, the server
	 * path gets the image host prefix and is stored either as dtlPic (for the render) or as imgUrl
	 * on every item whose imgLocalPath is that file.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onImgUploadFinsh(info: DownUploadImgInfo?) {
		if (info != null) {
			for (temp in uploadList) {
				if (temp.localPath == info.localPath) {
					if (info.status === 1) {
						temp.setStatus(1)
						if ("dtlPic" == info.tag) {
							dtlPic =
								"http://images.example/" + info.url
							dtlPicLocalPath = info.localPath
						}
						if (mGrowthData != null && mGrowthData!!.itemDatas != null) {
							for (itemdata in mGrowthData!!.itemDatas) {
								if (itemdata.imgLocalPath == info.localPath) {
									itemdata.imgUrl =
										"http://images.example/" + info.url
								}
							}
						}
						LogUtil.e("okgo:上传成功：" + info.url)
					} else if (info.status === 2) {
						temp.setStatus(2)
						LogUtil.e("okgo:上传失败：" + info.fileName);
					}
				}
			}
		}
		
		// 状态 1：上传成功，2：上传失败
		val uploadAllImgFlag = Predicate<DownUploadImgInfo> { it.status == 1 || it.status == 2 }
		val uploadAllSuccess = Predicate<DownUploadImgInfo> { it.status == 1 }
		// Submission waits until every entry has a final status of 1 or 2. For example, with three
		// uploads and results 1, 1 and still 4, nothing happens yet. With 1, 2, 1 the user gets
		// the failure toast. With 1, 1, 1 postPage runs.
		val allMatch = Stream.of(uploadList).allMatch(uploadAllImgFlag)
		if (uploadList.size > 0 && allMatch) {
			//上传生成图和里面的图片
			LogUtil.e("okgo:提交数据")
			if (Stream.of(uploadList).allMatch(uploadAllSuccess)) {
				postPage();
			} else {
				Toast.makeText(this, "上传图片失败，请稍后重试", Toast.LENGTH_SHORT).show()
				dissLoading()
			}
		}
	}
	
	/**
	 * Only image items with a local path and isImgNeedUpload are uploaded. Class-album crops set
	 * that flag to false in handleCropResult, so they are never uploaded and are sent by URL
	 * instead.
	 */
	private fun upLoadImg() {
		if (mGrowthData != null && mGrowthData?.itemDatas != null) {
			for (data in mGrowthData!!.itemDatas) {
				if (data.getItemType() == ItemType.ITEM_TYPE_IMG) {
					if (data.imgLocalPath != null && data.isImgNeedUpload) {
						startUpload(data.imgLocalPath)
					}
				}
			}
		}
	}
	
	/**
	 * The status starts at 4, which counts as not finished for the checks in onImgUploadFinsh. The
	 * entry is added to uploadList before the service starts, so a result can always find it. An
	 * empty tag marks an item image, and "dtlPic" marks the page render.
	 */
	private fun startUpload(path: String, tag: String = "") {
		val info = DownUploadImgInfo()
		info.setStatus(4)
		info.setFrom(3)
		info.setUrl(Mange.getSerUrlByName(3, path))
		info.setLocalPath(path)
		info.tag = tag
		uploadList.add(info)
		UploadService.startUploadService(this@GrowthTeacherIntroduceActivity, info, false)
	}
	
	/**
	 * The dialog is prefilled with the item's current text, size and spacing. On confirm, it
	 * writes the text into the stored item and comment view.
	 */
	private fun showInputDialog(content: String, textSize: String?, wordSpace: String?) {
		dialog = InputDialog(
			this, "", content, textSize, wordSpace, InputDialog.Type.STR, true,
			object : InputDialog.OnButtonClickListener {
				override fun OnSure(content: String?) {
					mItemData?.setText(content)
					mItemCommentView?.setComment(content)
					// Title edits are also kept in pageTitle, so setPage can carry the user's
					// title over when the template changes.
					if (mItemData.getItemType() == ItemType.ITEM_TYPE_TITLE) {
						pageTitle = content
					}
				}
			}
		)
		dialog?.show()
	}
	
	var dtlId = -1
	var dialog: InputDialog? = null
	var servUrl = ""
	var dialogList: MutableList<ItemName> = ArrayList<ItemName>()
	/**
	 * These names are compared as literal strings in chooseImgMethod, so both places must use
	 * identical text.
	 */
	private fun initDialogData() {
		val item = CircleReleaseBean()
		item.name = "本地相册"
		dialogList.add(item)
		val item2 = CircleReleaseBean()
		item2.name = "班级相册"
		dialogList.add(item2)
	}
	
	/**
	 * The local album choice goes through the permission request first. The class album choice
	 * opens the class photo picker with the class and school ids and returns under
	 * IMAGE_PICKER_CLASS_PHOTOS.
	 */
	private fun chooseImgMethod() {
		ItemDialog(
			this,
			dialogList,
			object : ItemDialog.OnItemListener {
				override fun onItemClick(name: ItemName) {
					if ("本地相册".contentEquals(name.getName())) {
						chooseLocalPic()
					} else if ("班级相册".contentEquals(name.getName())) {
						val intent = Intent(
							this@GrowthTeacherIntroduceActivity,
							GrowthClassPhotosForClassImgActivity::class.java
						)
						intent.putExtra("clsId", classId)
						intent.putExtra("schoolId", schoolId)
						startActivityForResult(intent, IMAGE_PICKER_CLASS_PHOTOS)
					}
				}
			}
		).show()
	}
	
	private fun chooseLocalPic() {
		PermissionGen.with(this)
			.addRequestCode(105)
			.permissions(
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			)
			.request()
	}
	
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
	}
	
	/**
	 * Called by PermissionGen once all three permissions are granted. It opens the picker for a
	 * single image.
	 */
	@PermissionSuccess(requestCode = 105)
	fun doSomething() {
		pickImage(1)
	}
	
	/**
	 * When a permission is refused, it shows a toast and then opens this app's system details
	 * settings page, built from the package name, so the user can grant the permission there.
	 */
	@PermissionFail(requestCode = 105)
	fun doFailSomething() {
		Toast.makeText(this, "权限打开失败，请允许软件获取相应的权限！", Toast.LENGTH_SHORT).show()
		// 返回一个Intent来启动应用程序的相应包设置屏幕。
		val intent = Intent()
		intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
		intent.data = Uri.fromParts("package", packageName, null)
		startActivity(intent)
	}
	
	/**
	 * The picker allows camera capture. The capture authority must match a FileProvider declared
	 * for this app, and the picker is locked to portrait and images only.
	 */
	private fun pickImage(maxCount: Int) {
		val width = mItemData!!.itemWidth
		val height = mItemData!!.itemHeight
		
		Matisse.from(this@GrowthTeacherIntroduceActivity).choose(MimeType.ofImage(), false)
			.countable(true).maxSelectable(maxCount).capture(
				true
			).captureStrategy(
				CaptureStrategy(true, applicationContext.packageName + ".fileprovider")
			).restrictOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			).thumbnailScale(0.85f).imageEngine(
				GlideEngine()
			).showSingleMediaType(true)
			.theme(R.style.Matisse_Zhihu).forResult(IMAGE_PICKER)
	}
	
	/**
	 * Dispatches on the request code. Local picks go through rotation and size checks in
	 * dealReciveImg. Class-album picks are size-checked here. Comments are written straight into
	 * the stored item. Crops are applied by handleCropResult.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == IMAGE_PICKER && resultCode == Activity.RESULT_OK) {
			val mSelected = Matisse.obtainResult(data!!)
			LogUtil.d("mSelected: $mSelected")
			dealReciveImg(mSelected)
		} else if (requestCode == IMAGE_PICKER_CLASS_PHOTOS && resultCode == Activity.RESULT_OK) {//班级相册
			if (data != null) {
				// Keeps the server path of the chosen class-album photo. The crop branch below
				// turns it into origianlImgUrl once the crop succeeds.
				servUrl = data.getStringExtra("serUrl")
				val path = data.getStringExtra("result")
				val size = BitmapUtil.getImageWidthHeight(path)
				// The photo must be at least as large as the item's slot in each dimension. For
				// example, a 500x800 photo for a 600x400 slot fails the width check and stops
				// before cropping.
				if (size[0] < mItemData!!.itemWidth) {
					Toast.makeText(
						this@GrowthTeacherIntroduceActivity,
						"所选照片的尺寸不符合要求",
						Toast.LENGTH_LONG
					).show()
					return
				}
				if (size[1] < mItemData!!.itemHeight) {
					Toast.makeText(
						this@GrowthTeacherIntroduceActivity,
						"所选照片的尺寸不符合要求",
						Toast.LENGTH_LONG
					).show()
					return
				}
				select_img_from = 1
				LogUtil.d("图片下载到本地的地址：$path")
				var uri = Uri.fromFile(File(path))
				startCrop(uri)
			}
		} else if (requestCode == COMMENT_INPUT_FINSH && resultCode == Activity.RESULT_OK) {
			//评语
			if (data != null) {
				val comment = data.getStringExtra("result")
				mItemData?.setText(comment)
				mItemCommentView?.setComment(comment)
			}
		} else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
			//裁剪
			mItemData.origianlImgUrl = "http://images.example/$servUrl"
			handleCropResult(data!!)
		}
		// This check sits outside the request-code chain, so any result with UCrop.RESULT_ERROR
		// goes to handleCropError, whatever its request code.
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data)
		}
	}
	
	/**
	 * Only the first selected URI is used. If the EXIF orientation is non-zero, a rotated copy is
	 * saved to the crop cache, and that copy is what gets cropped.
	 */
	private fun dealReciveImg(pathslist: MutableList<Uri>?) {
		if (pathslist.isNullOrEmpty()) return
		var pathFile = UriUtil.getRealPathFromUri(this, pathslist[0])
		val degree = readPictureDegree(pathFile)
		var rotateFile = ""
		if (degree != 0) {
			//修正图片的旋转角度
			val bitmap = BitmapFactory.decodeFile(pathFile)
			val m = Matrix()
			val width: Int = bitmap.width
			val height: Int = bitmap.height
			// Rotates about the bitmap centre. createBitmap with the matrix then produces a bitmap
			// whose width and height are swapped for 90 and 270 degrees.
			m.setRotate(degree.toFloat(), width / 2.0f, height / 2.0f) // 围绕原地进行旋转
			val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true)
			rotateFile = com.solvomex.sycz.ui.widget.growth.BitmapUtil.saveBitmapToFile(
				newBitmap,
				Constants.PICTURE_CACHE_CROP_PATH,
				System.currentTimeMillis()
					.toString() + "temp" + pathFile.substring(pathFile.lastIndexOf("."))
			)
		}
		// Size is read from the unrotated file. When the photo is turned by 90 or 270 degrees, its
		// height is checked against the item width and its width against the item height. That is
		// the swap such a turn makes.
		val size = BitmapUtil.getImageWidthHeight(UriUtil.getRealPathFromUri(this, pathslist!![0]))
		// For example, a 3000x2000 file tagged 90 degrees, checked against a 2500x1800 slot,
		// compares 2000 with 2500 and fails. The same file with no rotation passes.
		if (degree != 90 && degree != 270) {
			if (size[0] < mItemData!!.itemWidth) {
				Toast.makeText(this@GrowthTeacherIntroduceActivity, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
				return
			}
			if (size[1] < mItemData!!.itemHeight) {
				Toast.makeText(this@GrowthTeacherIntroduceActivity, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
				return
			}
		} else {
			if (size[1] < mItemData!!.itemWidth) {
				Toast.makeText(this@GrowthTeacherIntroduceActivity, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
				return
			}
			if (size[0] < mItemData!!.itemHeight) {
				Toast.makeText(this@GrowthTeacherIntroduceActivity, "所选照片的尺寸不符合要求", Toast.LENGTH_LONG).show()
				return
			}
		}
		// The source is marked as local, so the crop result will be uploaded. The rotated copy is
		// cropped when there is one, and the picked URI otherwise.
		select_img_from = 0
		if (TextUtils.isEmpty(rotateFile)) startCrop(pathslist!![0]) else startCrop(
			Uri.fromFile(File(rotateFile))
		)
	}
	
	/**
	 * Maps the three rotation EXIF tags to 90, 180 or 270. Every other orientation value,
	 * including mirrored ones, returns 0, as does a file that cannot be read.
	 */
	fun readPictureDegree(path: String): Int {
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
	
	/**
	 * Each crop writes to a new timestamped JPEG in the crop cache, and the cache folder is
	 * created if it is missing. The aspect ratio is locked to the slot, so a 600x400 slot gives a
	 * 1.5 ratio. A slot with zero or negative size leaves the ratio free.
	 */
	private fun startCrop(uri: Uri) {
		val destinationFileName = "cropimage" + System.currentTimeMillis() + ".jpg"
		val file = File(Constants.PICTURE_CACHE_CROP_PATH)
		if (!file.exists()) {
			file.mkdirs()
		}
		var uCrop: UCrop =
			UCrop.of(uri, Uri.fromFile(File(Constants.PICTURE_CACHE_CROP_PATH, destinationFileName)))
		
		if (mItemData.itemWidth > 0f && mItemData.itemHeight > 0f) {
			uCrop = uCrop.withAspectRatio(mItemData.itemWidth.toFloat(), mItemData.itemHeight.toFloat())
		}
		
		// Set configuration options if you want
		uCrop = advancedConfig(uCrop)
		uCrop.start(this)
	}
	
	/**
	 * Sometimes you want to adjust more options, it's done via [UCrop.Options] that you can
	 * pass to a [UCrop] object.
	 *
	 * @param uCrop - ucrop builder instance
	 * @return - ucrop builder instance
	 */
	private fun advancedConfig(uCrop: UCrop): UCrop {
		// Output is JPEG at quality 100 with a fixed, gridless crop frame and the bottom controls
		// hidden. The three gesture values are UCrop's per-tab settings.
		val options = UCrop.Options()
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
		options.setCompressionQuality(100)
		options.setHideBottomControls(true)
		options.setFreeStyleCropEnabled(false)
		options.setShowCropGrid(false)
		options.setAllowedGestures(UCropActivity.NONE, UCropActivity.NONE, UCropActivity.ALL)
		return uCrop.withOptions(options)
	}
	
	/**
	 * Reads the crop offsets, output size and rotation from the result. The rotation is reduced
	 * with %, so 450 becomes 90, while -90 stays -90 because Kotlin's remainder keeps the sign.
	 */
	private fun handleCropResult(result: Intent) {
		val offsetX = result.getIntExtra("com.yalantis.ucrop.OffsetX", 0)
		val offsetY = result.getIntExtra("com.yalantis.ucrop.OffsetY", 0)
		val imgW = UCrop.getOutputImageWidth(result)
		val imgH = UCrop.getOutputImageHeight(result)
		var rotation = result.getIntExtra("com.yalantis.ucrop.Rotate", 0)
		rotation = rotation % 360
		val imagParam = ImgCropParam()
		imagParam.setImgX(offsetX)
		imagParam.setImgY(offsetY)
		imagParam.setImgW(imgW)
		imagParam.setImgH(imgH)
		imagParam.setRotation(rotation)
		val resultUri = UCrop.getOutput(result)
		if (resultUri != null) {
			var path = UriUtil.getRealPathFromUri(this@GrowthTeacherIntroduceActivity, resultUri)
			LogUtil.e("path:$path")
			// A local image is marked for upload with no transform parameters. A class-album image
			// is not uploaded, and it carries the crop parameters as JSON so the server image can
			// be transformed.
			if (select_img_from == 0) {
				mItemData.isImgNeedUpload = true
				mItemData.param = ""
			} else {
				mItemData.isImgNeedUpload = false
				mItemData.param = GsonUtil.GsonString(imagParam)
			}
			// The cropped local file becomes imgLocalPath. upLoadImg and onImgUploadFinsh match on
			// this path, and the image view is redrawn from it.
			mItemData.setNeedCrop(false)
			mItemData.imgLocalPath = path
			mItemImgView.displayControl(mItemData, mImageView, path)
		} else {
			Toast.makeText(this, "无法获取到剪裁图像", Toast.LENGTH_SHORT).show()
		}
	}
	
	/**
	 * If UCrop gives no error object, the user sees a generic message instead.
	 */
	private fun handleCropError(result: Intent?) {
		val cropError = UCrop.getError(result!!)
		if (cropError != null) {
			LogUtil.e("handleCropError: $cropError")
			Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
		} else {
			Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show()
		}
	}
	
	/**
	 * Fetches the album page for this class album. The user id is left empty when there is no
	 * login data or current user.
	 */
	private fun getData() {
		var userid = ""
		val loginData = LoginDataUtil.getLoginData()
		if (loginData != null && loginData.currentUserInfo != null) {
			userid = loginData.currentUserInfo.userId
		}
		val map = HashMap<String, Any?>()
		map["gdnId"] = schoolId
		map["userId"] = userid
		map["clsAlbumId"] = clsAlbumId
		val ucode = DeviceUtil.getPhoneIMEI(this)
		map["ucode"] = ucode
		
		// The page type list sent depends only on whether tchNumer is 0.
		map["pageType"] = if (tchNumer == 0) "12" else "7,8,9,10,11,21"
		
		val option = RequestOption()
		option.url = "https://api.example/sns/clsAlbum/pageView"
		option.params = map
		option.jsonStringCb = object : AbsJsonStringCb() {
			override fun onStart(request: Request<String, out Request<*, *>>) {
				super.onStart(request)
				showLoading()
			}
			
			override fun onSuccess(json: String, tag: String) {
				val responseBean = GsonUtil.GsonToBean(json, GrowthClassPageBean::class.java)
				// Only a response with return code "000000" builds the page. Any other parsed
				// response shows its returnMsg, and a response that does not parse is ignored.
				if (responseBean != null && "000000" == responseBean.returnCode) {
					if (responseBean.result != null) {
						if (ListUtil.isNotNull(responseBean.result.albumPageList)) {
							val list = responseBean.result.albumPageList
							// Each entry in albumPageList replaces mGrowthData and calls
							// gv.setData, so with several entries the last one stays on screen.
							// Its dtlId is also the one setPage later reuses.
							for (albumPageList in list) {
								tplId = "" + albumPageList.tplId
								pageType = "" + albumPageList.pageType
								curPageNum = "" + albumPageList.curPageNum
								dtlId = albumPageList.dtlId
								mGrowthData = GrowthPageData()
								// offsetHeight comes from a dimension resource converted to whole
								// pixels.
								this@GrowthTeacherIntroduceActivity.mGrowthData?.offsetHeight =
									(this@GrowthTeacherIntroduceActivity.resources.getDimension(
										R.dimen.wh_100px
									)).toInt()
								this@GrowthTeacherIntroduceActivity.mGrowthData?.pageId =
									albumPageList.pageId
								this@GrowthTeacherIntroduceActivity.mGrowthData?.dtlId =
									albumPageList.dtlId
								this@GrowthTeacherIntroduceActivity.mGrowthData?.finishProg =
									albumPageList.finishProg
								this@GrowthTeacherIntroduceActivity.mGrowthData?.pageName =
									albumPageList.pageName
								this@GrowthTeacherIntroduceActivity.mGrowthData?.pageNo =
									albumPageList.curPageNum
								this@GrowthTeacherIntroduceActivity.mGrowthData?.setEditMode(true)
								this@GrowthTeacherIntroduceActivity.mGrowthData?.bgUrl =
									albumPageList.pageBgPic
								this@GrowthTeacherIntroduceActivity.mGrowthData?.pageWidth =
									albumPageList.pageWidth
								this@GrowthTeacherIntroduceActivity.mGrowthData?.pageHeight =
									albumPageList.pageHeight
								
								if (ListUtil.isNotNull(albumPageList.cfgArray)) {
									val itemDatas: MutableList<ItemData> = ArrayList<ItemData>()
									for (cfg in albumPageList.cfgArray) {
										val itemData = ItemData()
										itemData.id = cfg.cfgId
										itemData.itemWidth = cfg.cfgWidth
										itemData.itemHeight = cfg.cfgHeight
										
										// The server gives positions and sizes per cfg entry.
										// GrowthUtil derives the item's left and top coordinates
										// from the position and its own width or height.
										itemData.leftX =
											GrowthUtil.getLeftX(cfg.leftX, cfg.cfgWidth)
										itemData.leftY =
											GrowthUtil.getLeftY(cfg.topY, cfg.cfgHeight)
										
										itemData.zIndex = cfg.cfgLv.toInt()
										itemData.rotate = cfg.rotateAngle
										itemData.setCanEdit(cfg.canEdit == "1")
										// cfgType "0" through "4" map to input, text, comment,
										// image and title items. An unknown type still adds an
										// ItemData, with no item type set.
										if (cfg.cfgType == "0") {
											itemData.itemType = ItemType.ITEM_TYPE_INPUT
											itemData.setText(cfg.cfgContent)
											itemData.textColor = cfg.fontColor
											itemData.textSize = cfg.fontSize.toString()
											itemData.textFont = cfg.fontType
											itemData.wordSpacing = cfg.wordSpacing
											itemData.lineSpacing = cfg.lineSpacing
											itemData.textGravity = cfg.textAlign
										} else if (cfg.cfgType == "1") {
											itemData.itemType = ItemType.ITEM_TYPE_TEXT
											itemData.setText(cfg.cfgContent)
											itemData.textColor = cfg.fontColor
											itemData.textSize = cfg.fontSize.toString()
											itemData.textFont = cfg.fontType
											itemData.wordSpacing = cfg.wordSpacing
											itemData.lineSpacing = cfg.lineSpacing
											itemData.textGravity = cfg.textAlign
										} else if (cfg.cfgType == "2") {
											itemData.itemType = ItemType.ITEM_TYPE_COMMENT
											itemData.setText(cfg.cfgContent)
											itemData.textColor = cfg.fontColor
											itemData.textSize = cfg.fontSize.toString()
											itemData.textFont = cfg.fontType
											itemData.wordSpacing = cfg.wordSpacing
											itemData.lineSpacing = cfg.lineSpacing
											itemData.textGravity = cfg.textAlign
										} else if (cfg.cfgType == "4") {
											itemData.itemType = ItemType.ITEM_TYPE_TITLE
											// The title text is also stored in pageTitle, so a
											// later template change keeps it.
											pageTitle = cfg.cfgContent
											itemData.setText(cfg.cfgContent)
											itemData.textColor = cfg.fontColor
											itemData.textSize = cfg.fontSize.toString()
											itemData.textFont = cfg.fontType
											itemData.wordSpacing = cfg.wordSpacing
											itemData.lineSpacing = cfg.lineSpacing
											itemData.textGravity = cfg.textAlign
										} else if (cfg.cfgType == "3") {
											itemData.itemType = ItemType.ITEM_TYPE_IMG
											// A server image fills both imgUrl and origianlImgUrl.
											// It is not marked for upload, so postPage sends
											// origianlImgUrl for it.
											itemData.imgUrl = cfg.cfgContent
											itemData.origianlImgUrl = cfg.cfgContent
											itemData.param = cfg.imgTransform
										}
										itemDatas.add(itemData)
									}
									mGrowthData?.itemDatas = itemDatas
								}
								
								gv.setData(mGrowthData, mListener)
							}
						}
					}
				} else {
					// A failed return code shows the server message. In both cases onFinish hides
					// the loader.
					if (responseBean != null) Toast.makeText(
						this@GrowthTeacherIntroduceActivity,
						"" + responseBean.returnMsg,
						Toast.LENGTH_SHORT
					).show()
				}
			}
			
			override fun onFinish() {
				dissLoading()
			}
			
			override fun onError(response: Response<String>) {}
		}
		OkHttpUtil.post(option)
	}
	
	//班级相册提交
	private fun postPage() {
		// Submits the edited page. It runs only from onImgUploadFinsh after every upload has
		// succeeded, and it needs mGrowthData to be set.
		var userid = ""
		val loginData = LoginDataUtil.getLoginData()
		if (loginData != null && loginData.currentUserInfo != null) {
			userid = loginData.currentUserInfo.userId
		}
		val map = HashMap<String, Any?>()
		map["gdnId"] = schoolId
		map["userId"] = userid
		map["clsAlbumId"] = clsAlbumId
		val ucode = DeviceUtil.getPhoneIMEI(this@GrowthTeacherIntroduceActivity)
		map["ucode"] = ucode
		val picInfo = DtlPicInfo()
		picInfo.dtlId = mGrowthData!!.dtlId
		picInfo.dtlPic = dtlPic
		picInfo.dtlPicLocalPath = dtlPicLocalPath
		// The render URL must be present and must carry the image host prefix that
		// onImgUploadFinsh adds. Otherwise submission stops with a toast.
		if (TextUtils.isEmpty(dtlPic) || dtlPic!!.startsWith("http://images.example/") == false) {
			Toast.makeText(
				this@GrowthTeacherIntroduceActivity,
				"效果图生成失败，稍后重试",
				Toast.LENGTH_SHORT
			).show()
			dissLoading()
		} else {
			val map2 = HashMap<String,Any?>()
			map2["operType"] = "2"
			map2["dtlId"] = mGrowthData?.dtlId
			map2["pageId"] = mGrowthData?.pageId
			map2["dtlPic"] = dtlPic
			map2["dtlName"] = mGrowthData?.pageName
			val cfgArray: MutableList<HashMap<String, Any?>> =
				ArrayList<HashMap<String, Any?>>()
			// finishProg starts at 1 and drops to 0 if any title, comment or input text is empty,
			// or any image has no URL. For example, a page with title "Hi" and one local image
			// whose upload left imgUrl null sends 0.
			var finishProg = 1
			if (mGrowthData != null && mGrowthData?.itemDatas != null) {
				for (data in mGrowthData!!.itemDatas) {
					val mCfg: HashMap<String, Any?> =
						HashMap<String, Any?>()
					// Plain text items send their text but never affect finishProg.
					if (data.itemType == ItemType.ITEM_TYPE_TITLE || data.itemType == ItemType.ITEM_TYPE_COMMENT || data.itemType == ItemType.ITEM_TYPE_INPUT) {
						mCfg["cfgContent"] = data.text
						if (TextUtils.isEmpty(data.text)) {
							finishProg = 0
						}
					} else if (data.itemType == ItemType.ITEM_TYPE_TEXT) {
						mCfg["cfgContent"] = data.text
					} else if (data.itemType == ItemType.ITEM_TYPE_IMG) {
						// Every image sends its transform JSON. Uploaded local images send their
						// new imgUrl, and other images send origianlImgUrl.
						mCfg["imgTransform"] = data.param
						if (data.isImgNeedUpload == true) {
							//本地图
							mCfg["cfgContent"] = data.imgUrl
							if (TextUtils.isEmpty(data.imgUrl)) {
								finishProg = 0
							}
						} else {
							//网络图
							mCfg["cfgContent"] = data.origianlImgUrl
							if (TextUtils.isEmpty(data.origianlImgUrl)) {
								finishProg = 0
							}
						}
						
					}
					// Each entry is keyed by the item's cfgId, so the server can match it to the
					// template slot.
					mCfg["cfgId"] = data.id
					cfgArray.add(mCfg)
				}
			}
			picInfo.finishProg = finishProg
			map2["finishProg"] = finishProg
			map2["cfgArray"] = cfgArray
			map2["pageBgPic"] = mGrowthData?.bgUrl
			val dtlList: MutableList<HashMap<String, Any?>> =
				ArrayList<HashMap<String, Any?>>()
			// The page is sent as a one-element dtlList with operType "2".
			dtlList.add(map2)
			map["dtlList"] = dtlList
			val option = RequestOption()
			option.url = "https://api.example/sns/clsAlbum/pageMgr"
			option.params = map
			option.jsonStringCb = object : AbsJsonStringCb() {
				
				override fun onSuccess(json: String, tag: String) {
					val responseBean =
						GsonUtil.GsonToBean(json, BaseResponseBean::class.java)
					// On success, a "add_photos_sucess" refresh event carrying the render URL,
					// local path and finishProg is posted, and the screen closes.
					if (responseBean != null && "000000" == responseBean.code) {
						//同步成功
						Toast.makeText(
							this@GrowthTeacherIntroduceActivity,
							"" + responseBean.message,
							Toast.LENGTH_SHORT
						).show()
						val event =
							PublicEvent<DtlPicInfo>(
								"add_photos_sucess",
								PublicEvent.EventType.REFRESH
							)
						event.t = picInfo
						EventBus.getDefault().post(event)
						//退出当前界面
						finish()
					} else {
						if (responseBean != null) Toast.makeText(
							this@GrowthTeacherIntroduceActivity,
							"" + responseBean.message,
							Toast.LENGTH_SHORT
						).show()
					}
				}
				
				override fun onFinish() {
					dissLoading()
				}
				
				override fun onError(response: Response<String>) {}
			}
			
			OkHttpUtil.post(option)
		}
	}
	
	
	/**
	 * Fetches the template page for the chosen pageId. On a successful code it rebuilds the layout
	 * through changePage.
	 */
	private fun getTemplate(pageId: String) {
		var userid = ""
		val loginData = LoginDataUtil.getLoginData()
		if (loginData != null && loginData.currentUserInfo != null) {
			userid = loginData.currentUserInfo.userId
		}
		val map = HashMap<String, Any?>()
		map["gdnId"] = schoolId
		map["userId"] = userid
		val ucode = DeviceUtil.getPhoneIMEI(this)
		map["ucode"] = ucode
		map["pageId"] = pageId
		
		val option = RequestOption()
		option.url = "https://api.example/sns/albumTplPage/view"
		option.params = map
		option.jsonStringCb = object : AbsJsonStringCb() {
			override fun onStart(request: Request<String, out Request<*, *>>) {
				super.onStart(request)
				showLoading()
			}
			
			override fun onSuccess(json: String, tag: String) {
				val responseBean = GsonUtil.GsonToBean(json, TemplateViewBean::class.java)
				if (responseBean != null && "000000" == responseBean.getReturnCode()) {
					if (responseBean.getResult() != null) {
						changePage(responseBean)
					}
				} else {
					if (responseBean != null) Toast.makeText(
						this@GrowthTeacherIntroduceActivity,
						"" + responseBean.getReturnMsg(),
						Toast.LENGTH_SHORT
					).show()
				}
			}
			
			override fun onFinish() {
				dissLoading()
			}
			
			override fun onError(response: Response<String>) {}
		}
		OkHttpUtil.post(option)
	}
	
	
	/**
	 * Builds the page from the template much as getData does. It keeps the existing dtlId, so the
	 * page stays tied to the same album entry, and it uses pageTitle over the template's title
	 * when one is already set.
	 */
	private fun setPage(responseBean: TemplateViewBean) {
		val albumPageList = responseBean.result
		if (albumPageList != null) {
			tplId = "" + albumPageList.tplId
			pageType = "" + albumPageList.pageType
			curPageNum = "" + albumPageList.curPageNum
			mGrowthData = GrowthPageData()
			mGrowthData!!.offsetHeight =
				resources.getDimension(R.dimen.wh_100px)
					.toInt()
			mGrowthData!!.pageId = albumPageList.pageId
			mGrowthData!!.dtlId = dtlId
			mGrowthData!!.finishProg = albumPageList.finishProg
			mGrowthData!!.pageName = albumPageList.pageName
			mGrowthData!!.pageNo = albumPageList.curPageNum
			mGrowthData!!.setEditMode(true)
			mGrowthData!!.bgUrl = albumPageList.pageBgPic
			mGrowthData!!.pageWidth = albumPageList.pageWidth
			mGrowthData!!.pageHeight = albumPageList.pageHeight
			if (ListUtil.isNotNull(albumPageList.cfgArray)) {
				val itemDatas: MutableList<ItemData> = ArrayList<ItemData>()
				for (cfg in albumPageList.cfgArray) {
					val itemData = ItemData()
					itemData.id = cfg.cfgId
					itemData.itemWidth = cfg.cfgWidth
					itemData.itemHeight = cfg.cfgHeight
					
					itemData.leftX = GrowthUtil.getLeftX(cfg.leftX, cfg.cfgWidth)
					itemData.leftY = GrowthUtil.getLeftY(cfg.topY, cfg.cfgHeight)
					
					itemData.zIndex = cfg.cfgLv.toInt()
					itemData.rotate = cfg.rotateAngle
					itemData.setCanEdit(cfg.canEdit == "1")
					if (cfg.cfgType == "0") {
						itemData.itemType = ItemType.ITEM_TYPE_INPUT
						itemData.setText(cfg.cfgContent)
						itemData.textColor = cfg.fontColor
						itemData.textSize = cfg.fontSize.toString()
						itemData.textFont = cfg.fontType
						itemData.wordSpacing = cfg.wordSpacing
						itemData.lineSpacing = cfg.lineSpacing
						itemData.textGravity = cfg.textAlign
					} else if (cfg.cfgType == "1") {
						itemData.itemType = ItemType.ITEM_TYPE_TEXT
						itemData.setText(cfg.cfgContent)
						itemData.textColor = cfg.fontColor
						itemData.textSize = cfg.fontSize.toString()
						itemData.textFont = cfg.fontType
						itemData.wordSpacing = cfg.wordSpacing
						itemData.lineSpacing = cfg.lineSpacing
						itemData.textGravity = cfg.textAlign
					} else if (cfg.cfgType == "2") {
						itemData.itemType = ItemType.ITEM_TYPE_COMMENT
						itemData.setText(cfg.cfgContent)
						itemData.textColor = cfg.fontColor
						itemData.textSize = cfg.fontSize.toString()
						itemData.textFont = cfg.fontType
						itemData.wordSpacing = cfg.wordSpacing
						itemData.lineSpacing = cfg.lineSpacing
						itemData.textGravity = cfg.textAlign
					} else if (cfg.cfgType == "4") {
						itemData.itemType = ItemType.ITEM_TYPE_TITLE
						// For example, if the user had typed "Class 3" and the new template's
						// title is "Our Class", the item shows "Class 3".
						if (TextUtils.isEmpty(pageTitle)) {
							itemData.setText(cfg.cfgContent)
						} else {
							itemData.setText(pageTitle)
						}
						itemData.textColor = cfg.fontColor
						itemData.textSize = cfg.fontSize.toString()
						itemData.textFont = cfg.fontType
						itemData.wordSpacing = cfg.wordSpacing
						itemData.lineSpacing = cfg.lineSpacing
						itemData.textGravity = cfg.textAlign
					} else if (cfg.cfgType == "3") {
						itemData.itemType = ItemType.ITEM_TYPE_IMG
						itemData.imgUrl = cfg.cfgContent
						itemData.origianlImgUrl = cfg.cfgContent
						itemData.param = cfg.imgTransform
					}
					itemDatas.add(itemData)
				}
				mGrowthData!!.itemDatas = itemDatas
			}
			gv.setData(mGrowthData, mListener)
		}
	}
	
	/**
	 * @description 更换模板时，先移除之前的View，再重新加载页面
	 */
	private fun changePage(item: TemplateViewBean) {
		// All old views are removed and the layout is inflated again, so setPage fills a fresh
		// GrowthView rather than the old one.
		gvLin.removeAllViews()
		val mInflater = LayoutInflater.from(this)
		mInflater.inflate(R.layout.growth_layout, gvLin, true)
		gv = gvLin.findViewById<GrowthView>(R.id.gv)
		setPage(item)
	}
	
	/**
	 * Each callback stores the clicked item and views in the activity's shared fields before
	 * opening a dialog, picker or activity. That is how the later result finds the item to update.
	 */
	private val mListener: OnButtonClickListener = object : OnButtonClickListener {
		override fun onInputClick(view: View?) {
			// Input clicks assume the view is a CommentView whose tag holds its ItemData.
			mItemCommentView = view as CommentView
			mItemData = mItemCommentView!!.tag as ItemData
			val content = mItemData!!.getText()
			val textSize = mItemData!!.getTextSize()
			val wordSpace = mItemData!!.getWordSpacing()
			
			showInputDialog(content, textSize, wordSpace)
		}
		
		override fun onAddImgClick(
			view: ItemImgView,
			imageView: ImageView,
			itemData: ItemData
		) {
			LogUtil.d("onAddImgClick" + itemData)
			mItemData = itemData
			mItemImgView = view
			mImageView = imageView
			chooseImgMethod()
		}
		
		override fun onChangeImgClick(
			view: ItemImgView,
			imageView: ImageView,
			itemData: ItemData
		) {
			LogUtil.d("onChangeImgClick" + itemData)
			mItemData = itemData
			mItemImgView = view
			mImageView = imageView
			chooseImgMethod()
		}
		
		override fun onDelImgClick(
			view: ItemImgView,
			imageView: ImageView,
			itemData: ItemData
		) {
			LogUtil.d("onDelImgClick" + itemData)
			mItemData = itemData
			mItemImgView = view
			mImageView = imageView
			// Clearing the local path and both URLs leaves the slot empty. postPage then sends an
			// empty image and sets finishProg to 0.
			mItemData.setImgLocalPath(null)
			mItemData.imgUrl = null
			mItemData.origianlImgUrl = null
			mItemImgView.displayControl(mItemData, mImageView, null)
		}
		
		// The item's current text is passed to GrowthFeedBackActivity, and its result comes back
		// under COMMENT_INPUT_FINSH into the stored item.
		override fun onCommentClick(view: View) {
			mItemCommentView = view as CommentView
			mItemData = mItemCommentView!!.tag as ItemData
			val content = mItemData!!.text
			val intent = Intent(
				this@GrowthTeacherIntroduceActivity,
				GrowthFeedBackActivity::class.java
			)
			intent.putExtra("comment", content)
			
			startActivityForResult(intent, COMMENT_INPUT_FINSH)
			LogUtil.d("onCommentClick" + mItemData)
		}
	}
	
	override fun setLayout(): Int {
		return R.layout.activity_growth_teacher_introduce
	}
	
	/**
	 * Writes the extras onActivityCreate reads. The three string extras are assigned to lateinit
	 * non-null fields there, so callers must supply them.
	 */
	companion object {
		@JvmStatic
		fun startTo(
			context: Context,
			clsAlbumId: String,
			classId: String,
			tchNum: Int,
			schoolId: String
		) {
			val intent = Intent(context, GrowthTeacherIntroduceActivity::class.java)
			intent.putExtra("clsAlbumId", clsAlbumId)
			intent.putExtra("classId", classId)
			intent.putExtra("tchNum", tchNum)
			intent.putExtra("schoolId", schoolId)
			context.startActivity(intent)
		}
	}
}
