/*
 * Holds a select-all flag and a ReleaseRangeBean list. The flag is stored apart from the list and
 * is never derived from it.
 */
package com.solvomex.sycz.bean;

import java.util.List;

public class RangeScopeBean {

    boolean isAllSelected;  //是否是全选
    List<ReleaseRangeBean> mList;  //班级列表

    public List<ReleaseRangeBean> getList() {
        return mList;
    }

    public void setList(List<ReleaseRangeBean> mList) {
        this.mList = mList;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }
}
