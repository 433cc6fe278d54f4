/*
 * Wraps ObsvpointcodesBean in the adapter library's SectionEntity so that one list can mix header
 * rows, built from a title, with item rows.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PointSection extends SectionEntity<ObsvpointcodesBean> {
    public PointSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public PointSection(ObsvpointcodesBean obsvpointcodesBean) {
        super(obsvpointcodesBean);
    }
}
