/*
 * Title bar widget that inflates a fixed layout of left, right and title views and configures them
 * from XML attributes. The three-argument constructor looks up every child view, then applies the
 * styled attributes in three groups: left, title and right. The getters return those child views
 * so screens can set text, images and listeners.
 */
package com.solvomex.sycz.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvomex.sycz.R;

/**
 * 自定义title头部
 */
public class CustomTitleBar extends RelativeLayout {


    protected View rootView;
    protected ImageView leftToTitle, rightToTitle;
    /**
     * left
     */
    private Button leftBtn, leftBtn2;
    /**
     * right
     */
    private Button rightBtn, rightBtn2;
    /**
     * title
     */
    private DrawableTextView titleBarTitle;

    /**
     * Only calls super: no layout is inflated and no child view is looked up, so every getter
     * returns null for a bar built this way.
     */
    public CustomTitleBar(Context context) {
        super(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar, this, true);

        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
        leftBtn2 = (Button) findViewById(R.id.btn_left_2);
        rightBtn2 = (Button) findViewById(R.id.btn_right_2);
        titleBarTitle = (DrawableTextView) findViewById(R.id.title_bar_title);

        leftToTitle = (ImageView) findViewById(R.id.left_to_title);
        rightToTitle = (ImageView) findViewById(R.id.right_to_title);

        // The numeric arguments below are positional indices into R.styleable.CustomTitleBar, so
        // they must follow that styleable's attribute order; reordering the declaration changes
        // which attribute each line reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        if (typedArray != null){
            //titlebar背景
            int background = typedArray.getResourceId(8,-1);
            if (background != -1){
                setBackgroundResource(background);
            }
            /**
             * 左边
             */
            //左侧button显示或者gong
            boolean isLeft = typedArray.getBoolean(3,true);
            // Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the layout.
            if (isLeft){
                leftBtn.setVisibility(VISIBLE);
            }else{
                leftBtn.setVisibility(INVISIBLE);
            }
            //左侧按钮字体颜色
            int leftTextColor = typedArray.getColor(2,0xFF000000);
            leftBtn.setTextColor(leftTextColor);
            // The second left button gets this color but no text, image or visibility from the
            // attributes.
            leftBtn2.setTextColor(leftTextColor);
            //左侧按钮text或者图片
            String leftText = typedArray.getString(1);
            if (!TextUtils.isEmpty(leftText)){
                leftBtn.setText(leftText);
            }else{
                // Defaults to the back icon, so when no left text is given the button always gets
                // a left compound drawable.
                int leftImg = typedArray.getResourceId(0, R.mipmap.ic_back);
                if (leftImg != -1){
                    leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftImg, 0, 0, 0);
                }
            }
            /**
             * 标题
             */
            int title_resid = typedArray.getResourceId(11,-1);
            // When a title resource is given, it becomes the title view's background and the title
            // text and color attributes are not read.
            if (title_resid != -1){
                titleBarTitle.setBackgroundResource(title_resid);
            }else{
                //title字符串
                String titleStr = typedArray.getString(9);
                if (!TextUtils.isEmpty(titleStr)){
                    titleBarTitle.setText(titleStr);
                }
                //title字体颜色
                int titleTextColor = typedArray.getColor(10,0xFF000000);
                titleBarTitle.setTextColor(titleTextColor);
            }
            /**
             * 右边
             */
            //显示或者隐藏
            boolean isRight = typedArray.getBoolean(7,true);
            if (isRight){
                rightBtn.setVisibility(VISIBLE);
            }else{
                rightBtn.setVisibility(INVISIBLE);
            }
            //右侧按钮字体颜色
            int rightTextColor = typedArray.getColor(6,0xFF000000);
            rightBtn.setTextColor(rightTextColor);
            rightBtn2.setTextColor(rightTextColor);
            //右侧按钮text或者图片
            String rightText = typedArray.getString(5);
            if (!TextUtils.isEmpty(rightText)){
                rightBtn.setText(rightText);
            }else{
                // Unlike the left side, the right image has no default and is applied as the
                // button's background rather than as a compound drawable.
                int rightImg = typedArray.getResourceId(4,-1);
                if (rightImg != -1){
                    rightBtn.setBackgroundResource(rightImg);
                }
            }

            // Releases the TypedArray after the last read; no attribute may be read from it after
            // this.
            typedArray.recycle();
        }
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passes 0 as defStyleAttr and drops defStyleRes, so both style arguments given here have
        // no effect.
        this(context, attrs, 0);
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getLeftBtn2() {
        return leftBtn2;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public Button getRightBtn2() {
        return rightBtn2;
    }

    public DrawableTextView getTitleBtn() {
        return titleBarTitle;
    }

    public ImageView getLeftToTitle() {
        return leftToTitle;
    }

    public ImageView getRightToTitle() {
        return rightToTitle;
    }
}
