/*
 * Handles toolbar callbacks for the PDF reader by reading and changing fields of the shared
 * PDFMainActivity; it keeps no instance state of its own. onVoiceSelected and onVoiceClicked turn
 * a ReaderMenuItem into a fixed int code through buttonMap, then switch on that code. Selected
 * items open the progress or brightness popup, or toggle night mode, cropping, zoom and
 * orientation. Clicked items first dismiss the toolbar, then show the chapter list, add or remove
 * a bookmark, or leave the reader. The lookup tables are built on first use and cached in static
 * fields.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;

final class ToolbarActionHandler implements ToolsListener {

	/**
	 * ApplyDetectionTask also reaches the activity through this field, so the same activity must
	 * stay valid while that task runs.
	 */
	final PDFMainActivity activity;

	ToolbarActionHandler(PDFMainActivity pdfmainactivity) {
		super();
		activity = pdfmainactivity;
	}

	/**
	 * A false flag opens the progress popup by selecting PROGRESSBUTTON on the activity; a true
	 * flag closes the toolbar.
	 */
	@Override
	public final void onToggle(boolean flag) {
		if (!flag) {
			activity.selectToolbarItem(ReaderMenuItem.PROGRESSBUTTON);
		} else {
			activity.toolsBar.dismiss();
		}
	}

	// toolbar progress, night mode, brightness, crop, zoom, orientation
	@Override
	public final void onVoiceSelected(ReaderMenuItem parammenuItem) {
		// The switch tests the code from buttonMap, not the raw ordinal, so PROGRESSBUTTON arrives
		// as 2 whatever its place in the enum. An item whose slot was never filled reads 0 and
		// falls to default.
		switch (buttonMap()[parammenuItem.ordinal()]) {
		// progress
		case 2 /* ReaderMenuItem.PROGRESSBUTTON */:
			// The progress view is built only once, and only after toolbarState exists, because
			// the page count comes from toolbarState.
			if (null == activity.progressView && null != activity.toolbarState) {
				activity.progressView = new PDFReaderProgressView(activity,
						activity.toolbarState.getTotalPages());
				// The view is scaled from the current screen width in pixels and the display
				// density.
				activity.progressView.setScale(
						activity.displayMetrics.widthPixels,
						activity.displayMetrics.density);
				activity.progressView
						.setListener(activity.gestureListener);
			}
			activity.bindProgress();
			// The current page is re-read only when this item's popup is not already open. The
			// gallery position is zero-based, so position 0 is shown as page 1.
			if (!activity.toolsBar.isPopupShowing()
					|| activity.toolsBar.getPopupItem() != parammenuItem) {
				if (activity.toolbarState != null) {
					activity.toolbarState
							.setCurrentPage(activity.gallery.getSelectedItemPosition() + 1);
				}
				activity.updateProgressState();
			}
			// Navigation buttons are updated every time, even when the popup was already open.
			activity.updateNavButtons();
			activity.toolsBar.showPopup(activity.progressView, parammenuItem);
			break;

		// brightness
		case 76 /* ReaderMenuItem.BRIGHTBUTTON */:
			// The brightness view is created once, wired to the overlay listener and refreshed
			// straight away.
			if (activity.brightSettingView == null) {
				activity.brightSettingView = new BrightSettingView(
						activity);
				activity.brightSettingView
						.setListener(activity.overlayListener);
				activity.refreshBrightness();
			}

			// Brightness is refreshed again whenever this popup is not already the one showing, so
			// reopening it shows the current value.
			if (!activity.toolsBar.isPopupShowing()
					|| activity.toolsBar.getPopupItem() != parammenuItem) {
				activity.refreshBrightness();
			}
			activity.toolsBar.showPopup(
					activity.brightSettingView, parammenuItem);
			break;

		// night
		case 8 /* ReaderMenuItem.DAYMODEBUTTON */: {
			// activity.initialized works as the night-mode toggle. When false, brightness becomes
			// 255, the chapter list gets setNightMode(false), the toolbar gets setNightMode(true)
			// and the flag becomes true. When true, brightness becomes 30 and every value is the
			// reverse.
			WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
			if (!activity.initialized) {
				activity.brightness = 255;
			} else {
				activity.brightness = 30;
			}
			PDFMainActivity.chapterList.setNightMode(activity.initialized);
			// This converts the 0 to 255 value into the window's 0 to 1 range: 255 gives 1.0 and
			// 30 gives about 0.118.
			wl.screenBrightness = activity.brightness / 255.0F;
			activity.getWindow().setAttributes(wl);
			// The chosen brightness is stored in preferences.
			AppPreferences.setNightSetting(activity.brightness);
			activity.toolsBar.setNightMode(!activity.initialized);
			// The flag is flipped only after every step above has read its old value; flipping it
			// earlier would reverse each of those settings.
			activity.initialized = !activity.initialized;
			activity.toolsBar.dismiss();
			break;
		}

		// split image
		case 77 /*ReaderMenuItem.CUTTINGBUTTON*/:
			// In horizontal screen mode cropping is refused: the toolbar closes, a toast is shown
			// and the method returns without touching zoom or view mode.
			if(AppPreferences.isHorizontalScreen()){
				activity.toolsBar.dismiss();
				Toast.makeText(activity.context, R.string.crop_hor_toast,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Zoom is reset to 1 before cropping is toggled.
			activity.toolsBar.setZoomed(false);
			activity.zoomScale = 1;
			// A pending sync resets the adapter and refreshes the toolbar and current page once;
			// clearing needsSync keeps later taps from repeating it.
			if (activity.needsSync) {
				activity.galleryAdapter.reset();
				activity.galleryAdapter.notifyDataSetChanged();
				activity.needsSync = false;

				activity.toolsBar.refresh();

				if (activity.currentPageView != null) {
					activity.currentPageView.scheduleRefresh();
				}
			}
			// viewModeMap gives 3 only for CROPING, so this toggles: cropping exits, and any other
			// mode starts cropping and switches to CROPING.
			switch (viewModeMap()[activity.viewMode.ordinal()]) {
			case 3: //ViewMode.CROPING.ordinal():
				activity.exitCroppingMode();
				break;
			default:
				activity.startCropping();
				activity.setViewMode(ViewMode.CROPING);
			}
			// The toolbar is refreshed after the mode change so it reflects the new state.
			activity.toolsBar.refresh();
			break;

		case 78 /*ReaderMenuItem.ZOOMBUTTON*/:
			// This toggles between 1.0 and 5.0: a scale of 1.0 becomes 5.0, and 5.0 becomes 1.0.
			if (activity.getZoomScale() > 1.0F) {
				activity.zoomScale = 1.0F;
				activity.toolsBar.setZoomed(false);
			} else {
				activity.zoomScale = 5.0F;
				activity.toolsBar.setZoomed(true);
			}
			activity.toolsBar.dismiss();
			// The new scale is set before ApplyDetectionTask starts, since its UI step calls
			// getZoomScale later to choose the flag passed to zoomSelectedView.
			PDFMainActivity.runWithProgress(activity,
					activity.getResources().getString(R.string.runningFaceDetection),
					new ApplyDetectionTask(this), activity.uiHandler);
			break;
		case 80 /*ReaderMenuItem.ORIENTATIONBUTTON*/:
			// Zoom is reset, then the stored horizontal flag is flipped and the matching screen
			// orientation is requested.
			activity.zoomScale = 1;
			activity.toolsBar.setZoomed(false);
			if (AppPreferences.isHorizontalScreen()) {
				AppPreferences.setHorizontalScreen(false);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				AppPreferences.setHorizontalScreen(true);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}			
			activity.galleryAdapter
					.invalidateSize();
			ReaderToolsBar bar = activity.toolsBar;
			AppPreferences.isHorizontalScreen();
			// updateOrientation runs after the preference has been flipped, so the toolbar reads
			// the new orientation.
			bar.updateOrientation();
			activity.toolsBar.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Both tables start null and are filled on the first call. Two threads racing on that first
	 * call would each build an identical array.
	 */
	private static int[] viewModeOrdinalMap;
	private static int[] buttonOrdinalMap;
	/**
	 * Maps ViewMode ordinals to the codes used in the cropping switch: CROPING 3, GALLERY 1,
	 * SCROLL 2, and 0 for any other mode. Each assignment has its own catch, so a constant missing
	 * at run time leaves only its own slot at 0.
	 */
	static private int[] viewModeMap() {
		int ai[] = viewModeOrdinalMap;
		if(ai == null) {
			ai = new int[ViewMode.values().length];
			try {
				ai[ViewMode.CROPING.ordinal()] = 3;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ViewMode.GALLERY.ordinal()] = 1;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ViewMode.SCROLL.ordinal()] = 2;
			}
			catch(NoSuchFieldError _ex) { }
			viewModeOrdinalMap = ai;
		}
		return ai;
	}
	
	/**
	 * Maps every ReaderMenuItem ordinal to a fixed code that the switches use as case labels, so
	 * reordering the enum does not change them. onVoiceSelected handles codes 2, 8, 76, 77, 78 and
	 * 80; onVoiceClicked handles 45, 46 and 81.
	 */
	static private int[] buttonMap() {
		int[] ai = buttonOrdinalMap;
		if(ai == null) {
			// The array is sized from values(), so every ordinal has a slot, and any constant not
			// assigned below stays 0.
			ai = new int[ReaderMenuItem.values().length];
			try {
				ai[ReaderMenuItem.ABSTRACTPAGE.ordinal()] = 84;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.ADDBOOKMARK.ordinal()] = 46;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.ADDTOBOOKSHELF.ordinal()] = 82;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.ALLCHOICEBUTTON.ordinal()] = 92;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.AUTHORBUTTON.ordinal()] = 94;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.BOOKBUTTON.ordinal()] = 93;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.BOOKMARKBUTTON.ordinal()] = 66;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.BRIGHTBUTTON.ordinal()] = 76;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.CHAPTERANDBOOKMARK.ordinal()] = 45;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.COLLECTBUTTON.ordinal()] = 67;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.COLLECTION.ordinal()] = 47;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.COMMENT.ordinal()] = 83;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.COMMENTBUTTON.ordinal()] = 63;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.CONTENTSBUTTON.ordinal()] = 7;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.CUTTINGBUTTON.ordinal()] = 77;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.DAYMODEBUTTON.ordinal()] = 8;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.DECREASEBUTTON.ordinal()] = 52;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.DEFAULTTTS.ordinal()] = 95;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.DETAILBUTTON.ordinal()] = 65;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.DISPLAYBUTTON.ordinal()] = 3;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.DOWNLOAD.ordinal()] = 48;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FLIPNONE.ordinal()] = 20;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FLIPSIMULATE.ordinal()] = 18;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FLIPSMOOTH.ordinal()] = 17;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FLIPTRANSLATE.ordinal()] = 19;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTBLACK.ordinal()] = 32;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTDECREASE.ordinal()] = 9;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTGROUP.ordinal()] = 31;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTINCREASE.ordinal()] = 10;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTPRINTED.ordinal()] = 30;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTSIZE.ordinal()] = 4;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTSONGDYNASTY.ordinal()] = 29;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FONTSYSTEM.ordinal()] = 28;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FORMATCOMPACT.ordinal()] = 14;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FORMATLOOSE.ordinal()] = 15;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FORMATSTANDARD.ordinal()] = 13;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.FORMATUSERDEFINED.ordinal()] = 16;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.HQTTS.ordinal()] = 96;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.INCREASEBUTTON.ordinal()] = 53;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.LEAVEREADERPAGE.ordinal()] = 81;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.LIGHTDOWN.ordinal()] = 11;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.LIGHTUP.ordinal()] = 12;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.LISTBUTTON.ordinal()] = 68;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.LOC_VOICE_FEMALE.ordinal()] = 33;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.LOC_VOICE_MALE.ordinal()] = 34;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.MOREBUTTON.ordinal()] = 5;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.NEXTBUTTON.ordinal()] = 49;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				// NULL maps to 1, which neither switch handles, so it always reaches default.
				ai[ReaderMenuItem.NULL.ordinal()] = 1;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.ORIENTATIONBUTTON.ordinal()] = 80;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.PLAYBUTTON.ordinal()] = 75;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.PREBUTTON.ordinal()] = 50;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.PRESENTBUTTON.ordinal()] = 64;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				// This value 2 is the case label that opens the progress popup.
				ai[ReaderMenuItem.PROGRESSBUTTON.ordinal()] = 2;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.RECOMMENDBUTTON.ordinal()] = 60;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.RESETBUTTON.ordinal()] = 51;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.REWARD.ordinal()] = 99;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.SCOREBUTTON.ordinal()] = 62;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.SEEKBAR.ordinal()] = 79;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.SHAREBUTTON.ordinal()] = 59;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMEDARK.ordinal()] = 25;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMEDAY.ordinal()] = 27;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMEGREEN.ordinal()] = 22;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMENIGHT.ordinal()] = 26;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMEPINK.ordinal()] = 24;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMESHEEPSKIN.ordinal()] = 23;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.THEMEWHITE.ordinal()] = 21;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TICKETBUTTON.ordinal()] = 61;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER0.ordinal()] = 91;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER10.ordinal()] = 85;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER120.ordinal()] = 90;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER20.ordinal()] = 86;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER30.ordinal()] = 87;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER60.ordinal()] = 88;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TIMER90.ordinal()] = 89;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTSBUTTON.ordinal()] = 6;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTSFINISHBUTTON.ordinal()] = 57;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTSMOREBUTTON.ordinal()] = 58;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTSPLAYBUTTON.ordinal()] = 55;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTSSECLET.ordinal()] = 97;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTSTIMER.ordinal()] = 98;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTS_LOCAL.ordinal()] = 54;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.TTS_ONLINE.ordinal()] = 56;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_FEMALE.ordinal()] = 35;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_MALE.ordinal()] = 36;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_DONGBEI.ordinal()] = 43;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_GUANGDONG.ordinal()] = 41;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_HUNAN.ordinal()] = 44;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_SICHUAN.ordinal()] = 42;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_XIAOHUI.ordinal()] = 38;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_XIAOLING.ordinal()] = 37;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_XIAOXIN.ordinal()] = 40;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.VOICE_NET_XIAOYING.ordinal()] = 39;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				// The value 78 here must match the zoom case label in onVoiceSelected, and the
				// same holds for every code that a switch tests.
				ai[ReaderMenuItem.ZOOMBUTTON.ordinal()] = 78;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.bigPictureMode.ordinal()] = 70;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.close.ordinal()] = 74;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.comfort.ordinal()] = 72;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.mixMode.ordinal()] = 69;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.morePictureMode.ordinal()] = 71;
			}
			catch(NoSuchFieldError _ex) { }
			try {
				ai[ReaderMenuItem.slow.ordinal()] = 73;
			}
			catch(NoSuchFieldError _ex) { }
			// The array is cached only after it is fully built, so later calls skip all the
			// lookups.
			buttonOrdinalMap = ai;
		}
		return ai;
	}

	/**
	 * Whenever a toolbar exists, it is dismissed before any item is handled, including items that
	 * fall to default.
	 */
	@Override
	public final void onVoiceClicked(ReaderMenuItem parammenuItem,
			boolean imgbtnFirstChild) {
		if (activity.toolsBar != null) {
			activity.toolsBar.dismiss();
		}
		switch (buttonMap()[parammenuItem
				.ordinal()]) {
		// 目录
		case 45 /* ReaderMenuItem.CHAPTERANDBOOKMARK */:
			PDFMainActivity.chapterList.show();
			break;
		// 书签
		case 46 /* ReaderMenuItem.ADDBOOKMARK */:
			// imgbtnFirstChild true adds a bookmark and false removes it. The key is the
			// zero-based gallery position, unlike the +1 page shown in the progress popup.
			if (imgbtnFirstChild) {
				activity.bookmarkChecker.addBookmark(activity.gallery
						.getSelectedItemPosition());
			} else {
				activity.bookmarkChecker.removeBookmark(activity.gallery
						.getSelectedItemPosition());
			}
			break;
		// finish() is called first and the reading state is saved after it; there is no break, so
		// control falls into default, which only breaks.
		case 81: // ReaderMenuItem.LEAVEREADERPAGE.ordinal():
			activity.finish();
			activity.saveReadingState();
		default:
			break;
		}

	}

	/**
	 * Voice state changes are ignored by this handler.
	 */
	@Override
	public void onStateChange(boolean voiceOn, int state) {
	}

}
