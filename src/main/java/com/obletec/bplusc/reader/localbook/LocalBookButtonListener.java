/*
 * Routes seekbar and menu-button events to the shared LocalBookReader state. A seek records the
 * progress from before seeking, so that RESETBUTTON can restore it. The chapter buttons, the
 * day/night toggle and the font-size buttons each call into the reader, and several of these paths
 * then dismiss the menu popups.
 */
package com.obletec.bplusc.reader.localbook;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.ProgressViewListener;

/**
 * Listener for menu selected
 * 
 * 
 */
final class LocalBookButtonListener implements ProgressViewListener {
	final LocalBookReader reader;

	LocalBookButtonListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onItemSelected(int id) {
		if (!reader.isTtsMode) {
			// Progress is saved only when the seekbar was not already the active button and a page
			// is present. Repeated seeks therefore keep the position from before the first seek.
			if (ReaderMenuItem.SEEKBAR != reader.activeButton && null != reader.currentPage) {
				reader.savedProgress = reader.getProgress();
			}
			reader.pendingButton = ReaderMenuItem.SEEKBAR;
			reader.seekToProgress(id);
		} else {
			reader.seekTtsProgress(id);
		}
		if (reader.menuView != null) {
			reader.menuView.dismissPopups();
		}
	}

	@Override
	public final void onAttach(ReaderMenuItem item) {

		// Set before the switch for every item, including items the switch ignores.
		reader.pendingButton = item;

		switch (item) {
		case NEXTBUTTON:
			reader.goToNextChapter();
			if (reader.menuView != null) {
				reader.menuView.dismissPopups();
			}
			break;
		case PREBUTTON:
			reader.goToPrevChapter();

			if (reader.menuView != null) {
				reader.menuView.dismissPopups();
			}
			break;
		case RESETBUTTON:
			// Reset has an effect only when the seekbar is the active button, meaning a seek has
			// been made.
			if (ReaderMenuItem.SEEKBAR == reader.activeButton) {
				reader.restoreProgress(reader.savedProgress);
			}
			break;

		case DAYMODEBUTTON: {
			// The theme toggle is ignored while a page flip is in progress. Otherwise it switches
			// to the opposite of the stored theme and swaps the back-button image to match.
			if (reader.pageFlipWidget.isIdle()) {
				boolean isNightTheme = AppPreferences.isNightTheme();
				if (!isNightTheme) {
					reader.setNightView(true);
					reader.catalogController.setBackButtonResource(R.drawable.back_to_reader_night);
				} else {
					reader.setNightView(false);
					reader.catalogController.setBackButtonResource(R.drawable.back_to_reader_day);
				}
			}
			break;
		}

		case DECREASEBUTTON:
		case INCREASEBUTTON:
			reader.handleButton(item);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onDismiss() {
		if (reader.menuView != null) {
			reader.menuView.dismissPopups();
		}
	}
}
