/*
 * Reacts to a broadcast that a plugin has finished unzipping while a magazine is open in the
 * player. The unzip must have succeeded, and the player's saved key and title must match the
 * current reader's content id and title. Then a plugin id starting with "0202" opens a dialog
 * whose OK button loads the video rates. If key or title differ, a toast only says the video
 * plugin finished downloading.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.PluginFinishVideoDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

final class PluginUnzipReceiver extends BroadcastReceiver {
	
    final MagazinePlayerView owner;

    PluginUnzipReceiver(MagazinePlayerView view) {
        owner = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(intent.getAction())) {
            String id = intent.getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Every guard must pass or the broadcast is ignored: a non-null id, a success flag
            // that is neither empty nor "false", needsReload unset, a saved key and title, and a
            // live reader.
            if ((id != null) && (isSuccess != null) && !isSuccess.equals("") && !isSuccess.equals("false")
            		&& !owner.needsReload && (owner.savedKey != null) && (owner.savedTitle != null)
            		&& (MagazineReader.getInstance() != null)) {
                String key_ = owner.savedKey;
                String mag_key_ = MagazineReader.getInstance().contentId;
                String title_ = owner.savedTitle;
                String mag_title_ = MagazineReader.getInstance().magazineTitle;
                if (key_.equals(mag_key_) && (title_.equals(mag_title_))) {
                    // On a matching magazine, other plugin ids do nothing.
                    if (id.startsWith("0202")) {
                        try {
                            PluginInfoData info = PluginManager.createPluginInfo(owner.context, id);
                            PluginFinishVideoDialog dialog = new PluginFinishVideoDialog(owner.context);
                            dialog.setMessage(info.nameResId);
                            PluginFinishVideoDialog dialog2 = dialog.setOkListener(new PluginOkListener(this, dialog));
                            dialog2.setCancelListener(new PluginCancelListener(this, dialog));
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // releaseData runs once the dialog steps end, even when building the
                        // dialog threw.
                        owner.releaseData();
                    }
                } else {
                    Toast.makeText(owner.context,
                            (new StringBuilder(String.valueOf(owner.context.getString(R.string.plug_in_name_0202_playvideo))))
                            .append(owner.context.getString(R.string.plug_in_download_completed_text)).toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
}
