/*
 * Stand-in for uCrop's UCropActivity (com.yalantis.ucrop), which no registry serves. There is no
 * editing screen: while a spinner shows, it reads the source picture (turned upright by its EXIF
 * orientation), cuts the largest centred area of the asked aspect ratio, scales it down to the
 * largest result size if one was given, writes it to the destination in the asked format (JPEG,
 * quality 90 by default), and returns RESULT_OK with the output URI, size and crop offset, or
 * UCrop.RESULT_ERROR with the error. Must be declared in the app's manifest.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    /** Gesture choices for setAllowedGestures; the stand-in has no gestures. */
    public static final int NONE = 0;
    /**
     * uCrop also defines SCALE and ROTATE between these two values; this stub has only NONE and
     * ALL, and its setAllowedGestures ignores every value anyway.
     */
    public static final int ALL = 3;

    /** Decoded pictures are kept at or below this many pixels. */
    private static final long MAX_DECODE_PIXELS = 24L * 1000 * 1000;

    private volatile boolean mStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        final Intent request = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent answer;
                int code;
                try {
                    answer = crop(request);
                    code = RESULT_OK;
                } catch (Throwable e) {
                    answer = new Intent().putExtra(UCrop.EXTRA_ERROR, e);
                    code = UCrop.RESULT_ERROR;
                }
                final Intent result = answer;
                final int resultCode = code;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mStopped) {
                            setResult(resultCode, result);
                            finish();
                        }
                    }
                });
            }
        }, "UCrop").start();
    }

    @Override
    protected void onDestroy() {
        mStopped = true;
        super.onDestroy();
    }

    private Intent crop(Intent request) throws IOException {
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            throw new IllegalArgumentException("Both input and output Uri must be given");
        }
        ContentResolver resolver = getContentResolver();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(resolver, input);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int rawWidth = bounds.outWidth;
        int rawHeight = bounds.outHeight;
        if (rawWidth <= 0 || rawHeight <= 0) {
            throw new IOException("Cannot read the picture at " + input);
        }
        int rotation = exifRotation(resolver, input);
        boolean swapped = rotation == 90 || rotation == 270;
        int width = swapped ? rawHeight : rawWidth;
        int height = swapped ? rawWidth : rawHeight;

        // The crop in upright source pixels: the largest centred area of the asked ratio.
        float ratioX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int cropWidth = width;
        int cropHeight = height;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) {
                cropWidth = Math.max(1, Math.min(width, Math.round(height * ratio)));
            } else {
                cropHeight = Math.max(1, Math.min(height, Math.round(width / ratio)));
            }
        }
        int offsetX = (width - cropWidth) / 2;
        int offsetY = (height - cropHeight) / 2;

        // The output size: the crop, scaled down to fit the largest result size.
        int outWidth = cropWidth;
        int outHeight = cropHeight;
        int maxX = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (cropWidth > maxX || cropHeight > maxY)) {
            float scale = Math.min((float) maxX / cropWidth, (float) maxY / cropHeight);
            outWidth = Math.max(1, Math.round(cropWidth * scale));
            outHeight = Math.max(1, Math.round(cropHeight * scale));
        }

        // Decode no more pixels than the output needs, and not beyond the memory bound.
        int sample = 1;
        while (cropWidth / (sample * 2) >= outWidth && cropHeight / (sample * 2) >= outHeight) {
            sample *= 2;
        }
        while ((long) (rawWidth / sample) * (rawHeight / sample) > MAX_DECODE_PIXELS) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        in = open(resolver, input);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Cannot decode the picture at " + input);
        }

        // Upright, then cut and scaled in one step.
        Bitmap upright = decoded;
        if (rotation != 0) {
            Matrix turn = new Matrix();
            turn.postRotate(rotation);
            upright = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), turn, true);
            if (upright != decoded) {
                decoded.recycle();
            }
        }
        float toDecoded = (float) upright.getWidth() / width;
        int x = Math.min(upright.getWidth() - 1, Math.round(offsetX * toDecoded));
        int y = Math.min(upright.getHeight() - 1, Math.round(offsetY * toDecoded));
        int w = Math.max(1, Math.min(upright.getWidth() - x, Math.round(cropWidth * toDecoded)));
        int h = Math.max(1, Math.min(upright.getHeight() - y, Math.round(cropHeight * toDecoded)));
        if (w < outWidth || h < outHeight) {
            // The memory bound left fewer pixels than asked: keep what there is.
            float shrink = Math.min((float) w / outWidth, (float) h / outHeight);
            outWidth = Math.max(1, Math.round(outWidth * shrink));
            outHeight = Math.max(1, Math.round(outHeight * shrink));
        }
        Matrix scale = new Matrix();
        scale.postScale((float) outWidth / w, (float) outHeight / h);
        Bitmap result = Bitmap.createBitmap(upright, x, y, w, h, scale, true);
        if (result != upright) {
            upright.recycle();
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String formatName = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        if (formatName != null) {
            try {
                format = Bitmap.CompressFormat.valueOf(formatName);
            } catch (IllegalArgumentException ignored) {
                // Keep JPEG.
            }
        }
        int quality = request.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        OutputStream out = openOutput(resolver, output);
        try {
            if (!result.compress(format, quality, out)) {
                throw new IOException("Cannot write the picture to " + output);
            }
        } finally {
            out.close();
        }
        int resultWidth = result.getWidth();
        int resultHeight = result.getHeight();
        result.recycle();

        // uCrop's answer also carries the crop's aspect ratio, which
        // UCrop.getOutputCropAspectRatio reads there; this stub's answer holds only the output
        // URI, the size and the two offsets.
        return new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, resultWidth)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, resultHeight)
                .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, offsetX)
                .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, offsetY);
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    private static OutputStream openOutput(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException("Cannot write " + uri);
        }
        return out;
    }

    /** Clockwise degrees that turn the stored picture upright, from its EXIF orientation. */
    private static int exifRotation(ContentResolver resolver, Uri uri) {
        try {
            ExifInterface exif;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = open(resolver, uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                // Content URIs before API 24 are never turned upright here, whereas uCrop reads
                // the EXIF header from the stream on any version.
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored EXIF orientations fall through to 0, so such pictures come out neither
                // turned nor flipped, unlike uCrop, which applies the flip as well as the turn.
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
