/*
 * Closes the video plugin dialog on confirm and, if the web view saved parameters for the clicked
 * video, opens that video through the reader.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishVideoDialog;
import com.obletec.bplusc.web.JSWebView;

/**
 * 视频阅读插件下载完成后，点击弹窗是否立即打开，“是”，执行该回调
 */
final class VideoPlayListener implements View.OnClickListener
{
    private final PluginFinishVideoDialog dialog;
    
    final ReaderEventReceiver receiver;

    VideoPlayListener(ReaderEventReceiver receiver, PluginFinishVideoDialog dialog)
    {
    	this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // Without saved parameters, the dialog just closes.
        if (JSWebView.playViedoparams != null)
        {
            receiver.reader.onVideoSelected(JSWebView.playViedoparams);
        }
    }
}
