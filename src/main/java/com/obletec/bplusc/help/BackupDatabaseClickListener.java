/*
 * Copies the app's reader database file to StorageUtil.backupPath on the seventh tap, but only
 * when Logger.debugEnabled is set. The tap count is kept in the owner's stepCount, so it survives
 * between clicks. The first tap also posts the owner's delayedRunnable 1500 ms later on its
 * delayHandler.
 */
package com.obletec.bplusc.help;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class BackupDatabaseClickListener implements View.OnClickListener {
    final HelpAbout owner;

    BackupDatabaseClickListener(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Only the first tap of a run posts the delayed runnable, so later taps do not queue it
        // again.
        if (owner.stepCount == 0) {
            owner.delayHandler.postDelayed(owner.delayedRunnable, 1500);
        }
        owner.stepCount++;
        // Only the seventh tap copies; the eighth and later taps fail this test, so the copy runs
        // once per count until stepCount returns to zero.
        if (owner.stepCount == 7) {
            if (Logger.debugEnabled) {
                String dbPath = "/data/data/com.taltato.prein/databases/reader.db";
                String backupPath = StorageUtil.backupPath;
                try {
                    File dbFile = new File(dbPath);
                    File backupFile = new File(backupPath);
                    // Any old backup is deleted and an empty file created first, so a backup file
                    // exists even when the database is missing.
                    if (backupFile.exists()) {
                        backupFile.delete();
                    }
                    backupFile.createNewFile();
                    if (dbFile.exists()) {
                        FileInputStream input = new FileInputStream(dbPath);
                        FileOutputStream output = new FileOutputStream(backupPath);
                        int count;
                        byte[] buffer = new byte[1024];
                        // Copies in 1024-byte chunks until read returns -1 at end of file.
                        while ((count = input.read(buffer)) > 0) {
                            output.write(buffer, 0, count);
                        }
                        input.close();
                        output.close();
                    }
                } catch (Exception e) {
                    // Any failure is only printed, and the toast below still shows.
                    e.printStackTrace();
                }

                // Shows the app name string whether or not the copy succeeded.
                Toast.makeText(owner.getApplicationContext(), R.string.app_name, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
