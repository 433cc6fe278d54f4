/*
 * Contract for a named item whose selected flag can be set and read.
 */
package com.solvomex.sycz.jinterface;

public interface ItemName {
    String getName();

    void setSelected(boolean selected);

    boolean isSelected();
}
