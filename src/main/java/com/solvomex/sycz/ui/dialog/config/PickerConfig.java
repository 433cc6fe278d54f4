/*
 * Settings for a picker dialog, held in public fields set directly by callers: theme color, button
 * labels and title start from DefaultConfig, and two item-text lists, a selection callback and the
 * cyclic flag sit beside them.
 */
package com.solvomex.sycz.ui.dialog.config;

import com.solvomex.sycz.ui.widget.wheel.ItemText;
import com.solvomex.sycz.ui.widget.wheel.OnDataSelectListener;

import java.util.List;

public class PickerConfig {

    public int                  mThemeColor = DefaultConfig.COLOR;
    public String               mCancelString = DefaultConfig.CANCEL;
    public String               mSureString = DefaultConfig.SURE;
    public String               mTitleString = DefaultConfig.TITLE;
    public OnDataSelectListener mCallBack;

    public List<ItemText> itemTexts1;
    public List<ItemText> itemTexts2;
    public boolean cyclic = DefaultConfig.CYCLIC;//默认
}
