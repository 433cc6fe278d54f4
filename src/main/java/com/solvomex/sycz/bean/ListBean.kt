/*
 * Stores five string fields; tplFrntPic and TPL_FRNT_PIC are separate properties, each set on its
 * own.
 */
package com.solvomex.sycz.bean

data class ListBean(
    var tplId:String,
    var tplName:String,
    var tplFrntPic:String,
    var tplPageCnt: String,
    var TPL_FRNT_PIC:String
)
