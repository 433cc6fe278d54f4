package com.solvomex.sycz.bean;

/**
 * The selectable item with a name that ChooseDialog lists: the same thing as
 * com.solvomex.sycz.jinterface.ItemName, under the name its callers import.
 */
public interface ItemName extends com.solvomex.sycz.jinterface.ItemName {
}
