/*
 * Stream filter predicate that accepts upload records whose status is 1 or 2 and rejects all
 * others.
 */
package com.solvomex.sycz.ui.activity.principal

import com.annimon.stream.function.Predicate
import com.solvomex.sycz.db.DownUploadImgInfo

internal object UploadAllImgFlagPredicate : Predicate<DownUploadImgInfo> {
    override fun test(it: DownUploadImgInfo): Boolean {
        return it.status == 1 || it.status == 2
    }
}
