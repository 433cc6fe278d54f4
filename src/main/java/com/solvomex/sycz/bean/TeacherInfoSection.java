/*
 * Wraps TeacherInfo in SectionEntity so one list can mix header rows with teacher rows.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class TeacherInfoSection extends SectionEntity<TeacherInfo> {

    public TeacherInfoSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public TeacherInfoSection(TeacherInfo t) {
        super(t);
    }
}
