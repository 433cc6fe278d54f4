package com.solvomex.sycz.ui.widget.growth;

import com.solvomex.sycz.util.MD5Util;

/**
 * MD5 of a text as 32 lower-case hex digits; names the cached copies of page backgrounds.
 */
public class MD5 {

    public static String md5(String text) {
        return MD5Util.getMD5String(text);
    }
}
