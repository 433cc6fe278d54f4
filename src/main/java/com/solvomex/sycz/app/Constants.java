package com.solvomex.sycz.app;

import android.os.Environment;

import java.io.File;

/**
 * App-wide state and paths: the signed-in user's role, whether the user has just registered, and
 * the folders for cached, cropped, downloaded and gallery pictures.
 */
public class Constants {
    public static UserRoleType userRoleType;

    /** True while a user who has just registered has no school yet. */
    public static boolean IS_REG_NOW = false;

    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "sycz";

    /** Ends with a separator: callers append a file name. */
    public static final String PICTURE_CACHE_PATH = APP_DIR + File.separator + "cache" + File.separator;

    /** A folder, used as new File(PICTURE_CACHE_CROP_PATH, name). */
    public static final String PICTURE_CACHE_CROP_PATH = APP_DIR + File.separator + "crop";

    /** No trailing separator: callers append "/" + name. */
    public static final String PICTURE_DOWN_PATH = APP_DIR + File.separator + "download";

    /** The gallery's camera folder, ending with a separator. */
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
            + File.separator + "Camera" + File.separator;
}
