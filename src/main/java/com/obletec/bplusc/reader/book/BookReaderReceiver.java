/*
 * Broadcast receiver that acts only while the reader is not finishing, and handles four actions:
 * plugin unzip completion, connectivity change, a media-player play request and a finished
 * download. Font plugins refresh the local font list. Voice plugins refresh the speech voice items
 * and, when a BookReader is the current activity with its page ready, offer the new voice in a
 * dialog. Connectivity changes dismiss the TTS loading dialog and may pause read-aloud. The play
 * action pauses speech, and a finished download of this book hides the download button and records
 * the book on the shelf.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginFinishReaderDialog;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.Logger;

final class BookReaderReceiver extends BroadcastReceiver
{
    final BookReader reader;

    BookReaderReceiver(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void onReceive(Context context, Intent intent)
    {
        if (!this.reader.finishing)
        {
            String action = intent.getAction();
            // Calling equals on the constant keeps this test false for a null action.
            if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(action))
            {
                String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
                String pluginSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
                // A result counts as success only when the PLUGIN_IS_SUCCESS extra is present,
                // non-empty and not the text "false". For example, "true" or "1" pass, while
                // "false" or a missing extra skip all plugin handling.
                if (pluginId != null && pluginSuccess != null && !pluginSuccess.equals("") && !pluginSuccess.equals("false"))
                {
                    // Ids starting with 03 rescan PluginPaths.fontDirectory. The display settings
                    // statics are reset only if the settings view exists.
                    if (pluginId.startsWith("03"))
                    {
                        LocalFontManager.getInstance().refresh(PluginPaths.fontDirectory);
                        if (this.reader.displaySettingView != null)
                        {
                            LocalFontManager.getInstance().getFontFiles();
                            ReaderDisplaySettingView.resetStatic();
                        }
                    }
                    if (pluginId.startsWith("04"))
                    {
                        if (this.reader.speechController != null)
                        {
                            this.reader.speechController.refreshVoiceItem(ReaderMenuItem.LOC_VOICE_MALE);
                            this.reader.speechController.refreshVoiceItem(ReaderMenuItem.LOC_VOICE_FEMALE);
                        }
                        // The dialog is built only when a BookReader is the current activity. Any
                        // exception while building or showing it is printed and swallowed, so the
                        // receiver keeps handling broadcasts.
                        if (CMActivity.getCurrentActivity() instanceof BookReader)
                        {
                            try
                            {
                                if (this.reader.pageReady)
                                {
                                    PluginInfoData createPluginInfo = PluginManager.createPluginInfo(this.reader.context, pluginId);
                                    PluginFinishReaderDialog pluginFinishReaderDialog = new PluginFinishReaderDialog(BookReader.instance);
                                    pluginFinishReaderDialog.setMessage(createPluginInfo.nameResId);
                                    pluginFinishReaderDialog.setOkListener(new PluginDialogConfirmListener(this, pluginFinishReaderDialog, pluginId)).setCancelListener(new PluginDialogDismissListener(this, pluginFinishReaderDialog));
                                    pluginFinishReaderDialog.show();
                                    // After the dialog is shown, an open reader menu is dismissed
                                    // and a visible TTS layout is hidden.
                                    if (this.reader.menuDialog != null && this.reader.menuDialog.isShowing())
                                    {
                                        this.reader.menuDialog.dismiss();
                                    }
                                    if (this.reader.speechController != null && this.reader.speechController.isShown())
                                    {
                                        this.reader.speechController.hideTtsLayout();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
            {
                if (this.reader.context != null)
                {
                    // The TTS loading dialog is dismissed on every connectivity change, before the
                    // new network state is checked.
                    if (this.reader.ttsLoadingDialog != null)
                    {
                        this.reader.ttsLoadingDialog.dismiss();
                    }
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.reader.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        Logger.info("zc_3", "bookReader....CONNECTED=");
                        // Read-aloud is paused and recorded only when it is enabled, currently
                        // speaking, not already paused and not in full screen.
                        if (this.reader.readAloudEnabled && this.reader.speaking && !this.reader.readAloudPaused && !this.reader.isFullScreen)
                        {
                            this.reader.pauseSpeakingAndRecord();
                        }
                    }
                }
            }
            else if (action.equals("PLAY_MEDIAPLAYERcom.andreader.prein"))
            {
                this.reader.pauseSpeech();
            }
            else if (action.equals("action_download_finishcom.andreader.prein") && this.reader.contentId.equals(intent.getStringExtra("contentID")))
            {
                if (this.reader.moreView != null) this.reader.moreView.setButtonVisibility(ReaderMenuItem.DOWNLOAD, View.GONE);
                if (this.reader.shelfBookIds != null)
                {
                    this.reader.shelfBookIds.add(this.reader.contentId);
                }
            }
        }
    }
}
