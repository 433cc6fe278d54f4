/*
 * Wraps SelectLabelBean in SectionEntity so that a sectioned list can mix header rows, built from
 * a title, with item rows.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SelectBean extends SectionEntity<SelectLabelBean> {
    public SelectBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SelectBean(SelectLabelBean selectLabelBean) {
        super(selectLabelBean);
    }

}
