/*
 * Receives speech synthesizer callbacks for a BookReader and drives continuous reading and
 * highlighting. When a block ends with no error while the owner is still speaking, it takes the
 * next text, appends the next block and speaks again, so reading goes on from block to block.
 * Errors are split by engine. Online errors may reopen speech management, switch to the local
 * engine, or pause with a network hint. Local errors either reinitialize the speech utility or
 * show an error. Progress callbacks turn the engine's begin and end offsets into a highlight area
 * on the current page.
 */
package com.obletec.bplusc.reader.book;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class TtsSynthListener implements SynthesizerListener {
    final BookReader owner;

    TtsSynthListener(BookReader owner) {
        this.owner = owner;
    }

    @Override
    public final void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public final void onCompleted(SpeechError error) {
        // Resetting pageScroll makes the first progress callback of the next block redraw the
        // highlight, because onSpeakProgress redraws only when the start differs from pageScroll.
        owner.pageScroll = -1;
        Logger.debug("zc_1",
                "BookReader.mSynListener.onCompleted(), entered");
        owner.onSpeechCompleted();
        owner.contentView.clearVoice();

        // The loading state and the notification return to the start state before the code decides
        // whether to continue.
        owner.speechController.setLoadingState(false, false);
        TtsNotification.getInstance(BookReader.instance).showStartButton();

        // When owner.speaking is false, playback was stopped, so the end of the block does not
        // lead to the next one.
        if (!owner.speaking) {
            Logger.debug("TTSPlayer",
                    "BookReader.mSynListener.onEnd(), stoped");
        } else if (error == null) {
            Logger.debug("TTSPlayer",
                    "BookReader.mSynListener.onEnd(), nextPage");
            // pageLoadCount starts again at zero for each block that follows.
            owner.pageLoadCount = 0;
            String tempText = owner.nextSpeechText();
            owner.appendNextBlock();

            owner.speakText(tempText);
        } else if (owner.isOnlineVoice) {// 在线朗读错误回调
            Logger.debug("TTSPlayer",
                    "BookReader.mSynListener.onEnd(), onlineVoice, error="
                            + error.getErrorCode() + ", "
                            + error.getErrorDescription());

            switch (error.getErrorCode()) {
            // For this code, speech management is reopened only while the network is connected.
            // Otherwise control continues to the loading dialog handling below.
            case 10503:
                if (NetState.getInstance().isConnected()) {
                    owner.openTtsManagement(true);
                    return;
                }
                break;

            // These codes log a tracking entry. If local resources are present, the reader
            // switches to the local engine and returns. If not, it shows a network hint, pauses,
            // and continues to the dialog handling.
            case 20001:
            case 10114:
            case 10204:
            case 10205:
            case 10202:
            case 10108:
            case 20002:
                // The tracking code is CODE_PREFIX followed by TRACK_CODE_BASE plus 3.
                String hint = new StringBuilder()
                        .append(AppConstants.CODE_PREFIX)
                        .append(AppConstants.TRACK_CODE_BASE + 3)
                        .toString();

                String tips = new StringBuilder()
                        .append("network hint, isVoiceOnline BookReader,use local reader!")
                        .append("contentId = ").append(owner.contentId)
                        .append(" bookName = ").append(owner.bookName)
                        .append(" returnCode = ").append(error.getErrorCode())
                        .toString();

                TrackLogger.getInstance().logText(hint, tips);

                if (PluginManager.isTtsResourceAvailable()) {
                    Toast.makeText(owner,
                            R.string.tts_turn_to_local_text,
                            Toast.LENGTH_SHORT).show();
                    owner.switchTtsEngine(false);
                    return;
                } else {
                    Toast.makeText(owner, R.string.network_error_hint,
                            Toast.LENGTH_SHORT).show();
                    owner.pauseSpeech();
                }
                break;
            }

            // Reached by any online error that did not return early. A new LoadingDialog is shown
            // with the error when connected, and dismissed when not.
            try {
                owner.ttsLoadingDialog = new LoadingDialog(
                        BookReader.instance);
                if (NetState.getInstance()
                        .isConnected()) {
                    owner.ttsLoadingDialog.show();
                    owner.showTtsError(error.getErrorCode());
                } else {
                    owner.ttsLoadingDialog.dismiss();
                }
            } catch (Resources.NotFoundException e) {
                // Resource lookups for the dialog or the error text can throw NotFoundException,
                // which is only printed here.
                e.printStackTrace();
            }

        } else {// 本地朗读错误回调
            Logger.debug("TTSPlayer",
                    "BookReader.mSynListener.onEnd(), localVoice, error="
                            + error.getErrorCode() + ", "
                            + error.getErrorDescription());
            // Code 11202 reinitializes the speech utility; any other local error is shown to the
            // user.
            if (error != null && error.getErrorCode() == 11202) {
                owner.initSpeechUtility();
            } else {
                owner.showTtsError(error.getErrorCode());
            }
        }
    }

    @Override
    public final void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        Logger.debug("zc_1", "BookReader.mSynListener.onEvent(), entered");
    }

    @Override
    public final void onSpeakBegin() {
        // Progress is updated at the start of speech unless the end has been reached.
        if (!owner.isEndReached) {
            owner.onSpeechProgress();
        }
        owner.contentView.clearVoice();
        Logger.debug("zc_1",
                "BookReader.mSynListener.onPlayBegin(), entered");

        // This applies only off WIFI, with the online voice and autoPaging both on. autoPaging is
        // turned off and the first-read notice is shown as a toast, so it appears once until
        // autoPaging is set again.
        if (owner.toolsBar != null
                && !"WIFI".equals(NetState
                        .getNetworkGeneration()) && owner.isOnlineVoice
                && owner.autoPaging) {
            owner.autoPaging = false;
            Toast.makeText(owner, R.string.tts_first_read_dialog_text, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public final void onSpeakPaused() {
        Logger.debug("zc_1", "BookReader.mSynListener.onPlayPaused(), entered");
        owner.contentView.clearVoice();
    }

    @Override
    public final void onSpeakProgress(int percent, int begin, int end) {
        owner.onSpeechProgress();
        try {
            if (owner.speechController != null) {
                // The controller and the notification switch to the playing state only while page
                // turning is enabled.
                if (owner.pageTurnEnabled) {
                    owner.onSpeechProgress();
                    boolean pageTurnEnabled = owner.pageTurnEnabled;
                    owner.speechController.setLoadingState(true,
                            pageTurnEnabled);
                    TtsNotification.getInstance(owner)
                            .showPauseButton();
                }
            }
            
            // begin and end are offsets in the spoken page text. For example, begin 40 and end 52
            // give a highlight of 12 characters starting at offset 40.
            if (owner.currentPage != null) {
				// The text spoken is the current page's text, so the engine's begin offset is the
				// position in the page.
				int realPct = begin;

                // In night mode the highlight is redrawn on every progress callback, with no
                // change check.
                if (BookReader.isNightMode) {
                    owner.contentView.calculateVoiceArea(realPct, end - begin, 0, false);

                } else {
                    // 白天模式
                    if (!owner.highlightDisabled) {
                        int i = realPct;
                        int j = (i + (end - begin));

                        // In day mode the highlight is redrawn only when the start has moved or
                        // the display was refreshed. displayRefreshed is then cleared, so later
                        // callbacks with the same start skip the redraw.
                        if ((owner.pageScroll != i)
                                || owner.displayRefreshed) {
                            owner.pageScroll = i;
                            owner.contentView.calculateVoiceArea(i, j - i, 0, false);
                            if (owner.displayRefreshed) {
                                owner.displayRefreshed = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while highlighting is printed and swallowed, so the synthesizer
            // callback always returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public final void onSpeakResumed() {
        Logger.debug("zc_1", "BookReader.mSynListener.onSpeakResumed(), entered");
    }
}
