// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout activity_add_parent.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.activity_add_parent

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.solvomex.sycz.R

val Activity.con_btn: Button
    get() = findViewById<Button>(R.id.con_btn)

val Activity.relate_tv: TextView
    get() = findViewById<TextView>(R.id.relate_tv)

val Activity.phone_num_tv: EditText
    get() = findViewById<EditText>(R.id.phone_num_tv)

val Activity.parent_name_tv: EditText
    get() = findViewById<EditText>(R.id.parent_name_tv)
