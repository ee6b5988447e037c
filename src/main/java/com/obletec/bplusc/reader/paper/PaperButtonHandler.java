/*
 * Routes bottom-toolbar menu selections in the paper reader to actions on the wrapped reader.
 * These actions are a font and brightness popup, starting text-to-speech with a one-time
 * first-read prompt, and share or comment actions that need a network connection. The handler
 * keeps no state of its own; it reads and changes the reader's fields (displayMetrics,
 * brightnessBar, toolsBar) directly. The prompt's button and dismiss listeners receive this
 * handler and reach the reader through its field.
 */
package com.obletec.bplusc.reader.paper;

import android.util.DisplayMetrics;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.TtsFirstReadDialog;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Handles bottom toolbar button click events for the paper reader.
 */
final class PaperButtonHandler implements ToolsListener {
    /**
     * The reader that the menu branches act on; the TTS prompt listeners reach it through this
     * field as well.
     */
    final MnPaperReader reader;

    PaperButtonHandler(MnPaperReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onVoiceSelected(ReaderMenuItem item) {
		switch (item) {
		case FONTSIZE:
            // Screen metrics are refreshed on every font-size selection, but they size the bar
            // only when it is first created below.
            reader.displayMetrics = new DisplayMetrics();
            reader.getWindowManager().getDefaultDisplay().getMetrics(reader.displayMetrics);
            // The bar is created once and kept on the reader, so later selections reuse the width,
            // density and scroll listener it was first given.
            if (null == reader.brightnessBar) {
                reader.brightnessBar = new BookScrollableIndicatorBar(reader);
                reader.brightnessBar.setSizeAndScale(reader.displayMetrics.widthPixels, reader.displayMetrics.density);
                reader.brightnessBar.setScrollListener(reader.viewListener);
            }
            
            // Font level and brightness are refreshed unless the popup is already open for this
            // same item; showPopup below runs in both cases.
            if (!(reader.toolsBar.isPopupShowing() && reader.toolsBar.getCurrentItem() == item)) {
                reader.updateFontLevel();
                // A night setting of 30 or less puts the brightness progress at 0, so 25 gives 0
                // while 31 gives 31.
                if (AppPreferences.getNightSetting() <= 30) {
                    reader.brightnessBar.setBrightnessProgress(0);
                } else {
                    if (!AppPreferences.isAutoBright()) {
                        reader.brightnessBar.setBrightnessProgress(AppPreferences.getNightSetting());
                    } else {
                        reader.brightnessBar.setBrightnessProgress(AppPreferences.getNightSetting());
                    }
                }
            }
            reader.toolsBar.showPopup(reader.brightnessBar, item);
			break;
		case TTSBUTTON:
            // Audio started from here is set to pause when audio focus is lost.
            AudioFocusManager.getInstance(reader.appContext).setPauseOnFocusLoss(true);
            // The first-read flag is cleared and committed before anything is shown, so the prompt
            // appears at most once even if it is closed without a choice.
            if (AppPreferences.isFirstRead()) {
                AppPreferences.clearFirstRead();
                AppPreferences.commit();
                // With TTS resources present, the menu opens directly and no prompt is shown.
                if (PluginManager.isTtsResourceAvailable()) {
                    reader.showTtsMenu();
                } else {
                    // The toolbar stays hidden while the prompt is up; PaperDismissListener shows
                    // it again only when the reader's ttsAutoStart is set.
                    reader.toolsBar.setToolsShown(false);
                    TtsFirstReadDialog ttsDialog = new TtsFirstReadDialog(reader);
                    CustomAlertDialog dialog = new CustomAlertDialog(
                            reader, 2);
                    dialog.setTitleView(ttsDialog)
                            .setConfirmButton(R.string.tts_first_read_dialog_ok,
                                    new PaperTtsOkListener(this, dialog))
                            .setCancelButton(R.string.tts_first_read_dialog_cancel,
                                    new PaperTtsCancelListener(this, dialog));
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.setOnDismissListener(new PaperDismissListener(this));
                }
            } else {
                reader.showTtsMenu();
            }
            break;
        case SHAREBUTTON:
            // Share and comment first show the toolbar popup with no view for their item, then act
            // only when a linkBean is present; without a network they show a short error toast
            // instead.
            reader.toolsBar.showPopup(null, item);
            if (reader.linkBean != null) {
                if (PaperUtils.isNetworkAvailable(MnPaperReader.instance)) {
                    reader.loadContent();
                } else {
                    Toast.makeText(MnPaperReader.instance, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case COMMENTBUTTON:
            reader.toolsBar.showPopup(null, item);
            if (reader.linkBean != null) {
                if (PaperUtils.isNetworkAvailable(MnPaperReader.instance)) {
                    // The login result is delivered to the reader's loginListener.
                    LoginManager.loginForResult(MnPaperReader.instance, reader.loginListener);
                } else {
                    Toast.makeText(MnPaperReader.instance, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                }
            }
            break;
		default:
			break;
		}
	}

	/**
	 * The remaining callbacks are empty for the paper reader.
	 */
	@Override
	public final void onVoiceClicked(ReaderMenuItem item, boolean isFromPlayer) {
	}

	@Override
	public final void onToggle(boolean commentBar) {
	}

	@Override
	public final void onStateChange(boolean isVip, int resId) {
	}
}
