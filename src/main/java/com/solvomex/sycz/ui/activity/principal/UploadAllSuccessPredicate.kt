/*
 * Stream filter predicate that accepts only upload records whose status equals 1.
 */
package com.solvomex.sycz.ui.activity.principal

import com.annimon.stream.function.Predicate
import com.solvomex.sycz.db.DownUploadImgInfo

internal object UploadAllSuccessPredicate : Predicate<DownUploadImgInfo> {
    override fun test(it: DownUploadImgInfo): Boolean {
        return it.status == 1
    }
}
