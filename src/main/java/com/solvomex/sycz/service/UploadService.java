package com.solvomex.sycz.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lzy.okgo.OkGo;
import com.solvomex.sycz.app.Urls;
import com.solvomex.sycz.bean.EventUrls;
import com.solvomex.sycz.bean.PublicEvent;
import com.solvomex.sycz.bean.net.BaseResponseBean;
import com.solvomex.sycz.db.DownUploadImgInfo;
import com.solvomex.sycz.http.OkHttpUtil;
import com.solvomex.sycz.http.RequestOption;
import com.solvomex.sycz.http.intface.AbsJsonStringCb;
import com.solvomex.sycz.util.DeviceUtil;
import com.solvomex.sycz.util.GsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Background upload of local files (DownUploadImgInfo.localPath) to the object store under their
 * key (DownUploadImgInfo.url). Progress (status 4) and the result (1 done, 2 failed) go out as
 * EventBus DownUploadImgInfo events; saved LitePal rows get their final status written back.
 */
public class UploadService extends Service {

    /** The object store: a file is PUT to, and read from, OBJECT_STORE + key. */
    public static final String OBJECT_STORE = "http://oss.example/";

    private static final String EXTRA_INFO = "down_upload_img_info";
    private static final int THREADS = 3;
    /** Progress is reported in steps of this many percent. */
    private static final int PROGRESS_STEP = 5;

    /**
     * Queues one upload. Every caller passes false for the third argument and none gives it a
     * meaning, so it has no effect.
     */
    public static void startUploadService(Context context, DownUploadImgInfo info, boolean unused) {
        if (context == null || info == null) {
            return;
        }
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startService(intent);
    }

    /** Stops the service: queued uploads are dropped and running ones cancelled (both reported as status 2). */
    public static void stopUploadService(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, UploadService.class));
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tasks queued or running, by localPath + key; read and written on the main thread only. */
    private final Map<String, UploadTask> tasks = new HashMap<>();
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
            DownUploadImgInfo info = copy((DownUploadImgInfo) extra);
            String taskKey = info.getLocalPath() + "\n" + info.getUrl();
            if (!tasks.containsKey(taskKey)) {
                UploadTask task = new UploadTask(taskKey, info);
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
        for (UploadTask task : tasks.values()) {
            task.cancel();
        }
        for (Runnable r : notStarted) {
            if (r instanceof UploadTask) {
                ((UploadTask) r).finish(false);
            }
        }
        tasks.clear();
        super.onDestroy();
    }

    /** Called on the main thread when a task has reported its result. */
    private void onTaskDone(UploadTask task) {
        if (destroyed) {
            return;
        }
        tasks.remove(task.taskKey);
        if (tasks.isEmpty()) {
            // Does nothing if a newer start request came in meanwhile.
            stopSelf(lastStartId);
        }
    }

    /** The address of a key in the object store; a full http(s) URL is used as it is. */
    static String objectUrl(String urlOrKey) {
        if (urlOrKey.startsWith("http://") || urlOrKey.startsWith("https://")) {
            return urlOrKey;
        }
        String key = urlOrKey;
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return OBJECT_STORE + key;
    }

    /** A new object with the same values (each event is a fresh object, so no subscriber sees it change). */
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

    private static MediaType mediaTypeOf(String path) {
        String type = null;
        int dot = path.lastIndexOf('.');
        if (dot >= 0 && dot < path.length() - 1) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType != null ? mediaType : MediaType.parse("application/octet-stream");
    }

    private final class UploadTask implements Runnable {
        final String taskKey;
        final DownUploadImgInfo info;
        private volatile Call call;
        private volatile boolean cancelled;
        private boolean finished;
        private int lastProgress = -1;

        UploadTask(String taskKey, DownUploadImgInfo info) {
            this.taskKey = taskKey;
            this.info = info;
        }

        @Override
        public void run() {
            boolean ok = false;
            try {
                ok = upload() && addClassPhoto();
            } catch (IOException | RuntimeException e) {
                ok = false;
            } finally {
                finish(ok);
            }
        }

        private boolean upload() throws IOException {
            File file = new File(info.getLocalPath());
            if (TextUtils.isEmpty(info.getUrl()) || !file.isFile() || cancelled) {
                return false;
            }
            progress(0);
            Request request = new Request.Builder()
                    .url(objectUrl(info.getUrl()))
                    .put(new ProgressFileBody(file, mediaTypeOf(file.getName())))
                    .build();
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
            if (cancelled) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                return response.isSuccessful() && !cancelled;
            }
        }

        /**
         * A class photo (from 4) joins its class album once its file is up (sns/clsPhoto/add with
         * the row's class, tag and children); the album screens then drop it from their uploading
         * list ("add_photo_finsh") and reload ("class_photo_add"), and its row is no longer pending.
         */
        private boolean addClassPhoto() {
            if (info.getFrom() != 4) {
                return true;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("gdnId", info.getSchoolId());
            params.put("userId", info.getUserId());
            params.put("ucode", DeviceUtil.getPhoneIMEI(UploadService.this));
            params.put("clsId", info.getClassId());
            params.put("photoUrls", info.getUrl());
            params.put("photoTags", info.getTag());
            params.put("stuIds", info.getStuId());
            boolean[] added = {false};
            RequestOption option = new RequestOption();
            option.url = Urls.classPhotosAdd;
            option.params = params;
            option.jsonStringCb = new AbsJsonStringCb() {
                @Override
                public void onSuccess(String body, String result) {
                    BaseResponseBean bean = GsonUtil.GsonToBean(body, BaseResponseBean.class);
                    added[0] = bean != null && "000000".equals(bean.getCode());
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                }
            };
            OkHttpUtil.postSync(option);
            if (added[0]) {
                info.setIsUpload(0);
                EventUrls urls = new EventUrls();
                urls.setUrls(info.getUrl());
                PublicEvent<EventUrls> finished = new PublicEvent<>("add_photo_finsh", PublicEvent.EventType.DATA);
                finished.setT(urls);
                EventBus.getDefault().post(finished);
                EventBus.getDefault().post(new PublicEvent<>("class_photo_add", PublicEvent.EventType.REFRESH));
            }
            return added[0];
        }

        /** Posts status 4 with the percentage sent so far (0 to 99). */
        void progress(int percent) {
            int p = Math.min(percent, 99);
            if (lastProgress >= 0 && p < lastProgress + PROGRESS_STEP) {
                return;
            }
            lastProgress = p;
            DownUploadImgInfo event = copy(info);
            event.setStatus(4);
            event.setProgress(p);
            EventBus.getDefault().post(event);
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        /** Reports the result once: writes it to the saved row (if any) and posts it. */
        synchronized void finish(boolean ok) {
            if (finished) {
                return;
            }
            finished = true;
            DownUploadImgInfo event = copy(info);
            event.setStatus(ok ? 1 : 2);
            event.setProgress(ok ? 100 : 0);
            if (event.getId() > 0) {
                try {
                    event.update(event.getId());
                } catch (RuntimeException ignored) {
                    // The event still goes out when the row cannot be written.
                }
            }
            EventBus.getDefault().post(event);
            mainHandler.post(() -> onTaskDone(this));
        }

        /** The file's bytes, reporting progress as they are written. */
        private final class ProgressFileBody extends RequestBody {
            private final File file;
            private final MediaType type;

            ProgressFileBody(File file, MediaType type) {
                this.file = file;
                this.type = type;
            }

            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                long sent = 0;
                Buffer buffer = new Buffer();
                try (Source source = Okio.source(file)) {
                    long read;
                    while ((read = source.read(buffer, 8192)) != -1) {
                        if (cancelled) {
                            throw new IOException("Canceled");
                        }
                        sink.write(buffer, read);
                        sent += read;
                        if (total > 0) {
                            progress((int) (sent * 100 / total));
                        }
                    }
                }
            }
        }
    }
}
