// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout activity_growth_model.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.activity_growth_model

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.solvomex.sycz.R

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)
