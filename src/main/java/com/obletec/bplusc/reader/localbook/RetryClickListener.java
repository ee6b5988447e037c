/*
 * Handles the retry button of the no-network TTS dialog: it asks ConnectivityManager for the
 * active network and, only when that network is connected, flags the TTS state changed and calls
 * retryTts; the dialog is dismissed either way.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    final LocalBookActionHandler handler;
    
    RetryClickListener( LocalBookActionHandler handler )
    {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick( View v )
    {

        // 获取网络状态，如果已连接则重新调用播放器播放
        ConnectivityManager manager = ( ConnectivityManager ) handler.reader.context
                .getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that check comes first.
        if ( info != null && info.getState() == NetworkInfo.State.CONNECTED )
        {
            handler.reader.ttsStateChanged = true;
            handler.reader.retryTts();
        }
        // 销毁网络请求对话框
        handler.reader.ttsDialog.dismiss();
    }
}
