/*
 * Runnable that logs and then passes its session to OnlinePlayerSession's static method that moves
 * buffered data into the media player while the download continues.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;

final class BufferTransferTask implements Runnable
{
    final OnlinePlayerSession owner;

    BufferTransferTask(OnlinePlayerSession session)
    {
      this.owner = session;
    }
    
    public final void run()
    {
        Logger.warn("StreamingMediaPlayer", "transferBufferToMediaPlayerDuringDownloading  1");
        OnlinePlayerSession.transferBufferToMediaPlayerDuringDownloading(this.owner);
    }
}
