/*
 * Holds template size, as strings, with a mutable list of ListBean items.
 */
package com.solvomex.sycz.bean

data class ThemeList(
    var tplWidth: String,//宽
    var tplHeight: String,//高
    var tplList: MutableList<ListBean>
)
