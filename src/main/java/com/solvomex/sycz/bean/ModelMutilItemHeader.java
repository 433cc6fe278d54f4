package com.solvomex.sycz.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable header row of the template picker (one template size, e.g. "尺寸:600*800"); its
 * sub items are the templates of that size. Item type 1 (ModelSelectAdapter.TYPE_MODEL_HEADER).
 */
public class ModelMutilItemHeader implements MultiItemEntity, IExpandable<ModelMutilItemBody> {

    private String headerName;
    private boolean expanded;
    private List<ModelMutilItemBody> subItems;

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<ModelMutilItemBody> getSubItems() {
        return subItems;
    }

    public void addSubItem(ModelMutilItemBody subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }

    /** Headers are the top level of the expandable list. */
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
