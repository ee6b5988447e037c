/*
 * Routes selections from the reader's speech toolbar to BookReader, and changes the reader's
 * playback flags, notification and dialog to match. onTtsTypeChanged switches on the chosen menu
 * item. The play button reads the synthesizer's play state and then pauses, resumes or restarts.
 * If online TTS has no connection, it instead opens a retry/cancel dialog whose listeners reach
 * the reader through this object. Every selection ends by saving voice settings and usually
 * scheduling auto-hide. handleViewClick follows the same order for plain view clicks.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * Keeps only the reader reference; all state it reads or changes lives on BookReader, which the
 * dialog listeners also reach through the reader field.
 */
final class ReaderTtsListener implements ToolbarListener {
    /**
     * The reader reference.
     */
    final BookReader reader;

    /**
     * Constructor
     * @param bookReader The reader reference.
     */
    ReaderTtsListener(BookReader bookReader) {
        this.reader = bookReader;
    }

    @Override
    public final void onTtsTypeChanged(ReaderMenuItem type) {
        Logger.debug(reader.logTag, "zxc tts type = " + type.toString());
        // Only the state "2" pause path sets this to false, so that path skips scheduleTtsAutoHide
        // at the end.
        boolean doAutoHide = true;
        switch (type) {
            case TTS_LOCAL:
                Logger.debug(reader.logTag, "zxc tts type = TTS_LOCAL in");
                // The engine switches and the finish button share one order: end the time count,
                // report usage, then act; false picks the local engine and true the online one.
                reader.endTtsTimeCount();
                reader.reportTtsUsage();
                reader.switchTtsEngine(false);
                break;
            case TTS_ONLINE:
                Logger.debug(reader.logTag, "zxc tts type = TTS_ONLINE in");
                reader.endTtsTimeCount();
                reader.reportTtsUsage();
                reader.switchTtsEngine(true);
                break;

            case TTSFINISHBUTTON:
                reader.endTtsTimeCount();
                reader.reportTtsUsage();
                reader.finishTts();
                break;

            case TTSPLAYBUTTON:
                // With no synthesizer the play button changes nothing, but voice settings are
                // still saved and auto-hide is still scheduled below.
                if (reader.speechSynthesizer != null) {
                    reader.endTtsTimeCount();
                    reader.reportTtsUsage();
                    String playState = reader.speechSynthesizer.getParameter("tts_play_state");
                    // States "1" and "2" pause; any other state goes to resume, restart or the
                    // disconnect dialog.
                    if (playState.equals("1") || playState.equals("2")) {
                        reader.speechSynthesizer.pauseSpeaking();
                        if (reader.contentView != null) {
                            reader.contentView.invalidatePage();
                            reader.displayRefreshed = true;
                        }
                        // Audio focus is released and ttsPaused marks the pause, while speaking
                        // stays true.
                        reader.setAudioFocus(false);
                        reader.speaking = true;
                        reader.ttsPaused = true;
                        reader.autoPaging = true;
                        // Only state "1" clears the loading state here; state "2" sets it to
                        // (true, false) a few lines below instead.
                        if (reader.speechController != null && playState.equals("1")) {
                            reader.speechController.setLoadingState(
                                    false, false);
                        }
                        TtsNotification.getInstance(reader).showStartButton();

                        // 播放状态为2时：重置定时文本，停止睡眠定时并收起语音面板
                        if (playState.equals("2")) {
                            if (reader.speechController != null) {
                                reader.speechController.resetTimerText();
                                reader.speechController.setLoadingState(
                                        true, false);
                            }
                            reader.stopSleepTimer();

                            if (reader.speechController != null && reader.speechController.isShown()) {
                                reader.speechController.togglePanel();
                            }
                            doAutoHide = false;
                        }
                    } else {
                        // Resuming is tried with the local engine, or with the online engine while
                        // connected; only online TTS without a connection reaches the dialog
                        // branch.
                        if (!reader.onlineTts || NetState.getInstance().isConnected()) {
                            // Nothing happens unless the audio service is running, and states
                            // other than "3" and "4" are ignored.
                            if (reader.isAudioServiceRunning) {
                                if (playState.equals("3")) {
                                    reader.setAudioFocus(true);
                                    if (reader.speechController != null) {
                                        reader.speechController
                                            .setModeSelected(true);
                                    }
                                    if (!reader.isFullScreen) {
                                        reader.speechSynthesizer.resumeSpeaking();
                                    } else {
                                        // In full screen, auto paging is enabled and the reading
                                        // paused goes on.
                                        reader.enableAutoPaging();
                                        // isFocusHeld is false only while resumeTts runs, and
                                        // afterwards it is true whatever it was before.
                                        reader.isFocusHeld = false;
                                        reader.resumeTts();
                                        reader.isFocusHeld = true;
                                    }
                                    reader.speaking = true;
                                    reader.ttsPaused = false;
                                    if (reader.speechController != null) {
                                        reader.speechController.setLoadingState(
                                                true, false);
                                    }
                                    TtsNotification.getInstance(reader).showPauseButton();
                                    if (reader.toolsBar != null && reader.toolsBar.isShown()) {
                                        reader.toolsBar.hide();
                                    }
                                } else if (playState.equals("4")) {
                                    // State "4" finishes the session, takes audio focus and then
                                    // calls pauseTts, and the notification shows the pause button.
                                    reader.finishTts();
                                    reader.setAudioFocus(true);
                                    reader.pauseTts();
                                    TtsNotification.getInstance(reader).showPauseButton();
                                }
                            }
                        } else {
                            // Any open loading dialog is dismissed first, because loadingDialog is
                            // reassigned below and the old reference would otherwise be lost while
                            // still showing.
                            if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
                                reader.loadingDialog.dismiss();
                            }
                            TtsNotification.getInstance(reader).showStartButton();

                            // 创建对话框布局
                            TtsDisconnectDialog disconnectDialog = new TtsDisconnectDialog(reader);

                            // Both buttons get this listener. Cancel sets speaking and shows the
                            // start button. Retry calls pauseSpeakingAndRecord only when the
                            // active network is connected. Both dismiss reader.loadingDialog,
                            // which is why the dialog is stored on the reader.
                            reader.loadingDialog = new CustomAlertDialog(reader, 2);
                            reader.loadingDialog
                            .setContentLayout(disconnectDialog)
                            .setConfirmButton(
                                    R.string.button_retry,
                                    new RetryClickListener(this))
                            .setCancelButton(
                                    R.string.button_cancel,
                                    new CancelClickListener(this));
                            reader.loadingDialog.setCancelable(true);
                            reader.loadingDialog.show();
                        }
                    }
                }
                break;
            // The four timer items all pass the item itself to startSleepTimer, which is how that
            // method can tell them apart.
            case TIMER10:
            case TIMER30:
            case TIMER60:
            case TIMER120:
                reader.startSleepTimer(type);
                break;
            case HQTTS:
                reader.hasListeningContent();
                break;
            case TTSTIMER:
                StatisticsHelper.onEvent(reader.context, "bookReader_ClickTTSTimer");
                if (reader.speechController != null) {
                    reader.speechController.hideTtsLayout();
                }
                break;

            default:
                break;
        }

        // This runs after every item, including default and the play button with no synthesizer.
        reader.saveVoiceSettings();

        if (doAutoHide) {
            reader.scheduleTtsAutoHide();
        }
    }

    /**
     * The interface for handling view clicks.
     * @param view The view that the click action occurs.
     */
    @Override
    public final void handleViewClick(View view) {
        // Same order as the menu cases: the time count ends before the click is handled, and usage
        // is reported last, after auto-hide is scheduled.
        reader.endTtsTimeCount();
        reader.handleViewOnClicked(view);
        reader.saveVoiceSettings();
        reader.scheduleTtsAutoHide();
        reader.reportTtsUsage();
    }
}
