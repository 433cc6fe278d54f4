/*
 * Holds one selectable template row: String id, name, picture and page count, plus a mutable
 * selected flag. A constant item type lets it sit in a BaseRecyclerViewAdapterHelper
 * MultiItemEntity list next to header rows.
 */
package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One growth-album template under a ModelMutilItemHeader: id, name, cover picture and page count,
 * plus the picker's selection flag. Item type 2 (ModelSelectAdapter.TYPE_MODEL_EXPAND).
 */
public class ModelMutilItemBody implements MultiItemEntity {

    private String id;
    private String subName;
    private String pic;
    /**
     * Held as text, so arithmetic on it needs parsing that copes with null or non-numeric values.
     */
    private String pageSize;
    /**
     * Defaults to false and only setSelected changes it, so a single-choice picker must clear the
     * other rows itself.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        // The same for every instance. The adapter picks this row's layout from it, so it must
        // stay different from ModelMutilItemHeader's 1.
        return 2;
    }
}
