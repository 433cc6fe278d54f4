package com.solvomex.sycz.ui.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.widget.CustomTitleBar;
import com.solvomex.sycz.ui.widget.DrawableTextView;

/**
 * Base of the titled screens: a CustomTitleBar on top and the subclass's layout (setLayout()) under
 * it; the subclass sets itself up in onActivityCreate.
 */
public abstract class BaseTitleActivity extends ToolActivity {

    private CustomTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_title);
        titleBar = findViewById(R.id.base_title_bar);
        titleBar.setVisibility(setTtlebarVisibility());
        FrameLayout content = findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(setLayout(), content, true);
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        // The views of setLayout() exist from here on.
        onActivityCreate(savedInstanceState);
    }

    /**
     * @return the layout shown under the title bar
     */
    protected abstract int setLayout();

    /**
     * Runs at the end of onCreate, after the title bar and the setLayout() views are in place.
     */
    protected abstract void onActivityCreate(Bundle savedInstanceState);

    /**
     * @return View.VISIBLE (default) or View.GONE for the title bar
     */
    protected int setTtlebarVisibility() {
        return View.VISIBLE;
    }

    /**
     * Click on the title bar's left (back) button; closes the screen.
     */
    protected void onBackClick(View v) {
        finish();
    }

    public void setTtle(String title) {
        titleBar.getTitleBtn().setText(title);
    }

    public Button getLeftView() {
        return titleBar.getLeftBtn();
    }

    public Button getRightView() {
        return titleBar.getRightBtn();
    }

    /**
     * Second right button, left of getRightView(); hidden until the subclass shows it.
     */
    public Button getRightView2() {
        return titleBar.getRightBtn2();
    }

    public DrawableTextView getTitleView() {
        return titleBar.getTitleBtn();
    }
}
