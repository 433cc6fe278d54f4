/*
 * Stream predicate that is true only for DownUploadImgInfo records with status exactly 1.
 */
package com.solvomex.sycz.ui.activity.teacher

import com.annimon.stream.function.Predicate
import com.solvomex.sycz.db.DownUploadImgInfo

/**
 * 是否全部都上传成功
 * */
object  UploadAllSucessPredicate : Predicate<DownUploadImgInfo>{

    override fun test(p: DownUploadImgInfo): Boolean {
        return p.status == 1
    }


}
