/*
 * Runs once the data is fully loaded: it first hands the buffer to the media player, then closes
 * the downloader's output file.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;

final class DataLoadedTask implements Runnable
{
    final OnlinePlayerSession owner;

    DataLoadedTask(OnlinePlayerSession session)
    {
      this.owner = session;
    }
    
    public final void run()
    {
        Logger.verbose("StreamingMediaPlayer", "StreamingMediaPlayer. fireDataFullyLoaded...//..//");
        this.owner.transferBufferToMediaPlayer();
        this.owner.downloader.closeOutputFile();
    }
}
