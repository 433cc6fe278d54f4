// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout adapter_parent_add_in_class_header.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.adapter_parent_add_in_class_header

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.solvomex.sycz.R

val Activity.con_btn: Button
    get() = findViewById<Button>(R.id.con_btn)

val Activity.school_logo_iv: ImageView
    get() = findViewById<ImageView>(R.id.school_logo_iv)

val Activity.school_name_tv: TextView
    get() = findViewById<TextView>(R.id.school_name_tv)

val Activity.ewm_tv: TextView
    get() = findViewById<TextView>(R.id.ewm_tv)

val Activity.school_address_tv: TextView
    get() = findViewById<TextView>(R.id.school_address_tv)

val Activity.head_iv: ImageView
    get() = findViewById<ImageView>(R.id.head_iv)

val Activity.zwmc_tv: TextView
    get() = findViewById<TextView>(R.id.zwmc_tv)

val Activity.ywmc_tv: TextView
    get() = findViewById<TextView>(R.id.ywmc_tv)

val Activity.id_card_tv: TextView
    get() = findViewById<TextView>(R.id.id_card_tv)

val Activity.sex_tv: TextView
    get() = findViewById<TextView>(R.id.sex_tv)

val Activity.birthday_tv: TextView
    get() = findViewById<TextView>(R.id.birthday_tv)

val Activity.relate_tv: TextView
    get() = findViewById<TextView>(R.id.relate_tv)

val Activity.phone_num_tv: TextView
    get() = findViewById<TextView>(R.id.phone_num_tv)
