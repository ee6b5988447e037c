/*
 * Handles the reader's interactive callbacks: note popups, note sharing, image zoom, video
 * playback and ad removal. It keeps shared state in package fields, such as context, parentView,
 * picWatchView, noteImageLayout, currentPage and currentNote. The helper classes
 * BookNoteActionListener, NoteShareLoginTask, PicWatchObserver and DeleteNoteResultHandler read
 * and write those fields. The host forwards touches and keys to it while an image viewer is
 * showing, and calls setCurrentPage on page changes to close popups left from the old page.
 * release drops every reference.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteListener;
import com.obletec.bplusc.reader.book.booknote.BookNoteShareDialog;
import com.obletec.bplusc.reader.book.booknote.BookNoteTextDialog;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.StatisticsHelper;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData.MediaUrl;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.gestrue.PicWatchView;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageSlot;

import java.util.HashMap;

/**
 * 阅读器交互的实现类，包括图片交互，视频交互
 * 
 */
public final class ReaderInteractiveHandler implements ClientInteractive {
	Context context;
	private ContentDisplayView contentView;
	private DisplayMetrics displayMetrics;
	private int screenWidth;
	/**
	 * Package-visible so PicWatchObserver can size the note panel from it.
	 */
	int screenHeight;
	/**
	 * Hosts the image viewer and its note panel.
	 */
	ViewGroup parentView;
	PicWatchView picWatchView;
	RelativeLayout noteImageLayout;
	PageItem currentPage;

	private BookNoteDialog textPopup;
	private BookNoteTextDialog notePopup;
	/**
	 * The note last passed to any note callback; the login task and the delete handler act on it.
	 */
	BookNote currentNote;
	private View containerView;
	private BookNoteListener noteListener = new BookNoteActionListener(this);

	private boolean busy = false;

	protected BookNoteShareDialog noteDialog;

	private VideoPlayHelper statsTracker;

	/**
	 * The raw Y of the last ACTION_DOWN, used to judge the whole gesture.
	 */
	private float touchY;

	protected ShareDialog shareDialog;

	String contentId;
	String chapterId;

	String pageInfo;

	/**
	 * 
	 * 方法: setShareInfo <br>
	 * 描述: 设置图书的信息 <br>
	 * 
	 * @param contentId
	 * @param chapterId
	 * @param authName
	 */
	public final void setShareInfo(String contentId, String chapterId,
			String authName) {
		// Used later by NoteShareLoginTask; authName is stored as pageInfo and passed on as the
		// share dialog's author name.
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.pageInfo = authName;
	}

	@Override
	public final void invalidateView() {
	}

	@Override
	public final void clearSelection() {
		// Redraws the page from the bitmap in the current-page slot, which drops any selection
		// painted over it.
		contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(
				PageSlot.CUR_PAGE));
		contentView.invalidatePage();
	}

	@Override
	public final void setVideoQuality(MediaUrl mUrl, int quality) {
		if (mUrl != null && mUrl.mUrl != null) {
			// Only quality 1 acts: it plays the URL as local media through the helper. Other
			// values, a null MediaUrl or a null URL do nothing.
			switch (quality) {
			case 1:
				HashMap<String, String> mLocalRateMap = new HashMap<String, String>();
				mLocalRateMap.put("isLocal", "local");
				mLocalRateMap.put("URL", mUrl.mUrl);
				if (statsTracker != null) {
					statsTracker.playVideo(mLocalRateMap);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final boolean addNoteAt(BookNoteAnnotation note,Rectangle r) {
		// Each call replaces the text popup, dismissing the previous one if it is still showing.
		// The annotation's related data must be a BookNote, or the cast fails.
		if ((notePopup != null) && notePopup.isShowing()) {
			notePopup.dismiss();
		}
		notePopup = new BookNoteTextDialog(context, noteListener);
		notePopup.showAt((BookNote) note.getRelatedData(),r);
		return true;
	}

	@Override
	public final boolean addNote(BookNoteAnnotation note) {
		BookNote bn = (BookNote) note.getRelatedData();
		// The share dialog is created once and reused for later notes.
		if (noteDialog == null) {
			noteDialog = new BookNoteShareDialog(context,noteListener);
		}
		noteDialog.showFor(bn);
		return true;
	}

	@Override
	public final void showImage(String url, Rectangle rect) {

		if (textPopup != null) {
			textPopup = null;
		}

		textPopup = new BookNoteDialog(context);
		textPopup.showAt(url, rect);
	}

	/**
	 * context must be an Activity, because its window manager is read here for the screen size in
	 * pixels.
	 */
	public ReaderInteractiveHandler(Context context,
			View container, ViewGroup thisView,
			ContentDisplayView contentView) {
		this.context = context;
		this.containerView = container;
		this.parentView = thisView;
		this.contentView = contentView;
		displayMetrics = new DisplayMetrics();
		statsTracker = new VideoPlayHelper(this.context);
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	@Override
	public final void showNoteAt(String url, Rectangle dstRect,
			String note) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		// Decodes the whole image file at full size; an unreadable file yields null and nothing is
		// shown.
		Bitmap bitmap = BitmapFactory.decodeFile(url, opt);
		if (bitmap != null) {
			if (bitmap.getHeight() > 0) {
				// The viewer starts at the on-page rectangle, scaled from the bitmap's height to
				// the height shown on the page, before zooming to fit the screen.
				float ratio = dstRect.height() / bitmap.getHeight();
				picWatchView = new PicWatchView(context, bitmap,
						(int) dstRect.left, (int) dstRect.top, ratio);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
				parentView.addView(picWatchView, lp);
				picWatchView
						.registGestrueViewObserver(new PicWatchObserver(this,bitmap,note));
				// Fit the image to the screen on the tighter axis and center it on the other.
				// Screen 480x800 and image 240x200 give widthScale 2 and heightScale 4, so the width fits at 2x and
				// top = (800 - 400) / 2 = 200.
				if (bitmap.getWidth() > 0) {
					float widthScale = screenWidth / (float) bitmap.getWidth();
					float heightScale = screenHeight / (float) bitmap.getHeight();
					if (widthScale < heightScale) {
						float top = (screenHeight - bitmap.getHeight() * widthScale) / 2;
						picWatchView.zoomOut(ratio, widthScale, dstRect.left,
								dstRect.top, 0, top, 0, true);
					} else {
						float left = (screenWidth - bitmap.getWidth() * heightScale) / 2;
						picWatchView.zoomOut(ratio, heightScale, dstRect.left,
								dstRect.top, left, 0, 0, true);
					}
				}
			}
			// Runs whenever a bitmap was decoded, even one with zero height.
			if (containerView != null) {
				containerView.requestLayout();
			}
		}
	}

	public final void setCurrentPage(PageItem page) {
		// Popups close only when the page actually changes; the first page set, or the same page
		// again, keeps them.
		if (currentPage != null) {
			if (currentPage != page) {
				if (picWatchView != null && picWatchView.getVisibility() == View.VISIBLE) {
					picWatchView.dismiss();
				}
				if (textPopup != null && textPopup.isShowing()) {
					textPopup.dismiss();
				}
				if (notePopup != null && notePopup.isShowing()) {
					notePopup.dismiss();
				}
			}
		}
		currentPage = page;
	}

	public final boolean dispatchNoteTouch(MotionEvent ev) {
		if (noteImageLayout == null) {
			return false;
		} else {
			return noteImageLayout.dispatchTouchEvent(ev);
		}
	}

	public final boolean isTouchInNoteArea(MotionEvent t) {
		// Only ACTION_DOWN updates the position, so move and up events are judged by where the
		// gesture began. The threshold uses integer math: 800 * 4 / 5 = 640, the top of the note
		// panel.
		if (t.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = t.getRawY();
		}
		return noteImageLayout != null && touchY > screenHeight * 4 / 5;
	}

	public final boolean handleImageTouch(MotionEvent t) {
		// Consumes every event while the viewer is shown; otherwise returns false so the host
		// handles it.
		if (isImageShowing()) {
			picWatchView.onTouchEvent(t);
		} else {
			return false;
		}
		return true;
	}

	public final boolean isImageShowing() {
		// isShown is false when the viewer or any ancestor is hidden or detached.
		return picWatchView != null && picWatchView.isShown();
	}

	public final void closeImage() {
		if (picWatchView != null) {
			picWatchView.finish();
		}
	}

	public final boolean handleKeyEvent(KeyEvent event) {

		if (isImageShowing()) {
			picWatchView.dispatchKeyEvent(event);
		} else {
			return false;
		}
		return true;
	}

	public final boolean handleAdRemoveClick() {
		// Acts only inside BookReader; it logs the click, then either shows a network hint when
		// offline or starts fetching data. The click is always reported as handled.
		if (context != null && context instanceof BookReader) {
			StatisticsHelper.onEvent(context, "bookReaderPage_adPageRemoveClick");
			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(
						context,
						context.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();
			} else {
				((BookReader) context).startDataFetching();
			}
		}
		return true;
	}

	public static boolean isFullScreen() {
		return false;
	}

	public final void clearBusy() {
		busy = false;
	}

	public final void release() {
		this.context = null;
		this.displayMetrics = null;
		this.parentView = null;
		this.noteListener = null;
		this.picWatchView = null;
		this.noteImageLayout = null;
		this.textPopup = null;
		this.notePopup = null;
		this.currentPage = null;
		this.currentNote = null;
		// With deleteHandler null, DeleteNoteResultHandler ignores any result that arrives later.
		deleteHandler = null;
		this.noteDialog = null;

		if (statsTracker != null) {
			statsTracker.release();
		}
		statsTracker = null;
	}

	/**
	 * Handler's no-argument constructor binds to the Looper of the creating thread, so this class
	 * must be built on a thread that has one, such as the main thread.
	 */
	Handler deleteHandler = new DeleteNoteResultHandler(this);
	/**
	 * Passed to login by BookNoteActionListener.onNoteAdded.
	 */
	LoginRequiredAction loginCallback = new NoteShareLoginTask(this);
}
