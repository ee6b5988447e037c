/*
 * Closes the reader plugin dialog when its cancel button is pressed, with no other action.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;

/**
 * 图文阅读器插件下载完成弹窗的取消回调
 */
final class PluginCancelListener implements View.OnClickListener
{
	final ReaderEventReceiver receiver;
    private final PluginFinishReaderDialog dialog;

    PluginCancelListener(ReaderEventReceiver receiver, PluginFinishReaderDialog dialog)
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
