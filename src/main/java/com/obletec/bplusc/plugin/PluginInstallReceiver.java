/*
 * Handles two in-app broadcasts for plugins: one passes an APK path to AppConfig.installApk, the
 * other stores a zip path, target folder and plugin id in fields and starts an UnzipTask with this
 * receiver. The static unzip extracts an archive into a folder, records success or failure in the
 * receiver's resultCode, and deletes the archive whether or not extraction succeeded.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginInstallReceiver extends BroadcastReceiver {

    /**
     * 0 after a successful extraction, 1 after an IOException in unzip; reset to 0 for every
     * broadcast.
     */
    int resultCode;

    String filePath;

    String unzipPath = null;

    Context context;

    String pluginId;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;
        resultCode = 0;
        // Action names are compared without regard to case.
        if ("PLUGIN_INSTALL_ACTIONcom.andreader.prein"
                .equalsIgnoreCase(action)) {
            filePath = intent.getStringExtra("APK_PATH");
            AppConfig.installApk(this.context, filePath);
        } else if ("PLUGIN_UNZIP_ACTIONcom.andreader.prein"
                .equalsIgnoreCase(action)) {
            filePath = intent.getStringExtra("ZIP_PATH");
            unzipPath = intent.getStringExtra("UNZIP_PATH");
            pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            // The zip path, target folder and plugin id are stored in fields before the task
            // starts.
            new UnzipTask(this, (byte) 0).execute(new Void[0]);
        }

    }

    // Extracts the archive into the target folder and deletes the archive afterwards
    static void unzip(PluginInstallReceiver receiver, String zipPath, String targetPath) {
        // Path of the entry being written, kept so a partly written file can be deleted on
        // failure.
        String entryPath = null;
        byte[] buffer = new byte[4096];
        FileOutputStream out = null;
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry nextEntry;
            while ((nextEntry = zipIn.getNextEntry()) != null) {
                // Entries that climb out of the target folder are skipped
                boolean escapesTarget = false;
                // The name is split on both forward and backward slashes, so a ".." part is found
                // whichever separator the archive uses.
                for (String part : nextEntry.getName().split("[/\\\\]")) {
                    if ("..".equals(part)) {
                        escapesTarget = true;
                    }
                }
                if (escapesTarget) {
                    zipIn.closeEntry();
                    continue;
                }
                // The entry name is appended with no separator added, so targetPath must end with
                // one: "/p/Plugins/" plus "lib/a.so" gives "/p/Plugins/lib/a.so".
                entryPath = new StringBuilder(String.valueOf(targetPath)).append(nextEntry.getName())
                        .toString();
                File file = new File(entryPath);
                if (nextEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    out = new FileOutputStream(file);
                    int read;
                    // ZipInputStream stops returning data at the end of the current entry, so this
                    // loop copies only that entry.
                    while ((read = zipIn.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                }
                zipIn.closeEntry();
            }
            receiver.resultCode = 0;
        } catch (IOException e) {
            e.printStackTrace();
            receiver.resultCode = 1;
            // Only the file of the entry that failed is removed; entries extracted before it stay
            // on disk.
            if (entryPath != null) {
                File file = new File(entryPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } finally {
            try {
                if (zipIn != null) {
                    zipIn.close();
                }
                // out may still point at a stream closed after an earlier entry, and closing a
                // FileOutputStream twice has no effect.
                if (out != null) {
                    out.close();
                }
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for a null path, and File.length also gives 0 for a file that does not exist.
     */
    public static long getFileLength(String path) {
        return path == null ? 0L : new File(path).length();
    }
}
