package com.solvomex.sycz.ui.widget.growth;

import android.view.View;
import android.widget.ImageView;

/**
 * Taps on the editable parts of a growth-album page (GrowthView in edit mode): text boxes and
 * comments (CommentView, which carries its ItemData as tag) and image slots (ItemImgView).
 */
public interface OnButtonClickListener {

    /** An input or title box was tapped; the view is the CommentView, tagged with its ItemData. */
    void onInputClick(View view);

    /** An empty image slot was tapped. */
    void onAddImgClick(ItemImgView view, ImageView imageView, ItemData itemData);

    /** The picture of a filled image slot, or its change button, was tapped. */
    void onChangeImgClick(ItemImgView view, ImageView imageView, ItemData itemData);

    /** The delete button of a filled image slot was tapped. */
    void onDelImgClick(ItemImgView view, ImageView imageView, ItemData itemData);

    /** A teacher's comment box was tapped; the view is the CommentView, tagged with its ItemData. */
    void onCommentClick(View view);
}
