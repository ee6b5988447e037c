/*
 * Handles reader messages on the thread of this Handler's Looper, choosing work by msg.what and
 * acting on the shared LocalBookReader. Case 1 refetches data after a failure, counting attempts
 * in chapterCache. Case 2 rebuilds the speech synthesizer. Case 3 closes a visible bookmark panel
 * and pauses TTS. Any other code is ignored.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.ReaderMenuItem;

final class ReaderHandler extends Handler
{
    final LocalBookReader reader;

    ReaderHandler( final LocalBookReader localBookReader )
    {
        reader = localBookReader;
    }


    @Override
    public final void handleMessage( final Message msg )
    {
        switch (msg.what)
        {
            case 1:
            {
                // retry up to five times, then fall back to the local voice if available
                if (reader.visibleRect && msg.getData().getInt( "errorCode" ) != -1)
                {
                    reader.chapterCache++;
                    // Starting from 0, the first five failures raise the count to 1 through 5 and
                    // each refetches; the sixth makes it 6 and takes the else branch.
                    if (reader.chapterCache <= 5)
                    {
                        reader.startDataFetching();
                    }
                    else
                    {
                        // Resetting here lets a later run of failures retry five times again;
                        // SpeechListener.onCompleted also resets it after a clean finish.
                        reader.chapterCache = 0;
                        if (reader.onlineVoice && PluginManager.isTtsResourceAvailable())
                        {
                            reader.fetchedBookmarks.onTtsTypeChanged( ReaderMenuItem.TTS_LOCAL );
                        }
                    }
                }
            }
                break;
            case 2:
                // Does nothing if no synthesizer exists yet; otherwise the old one is destroyed
                // before initSpeechSynthesizer creates its replacement.
                if (reader.speechSynthesizer != null)
                {
                    reader.speechSynthesizer.destroy();
                    reader.initSpeechSynthesizer();

                }
                break;
            case 3:
                // A visibility of 0 is View.VISIBLE, so the panel is toggled only when it is
                // showing; pauseTts runs either way.
                if (null != reader.bookmarkView && 0 == reader.bookmarkView.getVisibility())
                {
                    reader.bookmarkView.togglePanel();
                }
                reader.pauseTts();
                break;
            default:
                break;
        }
    }
}
