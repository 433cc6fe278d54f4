// Stand-in for the view properties the Kotlin Android Extensions plugin would generate for layout fragment_growth_child_photo.
// One property per view id the importing files use, looked up with findViewById on each access.
package kotlinx.android.synthetic.main.fragment_growth_child_photo

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.solvomex.sycz.R

val Fragment.recyclerView: RecyclerView
    get() = view!!.findViewById<RecyclerView>(R.id.recyclerView)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
