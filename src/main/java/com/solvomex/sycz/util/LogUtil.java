package com.solvomex.sycz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.solvomex.sycz.app.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug logging through android.util.Log under one tag. Only debuggable builds log; long
 * messages are split into pieces that logcat keeps whole.
 */
public class LogUtil {

    private static final String TAG = "sycz";
    /** logcat drops the rest of a line beyond about 4 KB. */
    private static final int MAX_LENGTH = 3000;

    private static Boolean sEnabled;

    private static boolean enabled() {
        Boolean enabled = sEnabled;
        if (enabled != null) {
            return enabled;
        }
        Context app = App.getInstance();
        if (app == null) {
            // Not known before the Application exists; log meanwhile.
            return true;
        }
        enabled = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        sEnabled = enabled;
        return enabled;
    }

    public static void d(String msg) {
        if (enabled()) {
            print(Log.DEBUG, msg);
        }
    }

    public static void e(String msg) {
        if (enabled()) {
            print(Log.ERROR, msg);
        }
    }

    /**
     * Logs a JSON object or array indented; text that is not JSON is logged as it is.
     */
    public static void json(String json) {
        if (!enabled()) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            print(Log.DEBUG, "(empty json)");
            return;
        }
        String text = json.trim();
        String pretty;
        try {
            if (text.startsWith("{")) {
                pretty = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                pretty = new JSONArray(text).toString(2);
            } else {
                pretty = text;
            }
        } catch (JSONException e) {
            pretty = text;
        }
        print(Log.DEBUG, pretty);
    }

    private static void print(int priority, String msg) {
        String text = String.valueOf(msg);
        if (text.length() <= MAX_LENGTH) {
            Log.println(priority, TAG, text);
            return;
        }
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.println(priority, TAG, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
