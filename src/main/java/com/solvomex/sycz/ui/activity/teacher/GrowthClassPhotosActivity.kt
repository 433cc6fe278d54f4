/*
 * Hosts a screen that switches between two teacher photo fragments using a two-button radio group,
 * and closes itself once an image download reports back. `onCreate` reads the student and class
 * extras, builds or restores the fragments, then wires the buttons. Each button checks a fragment
 * into view through `switchContent`, which hides the visible fragment and adds or shows the new
 * one. A `DownUploadImgInfo` event posted on `EventBus` ends the screen, returning the server URL
 * and local path as the result on success.
 */
package com.solvomex.sycz.ui.activity.teacher

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.solvomex.sycz.R
import com.solvomex.sycz.db.DownUploadImgInfo
import com.solvomex.sycz.ui.base.activity.ToolActivity
import com.solvomex.sycz.ui.fragment.teacher.GrowthChildPhotoFragment
import com.solvomex.sycz.ui.fragment.teacher.UnclassifiedPhotoFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import qiu.niorgai.StatusBarCompat

class GrowthClassPhotosActivity: ToolActivity() {

    /**
     * Tracks the fragment now visible, so `switchContent` knows which one to hide and can skip a
     * switch to the same fragment.
     */
    var currentFragment: Fragment? = null
    var growthChildPhotoFragment:GrowthChildPhotoFragment? = null
    var unclassifiedPhotoFragment:UnclassifiedPhotoFragment? = null

    var schoolId:String? = null
    var clsId:String? = null
    var stuId:String? = null
    var stuName:String?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_growth_class_photos)
        // The light-status-bar flag exists only from Android M, so older devices get a black bar
        // that keeps light icons readable. Newer ones get a white bar, and
        // `changeToLightStatusBar` darkens its icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            StatusBarCompat.setStatusBarColor(this, Color.BLACK)
        }else {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        }
        changeToLightStatusBar(this)
        // Each extra is null when the launching intent omits it. `stuName` becomes the left
        // button's label in `initView`.
        schoolId = intent.getStringExtra("schoolId")
        clsId = intent.getStringExtra("clsId")
        stuId = intent.getStringExtra("stuId")
        stuName = intent.getStringExtra("stuName")

        // Must run before `initView`, whose radio listener passes the fragment fields to
        // `switchContent`.
        initFragement(savedInstanceState)
        initView()
    }

    //修改状态栏字体和图标颜色为黑色
    fun changeToLightStatusBar(activity: Activity):Unit {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val window = activity.window
        if (window != null) {
            val decorView = window.decorView
            if (decorView != null) {
                val vis = decorView.systemUiVisibility
                // ORing keeps any visibility flags already set and only adds the dark-icon flag.
                decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    fun initView(){
        val radioGroup = findViewById<RadioGroup>(R.id.radio_group)
        val radioButton1 = findViewById<RadioButton>(R.id.left_btn)
        radioButton1.text = stuName
        val backIv = findViewById<ImageView>(R.id.back_iv);
        backIv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The checked button turns white and the other dark grey, then its fragment is brought
        // forward.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if(checkedId == R.id.left_btn){
                    findViewById<RadioButton>(R.id.left_btn).setTextColor(resources.getColor(R.color.white))
                    findViewById<RadioButton>(R.id.right_btn).setTextColor(resources.getColor(R.color.text_color_333))
                    switchContent(growthChildPhotoFragment)
                }else if(checkedId == R.id.right_btn){
                    findViewById<RadioButton>(R.id.left_btn).setTextColor(resources.getColor(R.color.text_color_333))
                    findViewById<RadioButton>(R.id.right_btn).setTextColor(resources.getColor(R.color.white))
                    switchContent(unclassifiedPhotoFragment)
                }
            }
        })
    }

    private fun initFragement(savedInstanceState: Bundle?){

        // Fresh instances are made every time. After a restore, they are replaced below by the
        // ones the fragment manager already holds.
        growthChildPhotoFragment = GrowthChildPhotoFragment()
        unclassifiedPhotoFragment = UnclassifiedPhotoFragment()


        //当savedInstanceState为空时，说明是第一次创建
        if (savedInstanceState == null){
            //直接将fragment添加上
            currentFragment = growthChildPhotoFragment
            // Only the child-photo fragment is added at first. The unclassified one is added
            // lazily the first time the right button is checked. Tagging by class name is what
            // lets the restore branch find it again.
            supportFragmentManager.beginTransaction()
                    .add(R.id.container,growthChildPhotoFragment!!, GrowthChildPhotoFragment::class.java.name)
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).commit()
        } else {
            // If the manager holds no fragment under the tag, the fresh instance made above is
            // kept.
            growthChildPhotoFragment = supportFragmentManager.findFragmentByTag(GrowthChildPhotoFragment::class.java.name) as? GrowthChildPhotoFragment ?: growthChildPhotoFragment
            unclassifiedPhotoFragment = supportFragmentManager.findFragmentByTag(UnclassifiedPhotoFragment::class.java.name) as? UnclassifiedPhotoFragment ?: unclassifiedPhotoFragment
            // The unclassified fragment counts as current only if it is added and not hidden.
            // Otherwise the child-photo fragment is assumed to be showing.
            currentFragment = if (unclassifiedPhotoFragment!!.isAdded && !unclassifiedPhotoFragment!!.isHidden) unclassifiedPhotoFragment else growthChildPhotoFragment
        }

    }

    private  fun switchContent(to: Fragment?) {
        // A null target, a missing current fragment or re-checking the visible fragment leaves
        // everything unchanged.
        if (currentFragment!=null && to!=null && currentFragment != to) {
            var transaction = supportFragmentManager.beginTransaction().setCustomAnimations(
                    android.R.anim.fade_in, android.R.anim.fade_out)
            if (!to.isAdded) { // 先判断是否被add过

                // The tag `to.javaClass.name` matches the `findFragmentByTag` lookups used on
                // restore.
                transaction.hide(currentFragment!!).add(R.id.container, to, to.javaClass.name).commit() // 隐藏当前的fragment，add下一个到Activity中

            } else {

                transaction.hide(currentFragment!!).show(to).commit() // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `onCreate`, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)

    }

    /**
     * Delivered on the main thread, so the dialog, toast and `finish` calls run where UI work is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: DownUploadImgInfo?) {
        if (info != null) {
            // Status 1 means success and 2 means failure. Any other status, or a null event,
            // leaves the screen open and the loading dialog untouched.
            if (info.status == 1) {
                dissLoading()
                val intent = Intent()
                intent.putExtra("serUrl", info.url)
                intent.putExtra("result",info.localPath)
                setResult(RESULT_OK,intent)
                finish()
            } else if (info.status == 2) {
                dissLoading()
                Toast.makeText(this,"图片下载失败",Toast.LENGTH_SHORT).show()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
}
