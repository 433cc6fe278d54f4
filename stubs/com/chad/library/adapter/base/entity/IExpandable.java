/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it): an item that holds sub
 * items which BaseMultiItemQuickAdapter.expand/collapse/expandAll insert after it or take out.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
