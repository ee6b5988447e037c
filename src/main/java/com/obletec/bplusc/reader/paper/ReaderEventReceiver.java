/*
 * Reacts to three broadcasts for the paper reader: plugin unpacking finished, a connectivity
 * change, and a media player start. A finished plugin opens a dialog whose buttons are handled by
 * the plugin or video listeners, each holding this receiver to reach the reader. A connectivity
 * change closes the overlay popup and may restart online speech, unless ListeningModeListener
 * marked it interrupted. A media player start stops speech.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginFinishReaderDialog;
import com.obletec.bplusc.plugin.PluginFinishVideoDialog;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.JSWebView;

final class ReaderEventReceiver extends BroadcastReceiver
{
    final MnPaperReader reader;
    
    ReaderEventReceiver(MnPaperReader reader)
    {
        this.reader = reader;
    }
    
    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        String action = intent.getAction();
        if ("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein".equals(action))
        {
            String id = intent.getStringExtra("PLUGIN_ID_TAG");
            String success = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Success must be present, non-empty and not the text false; any other value, or a
            // missing id, ignores the broadcast.
            if (id != null && success != null && !success.equals("") && !success.equals("false"))
            {
                // Ids starting with 04 get the reader plugin dialog and ids starting with 0202 the
                // video one; other ids are ignored.
                if (id.startsWith("04"))
                {
                    // The dialog is shown only while the reader is the current activity.
                    if (CMActivity.getCurrentActivity() instanceof MnPaperReader)
                    {
                        try
                        {
                            PluginInfoData pluginItem = PluginManager.createPluginInfo(MnPaperReader.instance, id);
                            PluginFinishReaderDialog pluginDialog = new PluginFinishReaderDialog(MnPaperReader.instance);
                            pluginDialog.setMessage(pluginItem.nameResId);
                            // Confirm passes the id on to the reader; cancel only closes the
                            // dialog.
                            pluginDialog.setOkListener(new PluginConfirmListener(this, pluginDialog, id)).setCancelListener(new PluginCancelListener(this, pluginDialog));
                            pluginDialog.show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else if (id.startsWith("0202"))
                {
                    Logger.error("VideoTrace","JSWebView.mCurrentURL!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + JSWebView.getmClickUrl());
                    boolean flag = false;
                    try
                    {
                        // If this throws, for example on a null click URL, flag stays false and
                        // the toast is shown instead of the dialog.
                        flag = JSWebView.getmClickUrl().contains(reader.url);
                    }
                    catch(Exception e)
                    {
                    }
                    
                    // The dialog appears only when the last clicked web URL contains this reader's
                    // url.
                    if(flag)
                    {
                        try
                        {
                            PluginInfoData pluginItem = PluginManager.createPluginInfo(reader.appContext, id);
                            PluginFinishVideoDialog pluginlDialog = new PluginFinishVideoDialog(reader.appContext);
                            pluginlDialog.setMessage(pluginItem.nameResId);
                            pluginlDialog.setOkListener(new VideoPlayListener(this, pluginlDialog)).setCancelListener(new VideoCancelListener(this, pluginlDialog));
                            pluginlDialog.show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Otherwise a short toast joins the plugin name and the download-completed
                        // text.
                        Toast.makeText(reader.appContext, reader.appContext.getString(R.string.plug_in_name_0202_playvideo) + reader.appContext.getString(R.string.plug_in_download_completed_text), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
        {
            // The overlay popup is closed on every connectivity change, whether connected or not.
            if (reader.overlayPopup != null)
            {
            	reader.overlayPopup.dismiss();
            }

            ConnectivityManager manager = (ConnectivityManager)MnPaperReader.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Speech restarts only when connected, speaking with the online voice, and not
            // interrupted by a focus change.
            if (network != null && network.getState() == NetworkInfo.State.CONNECTED)
            {
                if (reader.onlineVoice && reader.speaking)
                {
                    if (!reader.ttsInterrupted)
                    {
                    	reader.restartTts();
                    }
                }
            }
        }
        else if (action.equals("PLAY_MEDIAPLAYERcom.andreader.prein"))
        {
            reader.stopTtsOnFocusLoss();
        }
    }
}
