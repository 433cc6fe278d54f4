// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout activity_parent_info_by_student.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.activity_parent_info_by_student

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.solvomex.sycz.R

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)

val Activity.con_btn: Button
    get() = findViewById<Button>(R.id.con_btn)
