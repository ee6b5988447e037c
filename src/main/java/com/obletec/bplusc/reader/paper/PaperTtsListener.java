/*
 * Turns reader menu taps on text-to-speech items into actions on the owning MnPaperReader.
 * onItemClicked looks up the tapped ReaderMenuItem in a lazily built ordinal-to-code table and
 * switches on that code to change voice mode, toggle play and pause, finish playback, open the
 * more panel or pick a timer, then calls saveVoicePrefs. When an online voice is in use with no
 * connection, the play button replaces the reader's voiceSelectDialog with a disconnect dialog.
 * That dialog's retry and cancel buttons, RetryClickListener and CancelClickListener, reach the
 * reader through this listener's reader field.
 */
package com.obletec.bplusc.reader.paper;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.PaperTTSItemListener;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.TtsDisconnectDialog;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;

final class PaperTtsListener implements PaperTTSItemListener {
    /**
     * Table from each ReaderMenuItem ordinal to the integer code that onItemClicked switches on;
     * it is null until getActionCodes first runs, and any item it never assigns keeps the default
     * 0.
     */
    private static int[] actionCodes;
    /**
     * Reader whose fields and methods every branch uses; RetryClickListener and
     * CancelClickListener read it through this listener to reach the dialog and restart or refresh
     * TTS.
     */
    final MnPaperReader reader;

    PaperTtsListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override // com.obletec.bplusc.reader.PaperTTSItemListener
    public final void onItemClicked(ReaderMenuItem item) {
        // The lookup goes by ordinal, so the table is indexed the way the enum is laid out at run
        // time: for example TTS_LOCAL yields 54 and TIMER10 yields 85. Items that reach no case
        // below, such as PLAYBUTTON with 75 or any item left at 0, change nothing here but still
        // reach saveVoicePrefs.
        switch (getActionCodes()[item.ordinal()]) {
            case 54:
                // Code 54 comes from TTS_LOCAL; the TTS_ONLINE case further down differs only in
                // passing true.
                this.reader.switchVoiceMode(false);
                break;
            case 55:
                // Without a synthesizer, a tap on TTSPLAYBUTTON does nothing beyond saving
                // preferences.
                if (this.reader.synthesizer != null) {
                    // The play state is read once and reused by every check below. After a pause
                    // in the first block, the else-if chain still sees the old value "1" or "2"
                    // and so cannot resume in the same click.
                    String playState = this.reader.synthesizer.getParameter("tts_play_state");
                    Logger.info("zc", "playState=" + playState);
                    // Only states "1" and "2" are paused here. Audio focus is requested with
                    // false, and the more panel, if present, is set to not playing so its control
                    // matches the paused synthesizer.
                    if (playState.equals("2") || playState.equals("1")) {
                        this.reader.synthesizer.pauseSpeaking();
                        this.reader.requestAudioFocus(false);
                        this.reader.refreshUi();
                        this.reader.ttsInterrupted = true;
                        this.reader.voiceChanged = true;
                        if (this.reader.ttsMoreView != null) {
                            this.reader.ttsMoreView.setPlaying(false, false);
                        }
                    }
                    // The offline check runs after the pause block. An online voice with no
                    // connection is first paused, when in state "1" or "2", and then gets the
                    // disconnect dialog instead of resuming or restarting.
                    if (this.reader.onlineVoice && !NetState.getInstance().isConnected()) {
                        // The open dialog is dismissed before the field is overwritten below;
                        // otherwise it would stay on screen with no reference left to close it.
                        if (this.reader.voiceSelectDialog != null && this.reader.voiceSelectDialog.isShowing()) {
                            this.reader.voiceSelectDialog.dismiss();
                        }
                        TtsDisconnectDialog disconnectView = new TtsDisconnectDialog(this.reader);
                        this.reader.voiceSelectDialog = new CustomAlertDialog(this.reader, 2);
                        // Retry and cancel get this listener so they can reach
                        // reader.voiceSelectDialog, which by then holds this new dialog; both
                        // dismiss it through that field.
                        this.reader.voiceSelectDialog.setContentLayout(disconnectView).setConfirmButton(R.string.button_retry, new RetryClickListener(this)).setCancelButton(R.string.button_cancel, new CancelClickListener(this));
                        this.reader.voiceSelectDialog.setCancelable(true);
                        this.reader.voiceSelectDialog.show();
                        break;
                    } else if (playState.equals("3")) {
                        this.reader.synthesizer.resumeSpeaking();
                        this.reader.requestAudioFocus(true);
                        this.reader.refreshUi();
                        this.reader.ttsInterrupted = false;
                        if (this.reader.ttsMoreView != null) {
                            this.reader.ttsMoreView.setPlaying(this.reader.speaking, false);
                        }
                        break;
                    } else if (playState.equals("4")) {
                        this.reader.stopTtsPlayback();
                        this.reader.requestAudioFocus(true);
                        this.reader.playTts();
                        break;
                    }
                }
                break;
            case 56:
                // TTS_ONLINE maps to 56 and calls switchVoiceMode with true, the counterpart of
                // the TTS_LOCAL case.
                this.reader.switchVoiceMode(true);
                break;
            case 57:
                // TTSFINISHBUTTON maps to 57; playback is stopped before any popup or tools bar
                // change.
                this.reader.stopTtsPlayback();
                // If the tools bar popup is already open, showPopup is called again with the more
                // view and the tapped item; when the popup is closed this step is skipped.
                if (this.reader.toolsBar != null && this.reader.toolsBar.popupWindow != null && this.reader.toolsBar.popupWindow.isShowing()) {
                    this.reader.toolsBar.showPopup(this.reader.ttsMoreView, item);
                }
                // A tools bar that is still visible gets hidden.
                if (this.reader.toolsBar != null && !this.reader.toolsBar.isHidden()) {
                    this.reader.toolsBar.setToolsShown(false);
                    break;
                }
                break;
            case 58:
                // TTSMOREBUTTON maps to 58; with no more view the tap does nothing here.
                if (this.reader.ttsMoreView != null) {
                    this.reader.ttsMoreView.showMore();
                    break;
                }
                break;
            // TIMER0 through TIMER120 map to these codes and go to selectVoice.
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
                // selectVoice receives the original item rather than the code, so it can tell the
                // seven timer items apart.
                this.reader.selectVoice(item);
                break;
        }
        // Runs after every item, including ones that match no case, so each tap saves voice
        // preferences.
        this.reader.saveVoicePrefs();
    }

    @Override // com.obletec.bplusc.reader.PaperTTSItemListener
    public final void onItemDownloadRequested(final ReaderMenuItem item) {
        this.reader.requestVoiceDownload(item);
        this.reader.saveVoicePrefs();
    }

    /**
     * Builds the ordinal-to-code table on first use and returns the cached array after that. Each
     * entry sits in its own try block because a reference such as ReaderMenuItem.ABSTRACTPAGE
     * throws NoSuchFieldError if the enum loaded at run time lacks that constant. A missing
     * constant's entry is skipped, and the rest of the table is still filled.
     */
    private static int[] getActionCodes() {
        int[] codes = actionCodes;
        // The null check and the store at the end are not synchronized, so two threads arriving
        // together may each build a table; both fill it with the same values, and the last one
        // stored is kept.
        if (codes == null) {
            // Sized to the current number of enum constants, so every ordinal passed to
            // onItemClicked is in range; constants not listed below stay 0.
            codes = new int[ReaderMenuItem.values().length];
            try {
                codes[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.COLLECTION.ordinal()] = 47;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.COMMENT.ordinal()] = 83;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.HQTTS.ordinal()] = 96;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.NULL.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.REWARD.ordinal()] = 99;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
            } catch (NoSuchFieldError e) {
            }
            // Timer codes do not follow the numbers in the names: TIMER0 gets 91, and TIMER10,
            // TIMER20, TIMER30, TIMER60, TIMER90 and TIMER120 get 85 to 90 in that order. All
            // seven land in the same selectVoice case.
            try {
                codes[ReaderMenuItem.TIMER0.ordinal()] = 91;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TIMER10.ordinal()] = 85;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TIMER120.ordinal()] = 90;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TIMER20.ordinal()] = 86;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TIMER30.ordinal()] = 87;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TIMER60.ordinal()] = 88;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TIMER90.ordinal()] = 89;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
            } catch (NoSuchFieldError e) {
            }
            // These two entries, 54 and 56, are the codes that route to switchVoiceMode with false
            // and true.
            try {
                codes[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.close.ordinal()] = 74;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.comfort.ordinal()] = 72;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.mixMode.ordinal()] = 69;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.morePictureMode.ordinal()] = 71;
            } catch (NoSuchFieldError e) {
            }
            try {
                codes[ReaderMenuItem.slow.ordinal()] = 73;
            } catch (NoSuchFieldError e) {
            }
            // The field is set only after every entry is written, so later calls skip the whole
            // block and read the filled table.
            actionCodes = codes;
        }
        return codes;
    }
}
