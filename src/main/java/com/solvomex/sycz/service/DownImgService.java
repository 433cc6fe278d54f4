package com.solvomex.sycz.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.solvomex.sycz.db.DownUploadImgInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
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
public class DownImgService extends Service {

    private static final String EXTRA_INFO = "down_upload_img_info";
    private static final int THREADS = 2;

    /**
     * Queues one download. Every caller passes false for the third argument and none gives it a
     * meaning, so it has no effect.
     */
    public static void startDownService(Context context, DownUploadImgInfo info, boolean unused) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, DownImgService.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startService(intent);
    }

    /** Stops the service: queued downloads are dropped and running ones cancelled (both reported as status 2). */
    public static void stopDownService(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, DownImgService.class));
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tasks queued or running, by key + localPath; read and written on the main thread only. */
    private final Map<String, DownTask> tasks = new HashMap<>();
    private ExecutorService executor;
    private int lastStartId;
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(THREADS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        Object extra = intent == null ? null : intent.getSerializableExtra(EXTRA_INFO);
        if (extra instanceof DownUploadImgInfo && !TextUtils.isEmpty(((DownUploadImgInfo) extra).getLocalPath())) {
            // The service works on its own copy, so the caller's object is never touched from here.
            DownUploadImgInfo info = UploadService.copy((DownUploadImgInfo) extra);
            String taskKey = info.getUrl() + "\n" + info.getLocalPath();
            if (!tasks.containsKey(taskKey)) {
                DownTask task = new DownTask(taskKey, info);
                tasks.put(taskKey, task);
                executor.execute(task);
            }
        }
        if (tasks.isEmpty()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        List<Runnable> notStarted = executor.shutdownNow();
        for (DownTask task : tasks.values()) {
            task.cancel();
        }
        for (Runnable r : notStarted) {
            if (r instanceof DownTask) {
                ((DownTask) r).finish(false);
            }
        }
        tasks.clear();
        super.onDestroy();
    }

    /** Called on the main thread when a task has reported its result. */
    private void onTaskDone(DownTask task) {
        if (destroyed) {
            return;
        }
        tasks.remove(task.taskKey);
        if (tasks.isEmpty()) {
            // Does nothing if a newer start request came in meanwhile.
            stopSelf(lastStartId);
        }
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

    private final class DownTask implements Runnable {
        final String taskKey;
        final DownUploadImgInfo info;
        private volatile Call call;
        private volatile boolean cancelled;
        private boolean finished;

        DownTask(String taskKey, DownUploadImgInfo info) {
            this.taskKey = taskKey;
            this.info = info;
        }

        @Override
        public void run() {
            boolean ok = false;
            try {
                ok = download();
            } catch (IOException | RuntimeException e) {
                ok = false;
            } finally {
                finish(ok);
            }
        }

        private boolean download() throws IOException {
            if (TextUtils.isEmpty(info.getUrl()) || cancelled) {
                return false;
            }
            File target = new File(info.getLocalPath());
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            Request request = new Request.Builder().url(UploadService.objectUrl(info.getUrl())).get().build();
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
            if (cancelled) {
                call.cancel();
            }
            File part = new File(target.getPath() + ".part");
            try (Response response = call.execute()) {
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

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        /** Reports the result once. */
        synchronized void finish(boolean ok) {
            if (finished) {
                return;
            }
            finished = true;
            DownUploadImgInfo event = UploadService.copy(info);
            event.setStatus(ok ? 1 : 2);
            event.setProgress(ok ? 100 : 0);
            EventBus.getDefault().post(event);
            mainHandler.post(() -> onTaskDone(this));
        }
    }
}
