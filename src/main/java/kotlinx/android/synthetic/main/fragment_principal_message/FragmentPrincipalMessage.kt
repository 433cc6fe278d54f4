// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout fragment_principal_message.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.fragment_principal_message

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solvomex.sycz.R

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)

val Activity.refreshLayout: SmartRefreshLayout
    get() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
