/*
 * Stand-in for BGAQRCode's ScanBoxView (cn.bingoogolapple.qrcode), which no registry serves. Draws
 * the scanning frame: the area outside a centred square is dimmed, the square gets corner marks,
 * and the tip text is written below it.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private String mTipText = "";

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x66000000);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.FILL);
        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The frame is fixed at two thirds of the shorter side, lifted by a sixth of that side and
        // clamped at the top, and no scan line moves, unlike the library's view, whose frame size
        // comes from attributes. On 1080x1920, side is 720, left is 180 and top is 600 - 120 =
        // 480.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = Math.max(0, (height - side) / 2 - side / 6);
        mFrame.set(left, top, left + side, top + side);

        canvas.drawRect(0, 0, width, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mMaskPaint);

        float density = getResources().getDisplayMetrics().density;
        float thick = 3 * density;
        float length = 20 * density;
        drawCorner(canvas, mFrame.left, mFrame.top, thick, length, 1, 1);
        drawCorner(canvas, mFrame.right, mFrame.top, thick, length, -1, 1);
        drawCorner(canvas, mFrame.left, mFrame.bottom, thick, length, 1, -1);
        drawCorner(canvas, mFrame.right, mFrame.bottom, thick, length, -1, -1);

        if (!mTipText.isEmpty()) {
            StaticLayout layout = new StaticLayout(mTipText, mTipPaint, side,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(mFrame.left, mFrame.bottom + 16 * density);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawCorner(Canvas canvas, float x, float y, float thick, float length, int dx, int dy) {
        canvas.drawRect(Math.min(x, x + dx * length), Math.min(y, y + dy * thick),
                Math.max(x, x + dx * length), Math.max(y, y + dy * thick), mCornerPaint);
        canvas.drawRect(Math.min(x, x + dx * thick), Math.min(y, y + dy * length),
                Math.max(x, x + dx * thick), Math.max(y, y + dy * length), mCornerPaint);
    }
}
