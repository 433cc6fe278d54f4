/*
 * Exports a growth-album page to a file. OutTojpegByDraw checks the page and starts a thread that
 * runs drawPage. The path or failure message it produces is handed to postFinish or postError
 * through a handler bound to the main looper. drawPage sorts the items into three layers, paints
 * them onto a white bitmap of template size, compresses that into a new file in the picture cache
 * and then frees the bitmap. Every picture comes through fetchFile and is decoded with
 * power-of-two sampling. loadItemBitmap is package-visible, so its orientation and crop handling
 * can be shared. Set isReport before OutTojpegByDraw, because the flag is copied when the thread
 * starts.
 */
package com.solvomex.sycz.ui.widget.growth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.bean.GrowthErrorEvent;
import com.solvomex.sycz.bean.ImgCropParam;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.util.GsonUtil;
import com.solvomex.sycz.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws a whole page (GrowthPageData) into a JPEG at template size, off the main thread, in the
 * same layer order as GrowthView: images, background, fixed texts, then input/title/comment texts.
 * When done it posts PublicEvent&lt;String&gt; "growth_generte_img_finsh" carrying the file path, or
 * PublicEvent&lt;GrowthErrorEvent&gt; "data" on failure (both on the main thread).
 * In report mode images are drawn whole (fitted into their box) instead of centre-cropped.
 */
public class OutputToolOther {
    /** Event tag of a finished page image; its payload is the JPEG path. */
    private static final String TAG_FINISH = "growth_generte_img_finsh";
    /** Event tag of a failed page image; its payload is a GrowthErrorEvent. */
    private static final String TAG_ERROR = "data";
    /** Text size (template px) used when an item has none. */
    private static final float DEFAULT_TEXT_SIZE = 24f;
    /** Longest side a picture is decoded at. */
    private static final int MAX_DECODE_SIDE = 4096;
    /**
     * A text item whose font name equals this string is drawn with the poster font asset; every
     * other name, null included, gets the other asset in loadTypeface.
     */
    private static final String POSTER_FONT_NAME = "华康海报体";

    /** Loads page pictures for ItemImgView and this tool. */
    static final ExecutorService IMAGE_EXECUTOR = Executors.newFixedThreadPool(2);
    /**
     * The worker thread hands its result over through this handler instead of posting to EventBus
     * itself.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Read only when OutTojpegByDraw starts; changing it later does not affect a render that is
     * already running.
     */
    private boolean isReport;

    /** Report pages keep their pictures whole (fitted) rather than centre-cropped. */
    public void isReport(boolean report) {
        this.isReport = report;
    }

    /**
     * Renders the page in the background; the result comes back as an EventBus event (see the
     * class comment).
     */
    public void OutTojpegByDraw(Context context, final GrowthPageData pageData) {
        // createBitmap rejects a zero or negative size, so such a page fails here at once.
        // postError is still asynchronous, so the error event arrives after this method returns.
        if (context == null || pageData == null || pageData.getPageWidth() <= 0 || pageData.getPageHeight() <= 0) {
            postError("页面数据有误，无法生成图片");
            return;
        }
        // Only the application context goes to the worker, so the thread does not keep the caller
        // (such as an Activity) alive; the given context is used when that is null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Copied into a local so the thread sees the mode as it was at this call.
        final boolean report = isReport;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = drawPage(appContext, pageData, report);
                    postFinish(path);
                } catch (IOException e) {
                    LogUtil.e("OutputToolOther: " + e);
                    postError(e.getMessage());
                } catch (RuntimeException e) {
                    LogUtil.e("OutputToolOther: " + e);
                    postError("生成图片失败");
                } catch (OutOfMemoryError e) {
                    LogUtil.e("OutputToolOther: " + e);
                    postError("内存不足，生成图片失败");
                }
            }
        }).start();
    }

    private static String drawPage(Context context, GrowthPageData pageData, boolean report) throws IOException {
        int pageWidth = pageData.getPageWidth();
        int pageHeight = pageData.getPageHeight();

        // Null items and items with no type are dropped, so a page with no usable items still
        // produces a page showing only its background.
        List<ItemData> imgList = new ArrayList<>();
        List<ItemData> textList = new ArrayList<>();
        List<ItemData> inputList = new ArrayList<>();
        List<ItemData> items = pageData.getItemDatas();
        if (items != null) {
            for (ItemData item : items) {
                if (item == null || item.getItemType() == null) {
                    continue;
                }
                switch (item.getItemType()) {
                    case ITEM_TYPE_IMG:
                        imgList.add(item);
                        break;
                    case ITEM_TYPE_TEXT:
                        textList.add(item);
                        break;
                    case ITEM_TYPE_INPUT:
                    case ITEM_TYPE_TITLE:
                    case ITEM_TYPE_COMMENT:
                        inputList.add(item);
                        break;
                    default:
                        break;
                }
            }
        }
        // Stable sorts by zIndex, as GrowthView does.
        Collections.sort(imgList);
        Collections.sort(textList);
        Collections.sort(inputList);

        // One bitmap pixel per template unit: a 750 x 1334 template makes a 750 x 1334 ARGB bitmap
        // of about 4 MB.
        Bitmap page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(page);
            // JPEG has no alpha channel, so the page starts white and any area no layer covers
            // comes out white.
            canvas.drawColor(Color.WHITE);
            // Pictures are drawn before the background, so the background hides them except where
            // it is transparent; this order must be kept.
            for (ItemData item : imgList) {
                drawImageItem(context, canvas, item, report);
            }
            // A background that fails to load throws here, which aborts the whole page rather than
            // saving it without one.
            drawBackground(context, canvas, pageData.getBgUrl(), pageWidth, pageHeight);
            for (ItemData item : textList) {
                drawTextItem(context, canvas, item);
            }
            for (ItemData item : inputList) {
                drawTextItem(context, canvas, item);
            }

            File dir = new File(Constants.PICTURE_CACHE_PATH);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("无法创建图片目录");
            }
            // The millisecond stamp gives each export of the same page its own file, and the
            // prefix keeps report and normal exports apart.
            String fileName = (report ? "report_" : "growth_") + pageData.getPageId() + "_"
                    + System.currentTimeMillis() + ".jpg";
            File outFile = new File(dir, fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                // A false return from compress becomes an IOException, so the caller gets an error
                // event instead of the path of a broken file.
                if (!page.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("保存图片失败");
                }
                fos.flush();
            } finally {
                fos.close();
            }
            // The file stays in the cache folder; nothing in this class deletes it.
            return outFile.getAbsolutePath();
        } finally {
            // Freed on both the success and the failure path, since the full-page bitmap is the
            // largest allocation here.
            page.recycle();
        }
    }

    private static void drawImageItem(Context context, Canvas canvas, ItemData item, boolean report) throws IOException {
        // When an item has a local path the picture is read from disk; the URL is only downloaded
        // when there is none.
        String source = !TextUtils.isEmpty(item.getImgLocalPath()) ? item.getImgLocalPath() : item.getImgUrl();
        int width = item.getItemWidth();
        int height = item.getItemHeight();
        // Items with no picture or no size are skipped silently, which leaves their area to the
        // background.
        if (TextUtils.isEmpty(source) || width <= 0 || height <= 0) {
            return;
        }
        // The item's box size is the decode target, so a large photo is sampled down only as far
        // as the box still needs; report mode never applies the stored crop.
        Bitmap bitmap = loadItemBitmap(context, item, source, width, height, !report && item.isNeedCrop());
        if (bitmap == null) {
            // A picture the item names but that cannot be loaded turns into an error event for the
            // whole page.
            throw new IOException("图片加载失败，请检查网络后重试");
        }
        RectF box = new RectF(item.getLeftX(), item.getLeftY(), item.getLeftX() + width, item.getLeftY() + height);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(box);
        float boxRatio = box.width() / box.height();
        float bmpRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        if (report) {
            // Fit the whole picture inside the box.
            if (bmpRatio > boxRatio) {
                // Example: a 1000 x 500 picture (ratio 2) in a 300 x 300 box is the wider one, so
                // it takes the full width with h = 300 / 2 = 150, placed 75 above and 75 below the
                // box centre.
                float h = box.width() / bmpRatio;
                dst.top = box.centerY() - h / 2f;
                dst.bottom = dst.top + h;
            } else {
                float w = box.height() * bmpRatio;
                dst.left = box.centerX() - w / 2f;
                dst.right = dst.left + w;
            }
        } else {
            // Centre-crop the picture to the box, as the page view shows it.
            if (bmpRatio > boxRatio) {
                // Example: the same 1000 x 500 picture in a 300 x 300 box keeps a strip w =
                // round(500 x 1) = 500 wide, from src.left = (1000 - 500) / 2 = 250 to 750, and
                // that strip is stretched to fill the box.
                int w = Math.round(bitmap.getHeight() * boxRatio);
                src.left = (bitmap.getWidth() - w) / 2;
                src.right = src.left + w;
            } else {
                int h = Math.round(bitmap.getWidth() / boxRatio);
                src.top = (bitmap.getHeight() - h) / 2;
                src.bottom = src.top + h;
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.save();
        // The rotation is in degrees about the box centre and is applied before the clip, so the
        // clip rectangle turns with the picture.
        canvas.rotate(item.getRotate(), box.centerX(), box.centerY());
        canvas.clipRect(box);
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.restore();
        // loadItemBitmap made this bitmap for this one draw only, so it is freed at once.
        bitmap.recycle();
    }

    private static void drawBackground(Context context, Canvas canvas, String bgUrl, int pageWidth, int pageHeight) throws IOException {
        if (TextUtils.isEmpty(bgUrl)) {
            return;
        }
        File file = null;
        // GrowthView keeps a copy of each background under this name.
        int dot = bgUrl.lastIndexOf('.');
        if (dot > bgUrl.lastIndexOf('/')) {
            File cached = new File(Constants.PICTURE_CACHE_PATH + MD5.md5(bgUrl) + bgUrl.substring(dot));
            if (cached.isFile() && cached.length() > 0) {
                file = cached;
            }
        }
        Bitmap bitmap = null;
        try {
            if (file != null) {
                bitmap = decodeSampled(file.getAbsolutePath(), pageWidth, pageHeight);
            }
            // A copy that doesn't decode (GrowthView may still be writing it) counts as no copy.
            if (bitmap == null) {
                file = fetchFile(context, bgUrl);
                if (file != null) {
                    bitmap = decodeSampled(file.getAbsolutePath(), pageWidth, pageHeight);
                }
            }
        } catch (Exception e) {
            LogUtil.e("OutputToolOther background: " + e);
        }
        if (bitmap == null) {
            throw new IOException("背景图加载失败，请检查网络后重试");
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A null source rectangle draws the whole picture, stretched to the page even when its
        // proportions differ.
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, pageWidth, pageHeight), paint);
        bitmap.recycle();
    }

    /**
     * Draws one text item the way NoPaddingTextView shows it: lines broken at the item width,
     * each baseline one line height (ink height, at least the text size) below the previous plus
     * the line spacing, lines past the item's bottom left out.
     */
    private static void drawTextItem(Context context, Canvas canvas, ItemData item) {
        String text = item.getText();
        int width = item.getItemWidth();
        int height = item.getItemHeight();
        // A height of zero or less is not rejected here, but it lets no line through the cut-off
        // test below, because the first baseline is already at least the text size.
        if (TextUtils.isEmpty(text) || width <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(loadTypeface(context, item.getTextFont()));
        paint.setColor(parseColor(item.getTextColor()));
        // The text size is a number in template pixels stored as a string; a missing, non-numeric,
        // zero or negative size all end up as the default.
        float textSize = parseNumber(item.getTextSize(), DEFAULT_TEXT_SIZE);
        if (textSize <= 0) {
            textSize = DEFAULT_TEXT_SIZE;
        }
        paint.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !TextUtils.isEmpty(item.getWordSpacing()) && !TextUtils.isEmpty(item.getTextSize())) {
            // setLetterSpacing takes ems, so the pixel spacing is divided by the text size: 6 px
            // at size 24 gives 0.25. The spacing is applied only when the item states its own
            // size, and only from API 21, which has the call.
            paint.setLetterSpacing(parseNumber(item.getWordSpacing(), 0f) / textSize);
        }
        float lineExtra = parseNumber(item.getLineSpacing(), 0f);

        // The StaticLayout is used only to decide where lines break at the item width; each line
        // is drawn by hand so the baseline rules of this method apply.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        String gravity = item.getTextGravity() == null ? "" : item.getTextGravity().toUpperCase(Locale.ROOT);

        canvas.save();
        canvas.translate(item.getLeftX(), item.getLeftY());
        Rect bounds = new Rect();
        float y = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            // Line ends keep their break characters, so these are removed to keep them out of the
            // bounds and the drawing.
            while (line.endsWith("\n") || line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            paint.getTextBounds(line, 0, line.length(), bounds);
            float lineHeight = Math.max(bounds.height(), textSize);
            // Example at size 24 with line spacing 6: a first line with ink height 20 gets its
            // baseline at max(20, 24) = 24, and a second line with ink height 30 gets it at 24 +
            // 30 + 6 = 60.
            y = (i == 0) ? lineHeight : y + lineHeight + lineExtra;
            float x;
            if ("CENTER".equals(gravity)) {
                // Alignment uses the ink width from getTextBounds, not the advance width, so
                // centring follows the visible glyphs.
                x = (width - bounds.width()) / 2f;
            } else if ("RIGHT".equals(gravity)) {
                x = width - bounds.width();
            } else {
                x = 0;
            }
            // The first baseline that lies below the item's height ends the loop; no later line is
            // drawn, however short.
            if (y > height) {
                break;
            }
            canvas.drawText(line, x, y, paint);
        }
        canvas.restore();
    }

    private static Typeface loadTypeface(Context context, String fontName) {
        // The font asset is loaded again for every text item; a font that cannot be read falls
        // back to Typeface.DEFAULT instead of failing the page.
        String asset = POSTER_FONT_NAME.equals(fontName) ? "font/DFPHaiBaoW12-GB.TTF" : "font/PingFangLight.ttf";
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            // A missing colour, or one Color.parseColor does not accept (it takes forms such as
            // #RRGGBB, #AARRGGBB and some colour names), ends up as black.
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    private static float parseNumber(String value, float fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            // Surrounding spaces are trimmed before parsing; any other non-numeric text gives the
            // fallback.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Loads the picture of an image item from source (a local path, file:// URI or http(s) URL),
     * upright by its EXIF orientation and, when applyCrop is set and the item carries an
     * ImgCropParam (param), turned and cut as that crop says. Decoded no smaller than needed for
     * reqWidth x reqHeight (0 = no limit). Blocks; call it off the main thread. Null on failure.
     */
    static Bitmap loadItemBitmap(Context context, ItemData item, String source, int reqWidth, int reqHeight, boolean applyCrop) {
        try {
            File file = fetchFile(context, source);
            if (file == null) {
                return null;
            }
            String path = file.getAbsolutePath();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // The EXIF angle in degrees is needed because BitmapFactory decodes the stored pixels
            // without turning them.
            int degree = BitmapUtil.readPictureDegree(path);

            ImgCropParam crop = null;
            if (applyCrop && item != null && !TextUtils.isEmpty(item.getParam())) {
                try {
                    // A param that is not valid crop JSON, or whose crop size is not positive, is
                    // ignored and the picture is shown uncropped.
                    crop = GsonUtil.GsonToBean(item.getParam(), ImgCropParam.class);
                } catch (RuntimeException e) {
                    crop = null;
                }
                if (crop != null && (crop.getImgW() <= 0 || crop.getImgH() <= 0)) {
                    crop = null;
                }
            }
            // The crop's own rotation adds to the EXIF angle, and both are applied in one turn
            // below. Example: EXIF 90 plus crop 270 gives 360, which the modulo test treats as no
            // rotation.
            float rotation = degree + (crop != null ? crop.getRotation() : 0f);

            // Size of the part that will be shown, in source pixels.
            int regionWidth;
            int regionHeight;
            if (crop != null) {
                regionWidth = crop.getImgW();
                regionHeight = crop.getImgH();
            } else if (degree % 180 != 0) {
                regionWidth = bounds.outHeight;
                regionHeight = bounds.outWidth;
            } else {
                regionWidth = bounds.outWidth;
                regionHeight = bounds.outHeight;
            }
            int sample = 1;
            if (reqWidth > 0 && reqHeight > 0) {
                // Sampling doubles only while both halved sides still cover the request. Example:
                // a 4000 x 3000 region for a 500 x 400 box still fits at 2000 x 1500 and at 1000 x
                // 750, but not at 500 x 375, so sample ends at 4.
                while (regionWidth / (sample * 2) >= reqWidth && regionHeight / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
            }
            // Apart from the request, the sample keeps doubling until the stored picture's longer
            // side is at most 4096: a 9000 px side needs sample 4 (4500, then 2250).
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            // The ratio of decoded to stored pixels carries the crop's numbers, given in source
            // pixels, over to the sampled bitmap; with sample 4 it is about 0.25.
            float ratio = (float) bitmap.getWidth() / bounds.outWidth;

            if (rotation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // createBitmap can return the same object when nothing changes, so the old bitmap
                // is recycled only when a new one was made.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            if (crop != null) {
                // The crop is scaled and read in the frame of the already-turned picture, then
                // kept inside it: x and y stay on a pixel, and width and height are at least 1 and
                // never reach past the right or bottom edge.
                int x = clamp(Math.round(crop.getImgX() * ratio), 0, bitmap.getWidth() - 1);
                int y = clamp(Math.round(crop.getImgY() * ratio), 0, bitmap.getHeight() - 1);
                int w = clamp(Math.round(crop.getImgW() * ratio), 1, bitmap.getWidth() - x);
                int h = clamp(Math.round(crop.getImgH() * ratio), 1, bitmap.getHeight() - y);
                // A crop that covers the whole bitmap skips the copy.
                if (x != 0 || y != 0 || w != bitmap.getWidth() || h != bitmap.getHeight()) {
                    Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
                    if (cropped != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = cropped;
                }
            }
            return bitmap;
        } catch (Exception e) {
            LogUtil.e("OutputToolOther load " + source + ": " + e);
            return null;
        } catch (OutOfMemoryError e) {
            LogUtil.e("OutputToolOther load " + source + ": " + e);
            return null;
        }
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The halving matches loadItemBitmap but has no side limit and no rotation, and it aims at
        // the page size, because the background is stretched to the page anyway.
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file behind source: downloaded (through Glide's disk cache) for a URL. Blocks. */
    private static File fetchFile(Context context, String source) throws Exception {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String lower = source.toLowerCase(Locale.ROOT);
        // For http and https, Glide's downloadOnly(...).get() blocks until the original bytes are
        // in its disk cache and returns that cached file.
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return Glide.with(context)
                    .load(source)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        }
        String path = lower.startsWith("file://") ? Uri.parse(source).getPath() : source;
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Both a directory and a missing file give null.
        return file.isFile() ? file : null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static void postFinish(final String path) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The payload is the absolute JPEG path that drawPage returned.
                PublicEvent<String> event = new PublicEvent<>(TAG_FINISH, PublicEvent.EventType.DATA);
                event.setT(path);
                EventBus.getDefault().post(event);
            }
        });
    }

    private static void postError(final String message) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The message is null when an IOException had none; it goes into the event
                // unchanged.
                PublicEvent<GrowthErrorEvent> event = new PublicEvent<>(TAG_ERROR, PublicEvent.EventType.DATA);
                event.setT(new GrowthErrorEvent(message));
                EventBus.getDefault().post(event);
            }
        });
    }
}
