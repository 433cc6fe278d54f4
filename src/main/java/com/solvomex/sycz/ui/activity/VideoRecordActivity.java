/*
 * Launches the system camera as soon as the activity is first created. The camera is given a URI
 * to a fresh timestamped mp4 in the app's media folder. The file path is kept in the saved
 * instance state, so onActivityResult can still find the file if the activity was re-created while
 * the camera ran. After a usable recording, the first frame is written as a JPEG in the same
 * folder and both paths are returned. Every failure returns RESULT_CANCELED with no data.
 */
package com.solvomex.sycz.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.solvomex.sycz.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a short video with the system camera (MediaStore.ACTION_VIDEO_CAPTURE) into a file and
 * returns its path as extra "path" and its first frame, saved as a JPEG, as extra "imagePath".
 */
public class VideoRecordActivity extends AppCompatActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_VIDEO_PATH = "video_path";

    /** Where the camera writes the video; kept across a re-creation while the camera runs. */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the camera was already launched before re-creation; only the path is
        // restored, so a second capture is not started.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString(KEY_VIDEO_PATH);
            return;
        }
        startCapture();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_VIDEO_PATH, videoPath);
    }

    private void startCapture() {
        File video = new File(getMediaDir(), "video_" + System.currentTimeMillis() + ".mp4");
        videoPath = video.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", video);
        } else {
            uri = Uri.fromFile(video);
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // A value of 1 asks the camera for high quality; 0 would ask for low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // These flags let the camera app write into, and read from, the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File video = videoPath == null ? null : new File(videoPath);
        // A cancelled capture, a missing file or a zero-length file counts as failure. Any
        // leftover file is deleted so no empty video is left in the folder.
        if (resultCode != RESULT_OK || video == null || !video.exists() || video.length() == 0) {
            if (video != null && video.exists()) {
                video.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The video stays on disk even when no frame can be read; only the result is cancelled.
        String imagePath = saveFirstFrame(videoPath);
        if (imagePath == null) {
            Toast.makeText(this, "视频读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("path", videoPath);
        result.putExtra("imagePath", imagePath);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Saves the video's first frame next to it as a JPEG; null when no frame can be read. */
    private String saveFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(path);
            // Takes the sync (key) frame nearest to time 0, which can be decoded on its own.
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            LogUtil.e("VideoRecord:" + e.getMessage());
        } finally {
            // Released in every case; any exception from release is ignored so it cannot hide the
            // frame result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return null;
        }
        // Named from a new timestamp, so the image and the video have different names within the
        // same folder.
        File image = new File(getMediaDir(), "video_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(image);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return image.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("VideoRecord:" + e.getMessage());
            return null;
        } finally {
            // Frees the bitmap's pixel memory whether or not the JPEG was written.
            frame.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The app's own movies folder (covered by the file provider's paths), else its files folder. */
    private File getMediaDir() {
        // getExternalFilesDir returns null when shared storage is not available; the app's
        // internal "video" folder is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
