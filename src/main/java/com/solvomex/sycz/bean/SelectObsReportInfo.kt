/*
 * Holds one report row for a student, with a mutable selection flag.
 */
package com.solvomex.sycz.bean

data class SelectObsReportInfo(
    var clsId: String,
    var stuId: String,
    var rptId: Int,
    var date: String,
    var name: String,//报表名称
    var rptAddr: String?,
    var dcCateId: String = "",
    var isSelected: Boolean = false
)
