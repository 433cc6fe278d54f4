/*
 * Stand-in for TextStylePlus (no registry serves it): called with the text of the styled piece
 * that was tapped.
 */
package org.liushui.textstyleplus;

public interface ClickListener {
    void click(String text);
}
