// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout activity_gen_class_report_by_obvers.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.activity_gen_class_report_by_obvers

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solvomex.sycz.R

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

val Activity.con_btn: Button
    get() = findViewById<Button>(R.id.con_btn)

val Activity.all_selected: TextView
    get() = findViewById<TextView>(R.id.all_selected)
