/*
 * File helpers for appending timestamped lines to a log on external storage, deleting files and
 * directory trees, reading an asset or a file into a UTF-8 string, and checking existence. The
 * read methods size their buffer from available() and return an empty string when any exception
 * occurs. appendLog drops write errors silently.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public final class FileUtils {

    public static void appendLog(String name, String msg) {
        String sd = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Each name gets its own file; for example, name "net" writes to CMReaderLog/net.txt under
        // the external storage root.
        String logPath = sd + "/CMReaderLog/";
        File logDir = new File(logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        File log = new File(logPath + name + ".txt");
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = format.format(now);
        log.exists();

        try {
            FileWriter fw = new FileWriter(log, true);
            // Opened in append mode; each call adds one line with the timestamp, two spaces, a tab
            // and the message.
            fw.write(time + "  \t" + msg + "\n");
            fw.close();
        } catch (Exception e) {
        }
    }

    public static void deleteRecursively(File fileOrDirectory) {
        if (null == fileOrDirectory) {
            return;
        }
        // A plain file or an empty directory is deleted directly. For a directory a holding b.txt
        // and an empty directory c, b.txt and c are deleted first, then a.
        if ((fileOrDirectory.isFile())
                || ((null != fileOrDirectory.list()) && (fileOrDirectory
                        .list().length == 0))) {
            fileOrDirectory.delete();
            return;
        }
        File[] files = fileOrDirectory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and in that
        // case nothing is deleted.
        if (null == files) {
            return;
        }
        for (File child : files) {
            deleteRecursively(child);
        }
        fileOrDirectory.delete();
    }

    public static String readAsset(String name) {
        String fileContent = "";

        InputStream inFile = null;
        
        try {
            // A missing asset or a null app context ends in the catch block and yields the empty
            // string.
            inFile = AppConfig.getAppContext().getResources().getAssets().open(name);

            final int size = inFile.available();
            byte[] buffer = new byte[size];
            inFile.read(buffer);
            inFile.close();

            fileContent = EncodingUtils.getString(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }
    
    /**
     * Like readAsset, from the assets of the given context.
     */
    public static String readAssetFile(Context context, String name) {
        String fileContent = "";
        try {
            InputStream inFile = context.getAssets().open(name);
            final int size = inFile.available();
            byte[] buffer = new byte[size];
            inFile.read(buffer);
            inFile.close();
            fileContent = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    public static String readFile(String fileName) {
        String fileContent = "";

        FileInputStream inFile = null;
        
        try {
            inFile = new FileInputStream(fileName);

            final int size = inFile.available();
            byte[] buffer = new byte[size];
            inFile.read(buffer);
            fileContent = EncodingUtils.getString(buffer, "UTF-8");
            inFile.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }
    
    public static void deleteFile(final String filePath) {
        final File file = new File(filePath);
        // A missing file is ignored, and the result of delete is not reported.
        if (file.exists()) {
            file.delete();
        }
    }
    
    public static boolean fileExists(String path) 
    {
    	File f = new File(path);
    	return f.exists();
    }

}
