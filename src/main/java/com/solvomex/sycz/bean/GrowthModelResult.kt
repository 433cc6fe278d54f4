/*
 * Bundles an integer totalResults with a list of ThemeList items.
 */
package com.solvomex.sycz.bean

data class GrowthModelResult(
    var totalResults:Int,
    var themeList:List<ThemeList>
)
