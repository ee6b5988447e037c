/*
 * Bridges network-state messages to font downloading through the PluginManager passed in at
 * construction.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.util.Logger;

final class FontDownloadHandler extends Handler {
    private final PluginManager fontDownloader;
    final BookReader reader;

    FontDownloadHandler(BookReader bookreader, PluginManager pluginmanager) {
        super();
        reader = bookreader;
        fontDownloader = pluginmanager;
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what == 11 is handled. It starts resumeFontDownloads and then clears the handler
        // registered with NetState.
        if (message.what == 11) {
            Logger.info("dev", "BookReader handle message stop download font");
            fontDownloader.resumeFontDownloads();
            // Passing null to setHandler leaves NetState without a handler after the first message
            // with what 11.
            NetState.getInstance().setHandler((Handler) null);
        }
    }
}
