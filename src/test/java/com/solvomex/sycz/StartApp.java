/*
 * Runs the launcher screen once under Robolectric against the backend AppTest starts, prints the
 * visible texts of the screen and writes a PNG picture of it. If a phone number is given as a
 * system property, it then logs in and does the same for whichever activity the login starts. run
 * drives this flow, show renders one screen, and print walks the view tree for show.
 */
package com.solvomex.sycz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvomex.sycz.tool.ACache;
import com.solvomex.sycz.ui.activity.all.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as README's run command runs it: the backend stand-in, then the launcher activity
 * (LoginActivity) under Robolectric. It prints what the screen shows and writes a screenshot to
 * target/screen-LoginActivity.png. With -Dsycz.phone=<phone> (password 123456) it also logs in and
 * does the same for the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        // An empty default means no login step; any other value is used as the phone number, with
        // the fixed password.
        String phone = System.getProperty("sycz.phone", "");
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        // The condition is already true, so this only idles the main looper once, letting work
        // posted during startup run before the screen is read.
        waitUntil("the screen to settle", () -> true);
        show(login);
        if (!phone.isEmpty()) {
            ACache.get(login).put("agreement_state", "true");
            login.isAgreement = true;
            type(login, R.id.login_username, phone);
            type(login, R.id.login_password, "123456");
            click(login, R.id.con_btn);
            // Unlike follow, this takes whatever activity is started first, because the screen a
            // login leads to depends on the account.
            waitUntil("the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            Intent next = shadowOf(login).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = open(type, next);
            // No single condition marks the new screen's requests as done, so fifty rounds of
            // idling plus a 10 ms sleep give them at least half a second to answer and post back.
            for (int i = 0; i < 50; i++) {
                waitUntil("requests", () -> true);
                Thread.sleep(10);
            }
            show(screen);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root, "  ");
        // The decor view was laid out by setup; a width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist or opening the stream fails.
        File file = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            String hint = text.getHint() == null ? "" : text.getHint().toString();
            // A text view prints its text, or its hint in parentheses when the text is empty; when
            // both are empty it prints nothing.
            if (!shown.isEmpty() || !hint.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + (shown.isEmpty() ? "(" + hint + ")" : shown));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent, so the output is one flat list rather than a
                // nested one.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
