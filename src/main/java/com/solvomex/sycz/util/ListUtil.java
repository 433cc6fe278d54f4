package com.solvomex.sycz.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-or-empty checks for collections and splitting of comma-separated server lists.
 */
public class ListUtil {

    /** True when the collection is null or has no elements. */
    public static boolean isNull(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** True when the collection has at least one element. */
    public static boolean isNotNull(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Splits a comma-separated text ("a.jpg,b.jpg") into its trimmed, non-empty parts. Null or
     * empty text gives an empty list.
     */
    public static List<String> dividerString(String str) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        for (String part : str.split(",")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                result.add(p);
            }
        }
        return result;
    }
}
