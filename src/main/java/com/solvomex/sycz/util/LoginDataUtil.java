package com.solvomex.sycz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvomex.sycz.app.App;
import com.solvomex.sycz.bean.LoginData;

/**
 * Keeps the logged-in session (bean.LoginData) in memory and, as JSON, in the app's
 * SharedPreferences, so it survives restarts until logout deletes it.
 */
public class LoginDataUtil {

    private static final String PREFS = "login_data";
    private static final String KEY_LOGIN_DATA = "login_data";

    private static LoginData sLoginData;
    private static boolean sLoaded;

    /** The saved session, or null when nobody is logged in. */
    public static synchronized LoginData getLoginData() {
        if (!sLoaded) {
            SharedPreferences sp = prefs();
            if (sp == null) {
                return null;
            }
            String json = sp.getString(KEY_LOGIN_DATA, null);
            sLoginData = TextUtils.isEmpty(json) ? null : GsonUtil.GsonToBean(json, LoginData.class);
            sLoaded = true;
        }
        return sLoginData;
    }

    /** Saves the session (replacing any earlier one); null deletes it. */
    public static synchronized void saveLoginData(LoginData loginData) {
        if (loginData == null) {
            delLoginData();
            return;
        }
        sLoginData = loginData;
        sLoaded = true;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_LOGIN_DATA, GsonUtil.GsonString(loginData)).apply();
        }
    }

    /** Deletes the saved session (logout). */
    public static synchronized void delLoginData() {
        sLoginData = null;
        sLoaded = true;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(KEY_LOGIN_DATA).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context app = App.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
