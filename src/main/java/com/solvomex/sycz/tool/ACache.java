/*
 * Keeps string values on disk, one UTF-8 file per key, with the file named by MD5Util.getMD5String
 * of the key. get hands out one shared instance per cache folder path, and put and getAsString are
 * synchronized on that instance, so calls through it in this process run one at a time. A write
 * goes to a ".tmp" file first and is then renamed onto the key's file.
 */
package com.solvomex.sycz.tool;

import android.content.Context;

import com.solvomex.sycz.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key/value store of strings, one file per key in the folder "ACache" under the app's
 * cache dir.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    /**
     * Keyed by the folder's absolute path, so every caller asking for the same folder gets the
     * same object and the same lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** The cache of the app the context belongs to. */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        // Guards the map itself, since get may be called from several threads at once.
        synchronized (INSTANCES) {
            String key = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(key);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(key, cache);
            }
            return cache;
        }
    }

    /** Stores the value under the key (replacing any earlier one); a null value removes it. */
    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            // Deleting a file that does not exist only returns false, so removing an absent key
            // does nothing.
            file.delete();
            return;
        }
        // The folder is made on the first write; if it cannot be made, the value is dropped
        // without any error.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        File tmp = new File(cacheDir, file.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();
            // Cleared so the finally block does not close the stream a second time.
            out = null;
            // When the rename onto an existing file fails, the old file is deleted and the rename
            // is tried once more.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write the key's file is not touched, so any earlier value stays
            // readable.
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /** The value stored under the key, or null when there is none. */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file's length when it is opened. The loop stops early at
            // end of stream, and only the bytes read are decoded, so an empty file gives "".
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private File fileOf(String key) {
        // String.valueOf turns a null key into "null", so a null key is stored like any other key.
        return new File(cacheDir, MD5Util.getMD5String(String.valueOf(key)));
    }
}
