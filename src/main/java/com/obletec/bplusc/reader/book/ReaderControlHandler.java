/*
 * Routes taps from the reader's tool bar to actions on the owning BookReader. onVoiceClicked
 * handles the more popup, chapter list, share, comment, leaving and add-to-shelf. onVoiceSelected
 * opens the bottom-bar panels for progress, display, TTS and brightness, and passes comment and
 * share back to onVoiceClicked. onStateChange refreshes the layout and restores reading or
 * progress state when the bar reports state 1. All state lives in the reader's fields: panel views
 * are created lazily into them and reused on later taps, and most taps log a statistics event
 * before acting.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state of its own besides the reader, and reads and writes that reader's package-visible
 * fields and methods directly, so it must stay in the same package as BookReader.
 */
final class ReaderControlHandler implements ToolsListener
{
    /**
     * The only link to the reader; every callback assumes it is non-null and already set up.
     */
    final BookReader reader;
    ReaderControlHandler(BookReader bookreader)
    {
        reader = bookreader;
    }

    /**
     * Toggle events are accepted but ignored.
     */
    @Override
    public final void onToggle(boolean state)
    {
    }

    @Override
    public final void onVoiceClicked(ReaderMenuItem item, boolean show)
    {
        // Items without a case here fall to default and do nothing.
        switch(item)
        {
        case MOREBUTTON:
            StatisticsHelper.onEvent(reader, "bookReaderPage_more");
            // The popup is built once and kept in the reader, so the visibility calls below set
            // its state again on every opening.
            if(reader.moreView == null)
                reader.moreView = new MoreView(reader);
            // 0 and 8 are the values of View.VISIBLE and View.GONE. The detail button is always
            // made visible.
            reader.moreView.setButtonVisibility(ReaderMenuItem.DETAILBUTTON, 0);
            // The literal is on the left, so a null chargeMode simply hides the present button;
            // "1" in any case shows it.
            if("1".equalsIgnoreCase(reader.chargeMode))
                reader.moreView.setButtonVisibility(ReaderMenuItem.PRESENTBUTTON, 0);
            else
                reader.moreView.setButtonVisibility(ReaderMenuItem.PRESENTBUTTON, 8);
            // Only a non-null flag other than "0" shows the download button.
            if(reader.autoBuyFlag == null || "0".equals(reader.autoBuyFlag))
                reader.moreView.setButtonVisibility(ReaderMenuItem.DOWNLOAD, 8);
            else
                reader.moreView.setButtonVisibility(ReaderMenuItem.DOWNLOAD, 0);
            // When the page is missing, not highlighted or not valid, neither branch runs, and
            // reward and ticket keep whatever visibility an earlier opening set on the reused
            // popup.
            if(reader.currentPage != null && reader.currentPage.isHighlighted() && reader.currentPage.isValid())
                if(!reader.currentPage.isFootnote() || reader.bottomMenu == null || !reader.bottomMenu.isDataLoaded() || !reader.bottomMenu.isSpecialType())
                {
                    reader.moreView.setButtonVisibility(ReaderMenuItem.REWARD, 8);
                    reader.moreView.setButtonVisibility(ReaderMenuItem.TICKETBUTTON, 8);
                } else
                {
                    reader.moreView.setButtonVisibility(ReaderMenuItem.REWARD, 0);
                    reader.moreView.setButtonVisibility(ReaderMenuItem.TICKETBUTTON, 0);
                }
            // The listener is set again on each opening, so a replaced moreMenuListener on the
            // reader is picked up.
            reader.moreView.setButtonActionListener(reader.moreMenuListener);
            reader.toolsBar.showMorePopup(reader.moreView, item);
            break;

        case CHAPTERANDBOOKMARK:
            StatisticsHelper.onEvent(reader, "bookReaderPage_clickChapter");
            reader.chapterListView.setVisibility(View.VISIBLE);
            // Any open tool panel is closed before the chapter list appears, so the two are not
            // shown together.
            if(reader.toolsBar.isPanelShowing())
                reader.toolsBar.hide();
            reader.chapterListView.show();
            break;

        case SHAREBUTTON:
            StatisticsHelper.onEvent(reader, "bookReaderPage_clickShare");
            reader.share();
            break;

        case BOOKMARKBUTTON:
            StatisticsHelper.onEvent(reader, "bookReaderPage_clickComment");
            if(reader.toolsBar.isPanelShowing())
                reader.toolsBar.hide();
            // Offline, no login is started and only the network error toast appears.
            if(NetState.getInstance().isConnected())
            {
                // The action continues in commentCallback after login, not here.
                LoginManager.loginForResult(reader, reader.commentCallback);
                break;
            }
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            break;

        case LEAVEREADERPAGE:
            if(reader.toolsBar.isPanelShowing())
                reader.toolsBar.hide();
            // The panel is hidden first, then the reader broadcasts and exits; this case logs no
            // statistics event.
            reader.broadcastOrderAndExit();
            break;

        case ADDTOBOOKSHELF:
            StatisticsHelper.onEvent(reader, "bookReaderPage_clickAddBookShelf");
            if(NetState.getInstance().isConnected())
            {
                // As with comment, adding to the shelf happens in addToShelfCallback once login
                // returns.
                LoginManager.loginForResult(reader, reader.addToShelfCallback);
                break;
            }
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            break;

        default:
            break;
        }
    }

    @Override
    public final void onStateChange(boolean toolsHidden, int state)
    {
        // Set to 0 when TTS reading state is restored, which keeps the progress button from being
        // selected afterwards.
        int showProgress = 1;
        // Only state 1 has an effect; for any other value the method does nothing.
        if(state == 1)
        {
            // Posted to the UI handler, so the refresh runs after this callback returns rather
            // than inside it.
            reader.uiHandler.post(new LayoutRefreshRunnable(this));
            if(toolsHidden)
            {
                reader.cancelTtsAutoHide();
            } else
            {
                // While speaking, a play state of "2" or "0" restores reading state in place of
                // highlighting progress. The returned string is compared without a null check.
                if(reader.speaking && reader.speechSynthesizer != null)
                {
                    String playState = reader.speechSynthesizer.getParameter("tts_play_state");
                    if(playState.equals("2") || playState.equals("0"))
                    {
                        reader.restoreReadingState();
                        showProgress = 0;
                    }
                }
                if(showProgress != 0)
                    reader.showChooseButton(ReaderMenuItem.PROGRESSBUTTON);
            }
        }
    }

    @Override
    public final void onVoiceSelected(ReaderMenuItem item)
    {
        // Tool buttons only react while the book info view is absent or hidden
        if(reader.chapterListView == null || reader.chapterListView.isHidden())
        {
            switch(item)
            {
            case PROGRESSBUTTON:
                // Open or close is judged before showView runs: a tap while the panel already
                // shows progress is logged as close, and any other tap as open.
                if(reader.toolsBar != null && reader.toolsBar.isPanelShowing() && reader.toolsBar.getCurrentType() == ReaderMenuItem.PROGRESSBUTTON)
                {
                    Map map = new HashMap();
                    map.put("clickProgress", "clickProgress_close");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickProgress", map, 0);
                } else
                {
                    Map map = new HashMap();
                    map.put("clickProgress", "clickProgress_open");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickProgress", map, 0);
                }
                if(reader.progressView == null)
                {
                    reader.progressView = new ReaderProgressView(reader.context);
                    int screenWidth = reader.displayMetrics.widthPixels;
                    float density = reader.displayMetrics.density;
                    // Static state is released once, right after the view is first built, before
                    // it gets its callback and is attached to the tool bar.
                    ReaderProgressView.onStaticRelease();
                    reader.progressView.setCallback(reader.progressViewListener);
                    reader.toolsBar.setProgressView(reader.progressView);
                }
                reader.updateProgressButtons();
                // True when this tap opens the progress panel rather than landing on it while it
                // is already shown. Only then is the view bound to the current page, the reader
                // sent home and lastMenuItem cleared, before static state is set up again.
                if(!reader.toolsBar.isPanelShowing() || reader.toolsBar.getCurrentType() != item)
                {
                    reader.progressView.bindReaderState(reader.currentPage, true, false);
                    reader.goHome();
                    reader.lastMenuItem = null;
                    ReaderProgressView.onStaticInit();
                }
                // showView runs in both cases; what it does when the panel already shows this item
                // is decided by the tool bar.
                reader.toolsBar.showView(reader.progressView, item);
                break;

            case FONTSIZE:
                if(reader.toolsBar != null && reader.toolsBar.isPanelShowing() && reader.toolsBar.getCurrentType() == ReaderMenuItem.FONTSIZE)
                {
                    Map map = new HashMap();
                    map.put("clickFonts", "clickFonts_close");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickFonts", map, 0);
                } else
                {
                    Map map = new HashMap();
                    map.put("clickFonts", "clickFonts_open");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickFonts", map, 0);
                }
                if(reader.displaySettingView == null)
                {
                    reader.displaySettingView = new ReaderDisplaySettingView(reader.context);
                    // Paragraph spacing, line spacing and display mode are copied in only on
                    // creation; later openings reuse the view without calling this again.
                    reader.displaySettingView.setDisplayState(reader.paragraphPercent, reader.lineSpace, reader.displayMode);
                    reader.displaySettingView.setListener(reader.displaySettingListener);
                }
                if(!reader.toolsBar.isPanelShowing() || reader.toolsBar.getCurrentType() != item)
                {
                    // Fonts are listed each time the panel opens. The result is not used here, and
                    // the view's static state is reset before the font size buttons update.
                    LocalFontManager.getInstance().getFontFiles();
                    ReaderDisplaySettingView.resetStatic();
                    reader.updateFontSizeButtons();
                }
                reader.toolsBar.showView(reader.displaySettingView, item);
                break;

            case TTSBUTTON:
                if(reader.toolsBar != null && reader.toolsBar.isPanelShowing() && reader.toolsBar.getCurrentType() == ReaderMenuItem.TTSBUTTON)
                {
                    Map map = new HashMap();
                    map.put("clickTTS", "clickTTS_close");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickTTS", map, 0);
                } else
                {
                    Map map = new HashMap();
                    map.put("clickTTS", "clickTTS_open");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_clickTTS", map, 0);
                }
                // Popups close first, so the TTS actions below never run with a popup still open.
                reader.toolsBar.dismissPopups();
                // Three paths: resume a paused session, hide the mode view of a session that is
                // playing, or start reading anew.
                if(reader.ttsPaused && reader.speechSynthesizer != null)
                {
                    String playState = reader.speechSynthesizer.getParameter("tts_play_state");
                    // Online TTS with no network cannot resume. Any loading dialog showing is
                    // dismissed, the notification goes back to a start button, and a retry/cancel
                    // dialog takes its place in loadingDialog.
                    if(reader.onlineTts && !NetState.getInstance().isConnected())
                    {
                        if(reader.loadingDialog != null && reader.loadingDialog.isShowing())
                            reader.loadingDialog.dismiss();
                        TtsNotification.getInstance(reader).showStartButton();
                        TtsDisconnectDialog disconnectDialog = new TtsDisconnectDialog(reader);
                        reader.loadingDialog = new CustomAlertDialog(reader, 2);
                        reader.loadingDialog.setContentLayout(disconnectDialog).setConfirmButton(R.string.button_retry, new NetworkRetryClickListener(this)).setCancelButton(R.string.button_cancel, new CancelDownloadClickListener(this));
                        reader.loadingDialog.setCancelable(true);
                        reader.loadingDialog.show();
                    } else
                    {
                        if(reader.speechController != null)
                            reader.speechController.setModeSelected(true);
                        // The break leaves the switch, so when the content update fails,
                        // reportTtsUsage below is skipped as well.
                        if(!reader.updateContentState())
                            break;
                        // Play state "3" resumes. In full screen, speech restarts from the mark
                        // and pauseTts runs while isFocusHeld is false, and the flag is set back
                        // to true afterwards.
                        if(playState.equals("3"))
                        {
                            reader.setAudioFocus(true);
                            if(!reader.isFullScreen)
                            {
                                reader.speechSynthesizer.resumeSpeaking();
                            } else
                            {
                                reader.speakFromMark();
                                reader.isFocusHeld = false;
                                reader.pauseTts();
                                reader.isFocusHeld = true;
                            }
                            reader.speaking = true;
                            reader.ttsPaused = false;
                            if(reader.speechController != null)
                                reader.speechController.setLoadingState(true, false);
                            TtsNotification.getInstance(reader).showPauseButton();
                        } else if(playState.equals("4"))
                        {
                            reader.stopSpeakingInternal();
                            reader.setAudioFocus(true);
                            reader.pauseTts();
                            TtsNotification.getInstance(reader).showPauseButton();
                        }
                    }
                } else if(reader.speaking && !reader.ttsPaused && reader.speechController != null)
                {
                    // While playing, a tap hides the mode view and sets the auto-hide timer in
                    // place of pausing.
                    reader.speechController.hideModeView();
                    reader.scheduleTtsAutoHide();
                } else
                {
                    reader.startTts();
                }
                reader.reportTtsUsage();
                break;

            case CONTENTSBUTTON:
                StatisticsHelper.onEvent(reader, "bookReaderPage_clickChapter");
                // Same steps as CHAPTERANDBOOKMARK in onVoiceClicked, logged under the same event
                // name.
                reader.chapterListView.setVisibility(View.VISIBLE);
                if(reader.toolsBar.isPanelShowing())
                    reader.toolsBar.hide();
                reader.chapterListView.show();
                break;

            // The bottom bar's comment and share do what the title bar's comment and share do.
            case COMMENTBUTTON:
                onVoiceClicked(ReaderMenuItem.BOOKMARKBUTTON, false);
                break;

            case SHAREBUTTON:
                // Share needs no translation, so the same item is passed on; the false argument is
                // not used in onVoiceClicked.
                onVoiceClicked(item, false);
                break;

            case BRIGHTBUTTON:
                if(reader.toolsBar != null && reader.toolsBar.isPanelShowing() && reader.toolsBar.getCurrentType() == ReaderMenuItem.BRIGHTBUTTON)
                {
                    Map map = new HashMap();
                    // Key and values are sent exactly as written, misspelling included, so
                    // renaming them would split the logged event data.
                    map.put("Birightness_state", "Birightness_close");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_birightness", map, 0);
                } else
                {
                    Map map = new HashMap();
                    map.put("Birightness_state", "Birightness_open");
                    StatisticsHelper.sendEvent(reader, "bookReaderPage_birightness", map, 0);
                }
                if(reader.lightSettingView == null)
                {
                    reader.lightSettingView = new ReaderLightSettingView(reader);
                    // The brightness view reports to progressListener, not to a listener of its
                    // own.
                    reader.lightSettingView.setSettingListener(reader.progressListener);
                }
                if(!reader.toolsBar.isPanelShowing() || reader.toolsBar.getCurrentType() != item)
                    reader.lightSettingView.refresh();
                reader.toolsBar.showView(reader.lightSettingView, item);
                break;

            default:
                break;
            }
        }
    }

}
