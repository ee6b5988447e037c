/*
 * Cancel listener for the plugin dialog. A click dismisses the dialog when one was given and
 * changes no reader state, so the voice selection stays as it was.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;

final class PluginDialogDismissListener implements View.OnClickListener
{
    final BookReaderReceiver receiver;
    private final PluginFinishReaderDialog dialog;

    PluginDialogDismissListener(BookReaderReceiver bookReaderReceiver, PluginFinishReaderDialog pluginFinishReaderDialog)
    {
        this.receiver = bookReaderReceiver;
        this.dialog = pluginFinishReaderDialog;
    }

    @Override
	public final void onClick(View view)
    {
        if (this.dialog != null)
        {
            this.dialog.dismiss();
        }
    }
}
