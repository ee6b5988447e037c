/*
 * Turns bottom-toolbar menu events of a local book reader into panels and actions on the shared
 * LocalBookReader, whose fields it reads and writes directly. The progress, display-setting and
 * light panels are each created on first selection, wired to the reader's own listener and cached
 * on the reader, then shown through the toolbar. A panel's state is refreshed only when the
 * toolbar is hidden or showing a different item. The contents and TTS items instead hide the
 * toolbar and open the chapter list or start or resume speech. State changes from source 1 post a
 * layout pass and react to the menu showing or hiding.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.util.Logger;

final class BottomBarListener implements ToolsListener {
	BottomBarListener(LocalBookReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onVoiceSelected(ReaderMenuItem item) {
		Logger.info("LocalBookReader", "onBottomBarChecked() type = " + item);
        // Selections are dropped while a catalog controller exists and the catalog layout is
        // visible, so no panel opens over the chapter list.
        if (this.reader.catalogController == null || this.reader.catalogLayout.getVisibility() != View.VISIBLE) {
            switch (item) {
                case PROGRESSBUTTON: {
                    // The view is built only once; the callback and the toolbar registration
                    // happen on that first creation, and later selections reuse the same instance.
                    if (this.reader.progressView == null) {
                        this.reader.progressView = new ReaderProgressView(this.reader.context);
                        ReaderProgressView.onStaticInit();
                        this.reader.progressView.setCallback(this.reader.progressListener);
                        this.reader.toolbar.setProgressView(this.reader.progressView);
                    }

                    // Progress info is refreshed first so the bind below receives current values.
                    this.reader.updateProgressInfo();
                    // Rebinding happens only when the panel is closed or open for another item;
                    // tapping the same item again leaves the bound state and pendingProgress
                    // untouched.
                    if (!this.reader.toolbar.isPanelShowing() || this.reader.toolbar.getCurrentType() != item) {
                        this.reader.progressView.bindReaderState(this.reader.currentPage, false, this.reader.progressInfo);
                        this.reader.showProgressText();
                        this.reader.pendingProgress = null;
                    }
                    this.reader.toolbar.showView(this.reader.progressView, item);
                    break;
                }
                case FONTSIZE: {
                    if (this.reader.displaySettingView == null) {
                        this.reader.displaySettingView = new ReaderDisplaySettingView(this.reader.context);
                        // The initial font size, line spacing and layout mode are copied in only
                        // at creation.
                        this.reader.displaySettingView.setDisplayState(this.reader.displayFontSize, this.reader.displayLineSpace, this.reader.displayLayoutMode);
                        this.reader.displaySettingView.setListener(this.reader.displaySettingListener);
                    }

                    if (!this.reader.toolbar.isPanelShowing() || this.reader.toolbar.getCurrentType() != item) {
                        // The font file lookup, static reset and shown hook run each time this
                        // panel is newly opened, not when it is reselected while open.
                        LocalFontManager.getInstance().getFontFiles();
                        ReaderDisplaySettingView.resetStatic();
                        this.reader.onDisplaySettingShown();
                    }
                    this.reader.toolbar.showView(this.reader.displaySettingView, item);
                    break;
                }
                case BRIGHTBUTTON: {
                    if (this.reader.lightSettingView == null) {
                        this.reader.lightSettingView = new ReaderLightSettingView(this.reader.context);
                        this.reader.lightSettingView.setSettingListener(this.reader.lightSettingListener);
                    }

                    if (!this.reader.toolbar.isPanelShowing() || this.reader.toolbar.getCurrentType() != item) {
                        this.reader.lightSettingView.refresh();
                    }
                    this.reader.toolbar.showView(this.reader.lightSettingView, item);
                    break;
                }
                case CONTENTSBUTTON: {
                    // Once the catalog is visible, the check at the top of this method ignores
                    // further selections.
                    this.reader.catalogLayout.setVisibility(View.VISIBLE);
                    if (this.reader.toolbar.isPanelShowing()) {
                        this.reader.toolbar.hide();
                    }
                    this.reader.showChapterList();
                    break;
                }
                case TTSBUTTON: {
                	this.reader.toolbar.hide();
                    // With speech suspended and a synthesizer present, the action depends on its
                    // "tts_play_state": "3" resumes reading, "4" restarts the engine before
                    // reading, and any other value changes nothing but still shows the panel;
                    // without both conditions, startTts begins fresh.
                    if (this.reader.ttsSuspended && this.reader.ttsSynthesizer != null) {
                        String state = this.reader.ttsSynthesizer.getParameter("tts_play_state");
                        if (state.equals("3")) {
                        	// ttsAutoPlay is false only for the duration of this startTtsReading
                        	// call and is set back to true right after.
                        	this.reader.ttsAutoPlay = false;
                        	this.reader.startTtsReading();
                        	this.reader.ttsAutoPlay = true;
                        	this.reader.ttsRunning = true;
                            this.reader.ttsSuspended = false;
                            if (this.reader.ttsControlPanel != null) {
                                this.reader.ttsControlPanel.setLoadingState(true, false);
                            }
                            TtsNotification.getInstance(this.reader.context).showPauseButton();
                            this.reader.setTtsPlaying(true);
                        } 
                        else if (state.equals("4")) {
                            this.reader.restartTtsEngine();
                            this.reader.startTtsReading();
                            TtsNotification.getInstance(this.reader.context).showPauseButton();
                            this.reader.setTtsPlaying(true);
                        }
                    } else {
                        this.reader.startTts();
                    }
                    this.reader.showTtsPanel();
                    break;
                }
                default: {
                	break;
                }
            }

        }
    }

	@Override
	public final void onVoiceClicked(ReaderMenuItem item, boolean changed) {
		// The toolbar is hidden before the switch, so every item closes it, including ones with no
		// action.
		this.reader.toolbar.hide();
		switch (item) {
		case CHAPTERANDBOOKMARK: {
			this.reader.catalogLayout.setVisibility(View.VISIBLE);
			this.reader.showChapterList();
			this.reader.toolbar.hide();
			break;
		}
		case LEAVEREADERPAGE: {
			this.reader.exitReader();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onStateChange(boolean shown, int from) {
        // Stays true unless the menu hides while TTS runs in state "2" or "0"; only then is the
        // progress button left active.
        boolean pause = true;
        // Only events whose source is 1 are handled; any other value does nothing.
        if (from == 1) {
            // The runnable is queued on the reader's handler, so it runs after this callback
            // returns, on both show and hide.
            this.reader.handler.post(new LayoutRunnable(this));
            if (shown) {
                this.reader.onMenuShown();
            } else {
                if (this.reader.ttsRunning && this.reader.ttsSynthesizer != null) {
                    String state = this.reader.ttsSynthesizer.getParameter(
                            "tts_play_state");
                    if ("2".equals(state) || "0".equals(state)) {
                        this.reader.onMenuHiddenDuringTts();
                        pause = false;
                    }
                }
                if (pause) {
                    this.reader.clearActiveButton(ReaderMenuItem.PROGRESSBUTTON);
                }
            }
        }
    }

    @Override
    public final void onToggle(boolean toggle) {
    }

	final LocalBookReader reader;
}
