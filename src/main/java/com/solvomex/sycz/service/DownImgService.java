package com.solvomex.sycz.service;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.solvomex.sycz.db.DownUploadImgInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Background download of a picture (DownUploadImgInfo.url: a full URL or an object-store key) to
 * DownUploadImgInfo.localPath; the result (1 done, 2 failed) goes out as an EventBus
 * DownUploadImgInfo event. Files saved into the public picture folders are scanned into the gallery.
 */
public class DownImgService extends FileTaskService {

    /**
     * Queues one download. Every caller passes false for the third argument and none gives it a
     * meaning, so it has no effect.
     */
    public static void startDownService(Context context, DownUploadImgInfo info, boolean unused) {
        start(context, DownImgService.class, info);
    }

    /** Stops the service: queued downloads are dropped and running ones cancelled (both reported as status 2). */
    public static void stopDownService(Context context) {
        stop(context, DownImgService.class);
    }

    @Override
    int threads() {
        return 2;
    }

    @Override
    FileTask newTask(String taskKey, DownUploadImgInfo info) {
        return new DownTask(taskKey, info);
    }

    /** True for a file inside the shared DCIM or Pictures folders, which the gallery shows. */
    private static boolean inGalleryFolder(File file) {
        String path = file.getAbsolutePath();
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            String root = Environment.getExternalStoragePublicDirectory(dir).getAbsolutePath();
            if (path.startsWith(root + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private final class DownTask extends FileTask {

        DownTask(String taskKey, DownUploadImgInfo info) {
            super(taskKey, info);
        }

        @Override
        boolean work() throws IOException {
            if (TextUtils.isEmpty(info.getUrl()) || cancelled) {
                return false;
            }
            File target = new File(info.getLocalPath());
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            Request request = new Request.Builder().url(UploadService.objectUrl(info.getUrl())).get().build();
            File part = new File(target.getPath() + ".part");
            try (Response response = execute(request)) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return false;
                }
                try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                    sink.writeAll(body.source());
                }
                if (cancelled || (target.exists() && !target.delete()) || !part.renameTo(target)) {
                    return false;
                }
            } finally {
                if (part.exists()) {
                    part.delete();
                }
            }
            if (inGalleryFolder(target)) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{target.getAbsolutePath()}, null, null);
            }
            return true;
        }
    }
}
