/*
 * Handler that turns integer message codes from the comic player into UI and lifecycle actions on
 * a ComicPlayerView and on the ComicReader singleton. Codes 0 and 1 hide or show the loading
 * indicator, and 0 also resumes after a seek and applies a pending requested offset. Code 2
 * records the player's current page, and 3 resets the wait state on a timeout. Codes 5 to 8 and 10
 * show an error toast, record a statistic during online reading and finish the reader. Every use
 * of ComicReader.getInstance() is null-checked first, because the reader may already be gone.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;

public final class ComicPlayerProgressHandler extends Handler{
    final ComicPlayerView playerView;

    public ComicPlayerProgressHandler(ComicPlayerView ComicPlayerView) {
        super();
        this.playerView = ComicPlayerView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each message is logged with its code before dispatch.
        Logger.debug("ComicReader", "ComicPlayerView.UpdateProgressHandler.handleMessage( msg=" + msg.what + ") entered");

        switch (msg.what) {
        case 0:
            // seeked is a one-shot flag. The code-0 message that follows a seek clears it and
            // resumes playback only if the view was playing.
            if (playerView.seeked) {
                playerView.seeked = false;
                if (playerView.playing) {
                    playerView.startPlayback();
                }
            }

            // A non-negative requestedOffset marks a pending jump, which is skipped when isP2f is
            // set. Setting seeked after the jump makes the next code-0 message resume playback.
            if (playerView.requestedOffset >= 0 &&  !playerView.isP2f) {
                if (playerView.player != null) {
                    playerView.player.mapPosition(playerView.requestedOffset);
                }
                playerView.seeked = true;
                playerView.restartLoading();
            }

            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().setLoadingVisible(false);
            }

            break;

        case 1:
        	if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().setLoadingVisible(true);
            }
            break;

        case 2:	
            if (playerView.player != null) {
                playerView.lastPosition = playerView.player.getCurrentPage();
            }
            break;

        // On a timeout, waiting and waitTime are reset so the next wait starts from zero. The
        // toast (duration 0, the short length) is shown only when a reader instance exists.
        case 3:
            Logger.error("ComicReader", "TIMEOUT");
            playerView.waiting = false;
            playerView.waitTime = 0;
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().setLoadingVisible(false);
                playerView.showToast(playerView.context.getString(R.string.network_error_hint), 0);
            }
            break;

        case 4:
            if (ComicReader.getInstance() != null) {
                ComicReader.getInstance().handleRuntimeError();
            }
            break;
        case 5:
            playerView.showToast(playerView.context.getString(R.string.datafile_erro),
                    Toast.LENGTH_SHORT);
            if (ComicReader.getInstance() != null) {
                // Without braces, only the statistics call depends on isOnlineReading. The reader
                // finishes in both cases.
                if(ComicReader.getInstance().isOnlineReading)
                StatisticsHelper.onEventWithValue(playerView.context, "successRate_comic_online",
                        "data_error");
                ComicReader.getInstance().finish();
            }
            break;
        case 6: 
            // Besides the toast and finish, this case clears the static
            // ComicPlayerView.fetchEnabled, which affects all player views and not only this one.
            Logger.error("CommonContentManager", "CONTENTRESULTDATAERRO......destroy.....");
            // 这里不再请求其他资源
            ComicPlayerView.fetchEnabled = false;
            playerView.showToast(
                    playerView.context.getString(R.string.datafile_erro_online),
                    Toast.LENGTH_SHORT);
            if (ComicReader.getInstance() != null) {
                if(ComicReader.getInstance().isOnlineReading)
                StatisticsHelper.onEventWithValue(playerView.context, "successRate_comic_online",
                        "data_error");
                ComicReader.getInstance().finish();
            }
            break;

        case 7: {
            // The error code is CODE_PREFIX as a string followed by errorBase + 5. For example, if
            // errorBase were 100, the code would end in 105.
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                    + (AppConstants.errorBase + 5);
            Context context = playerView.context;
            TrackLogger.getInstance().logError(new ErrorInfo("Service",
                    errorCode), null,
                    "ComicReader.handleMessage() entered: comic lib OOM");

            playerView.showToast(playerView.context.getString(R.string.run_mem_not_enough), 0);
            if (ComicReader.getInstance() != null) {
                if(ComicReader.getInstance().isOnlineReading)
                StatisticsHelper.onEventWithValue(playerView.context, "successRate_comic_online",
                		"comic_lib_oom");
                ComicReader.getInstance().finish();
            }

            break;
        }

        case 8: {
            // Same pattern as the memory case, with errorBase + 4 for a library load error. The
            // statistic here is tagged "data_error".
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                    + (AppConstants.errorBase + 4);
            Context context = playerView.context;
            TrackLogger.getInstance().logError(new ErrorInfo("Service",
                    errorCode), null, 
                            "ComicReader.handleMessage() entered: comic load error");

            playerView.showToast(playerView.context.getString(R.string.comic_lib_load_error), 0);
            if (ComicReader.getInstance() != null) {
                if(ComicReader.getInstance().isOnlineReading)
                StatisticsHelper.onEventWithValue(playerView.context, "successRate_comic_online",
                        "data_error");
                ComicReader.getInstance().finish();
            }
            break;
        }

        // A missing key is only logged, and the reader stays open.
        case 9:
            Logger.error("ComicReader", "handleMessege COMIC_KEY_IS_NULL");
            break;
        // A network failure shows a toast and finishes the reader. During online reading the
        // statistic is tagged "bad_network".
        case 10:
            playerView.showToast(playerView.context.getString(R.string.network_error_hint), 0);
            
            if (ComicReader.getInstance() != null) {
                if(ComicReader.getInstance().isOnlineReading)
                StatisticsHelper.onEventWithValue(playerView.context, "successRate_comic_online",
                		"bad_network");
                ComicReader.getInstance().finish();
            }

            break;

        // Unknown codes are ignored.
        default:
            break;
        }
    }
}
