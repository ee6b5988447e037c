/*
 * Reacts to broadcasts for an open LocalBookReader: plugin unpack results, connectivity changes,
 * deletion of a preset book and media playback. Every branch acts on the reader the receiver was
 * built with, and the reader's ignoreBroadcasts flag turns the whole receiver off. Several
 * branches also read the static LocalBookReader.currentContext, so they depend on it being set.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginFinishReaderDialog;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.util.StringUtils;

/**
 * 阅读器广播接收器
 *
 */
final class ReaderBroadcastReceiver extends BroadcastReceiver {
    final LocalBookReader reader;

    ReaderBroadcastReceiver(LocalBookReader localBookReader) {
        super();

        this.reader = localBookReader;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // While ignoreBroadcasts is set, every broadcast is dropped and is not replayed later.
        if (this.reader.ignoreBroadcasts) {
            return;
        }

        String action = intent.getAction();
        if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(action)) {
            String pluginId = intent
                    .getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent
                    .getStringExtra("PLUGIN_IS_SUCCESS");

            // Any non-null value other than the empty string and "false" counts as success, so
            // "true" and "1" both pass.
            if (pluginId != null && isSuccess != null
                    && !isSuccess.equals("")
                    && !isSuccess.equals("false")) {
                // The id prefix picks the reaction. An id starting with "03" re-scans the font
                // directory, and one starting with "04" refreshes the voices and offers to open
                // the plugin.
                if (pluginId.startsWith("03")) {
                    LocalFontManager.getInstance().refresh(
                            PluginPaths.fontDirectory);
                    if (this.reader.displaySettingView != null) {
                        // Font files are re-read and the display settings' static state is reset
                        // only when a display setting view exists.
                        LocalFontManager.getInstance().getFontFiles();
                        ReaderDisplaySettingView.resetStatic();
                    }
                } else if (pluginId.startsWith("04")) {
                    if (this.reader.ttsControlPanel != null) {
                        this.reader.ttsControlPanel
                                .refreshVoiceItem(ReaderMenuItem.LOC_VOICE_MALE);
                        this.reader.ttsControlPanel
                                .refreshVoiceItem(ReaderMenuItem.LOC_VOICE_FEMALE);
                    }

                    // The voice items are refreshed first, but the dialog is shown only when the
                    // current activity is a LocalBookReader.
                    if (!(CMActivity.getCurrentActivity() instanceof LocalBookReader)) {
                        return;
                    }

                    PluginInfoData pluginInfoData = null;
                    // Any exception while building the plugin info or the dialog is printed and
                    // swallowed, and no dialog appears.
                    try {
                        pluginInfoData = PluginManager.createPluginInfo(
                                LocalBookReader.currentContext, pluginId);
                        PluginFinishReaderDialog delDialog = new PluginFinishReaderDialog(
                                LocalBookReader.currentContext);
                        delDialog.setMessage(pluginInfoData.nameResId);
                        delDialog.setOkListener(
                                new PluginOpenClickListener(this,
                                        delDialog, pluginId))
                                .setCancelListener(
                                        new PluginDialogCancelListener(this,
                                                delDialog));
                        delDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            ConnectivityManager connectMgr = (ConnectivityManager) LocalBookReader.currentContext
                    .getSystemService("connectivity");
            NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
            // A retry starts only when the network is connected, the reader is waiting for it, the
            // last load failed, and no retry is already running.
            if ((netInfo != null)
                    && (netInfo.getState() == NetworkInfo.State.CONNECTED)
                    && this.reader.waitingForNetwork) {
                if (this.reader.networkLoadFailed && !this.reader.retrying) {
                    this.reader.retryAfterNetworkRestored();
                }
            }
        } else if ("action_preset_book_delcom.andreader.prein".equals(action)) {
            String delBookID = intent
                    .getStringExtra("CONTENT_ID_TAG");
            if (!StringUtils.isEmpty(delBookID)) {
                // Only a preset book whose content id equals the broadcast id closes the reader;
                // any other deletion is ignored.
                if (this.reader.isPresetBook
                        && (this.reader.contentId != null)
                        && this.reader.contentId.equals(delBookID)) {
                    this.reader.finish();
                }
            }
        } else if (action
                .equals("PLAY_MEDIAPLAYERcom.andreader.prein")) {
            // A media-playback broadcast pauses the reader's speech.
            this.reader.pauseSpeech();
        }
    }
}
