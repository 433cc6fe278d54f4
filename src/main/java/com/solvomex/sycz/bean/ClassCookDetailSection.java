/*
 * A sectioned-list row that wraps either a ClassCookDetailBean item or a header title, chosen by
 * which constructor runs.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ClassCookDetailSection extends SectionEntity<ClassCookDetailBean> {
    public ClassCookDetailSection(ClassCookDetailBean classCookDetailBean) {
        super(classCookDetailBean);
    }

    public ClassCookDetailSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
