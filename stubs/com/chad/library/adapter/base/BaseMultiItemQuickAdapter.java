/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it): a BaseQuickAdapter whose
 * items name their own view type (MultiItemEntity.getItemType), each type mapped to a layout by
 * addItemType. Items that are IExpandable can be expanded (their sub items are inserted into the
 * data list right after them) and collapsed again.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /** Rows whose item has this type use this layout. */
    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    int getLayoutIdForType(int viewType) {
        if (layouts == null || layouts.indexOfKey(viewType) < 0) {
            throw new IllegalStateException("No layout added with addItemType for item type " + viewType);
        }
        return layouts.get(viewType);
    }

    // ---- expandable items ----

    /**
     * Expands the expandable item at this adapter position (header row included in the count):
     * its sub items go into the data list right after it. Returns how many rows were inserted.
     */
    public int expand(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        int inserted = expandAt(dataPosition);
        if (inserted > 0) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, inserted);
        }
        return inserted;
    }

    /** Collapses the item at this adapter position, taking its sub items out of the data list. */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        int removed = collapseAt(dataPosition);
        if (removed > 0) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, removed);
        }
        return removed;
    }

    /** Expands every expandable item in the data list, nested ones too. */
    public void expandAll() {
        // Walking forward also reaches the sub items just inserted, so nested ones expand too.
        for (int i = 0; i < mData.size(); i++) {
            expandAt(i);
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private int expandAt(int dataPosition) {
        if (dataPosition < 0 || dataPosition >= mData.size()) {
            return 0;
        }
        T item = mData.get(dataPosition);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        List<T> subItems = expandable.getSubItems();
        expandable.setExpanded(true);
        if (subItems == null || subItems.isEmpty()) {
            return 0;
        }
        mData.addAll(dataPosition + 1, subItems);
        return subItems.size();
    }

    @SuppressWarnings("unchecked")
    private int collapseAt(int dataPosition) {
        if (dataPosition < 0 || dataPosition >= mData.size()) {
            return 0;
        }
        T item = mData.get(dataPosition);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        if (!expandable.isExpanded()) {
            return 0;
        }
        expandable.setExpanded(false);
        List<T> subItems = expandable.getSubItems();
        if (subItems == null) {
            return 0;
        }
        int removed = 0;
        for (T sub : subItems) {
            int index = indexOfSame(sub, dataPosition + 1);
            if (index < 0) {
                continue;
            }
            // A sub item that is itself expanded takes its own sub items out first.
            removed += collapseAt(index);
            mData.remove(index);
            removed++;
        }
        return removed;
    }

    private int indexOfSame(T item, int from) {
        for (int i = from; i < mData.size(); i++) {
            if (mData.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
