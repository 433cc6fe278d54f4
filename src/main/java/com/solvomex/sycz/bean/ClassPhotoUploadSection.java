/*
 * A sectioned-list row that wraps either a DownUploadImgInfo record from the db package or a
 * header title, chosen by which constructor is used.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.solvomex.sycz.db.DownUploadImgInfo;

public class ClassPhotoUploadSection extends SectionEntity<DownUploadImgInfo> {

    public ClassPhotoUploadSection(DownUploadImgInfo downUploadImgInfo) {
        super(downUploadImgInfo);
    }

    public ClassPhotoUploadSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
