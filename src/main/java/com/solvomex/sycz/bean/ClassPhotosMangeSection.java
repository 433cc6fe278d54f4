/*
 * A sectioned-list row holding either a ClassPhotosMangeBean item or a header string, depending on
 * the constructor called.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ClassPhotosMangeSection extends SectionEntity<ClassPhotosMangeBean> {
    public ClassPhotosMangeSection(ClassPhotosMangeBean classPhotosMangeBean) {
        super(classPhotosMangeBean);
    }

    public ClassPhotosMangeSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
