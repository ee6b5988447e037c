/*
 * Finishes a plugin install. Before it runs, it deletes a downloaded file whose length no longer
 * matches the recorded total size. In the background it unzips the file into the unzip path.
 * Afterwards it clears the download record and broadcasts the result to
 * PluginInstallCompleteReceiver. pluginId, filePath, unzipPath, context and resultCode are all
 * read from the PluginInstallReceiver it holds, so they must be set before execute is called.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.download.HttpUtils;

import java.io.File;

final class UnzipTask extends AsyncTask {
    final PluginInstallReceiver receiver;


    private UnzipTask(PluginInstallReceiver pluginInstallReceiver) {
        super();
        this.receiver = pluginInstallReceiver;
    }

    UnzipTask(PluginInstallReceiver pluginInstallReceiver, byte b) {
        this(pluginInstallReceiver);
    }

    @Override
    protected final void onPreExecute() {
        // A downloaded file whose length differs from the recorded total size is discarded.
        if (this.receiver.pluginId != null && !this.receiver.pluginId.equals("") && this.receiver.filePath != null && !this.receiver.filePath.equals("") && !String.valueOf(PluginInstallReceiver.getFileLength(this.receiver.filePath)).equals(HttpUtils.getConfig(this.receiver.pluginId, "totalSize"))) {
            // For example, a 2048-byte file with a stored totalSize of "2048" is kept. A stored
            // "2000", or no stored size at all, removes the record and deletes the file.
            HttpUtils.removeConfig(this.receiver.pluginId);

            File file = new File(this.receiver.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Unzipping happens only when context, filePath and unzipPath are all set. Otherwise
        // nothing is unzipped, and onPostExecute still broadcasts using whatever resultCode
        // already holds.
        if (!(this.receiver.context == null || this.receiver.filePath == null || this.receiver.filePath.equals("") || this.receiver.unzipPath == null || this.receiver.unzipPath.equals(""))) {
            PluginInstallReceiver pluginInstallReceiver = this.receiver;
            Context context = this.receiver.context;
            String filePath = this.receiver.filePath;
            String unzipPath = this.receiver.unzipPath;
            PluginInstallReceiver.unzip(pluginInstallReceiver, filePath, unzipPath);
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Void voidR = (Void) obj;
        Intent intent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        // The download record is removed after every attempt, whatever the result. A later
        // buildPluginInfo then finds no totalSize and reports either an installed status or
        // CAN_DOWNLOAD.
        if (!(this.receiver.pluginId == null || this.receiver.pluginId.equals(""))) {
            HttpUtils.removeConfig(this.receiver.pluginId);
            intent.putExtra("PLUGIN_ID_TAG", this.receiver.pluginId);
        }
        // Result 0 still needs the plugin's own installed check, and 1 means failure. Any other
        // code sends the broadcast with no success extra, which the complete receiver ignores.
        switch (this.receiver.resultCode) {
            case 0:
                if (!(this.receiver.pluginId == null || this.receiver.pluginId.equals(""))) {
                    // For 0202, 0203, 0401 and 0402, success shows a toast and sends "true".
                    if ((this.receiver.pluginId.equals("0202") && PluginManager.isVideoPluginInstalled()) || ((this.receiver.pluginId.equals("0203") && PluginManager.isPdfPluginInstalled()) || ((this.receiver.pluginId.equals("0401") && PluginManager.isMaleTtsResourceAvailable()) || (this.receiver.pluginId.equals("0402") && PluginManager.isFemaleTtsResourceAvailable())))) {
                        Toast.makeText(this.receiver.context, R.string.plug_in_manage_status_install_success, Toast.LENGTH_SHORT).show();
                        intent.putExtra("PLUGIN_IS_SUCCESS", "true");
                        break;
                    } else if ((this.receiver.pluginId.equals("0301") && PluginManager.isFont0301Installed()) || ((this.receiver.pluginId.equals("0302") && PluginManager.isFont0302Installed()) || ((this.receiver.pluginId.equals("0303") && PluginManager.isFont0303Installed()) || (this.receiver.pluginId.equals("0304") && PluginManager.isFont0304Installed())))) {
                        intent.putExtra("PLUGIN_IS_SUCCESS", "true");
                        break;
                    } else {
                        Toast.makeText(this.receiver.context, R.string.plug_in_manage_status_install_failed, Toast.LENGTH_SHORT).show();
                        intent.putExtra("PLUGIN_IS_SUCCESS", "false");
                        break;
                    }
                }
                // An empty pluginId with result 0 sends neither an id nor a success extra.
                break;
            case 1:
                Toast.makeText(this.receiver.context, R.string.plug_in_manage_status_install_failed, Toast.LENGTH_SHORT).show();
                intent.putExtra("PLUGIN_IS_SUCCESS", "false");
                break;
            default:
                break;
        }
        this.receiver.context.sendBroadcast(intent);
        super.onPostExecute(voidR);
    }
}
