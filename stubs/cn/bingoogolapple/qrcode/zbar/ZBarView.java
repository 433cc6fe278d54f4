/*
 * Stand-in for BGAQRCode's ZBarView (cn.bingoogolapple.qrcode), which no registry serves. The
 * scanner view of the layouts; everything it does comes from QRCodeView (no camera, picture
 * decoding through ZXing core instead of ZBar).
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
