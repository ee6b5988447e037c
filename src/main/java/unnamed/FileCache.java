/*
 * Stores byte arrays as named files in a cartoon_tmp folder on external storage, or in the app's
 * internal files area through Context when external storage is not mounted. Every method calls
 * getCacheDirectory again, so the location is chosen on each call and follows the current storage
 * state. saveFile, fileExists and readFile resolve a name to the same place, and clearCache
 * empties that place.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCache {

    public static String cacheDirPath = null;
    public static Context appContext = null;

    public FileCache(Context context) {
        appContext = context;
    }

    /**
     * Returns null when external storage is not mounted, and callers take null as the signal to
     * use internal storage. mkdir creates only the last path segment.
     */
    private static String getCacheDirectory() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = (Environment.getExternalStorageDirectory().getPath() + "/cartoon_tmp").toString();
            File dirFile = new File(path);
            if (!dirFile.exists())
                dirFile.mkdir();
        }
        return path;
    }

    public static void clearCache(Context context) {
        String cacheDir = getCacheDirectory();
        if (cacheDir != null) {
            File cacheDirFile = new File(cacheDir);
            if (cacheDirFile.isDirectory()) {
                File files[] = cacheDirFile.listFiles();
                // Deletes entries one level deep and does not walk into subfolders.
                for (int i = 0; i < files.length; i++)
                    if (files[i] != null)
                        files[i].delete();
            } else
                cacheDirFile.delete();
        } else {
            // Without external storage, every file in the app's internal files area is deleted,
            // not only the files written by saveFile.
            String files[] = context.fileList();
            for (int i = 0; i < files.length; i++)
                context.deleteFile(files[i]);
        }
    }

    public static void saveFile(Context context, String assetName, byte[] pageBitmap) throws IOException {
        if (getCacheDirectory() != null) {
            String filePath = (getCacheDirectory() + File.separator + assetName).toString();
            File assetFile = new File(filePath);
            if (!assetFile.exists())
                assetFile.createNewFile();
            // FileOutputStream truncates an existing file, so saving under a name that is already
            // present replaces its contents.
            FileOutputStream fos = new FileOutputStream(assetFile);
            fos.write(pageBitmap);
            fos.close();
        } else {
            String internalName = assetName;
            // Mode 0 is Context.MODE_PRIVATE, which also replaces an existing file of the same
            // name.
            FileOutputStream fos = context.openFileOutput(internalName, 0);
            fos.write(pageBitmap);
            fos.close();
        }
    }

    public static boolean fileExists(Context context, String filename) {
        boolean result = false;
        String cacheDir = getCacheDirectory();
        // The fallback to getFilesDir is where openFileOutput writes, so the check finds files
        // that were saved while external storage was absent.
        if (cacheDir == null)
            cacheDir = context.getFilesDir().getPath();
        if (cacheDir != null) {
            String filePath = (cacheDir + File.separator + filename).toString();
            File fileObj = new File(filePath);
            if (fileObj.exists())
                result = true;
        }
        return result;
    }

    public static byte[] readFile(Context context, String assetName) throws IOException {
        byte bytes[] = null;
        String cacheDir = getCacheDirectory();
        // A name that is not present in the resolved location gives null instead of an exception.
        if (!fileExists(context, assetName))
            return null;
        FileInputStream fis = null;
        if (cacheDir == null) {
            fis = context.openFileInput(assetName);
        } else {
            String filePath = (getCacheDirectory() + File.separator + assetName).toString();
            File assetFile = new File(filePath);
            fis = new FileInputStream(assetFile);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte tmpBuf[] = new byte[1024];
        // Reads 1 KB at a time until read reports no more bytes. A 2500-byte file takes reads of
        // 1024, 1024 and 452 bytes.
        do {
            int totalRead = fis.read(tmpBuf);
            if ( totalRead <= 0)
                break;
            output.write(tmpBuf, 0, totalRead);
        } while (true);
        fis.close();
        bytes = output.toByteArray();
        return bytes;
    }
}
