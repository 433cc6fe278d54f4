/*
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse), which no registry serves. Collects
 * the chained options; forResult hands the ones the system picker can honour (MIME types, how many
 * may be picked, camera capture and its FileProvider authority) to SystemPickerActivity. Options
 * that only style Matisse's own screen (countable, thumbnail scale, engine, theme) are accepted.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.SystemPickerActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;
    private boolean mCapture;
    private CaptureStrategy mCaptureStrategy;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    /** Accepted; the system picker keeps its own orientation. */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** Accepted; the system picker uses its own look. */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with {@code requestCode}. */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        String[] types = new String[mMimeTypes == null ? 0 : mMimeTypes.size()];
        int i = 0;
        if (mMimeTypes != null) {
            for (MimeType type : mMimeTypes) {
                types[i++] = type.toString();
            }
        }
        Intent intent = new Intent(activity, SystemPickerActivity.class);
        intent.putExtra(SystemPickerActivity.EXTRA_MIME_TYPES, types);
        intent.putExtra(SystemPickerActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        if (mCapture && mCaptureStrategy != null && mCaptureStrategy.authority != null) {
            intent.putExtra(SystemPickerActivity.EXTRA_CAPTURE_AUTHORITY, mCaptureStrategy.authority);
            intent.putExtra(SystemPickerActivity.EXTRA_CAPTURE_PUBLIC, mCaptureStrategy.isPublic);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
