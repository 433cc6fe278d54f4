package com.solvomex.sycz.bean;

import java.util.List;

/**
 * A report category of a child's report list (全部/身体/情感/认知) offered in the title dialog, with the
 * reports that belong to it.
 */
public class ReportDialogBean extends ReportItemBean {

    private List<ChildAllReportBean> mList;

    public ReportDialogBean(String name) {
        setName(name);
    }

    public List<ChildAllReportBean> getmList() {
        return mList;
    }

    public void setmList(List<ChildAllReportBean> mList) {
        this.mList = mList;
    }
}
