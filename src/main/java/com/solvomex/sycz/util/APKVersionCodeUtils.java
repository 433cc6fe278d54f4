package com.solvomex.sycz.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Version information of the installed app (from the PackageManager) and comparison of dotted
 * version names such as "1.2.10".
 */
public class APKVersionCodeUtils {

    /**
     * The installed app's versionName, or "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares two dotted version names part by part as numbers.
     *
     * @return 1 when version1 is newer than version2, -1 when it is older, 0 when they are equal.
     * An empty or missing version1 is never newer; an empty version2 is older than any non-empty
     * version1.
     */
    public static int compareVersion(String version1, String version2) {
        boolean empty1 = TextUtils.isEmpty(version1);
        boolean empty2 = TextUtils.isEmpty(version2);
        if (empty1 && empty2) {
            return 0;
        }
        if (empty1) {
            return -1;
        }
        if (empty2) {
            return 1;
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long n1 = i < parts1.length ? parsePart(parts1[i]) : 0;
            long n2 = i < parts2.length ? parsePart(parts2[i]) : 0;
            if (n1 > n2) {
                return 1;
            }
            if (n1 < n2) {
                return -1;
            }
        }
        return 0;
    }

    /** Leading digits of one version part ("3-beta" gives 3); 0 when there are none. */
    private static long parsePart(String part) {
        String p = part.trim();
        int end = 0;
        while (end < p.length() && end < 18 && Character.isDigit(p.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(p.substring(0, end));
    }
}
