/*
 * Stand-in for Matisse's picker screen (com.zhihu.matisse), which no registry serves. A screen
 * without a view of its own: it opens the system content picker (ACTION_GET_CONTENT with the asked
 * MIME types, EXTRA_ALLOW_MULTIPLE when more than one may be picked) and, when capture is asked
 * and the camera may be used, offers the camera (ACTION_IMAGE_CAPTURE writing to a FileProvider
 * URI) in the same chooser. It returns RESULT_OK with the picked or shot URIs as the result's data
 * and ClipData, at most maxSelectable of them, or RESULT_CANCELED. Must be declared in the app's
 * manifest, best with a translucent theme.
 */
package com.zhihu.matisse.internal.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemPickerActivity extends Activity {
    public static final String EXTRA_MIME_TYPES = "com.zhihu.matisse.extra.MIME_TYPES";
    public static final String EXTRA_MAX_SELECTABLE = "com.zhihu.matisse.extra.MAX_SELECTABLE";
    public static final String EXTRA_CAPTURE_AUTHORITY = "com.zhihu.matisse.extra.CAPTURE_AUTHORITY";
    public static final String EXTRA_CAPTURE_PUBLIC = "com.zhihu.matisse.extra.CAPTURE_PUBLIC";

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAPTURE_URI = "capture_uri";
    private static final String STATE_CAPTURE_PATH = "capture_path";

    private Uri mCaptureUri;
    private File mCaptureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The picker was already opened; its result is still to come.
            mCaptureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
            String path = savedInstanceState.getString(STATE_CAPTURE_PATH);
            mCaptureFile = path == null ? null : new File(path);
            return;
        }
        openPicker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAPTURE_URI, mCaptureUri);
        outState.putString(STATE_CAPTURE_PATH, mCaptureFile == null ? null : mCaptureFile.getAbsolutePath());
    }

    private void openPicker() {
        Intent source = getIntent();
        String[] mimeTypes = source.getStringArrayExtra(EXTRA_MIME_TYPES);
        int maxSelectable = source.getIntExtra(EXTRA_MAX_SELECTABLE, 1);

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(commonType(mimeTypes));
        if (mimeTypes != null && mimeTypes.length > 1) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        if (maxSelectable > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        Intent launch = pick;
        String authority = source.getStringExtra(EXTRA_CAPTURE_AUTHORITY);
        if (authority != null && cameraAllowed()) {
            Intent capture = captureIntent(authority, source.getBooleanExtra(EXTRA_CAPTURE_PUBLIC, false));
            if (capture != null) {
                launch = Intent.createChooser(pick, null);
                launch.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        try {
            startActivityForResult(launch, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            deleteUnusedCapture();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** "image/*" when every type is an image, the single type when there is one, else any type. */
    private static String commonType(String[] mimeTypes) {
        if (mimeTypes == null || mimeTypes.length == 0) {
            return "*/*";
        }
        if (mimeTypes.length == 1) {
            return mimeTypes[0];
        }
        String prefix = null;
        for (String type : mimeTypes) {
            int slash = type.indexOf('/');
            String top = slash < 0 ? type : type.substring(0, slash);
            if (prefix == null) {
                prefix = top;
            } else if (!prefix.equals(top)) {
                return "*/*";
            }
        }
        return prefix + "/*";
    }

    /**
     * When the app declares the CAMERA permission, the camera intent may only be sent once it is
     * granted; otherwise it may always be sent.
     */
    private boolean cameraAllowed() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /** The camera intent writing into a new file, or null when no file can be shared for it. */
    private Intent captureIntent(String authority, boolean isPublic) {
        List<File> dirs = new ArrayList<>();
        if (isPublic) {
            dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }
        dirs.add(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            File file = new File(dir, name);
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    continue;
                }
                if (!file.exists() && !file.createNewFile()) {
                    continue;
                }
                Uri uri = FileProvider.getUriForFile(this, authority, file);
                mCaptureFile = file;
                mCaptureUri = uri;
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                capture.setClipData(ClipData.newRawUri(null, uri));
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return capture;
            } catch (IOException | IllegalArgumentException | SecurityException e) {
                // Not writable here, or not covered by the provider's paths: try the next folder.
                file.delete();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        Uri uri = clip.getItemAt(i).getUri();
                        if (uri != null && !uri.equals(mCaptureUri)) {
                            uris.add(uri);
                        }
                    }
                }
                if (uris.isEmpty() && data.getData() != null && !data.getData().equals(mCaptureUri)) {
                    uris.add(data.getData());
                }
            }
            if (uris.isEmpty() && mCaptureFile != null && mCaptureFile.length() > 0) {
                // The camera answered: the shot is in the shared file.
                uris.add(mCaptureUri);
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{mCaptureFile.getAbsolutePath()}, null, null);
                mCaptureFile = null;
            }
        }
        deleteUnusedCapture();

        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.setData(uris.get(0));
            ClipData clip = ClipData.newRawUri(null, uris.get(0));
            for (int i = 1; i < uris.size(); i++) {
                clip.addItem(new ClipData.Item(uris.get(i)));
            }
            result.setClipData(clip);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** Removes the empty file made for a camera shot that was not taken. */
    private void deleteUnusedCapture() {
        if (mCaptureFile != null && mCaptureFile.length() == 0) {
            mCaptureFile.delete();
        }
        mCaptureFile = null;
    }
}
