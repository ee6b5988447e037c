/*
 * Closes the video plugin dialog when the user declines to open it now; no video is started.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishVideoDialog;

/**
 * 视频阅读插件下载完成后，点击弹窗是否立即打开，“否”， 执行该回调
 */
final class VideoCancelListener implements View.OnClickListener
{
	final ReaderEventReceiver receiver;
    private final PluginFinishVideoDialog dialog;

    VideoCancelListener(ReaderEventReceiver receiver, PluginFinishVideoDialog dialog)
    {
    	this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
