/*
 * Pairs a return code and message with a single GrowthModelResult payload.
 */
package com.solvomex.sycz.bean

data class GrowthModel(
    var returnCode: String,
    var returnMsg: String,
    var result:GrowthModelResult
)
