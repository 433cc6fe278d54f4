/*
 * Shows a class invitation page for the class passed in the code extra: the name, invite code and
 * class name from that bean, plus a QR code of a web link carrying the invite code. The QR bitmap
 * is encoded on a worker thread and delivered to the main thread through a Handler, which
 * onDestroy clears and nulls. Tapping the WeChat or QQ row captures the crop layout as a bitmap,
 * writes it to the picture cache and opens the share sheet for that platform with the saved image.
 */
package com.solvomex.sycz.ui.activity.all;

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
import com.solvomex.sycz.bean.net.ClassCodeBean;
import com.solvomex.sycz.ui.base.activity.BaseTitleActivity;
import com.solvomex.sycz.ui.widget.growth.BitmapUtil;

import java.io.File;

public class InvteParentActivity extends BaseTitleActivity implements View.OnClickListener {

    protected TextView mcTv;
    protected TextView ewmBmTv;
    protected ImageView ewmIv;
    protected LinearLayout wxShareLin;
    protected LinearLayout qqShareLin;
    protected LinearLayout bottom;
    protected LinearLayout crop;

    /**
     * Read from the code extra; the labels and QR code are filled only when it is present.
     */
    private ClassCodeBean.ResultBean mCodeBean;
    Handler handler;
    protected TextView classTv;

    public static void startTo(Context context, ClassCodeBean.ResultBean codeBean) {
        Intent intent = new Intent(context, InvteParentActivity.class);
        intent.putExtra("code", codeBean);
        context.startActivity(intent);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_invte_parent;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mCodeBean = (ClassCodeBean.ResultBean) getIntent().getSerializableExtra("code");
        setTtle("幼儿入校邀请码");
        initView();
        // Created on the main thread without a looper argument, so handleMessage runs there and
        // may touch the image view; a null bitmap leaves the view unchanged.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    ewmIv.setImageBitmap(bitmap);
                }
            }
        };

        if (mCodeBean != null) {
            mcTv.setText(mCodeBean.getGdnName());
            ewmBmTv.setText("邀请码:" + mCodeBean.getClsTdc());
            classTv.setText(mCodeBean.getClsName());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "http://h5.example/d.html?code=" + mCodeBean.getClsTdc();
                    // Encodes, at size 500, the link formed by appending the class code as the
                    // code query parameter.
                    Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, 500);
                    // Reads the field once so the null check and the send use the same handler;
                    // once onDestroy has nulled it, the bitmap is discarded.
                    Handler h = handler;
                    if (h != null) {
                        Message msg = h.obtainMessage();
                        msg.obj = bitmap;
                        h.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending QR messages and nulls the field, so a worker thread that reads it
        // afterwards finds no handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }


    }


    @Override
    public void onClick(View v) {
        // Both rows snapshot the same crop layout and save it; WeChat gets an empty link, while QQ
        // gets the invite link, whose title URL the share callback then clears.
        if (v.getId() == R.id.wx_share_lin) {
            Bitmap bitmap = loadBitmapFromView(crop);
            String path = saveJpeg(bitmap, "share.png");
            showShare(Wechat.NAME, "邀请码", "邀请码:" + mCodeBean.getClsTdc(), "", path);

        } else if (v.getId() == R.id.qq_share_lin) {
            Bitmap bitmap = loadBitmapFromView(crop);
            String path = saveJpeg(bitmap, "share.png");
            showShare(QQ.NAME, "邀请码", "邀请码:" + mCodeBean.getClsTdc(), "http://h5.example/d.html?code=" + mCodeBean.getClsTdc(), path);
        }
    }

    private void initView() {
        mcTv = (TextView) findViewById(R.id.mc_tv);
        ewmBmTv = (TextView) findViewById(R.id.ewm_bm_tv);
        ewmIv = (ImageView) findViewById(R.id.ewm_iv);
        wxShareLin = (LinearLayout) findViewById(R.id.wx_share_lin);
        wxShareLin.setOnClickListener(this);
        qqShareLin = (LinearLayout) findViewById(R.id.qq_share_lin);
        qqShareLin.setOnClickListener(this);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        crop = (LinearLayout) findViewById(R.id.crop);
        classTv = (TextView)findViewById(R.id.class_tv);
    }

    /**
     * Draws the background and then the view into an ARGB_8888 bitmap of its current size; the
     * view must already be laid out, since createBitmap rejects a zero width or height. A null
     * view yields null.
     */
    private Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        }
        v.draw(c);
        return screenshot;
    }

    /**
     * Prefixes the current time in milliseconds so each share writes a new file, such as
     * 1234share.png for time 1234; dir and name are joined without a separator, so the cache path
     * must end in one. A file already at that path is deleted before BitmapUtil writes the bitmap
     * and returns its path.
     */
    private String saveJpeg(Bitmap bitmap, String fileName) {
        String dir = Constants.PICTURE_CACHE_PATH;
        fileName = System.currentTimeMillis() + fileName;
        File f1 = new File(dir + fileName);
        if (f1.exists()) {
            f1.delete();
        }
        String targetPath = BitmapUtil.saveBitmapToFile(bitmap, dir, fileName);
        return targetPath;
    }


    /**
     * path is final so the share callback below can set it again for QQ.
     */
    private void showShare(String platform, String title, String text, String url, final String path) {
        OnekeyShare oks = new OnekeyShare();
//指定分享的平台，如果为空，还是会调用九宫格的平台列表界面
        if (platform != null) {
            oks.setPlatform(platform);
        }
//关闭sso授权
        oks.disableSSOWhenAuthorize();
// title标题
        oks.setTitle(title);
// titleUrl是标题的网络链接
        oks.setTitleUrl(url);
// text是分享文本
        oks.setText(text);
// imagePath是图片的本地路径
        oks.setImagePath(path);

// 分享到QQ时只保留图片
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                // The platform name is compared ignoring case; other platforms keep the title,
                // text and links set above.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(path);
                }
            }
        });
        // Gets the same link as the title URL, an empty string when sharing to WeChat.
        oks.setUrl(url);
// 启动分享GUI
        oks.show(this);
    }
}
