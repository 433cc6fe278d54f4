package com.solvomex.sycz.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.solvomex.sycz.db.DownUploadImgInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What UploadService and DownImgService share: each start intent carries one DownUploadImgInfo,
 * whose file becomes one task on a small thread pool (a file already queued or running is not
 * queued again), and the service stops itself once no task is left. Stopping it drops queued tasks
 * and cancels running ones. Each task reports its result (1 done, 2 failed) once, as an EventBus
 * DownUploadImgInfo event.
 */
abstract class FileTaskService extends Service {

    private static final String EXTRA_INFO = "down_upload_img_info";

    static void start(Context context, Class<? extends FileTaskService> type, DownUploadImgInfo info) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, type);
        intent.putExtra(EXTRA_INFO, info);
        context.startService(intent);
    }

    static void stop(Context context, Class<? extends FileTaskService> type) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, type));
    }

    /**
     * A new object with the same values: the service works on its own copy, so no caller's object is
     * touched from its threads, and each event is a fresh object, so no subscriber sees it change.
     */
    static DownUploadImgInfo copy(DownUploadImgInfo from) {
        DownUploadImgInfo to = new DownUploadImgInfo();
        to.setId(from.getId());
        to.setUrl(from.getUrl());
        to.setLocalPath(from.getLocalPath());
        to.setDate(from.getDate());
        to.setFrom(from.getFrom());
        to.setIsUpload(from.getIsUpload());
        to.setSchoolId(from.getSchoolId());
        to.setClassId(from.getClassId());
        to.setUserId(from.getUserId());
        to.setStuId(from.getStuId());
        to.setTag(from.getTag());
        to.setStatus(from.getStatus());
        to.setProgress(from.getProgress());
        return to;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tasks queued or running, by localPath + key; read and written on the main thread only. */
    private final Map<String, FileTask> tasks = new HashMap<>();
    private ExecutorService executor;
    private int lastStartId;
    private boolean destroyed;

    /** How many files are worked on at once. */
    abstract int threads();

    abstract FileTask newTask(String taskKey, DownUploadImgInfo info);

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(threads());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        Object extra = intent == null ? null : intent.getSerializableExtra(EXTRA_INFO);
        if (extra instanceof DownUploadImgInfo && !TextUtils.isEmpty(((DownUploadImgInfo) extra).getLocalPath())) {
            DownUploadImgInfo info = copy((DownUploadImgInfo) extra);
            String taskKey = info.getLocalPath() + "\n" + info.getUrl();
            if (!tasks.containsKey(taskKey)) {
                FileTask task = newTask(taskKey, info);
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
        for (FileTask task : tasks.values()) {
            task.cancel();
        }
        for (Runnable r : notStarted) {
            if (r instanceof FileTask) {
                ((FileTask) r).finish(false);
            }
        }
        tasks.clear();
        super.onDestroy();
    }

    /** Called on the main thread when a task has reported its result. */
    private void onTaskDone(FileTask task) {
        if (destroyed) {
            return;
        }
        tasks.remove(task.taskKey);
        if (tasks.isEmpty()) {
            // Does nothing if a newer start request came in meanwhile.
            stopSelf(lastStartId);
        }
    }

    abstract class FileTask implements Runnable {
        final String taskKey;
        final DownUploadImgInfo info;
        private volatile Call call;
        volatile boolean cancelled;
        private boolean finished;

        FileTask(String taskKey, DownUploadImgInfo info) {
            this.taskKey = taskKey;
            this.info = info;
        }

        /** The task's work; true when it succeeded. */
        abstract boolean work() throws IOException;

        @Override
        public void run() {
            boolean ok = false;
            try {
                ok = work();
            } catch (IOException | RuntimeException e) {
                ok = false;
            } finally {
                finish(ok);
            }
        }

        /** Sends the request through the app's client; a cancel stops it. */
        Response execute(Request request) throws IOException {
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
            if (cancelled) {
                call.cancel();
            }
            return call.execute();
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        /** Called with the result before it is posted. */
        void onResult(DownUploadImgInfo result) {
        }

        /** Reports the result once. */
        synchronized void finish(boolean ok) {
            if (finished) {
                return;
            }
            finished = true;
            DownUploadImgInfo event = copy(info);
            event.setStatus(ok ? 1 : 2);
            event.setProgress(ok ? 100 : 0);
            onResult(event);
            EventBus.getDefault().post(event);
            mainHandler.post(() -> onTaskDone(this));
        }
    }
}
