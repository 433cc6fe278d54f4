/*
 * Shows a school's teacher invitation code: the name and code from the SchoolCodeInfo.ResultBean
 * passed in through startTo, plus a QR code of an invitation URL built from that code. The QR
 * bitmap is encoded on a worker thread and passed to the main thread through handler. onDestroy
 * clears handler and sets it to null, so a result that arrives late is not shown. Tapping either
 * share row snapshots the crop layout to a bitmap, saves it to the picture cache, and opens a
 * OnekeyShare dialog aimed at the Wechat or QQ platform with that image.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solvomex.sycz.R;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.net.SchoolCodeInfo;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.growth.BitmapUtil;

import java.io.File;

/**
 * @description: 教师入校邀请码
 */
public class InvteTeacherActivity extends BaseTitleActivity implements View.OnClickListener {


    protected TextView mcTv;
    protected ImageView ewmIv;
    protected TextView ewmBmTv;
    protected LinearLayout wxShareLin;
    protected LinearLayout qqShareLin;
    protected LinearLayout bottom;
    protected LinearLayout crop;
    /**
     * Read from the "code" extra in onActivityCreate. If it is null, the name, code text and QR
     * image are never filled in.
     */
    SchoolCodeInfo.ResultBean mCodeBean;

    /**
     * The extra key "code" must match the key read by getSerializableExtra in onActivityCreate.
     */
    public static void startTo(Context context, SchoolCodeInfo.ResultBean codeBean) {
        Intent intent = new Intent(context, InvteTeacherActivity.class);
        intent.putExtra("code", codeBean);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_invte_teacher;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mCodeBean = (SchoolCodeInfo.ResultBean) getIntent().getSerializableExtra("code");
        setTtle("教师入校邀请码");
        initView();

        // The handler is assigned before the worker thread starts, so the worker finds it set
        // unless onDestroy has already cleared it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap!=null){
                    ewmIv.setImageBitmap(bitmap);
                }
            }
        };

        if (mCodeBean!=null){
            mcTv.setText(mCodeBean.getGdnName());
            ewmBmTv.setText("邀请码:"+mCodeBean.getGdnTdc());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Encodes the invitation URL with the code appended into a QR bitmap with a
                    // side of 500. The handler ignores a null bitmap.
                    Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("http://h5.school.example/d.html?code=" + mCodeBean.getGdnTdc(), 500);
                    // A local copy is used so the null check and the send use the same reference,
                    // even if onDestroy nulls the field in between.
                    Handler h = handler;
                    if (h != null) {
                        Message mm = h.obtainMessage();
                        mm.obj = bitmap;
                        h.sendMessage(mm);
                    }
                }
            }).start();
        }
    }
    Handler handler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            // Drops any QR message that is still queued. Nulling the field then stops the worker
            // thread from posting a new one.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.wx_share_lin){
            // Both share branches capture and save the crop view the same way. Wechat gets an
            // empty URL, while QQ gets the invitation URL as the title URL.
            Bitmap bitmap = loadBitmapFromView(crop);
            String imagePath = saveJpeg(bitmap,"share.png");
            showShare(Wechat.NAME,"邀请码","邀请码:"+mCodeBean.getGdnTdc(),"",imagePath);
        } else if (v.getId()== R.id.qq_share_lin){
            Bitmap bitmap = loadBitmapFromView(crop);
            String imagePath = saveJpeg(bitmap,"share.png");
            showShare(QQ.NAME,"邀请码","邀请码:"+mCodeBean.getGdnTdc(),"http://h5.school.example/d.html?code=" + mCodeBean.getGdnTdc(),imagePath);
        }
    }

    private void initView() {
        mcTv =  findViewById(R.id.mc_tv);
        ewmIv = findViewById(R.id.ewm_iv);
        ewmBmTv = findViewById(R.id.ewm_bm_tv);
        wxShareLin = findViewById(R.id.wx_share_lin);
        wxShareLin.setOnClickListener(this);
        qqShareLin =findViewById(R.id.qq_share_lin);
        qqShareLin.setOnClickListener(this);
        bottom = findViewById(R.id.bottom);
        crop = findViewById(R.id.crop);
    }

    //view转图片
    private Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        // The bitmap is sized to the view's current laid-out width and height, so the view must
        // already be laid out. The background is drawn first and then the view on top of it.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        Drawable bgDrawable =v.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(c);
        }
        v.draw(c);
        return screenshot;
    }



    private String saveJpeg(Bitmap bitmap,String name) {
        String cacheDir = Constants.PICTURE_CACHE_PATH;
        // The millisecond prefix gives each share a new name, for example "<millis>share.png", so
        // the delete only matters if that exact name already exists.
        String fileName = System.currentTimeMillis()+name;
        String fileFullName = cacheDir+fileName;
        File file = new File(fileFullName);
        if (file.exists()) file.delete();

       // The path returned by BitmapUtil is what showShare passes to setImagePath.
       return BitmapUtil.saveBitmapToFile(bitmap, cacheDir, fileName);

    }

    /**
     * 分享
     *
     * @param platform 要分享的平台名称
     */
    private void showShare(String platform,String title,String text,String url,String imagePath) {

        OnekeyShare oks = new OnekeyShare();

        if (platform != null) {
            // When a platform name is given, the share targets only that platform.
            oks.setPlatform(platform);
        }

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImagePath(imagePath);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // QQ只分享图片
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    // For QQ the text, title and title URL are cleared, so only the captured image
                    // at imagePath is sent.
                    paramsToShare.setText(null);

                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);

                    paramsToShare.setImagePath(imagePath);
                }
            }
        });
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

}
