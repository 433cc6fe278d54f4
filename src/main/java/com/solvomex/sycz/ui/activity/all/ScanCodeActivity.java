/*
 * Scans QR codes with a ZBarView camera preview or decodes one image picked from the gallery
 * through Matisse. Any non-empty decoded text is posted as a ZbarResult on EventBus and the screen
 * closes, so the caller receives it by subscription rather than as an activity result. The camera
 * starts in onStart, stops in onStop and is destroyed with the activity.
 */
package com.solvomex.sycz.ui.activity.all;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.solvomex.sycz.R;
import com.solvomex.sycz.bean.ZbarResult;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.util.LogUtil;
import com.solvomex.sycz.util.UriUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScanCodeActivity extends BaseTitleActivity implements QRCodeView.Delegate {
    private ZBarView mZBarView;
    private final static String TAG = "ScanCodeActivity";
    /**
     * Request code for the Matisse picker result.
     */
    private static final int IMAGE_PICKER = 666;


    public static void startTo(Context context) {
        context.startActivity(new Intent(context, ScanCodeActivity.class));
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("扫描二维码");
        getRightView().setText("相册");
        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickOneImage();
            }
        });
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        // Decode results, camera errors and brightness changes all come back through this
        // delegate.
        mZBarView.setDelegate(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart, so the camera resumes after returning from the picker.
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.d(TAG + "result:" + result);
        // An empty result is ignored and the screen stays open.
        if (!TextUtils.isEmpty(result)) {
            EventBus.getDefault().post(new ZbarResult(result));
            finish();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗的状态
        String tipText = mZBarView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The hint is appended only once, however often darkness is reported.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZBarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the start of the hint, restoring the text that came before it.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZBarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.e(TAG + "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again for any result, including a cancelled pick.
        mZBarView.showScanRect();

        if (resultCode == RESULT_OK && requestCode == IMAGE_PICKER) {
            //图片选择返回
            List<Uri> mSelected = Matisse.obtainResult(data);

            LogUtil.d("图片选择返回：" + mSelected);

            if (mSelected != null && !mSelected.isEmpty()) {
                //获取在本地的绝对路径
                String path = UriUtil.getRealPathFromUri(ScanCodeActivity.this, mSelected.get(0));
                // A code decoded from the picked image comes back through onScanQRCodeSuccess,
                // just like a camera scan.
                mZBarView.decodeQRCode(path);
            }
        }
    }


    private void pickOneImage() {
        // Allows exactly one image, shows images only and keeps the picker in portrait.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .forResult(IMAGE_PICKER);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
