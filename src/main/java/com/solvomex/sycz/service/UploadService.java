package com.solvomex.sycz.service;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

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
import java.util.Map;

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
public class UploadService extends FileTaskService {

    /** The object store: a file is PUT to, and read from, OBJECT_STORE + key. */
    public static final String OBJECT_STORE = "http://oss.example/";

    /** Progress is reported in steps of this many percent. */
    private static final int PROGRESS_STEP = 5;

    /**
     * Queues one upload. Every caller passes false for the third argument and none gives it a
     * meaning, so it has no effect.
     */
    public static void startUploadService(Context context, DownUploadImgInfo info, boolean unused) {
        start(context, UploadService.class, info);
    }

    /** Stops the service: queued uploads are dropped and running ones cancelled (both reported as status 2). */
    public static void stopUploadService(Context context) {
        stop(context, UploadService.class);
    }

    @Override
    int threads() {
        return 3;
    }

    @Override
    FileTask newTask(String taskKey, DownUploadImgInfo info) {
        return new UploadTask(taskKey, info);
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

    private final class UploadTask extends FileTask {
        private int lastProgress = -1;

        UploadTask(String taskKey, DownUploadImgInfo info) {
            super(taskKey, info);
        }

        @Override
        boolean work() throws IOException {
            return upload() && addClassPhoto();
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
            try (Response response = execute(request)) {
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
            // "no_label" marks a photo whose tagging was skipped: it goes without tags or children.
            boolean tagged = !"no_label".equals(info.getTag());
            params.put("photoTags", tagged ? info.getTag() : "");
            params.put("stuIds", tagged ? info.getStuId() : "");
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

        /** The result is written to the saved row (if any) before it is posted. */
        @Override
        void onResult(DownUploadImgInfo result) {
            if (result.getId() > 0) {
                try {
                    result.update(result.getId());
                } catch (RuntimeException ignored) {
                    // The event still goes out when the row cannot be written.
                }
            }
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
