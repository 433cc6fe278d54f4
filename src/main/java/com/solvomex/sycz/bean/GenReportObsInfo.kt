/*
 * Mutable record of a student id, name, date, report ids and status, with isSelected defaulting to
 * false.
 */
package com.solvomex.sycz.bean

data class GenReportObsInfo(
    var clsId: String = "",
    var stuId: Int,
    var name: String,
    var date: String,
    var rptId: String,
    var dcCateId: String,
    var dcCateName: String,
    var rptSts: String,
    var isSelected: Boolean = false
)
