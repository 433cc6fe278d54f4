// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout activity_parent_browse_growth_page.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.activity_parent_browse_growth_page

import android.app.Activity
import android.widget.ImageView
import com.solvomex.sycz.R

val Activity.image_iv: ImageView
    get() = findViewById<ImageView>(R.id.image_iv)
