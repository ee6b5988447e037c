/*
 * Runs the PDF reading screen. onCreate takes the path from the "PATH" extra or the Intent data,
 * restores this file's zoom and the saved brightness setting, and fixes the orientation. It then
 * stacks the page gallery, a centred loading hint and the toolbar in one RelativeLayout. Helper
 * objects built with this activity call back into the package-private methods here, which keep the
 * gallery's selected page, the PageCounter in toolbarState, the progress view and the bookmark
 * icon in step. onDestroy releases views and closes the document, and saveReadingState stores page
 * and zoom in AppPreferences.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.foxit.service.FoxitDoc;
import com.foxit.service.WrapPDFFunc;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.pdf.a.CropBox;
import com.obletec.bplusc.reader.pdf.gallery.PDFGallery;
import com.obletec.bplusc.reader.pdf.gallery.PDFPageAdapter;
import com.obletec.bplusc.reader.pdf.gallery.PdfImageView;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.obletec.bplusc.reader.pdf.toolbar.PageCounter;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.view.LoadingHintViewSmall;

import java.io.File;

/**
 * PDF阅读器：逐页浏览(画廊)、放大、裁边、横竖屏、亮度与夜间模式、书签。
 * 打开的文件由 extra "PATH" 或 Intent 的数据给出。
 */
public class PDFMainActivity extends CMActivity {
	/**
	 * Screen size in pixels, filled in onCreate before setTapAreas reads it; being static, it
	 * holds the values of the last created instance.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/** 最近一次生成的页 */
	public static int pageIndex;
	/**
	 * Static reference to the current bookmark dialog. onDestroy sets it to null so the dialog,
	 * which holds the activity, is not kept after the screen closes.
	 */
	static PdfBookmarkDialog chapterList;

	Context context;
	Context appContext;
	String filePath;
	String fileName;
	/** 裁边参数，空时显示整页 */
	String remoteId;
	WrapPDFFunc pdfFunc;
	FoxitDoc document;
	int pageCount;
	/**
	 * Page counter for the progress view, 1-based while gallery positions are 0-based.
	 * updateProgressState and updateNavButtons skip their work while it is null, but
	 * onPageAdvanced and onPagePrevious need it set.
	 */
	PageCounter toolbarState;

	final Handler uiHandler = new Handler();
	Handler imageHandler;
	LoadingHintViewSmall flipLayout;
	RelativeLayout galleryContainer;
	PDFGallery gallery;
	PDFPageAdapter galleryAdapter;
	ReaderToolsBar toolsBar;
	PDFReaderProgressView progressView;
	BrightSettingView brightSettingView;
	DisplayMetrics displayMetrics;
	IndicatorListener gestureListener;
	IndicatorListener overlayListener;
	PdfBookmarkStore bookmarkChecker;

	/** 日间模式(亮度高于夜间的30) */
	boolean initialized;
	int brightness;
	float zoomScale = 1.0F;
	boolean needsSync;
	ViewMode viewMode = ViewMode.GALLERY;
	PdfImageView currentPageView;
	CropBox cropBox;
	SearchCallback pageLoader;
	Runnable pendingTask;
	/**
	 * Page that resetView restores; the counter is 1-based, so the default 1 is the first page.
	 */
	int lastPosition = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = getApplicationContext();
		// The extra wins; the path of the Intent's data URI is used only when the extra is absent.
		filePath = getIntent().getStringExtra("PATH");
		Uri data = getIntent().getData();
		if (filePath == null && data != null) {
			filePath = data.getPath();
		}
		// Without a path the screen closes before any helper or view is built, and the null checks
		// in onDestroy cover that case.
		if (filePath == null) {
			finish();
			return;
		}
		fileName = new File(filePath).getName();
		// Zoom is stored per file path, unlike the page position, which getRestoredPosition reads
		// without a path.
		zoomScale = AppPreferences.getPdfScale(filePath);
		// The flag goes negated to the bookmark dialog's setNightMode and unchanged to the
		// toolbar's setNightMode.
		initialized = AppPreferences.getNightSetting() > 30;
		setRequestedOrientation(AppPreferences.isHorizontalScreen()
				? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		bookmarkChecker = new PdfBookmarkStore(this, filePath);
		chapterList = new PdfBookmarkDialog(this);
		chapterList.setNightMode(!initialized);
		imageHandler = new DocumentOpenHandler(this);
		gestureListener = new PDFGalleryController(this);
		overlayListener = new PageSeekListener(this);
		pageLoader = new SearchCallback(this);

		galleryContainer = new RelativeLayout(this);
		gallery = new PDFGallery(this);
		gallery.setPageCallback(new PDFTouchHandler(this));
		// Must run after the screen size fields are set, since the tap areas are thirds of
		// screenWidth and screenHeight.
		setTapAreas();
		galleryContainer.addView(gallery, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		flipLayout = new LoadingHintViewSmall(this);
		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		galleryContainer.addView(flipLayout, center);
		// Added after the gallery and the loading hint, so the RelativeLayout draws it above both
		// when it is visible.
		toolsBar = new ReaderToolsBar(this, fileName, new ToolbarActionHandler(this));
		toolsBar.setNightMode(initialized);
		galleryContainer.addView(toolsBar, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(galleryContainer);
		// ViewLayoutListener gets this activity and is called on every global layout pass of the
		// container, not only the first.
		galleryContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this));
	}

	/** 左列上一页、右列下一页、中间呼出工具条 */
	private void setTapAreas() {
		// Four corner rectangles, each a third of the width and height: top-left, bottom-left,
		// top-right, bottom-right. On a 1080x1920 screen the first is (0,0)-(360,640) and the last
		// is (720,1280)-(1080,1920).
		int w = screenWidth;
		int h = screenHeight;
		gallery.setLayoutRects(new Rect(0, 0, w / 3, h / 3), new Rect(0, 2 * h / 3, w / 3, h),
				new Rect(2 * w / 3, 0, w, h / 3), new Rect(2 * w / 3, 2 * h / 3, w, h));
	}

	@Override
	protected void onDestroy() {
		if (toolsBar != null) {
			toolsBar.release();
		}
		if (progressView != null) {
			progressView.releaseViews();
		}
		if (gallery != null) {
			gallery.release();
		}
		if (galleryAdapter != null) {
			galleryAdapter.releaseAllViews();
		}
		// CloseDoc runs after the gallery and adapter have released their views, and the field is
		// cleared so a second call skips it.
		if (document != null) {
			document.CloseDoc();
			document = null;
		}
		chapterList = null;
		super.onDestroy();
	}

	/**
	 * 后台执行任务，期间显示进度框
	 */
	static void runWithProgress(PDFMainActivity activity, String message, Runnable task, Handler handler) {
		// Indeterminate and not cancellable (the last two arguments), so the user waits until
		// ProgressTaskRunner dismisses it.
		ProgressDialog dialog = ProgressDialog.show(activity, null, message, true, false);
		// The task runs off the UI thread, and handler must belong to the UI thread because the
		// dismissal is posted to it.
		new Thread(new ProgressTaskRunner(dialog, task, handler)).start();
	}

	final int getRestoredPosition(PDFMainActivity activity) {
		int position = AppPreferences.getPdfPosition();
		// Saved positions outside 0..pageCount-1 fall back to page 0. With 10 pages, a stored 12
		// or -1 gives 0 and a stored 9 stays 9.
		return position >= 0 && position < activity.pageCount ? position : 0;
	}

	public final int getCurrentPage() {
		return gallery.getSelectedItemPosition();
	}

	public final float getZoomScale() {
		return zoomScale;
	}

	public final void setZoomScale(float scale) {
		zoomScale = scale;
		// Any scale above 1.0 shows the zoomed state; exactly 1.0 counts as not zoomed.
		toolsBar.setZoomed(scale > 1.0F);
	}

	public final ViewMode getViewMode() {
		return viewMode;
	}

	final void setViewMode(ViewMode mode) {
		viewMode = mode;
		gallery.setZoomEnabled(mode != ViewMode.CROPING);
	}

	/** 显示工具条并打开某项 */
	final void selectToolbarItem(ReaderMenuItem item) {
		uiHandler.post(new ToolbarUpdateTask(this, item));
	}

	/** 进入裁边：先缩回整页，再在当前页放上裁剪框 */
	final void startCropping() {
		// Assigned before the thread starts, so it is in place when PostAndRunTask runs with this
		// activity.
		pendingTask = new ZoomToggleTask(this);
		new Thread(new PostAndRunTask(this)).start();
	}

	final void exitCroppingMode() {
		if (currentPageView != null) {
			if (cropBox != null) {
				currentPageView.removeCropBox(cropBox);
			}
			currentPageView.setCropEnabled(false);
			currentPageView.invalidate();
		}
		cropBox = null;
		setViewMode(ViewMode.GALLERY);
	}

	final Matrix createImageMatrix(PDFMainActivity activity) {
		// Copy of the page view's current matrix, so later changes by the caller do not move the
		// shown image. currentPageView must be set.
		return new Matrix(activity.currentPageView.getImageMatrix());
	}

	final void bindProgress() {
		progressView.setListener(gestureListener);
		updateProgressState();
	}

	final void updateProgressState() {
		if (progressView != null && toolbarState != null) {
			progressView.bindProgress(toolbarState);
		}
	}

	final void updateNavButtons() {
		if (progressView != null && toolbarState != null) {
			progressView.setActionEnabled(ReaderMenuItem.NEXTBUTTON, toolbarState.hasNextPage());
			progressView.setActionEnabled(ReaderMenuItem.PREBUTTON, toolbarState.hasPrevPage());
		}
	}

	final void refreshPageInfo(PDFMainActivity activity) {
		if (activity.toolbarState != null) {
			// Gallery positions start at 0 and the counter at 1, so selected position 4 shows page
			// 5.
			activity.toolbarState.setCurrentPage(activity.gallery.getSelectedItemPosition() + 1);
		}
		activity.updateBookmarkState();
	}

	final void updateBookmarkState() {
		toolsBar.titleBar.setBookmarked(bookmarkChecker.hasBookmark(gallery.getSelectedItemPosition()));
	}

	final void refreshBrightness() {
		brightSettingView.setBrightness(AppPreferences.getNightSetting());
	}

	/** 亮度条拖动结束：value 为 30..255 的亮度 */
	final void seekToPage(PDFMainActivity activity, int value) {
		activity.brightness = value;
		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
		// Window brightness runs from 0 to 1: a value of 30 gives about 0.12, and 255 gives 1.0.
		wl.screenBrightness = value / 255.0F;
		activity.getWindow().setAttributes(wl);
		// Saved as the night setting, which onCreate compares with 30 on the next start.
		AppPreferences.setNightSetting(value);
	}

	/** 回到打开进度条时所在的页 */
	final void resetView(PDFMainActivity activity) {
		if (activity.toolbarState != null) {
			activity.toolbarState.setCurrentPage(activity.lastPosition);
		}
		activity.updateProgressState();
		activity.updateNavButtons();
	}

	final void onPageAdvanced(PDFMainActivity activity) {
		// Unlike updateProgressState there is no null check here, so toolbarState must be set
		// before paging through the progress view.
		activity.toolbarState.nextPage();
		activity.updateProgressState();
		activity.updateNavButtons();
	}

	final void onPagePrevious(PDFMainActivity activity) {
		activity.toolbarState.prevPage();
		activity.updateProgressState();
		activity.updateNavButtons();
	}

	final void onTapNext(PDFMainActivity activity) {
		int pos = activity.gallery.getSelectedItemPosition();
		// On the last page (position count-1) the tap does nothing; onTapPrevious does the same at
		// position 0.
		if (pos < activity.gallery.getCount() - 1) {
			activity.gallery.setSelection(pos + 1);
			activity.refreshPageInfo(activity);
		}
	}

	final void onTapPrevious(PDFMainActivity activity) {
		int pos = activity.gallery.getSelectedItemPosition();
		if (pos > 0) {
			activity.gallery.setSelection(pos - 1);
			activity.refreshPageInfo(activity);
		}
	}

	/** 离开阅读时记下页码和缩放 */
	final void saveReadingState() {
		// The position is saved only when the gallery has pages, so an empty gallery keeps the
		// earlier value. The zoom write and the commit always run.
		if (gallery != null && gallery.getCount() > 0) {
			AppPreferences.setPdfPosition(gallery.getSelectedItemPosition());
		}
		AppPreferences.setPdfScale(filePath, zoomScale);
		AppPreferences.commit();
	}
}
