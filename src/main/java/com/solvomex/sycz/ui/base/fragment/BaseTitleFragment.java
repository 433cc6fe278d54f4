package com.solvomex.sycz.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.dialog.LoadingDialog;
import com.solvomex.sycz.ui.widget.CustomTitleBar;

/**
 * Base of the app's fragments: an optional CustomTitleBar on top of the subclass's layout
 * (setLayout()); onFragmentViewCreate binds the views, then initData loads the data.
 */
public abstract class BaseTitleFragment extends Fragment {

    /**
     * The host activity while the fragment is attached, null after onDetach.
     */
    protected Activity mActivity;

    private CustomTitleBar titleBar;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_base_title, container, false);
        titleBar = rootView.findViewById(R.id.base_title_bar);
        titleBar.setVisibility(setTtlebarVisibility());
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        FrameLayout content = rootView.findViewById(R.id.base_content);
        inflater.inflate(setLayout(), content, true);
        onFragmentViewCreate(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts empty, so the data is loaded again whenever the view is recreated.
        initData();
    }

    @Override
    public void onDestroyView() {
        dissLoading();
        super.onDestroyView();
    }

    /**
     * @return the layout shown under the title bar
     */
    protected abstract int setLayout();

    /**
     * Binds the views; rootView holds the title bar and the setLayout() views.
     */
    protected abstract void onFragmentViewCreate(View rootView, Bundle savedInstanceState);

    /**
     * Loads the fragment's data; runs after onFragmentViewCreate, once per created view.
     */
    protected void initData() {
    }

    /**
     * @return View.VISIBLE (default) or View.GONE for the title bar
     */
    protected int setTtlebarVisibility() {
        return View.VISIBLE;
    }

    /**
     * Click on the title bar's left (back) button; closes the host activity.
     */
    protected void onBackClick(View v) {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void setTtle(String title) {
        if (titleBar != null) {
            titleBar.getTitleBtn().setText(title);
        }
    }

    public Button getLeftView() {
        return titleBar.getLeftBtn();
    }

    public Button getRightView() {
        return titleBar.getRightBtn();
    }

    /**
     * 加载动画; nothing is shown once the fragment has left its activity.
     */
    public void showLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
