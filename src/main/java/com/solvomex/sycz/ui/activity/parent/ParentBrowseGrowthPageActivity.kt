/*
 * Displays one image, loaded by ImgMangeUtil from the url extra, under a fixed title.
 */
package com.solvomex.sycz.ui.activity.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solvomex.sycz.R
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity
import com.solvomex.sycz.util.ImgMangeUtil

import kotlinx.android.synthetic.main.activity_parent_browse_growth_page.*

class ParentBrowseGrowthPageActivity : BaseTitleActivity() {


    companion object {
        @JvmStatic
        fun startTo(context: Context, url: String?) {
            val intent = Intent(context, ParentBrowseGrowthPageActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_parent_browse_growth_page
    }

    override fun onActivityCreate(savedInstanceState: Bundle?) {
        setTtle("成长册")
        val url = intent.getStringExtra("url")
        ImgMangeUtil.loadImage(this, url, image_iv)
    }
}
