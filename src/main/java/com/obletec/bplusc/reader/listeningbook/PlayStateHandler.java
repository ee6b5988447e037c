/*
 * On any message, brings the disk animation in pager fragment 1 in line with playbackState. State
 * 1 calls startDiskIfPlaying, and every other value calls stopDiskIfPaused.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

final class PlayStateHandler extends Handler {
    final ListeningBookActivity activity;

    PlayStateHandler(ListeningBookActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // Skipped entirely while the pager adapter is still unset.
        if (activity.pagerAdapter != null) {
            if (activity.playbackState == 1) {
                ((ListeningDiskFragment)activity.pagerAdapter.getFragment(1)).startDiskIfPlaying();
            } else {
                ((ListeningDiskFragment)activity.pagerAdapter.getFragment(1)).stopDiskIfPaused();
            }
        }
    }
}
