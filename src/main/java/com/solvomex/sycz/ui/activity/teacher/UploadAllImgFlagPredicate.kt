/*
 * Predicate that accepts image upload records whose status is 1 or 2.
 */
package com.solvomex.sycz.ui.activity.teacher

import com.annimon.stream.function.Predicate
import com.solvomex.sycz.db.DownUploadImgInfo

object  UploadAllImgFlagPredicate : Predicate<DownUploadImgInfo>{

    override fun test(p: DownUploadImgInfo): Boolean {
        return (p.status == 1 || p.status == 2)
    }

}
