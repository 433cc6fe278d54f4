/*
 * Carries one boolean, set at construction and changeable through setAdd, read back through isAdd.
 */
package com.solvomex.sycz.bean;

public class CmtAddFinsh {
    public CmtAddFinsh(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    boolean isAdd;
}
