// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout activity_growth_pre_view_by_page.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.activity_growth_pre_view_by_page

import android.app.Activity
import android.support.v4.view.ViewPager
import com.solvomex.sycz.R

val Activity.viewpager: ViewPager
    get() = findViewById<ViewPager>(R.id.viewpager)
