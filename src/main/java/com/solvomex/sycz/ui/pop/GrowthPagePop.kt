/*
 * Shows a full-width drop-down popup listing GrowthPageInfo entries in a three-column grid.
 * onCreatePopupWindow builds the grid and the click handler on the given view, and show anchors
 * the window under another view. Tapping an entry's name label hands that entry to
 * ItemSelectedListener and closes the popup.
 */
package com.solvomex.sycz.ui.pop

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.solvomex.sycz.R
import com.solvomex.sycz.adapter.GrowthPagaPopAdapter
import com.solvomex.sycz.bean.GrowthPageInfo
import com.solvomex.sycz.tool.GridThreeDividerDecoration
import com.solvomex.sycz.ui.base.pop.BasePopWindow

/**
 * mList is given to the adapter only once, in onCreatePopupWindow, so reassigning it later does
 * not change the grid on screen.
 */
class GrowthPagePop(cn: Context, var mList: List<GrowthPageInfo>, mListener: ItemSelectedListener) : BasePopWindow() {
    var mListener: ItemSelectedListener = mListener
    //适配器
    private var adapter: GrowthPagaPopAdapter? = null

    override fun onCreatePopupWindow(view: View?) {
        // view must not be null, or the !! throws.
        var mRecyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.addItemDecoration(GridThreeDividerDecoration(cn, 0, 10))
        mRecyclerView.layoutManager = GridLayoutManager(cn, 3)
        adapter = GrowthPagaPopAdapter(mList)
        mRecyclerView.adapter = adapter
        // Only clicks on a cell's name_tv child select an entry; the when ignores clicks on any
        // other child.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            when {
                view.id == R.id.name_tv -> {
                    val item = adapter.data[position] as GrowthPageInfo
                    mListener.onItemSelected(item)
                    // The listener runs before the popup closes.
                    dismiss()
                }
            }
        }
    }

    /***
     * 展示
     *
     * @param view
     */
    fun show(view: View) {
        parentView = view
        showAsDropDown(parentView, x, y)
        setBackGroundAlpha(1f)
        mPopWindow.update()
    }

    override fun setLayout(): Int {
        return R.layout.pop_page_select
    }

    override fun setWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun setBackGroundAlpha(bgAlpha: Float) {
        var lp = cn.window.attributes
        lp.alpha = 1f
        cn.window.attributes = lp
    }

    interface ItemSelectedListener {
        fun onItemSelected(item: GrowthPageInfo)
    }

    fun getAdapter(): GrowthPagaPopAdapter? {
        return adapter
    }

    /**
     * This replaces only the field; the RecyclerView keeps the adapter it was given in
     * onCreatePopupWindow.
     */
    fun setAdapter(adapter: GrowthPagaPopAdapter?) {
        this.adapter = adapter
    }


}
