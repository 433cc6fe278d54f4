package com.solvomex.sycz.ui.widget.growth;

/**
 * The kind of one element of a growth-album page template (ItemData): an input box, fixed text, a
 * teacher's comment, a title or an image.
 */
public enum ItemType {
    ITEM_TYPE_INPUT,
    ITEM_TYPE_TEXT,
    ITEM_TYPE_COMMENT,
    ITEM_TYPE_TITLE,
    ITEM_TYPE_IMG
}
