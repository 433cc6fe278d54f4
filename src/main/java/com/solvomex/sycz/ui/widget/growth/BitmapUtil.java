/*
 * Shrinks, rotates and saves photos as files. big2small reads only the image bounds and EXIF
 * rotation to choose target dimensions. big2SmallByWH then decodes the full image, applies the
 * rotation, scales and center-crops it with ThumbnailUtils, and hands it to saveBitmapToFile,
 * which writes PNG or JPEG into the picture cache directory. readPictureDegree and
 * rotaingImageView supply the EXIF-based rotation, while zoomAndRoateBitmap is a separate scale,
 * rotate and crop helper for a bitmap already in memory.
 */
package com.solvomex.sycz.ui.widget.growth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.solvomex.sycz.app.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 图片处理
 */
public class BitmapUtil {

    /**
     * 大图转换小图
     * @param srcPath 原图路径
     * */
    public static String big2small(String srcPath){

        //        大图转小图
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);// 只读取尺寸，不返回bitmap
        // A 90 or 270 degree EXIF rotation swaps width and height, so the target box matches the
        // image as it will look after rotation.
        boolean rotated = readPictureDegree(srcPath) % 180 != 0;
        int scaleWidth = rotated ? options.outHeight : options.outWidth;
        int scaleHeight = rotated ? options.outWidth : options.outHeight;
        // 短边超过1000时按比例缩放到1000
        if (scaleWidth < scaleHeight) {
            // Example: a 3000x4000 photo tagged 90 degrees becomes 4000x3000, takes the else
            // branch and ends as 1333x1000; integer division truncates the long side.
            if (scaleWidth > 1000) {
                scaleHeight = 1000 * scaleHeight / scaleWidth;
                scaleWidth = 1000;
            }
        } else if(scaleHeight > 1000 ) {
            scaleWidth = 1000 * scaleWidth / scaleHeight;
            scaleHeight = 1000;
        }
        // The cache file name is the current time in milliseconds with no extension, so
        // saveBitmapToFile writes it as JPEG.
        String localFileName =  String.valueOf(System.currentTimeMillis());
        String newSmallImagePathTohuo = big2SmallByWH(srcPath, Constants.PICTURE_CACHE_PATH, localFileName, scaleWidth, scaleHeight);
        // A null or empty result, from a failed save or an exception while scaling, falls back to
        // the original file path.
        if(TextUtils.isEmpty(newSmallImagePathTohuo)){
            return srcPath;
        }
        return newSmallImagePathTohuo;
    }
    /**
     * 大图转小图
     * @param oldPathFile 原图路径
     * @param newPathFile 小图路径
     * @param fileName 文件名称
     **/
    public static String big2SmallByWH(String oldPathFile, String newPathFile, String fileName, int width, int height) {
        String bitmapPath = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
        BitmapFactory.decodeFile(oldPathFile, options);
        options.inPurgeable = true; // 使bitmap可被回收
        options.inJustDecodeBounds = false; // 这里一定要将其设置回false，因为之前我们将其设置成了true

        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(oldPathFile, options);

        // If the full decode fails the original path is returned, which big2small passes on
        // unchanged.
        if(null == bitmap){
            return oldPathFile;
        }

        //这边增加对图片的旋转！
        int orientation = readPictureDegree(oldPathFile);
        Bitmap rotatedBitmap = rotaingImageView(orientation,bitmap);

        try {
            Bitmap zoomBitmap;
            // 缩放图片的尺寸
            zoomBitmap = ThumbnailUtils.extractThumbnail(rotatedBitmap, width, height);
            bitmapPath = saveBitmapToFile(zoomBitmap, newPathFile, fileName);
            bitmap.recycle();
            bitmap = null;
            rotatedBitmap.recycle();
            rotatedBitmap = null;
            zoomBitmap.recycle();
            zoomBitmap = null;
            System.runFinalization();
            System.gc();

        } catch (Exception e) {
            Log.i("固定宽高大图转小图异常", e.toString());
        }
        return bitmapPath;

    }



    public static String saveBitmapToFile(Bitmap bitmap,
                                          String fileUrl, String strFileName) {
        // The format follows the file name: a name ending in .png, in any letter case, gives PNG;
        // anything else, including a name with no extension, gives JPEG.
        if(strFileName.toLowerCase().endsWith(".png"))
            return BitmapUtil.saveBitmapToFile(bitmap, fileUrl, strFileName, 1);
        else
            return BitmapUtil.saveBitmapToFile(bitmap, fileUrl, strFileName, 2);
    }

    /**
     * 保存bitmap为文件
     *
     * @param bitmap  bitmap对象
     * @param fileUrl 保存文件的目录的URL （文件夹）
     * @param strFileName 保存的文件名
     * @param fileType    1 : PNG,沒有失真,但是压缩比例不高,其他:JPG失真，但是压缩比例高
     * @return 保存文件的绝对路径，目录或bitmap为空时返回null
     */
    public static String saveBitmapToFile(Bitmap bitmap,
                                          String fileUrl, String strFileName, int fileType) {

        // Returns null without touching the file system when the directory or the bitmap is null.
        if (fileUrl == null || bitmap == null) {
            return null;
        }
        File xioashouPath = new File(fileUrl);
        if (!xioashouPath.exists()) {
            // 如果没有文件夹,则先创建目录
            xioashouPath.mkdirs();
        }
        File file = new File(fileUrl, strFileName);
        FileOutputStream fileOStream = null;
        try {
            fileOStream = new FileOutputStream(file);
            if (fileType == 1) {
                // Quality 100 matters only for JPEG; PNG is lossless and ignores the quality
                // value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOStream);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileOStream != null) {
                    fileOStream.flush();
                    fileOStream.close();
                }
                // Saving consumes the bitmap: after the stream is closed it is recycled, so
                // callers must not use it afterwards.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The path is returned only when the stream could be opened.
        return file.getAbsolutePath();
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path  图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags are mapped; normal, flipped or missing orientation
            // and a failed read all yield 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /*
     * 旋转图片
     * @param angle
     *
     * @param bitmap
     *
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();;
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The result comes from createBitmap with filtering on; the source bitmap is not recycled
        // here.
        return resizedBitmap;
    }

    /**
     * 等比缩放并旋转图片，再居中裁剪为指定宽高
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomAndRoateBitmap(Bitmap bitmap, int w, int h,int angle){
        int width = bitmap.getWidth();
        int height= bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Example: fitting 400x300 into 200x200 gives scales 0.5 and about 0.667; the larger one
        // is kept, so the image becomes about 267x200 and fully covers the target.
        float scale = (float) w / width;
        float scale2 = (float) h / height;

        // 保证图片不变形，取较大的缩放比例铺满目标区域
        if (scale <= scale2)
        {
            scale = scale2;
        }

        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        int x,y,w2,h2;
        // Continuing the example, the crop starts at about (33, 0), trimming equal margins from
        // the longer side to leave w by h.
        w2 = Math.abs(bitmap.getWidth()-w)/2;
        h2 = Math.abs(bitmap.getHeight()-h)/2;

        //居中裁剪
        x = w2;
        y = h2;
        width = w;
        height= h;
        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height, null, false);

        return bitmap;
    }

}
