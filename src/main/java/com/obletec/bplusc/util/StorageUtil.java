package com.obletec.bplusc.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the app keeps its files. The root is the SD card when one is mounted, else the app's data
 * directory; every folder lies under root + "com.taltato.prein/" and ends with "/". rootPath holds
 * the root as it was when the class loaded or init last ran. Cached files are named
 * by the decimal String.hashCode() of their URL or key, as the download queues name them.
 */
public final class StorageUtil {

    private static final String APP_DIR = "com.taltato.prein/";

    private static final String INTERNAL_ROOT = "/data/data/com.taltato.prein/";

    private static Context context = null;

    /**
     * Computed while the class loads. Before init this uses ContextUtil's context, or the fixed
     * data path when there is none.
     */
    public static String rootPath = getRootPath();

    /**
     * Where the debug backup of the database goes.
     */
    public static String backupPath = rootPath + APP_DIR + "backup_reader.db";

    private StorageUtil() {
    }

    public static void init(Context ctx) {
        // Set before getRootPath runs, so the internal root comes from this context.
        context = ctx;
        rootPath = getRootPath();
        // Derived from rootPath, so it is recomputed with it.
        backupPath = rootPath + APP_DIR + "backup_reader.db";
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isInternalStorage() {
        return !isSdCardAvailable();
    }

    /**
     * The SD card's directory or the app's data directory, ending with "/".
     */
    public static String getRootPath() {
        if (isSdCardAvailable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        Context ctx = context != null ? context : ContextUtil.getContext();
        if (ctx != null && ctx.getFilesDir() != null) {
            // The parent of the files directory is the app's data directory; "/" is added to match
            // the other roots.
            return ctx.getFilesDir().getParent() + "/";
        }
        // Used only when no context is known at all.
        return INTERNAL_ROOT;
    }

    /**
     * root + "com.taltato.prein/": saved replies and settings files.
     */
    public static String getStorageDir() {
        return dir(APP_DIR);
    }

    /**
     * Downloaded books and their ".cfg" progress files.
     */
    public static String getDownloadDir() {
        return dir(APP_DIR + "Books/");
    }

    public static String getUnzipDir() {
        return dir(APP_DIR + "Unzip/");
    }

    public static String getApkConfigDir() {
        return dir(APP_DIR + "APK/");
    }

    /**
     * The APK folder without the closing "/", which its callers add.
     */
    public static String getApkPath() {
        String path = getApkConfigDir();
        // Drops the trailing "/", so root + "com.taltato.prein/APK/" becomes root +
        // "com.taltato.prein/APK".
        return path.substring(0, path.length() - 1);
    }

    /**
     * Book covers.
     */
    public static String getImageDir() {
        return dir(APP_DIR + ".Images/");
    }

    /**
     * Pictures of pages, shares and the discovery screen.
     */
    public static String getImageCacheDir() {
        return dir(APP_DIR + "ImageCache/");
    }

    public static String getCachePath() {
        return dir(APP_DIR + "Cache/");
    }

    public static String getDataDirectory() {
        return dir(APP_DIR + "Data/");
    }

    public static String getTempDir() {
        return dir(APP_DIR + "Temp/");
    }

    /**
     * The file in the image cache that holds the picture of this URL.
     */
    public static String getLocalPath(String url) {
        String name = toFileName(url);
        return name == null ? null : getImageCacheDir() + name;
    }

    /**
     * The decimal String.hashCode() of the key, or null for null.
     */
    public static String toFileName(String key) {
        // hashCode can be negative, so a name may begin with "-".
        return key == null ? null : String.valueOf(key.hashCode());
    }

    /**
     * Free bytes under the root; 0 when it can't be read.
     */
    public static long getAvailableSpace() {
        try {
            // Any failure, such as a root that doesn't exist, reads as no free space.
            StatFs stat = new StatFs(getRootPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            Logger.error("StorageUtil", "getAvailableSpace: " + e);
            return 0;
        }
    }

    private static String dir(String sub) {
        // Asks for the root again on every call. Folders follow a card mounted or removed later,
        // while rootPath keeps its earlier value.
        return getRootPath() + sub;
    }
}
