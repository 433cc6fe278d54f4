/*
 * Static helpers for the home and account tests, built on AppTest. Each helper performs one user
 * action through a view or a Robolectric shadow, then runs the main looper's queued work so the
 * app's reaction has happened before the caller asserts. The picture helpers fit together in
 * order: grant the permissions, create PNG files, answer the picker request the screen made, then
 * run the upload service starts that the app queued, because Robolectric records started services
 * without running them.
 */
package com.solvomex.sycz.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.service.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** What the home and account tests share: log in, pick a tab, tap, confirm dialogs, pick and upload pictures. */
abstract class HomeTestBase extends AppTest {
    /**
     * The Robolectric application, used as the context for files, broadcasts and shadow lookups.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Shows the tab with this title; returns its root view once visible. */
    static View tab(AppCompatActivity home, String title, Class<? extends Fragment> type) {
        RadioGroup group = home.findViewById(R.id.radio_group);
        // Clicks every button whose text equals the title. With no match nothing is clicked, and
        // the wait then depends on which fragment is already visible.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                button.performClick();
            }
        }
        // A one-slot array lets the wait's lambda return the fragment it found.
        Fragment[] shown = new Fragment[1];
        waitUntil(title + " tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Fragments of the right type that are attached but hidden are skipped, so only
                // the tab actually on screen is returned.
                if (type.isInstance(f) && f.isVisible()) {
                    shown[0] = f;
                    return true;
                }
            }
            return false;
        });
        return shown[0].getView();
    }

    static void tap(View view) {
        // performClick returns false when no click listener ran, so a view without a handler fails
        // the test here instead of doing nothing.
        assertTrue("clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        // The cast requires the latest dialog to be an AlertDialog. After the click, the looper
        // runs whatever the button posted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Small PNG files, as the picker would hand back. */
    static Uri png(String name) throws Exception {
        File file = new File(app().getFilesDir(), name);
        // A 4x4 ARGB bitmap is compressed to a real PNG file in internal storage. The file URI it
        // returns is what callers pass to pick.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Grants what the picture screens ask for. */
    static void grantPictures() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the picker the screen started with these pictures. */
    static void pick(Activity screen, Uri... uris) {
        // Consumes the screen's pending request for a result. The reply must be sent with that
        // same intent so that the screen receives its own request code.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The first URI starts the ClipData and the rest are appended. An empty uris array
        // therefore throws here.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload service for every start request the app made. */
    static void runUploads() {
        Intent start;
        int id = 1;
        // Takes every queued service start and drops those that are not the upload service. Each
        // upload start gets a new service instance and a start id counting up from 1.
        while ((start = shadowOf(app()).getNextStartedService()) != null) {
            if (UploadService.class.getName().equals(start.getComponent().getClassName())) {
                Robolectric.buildService(UploadService.class, start).create().startCommand(0, id++);
            }
        }
    }
}
