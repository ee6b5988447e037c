/*
 * Shows a book's chapter list in a BlockListView. bindData stores the book's metadata and flattens
 * the response into displayItems: an optional latest-chapter block, then a title row followed by
 * that volume's chapters for each volume. It then installs a fresh ChapterListCommonAdapter
 * together with the item-click listener. Checkbox selection is kept in checkedItems, keyed by list
 * position, and is updated by setAllChecked and setItemChecked; markDownloaded updates rows and
 * items by chapter id. startReader turns the stored metadata into an Intent for the reader that
 * matches contentType, and release nulls the views, data and dialog and removes the child views.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.DownloadListener;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChapterListLayoutCommon extends LinearLayout {

	private BlockListView listView;

	private TextView pageBottomView;

	private ChapterListRsp chapterListRsp;

	/**
	 * Rebuilt in place by bindData and handed to the adapter; it is a raw list, so readers cast
	 * each element.
	 */
	ArrayList displayItems = null;

	// all volumes info
	private ArrayList volumeList;

	int textColor = Color.BLACK;

	Context context;

	private ChapterListCommonAdapter adapter;

	/**
	 * Checked state keyed by adapter position; only true entries are stored, and unchecking
	 * deletes the key.
	 */
	SparseBooleanArray checkedItems = new SparseBooleanArray();

	/**
	 * Width in pixels reserved beside the chapter name; 49 holds only until initViews replaces it
	 * with the image width plus the text margin.
	 */
	int contentWidth = 49;

	public boolean checkAll = false;

	private boolean isEnd;

	/**
	 * Stored by setListener and cleared by release.
	 */
	DownloadListener listener;

	/**
	 * Passed to the reader as COME_FROM_OFFLINE.
	 */
	private boolean comeFromOffline = false;
	
	private String fascicleId = null;

	private int pendingCount = 0;

	/**
	 * Icon width plus text margin in pixels, recomputed by initViews; 39 holds only until then.
	 */
	int iconWidth = 39;

	String chapterId;

	String fromSource = null;

	private LoadingDialog progressDialog = null;

	/**
	 * The context is kept for resource lookups, for the Activity window in getChapterNameWidth and
	 * for starting the reader.
	 */
	public ChapterListLayoutCommon(Context context) {
		super(context);
		this.context = context;
	}

	public ChapterListLayoutCommon(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChapterListLayoutCommon(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * initViews looks children up by id, so it can only run once inflation has attached them.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Takes the right edge of the visible display frame minus contentWidth, then for types "2" and
	 * "5" subtracts the left margin and twice the line margin. For example, right 1080 and
	 * contentWidth 200 give 880; with a margin of 30 and a line margin of 10 the result is 880 -
	 * 30 - 20 = 830. The layout's context must be an Activity for the cast to succeed.
	 */
	static int getChapterNameWidth(ChapterListLayoutCommon layout) {
		Rect rect = new Rect();
		((Activity) layout.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int width = rect.right - layout.contentWidth;
		// comic ("2") and listening book ("5") items use a narrower width
		if (layout.contentType != null
				&& (layout.contentType.equalsIgnoreCase("2") || layout.contentType.equalsIgnoreCase("5"))) {
			return (int) (width
					- (int) layout.context.getResources().getDimension(
							R.dimen.multidownload_item_chaptername_marginleft)
					- 2.0F * layout.context.getResources().getDimension(
							R.dimen.chapterlistview_book_line_margin));
		}
		return width;
	}

	/**
	 * Sets up the list with no divider, no focus, fast scroll, a hidden scrollbar and a
	 * transparent selector, recomputes both widths and creates a new cancelable loading dialog.
	 * bindData calls it again, so every bind rebuilds the dialog.
	 */
	private void initViews() {
		pageBottomView = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
		listView = (BlockListView) findViewById(R.id.chapter_list_view);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setFocusable(false);
		listView.setFastScrollEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setSelector(new ColorDrawable(0));

		// Each getDimension result is truncated separately before the sum, so 60.5 and 12.7 give
		// 60 + 12 = 72.
		contentWidth = (int) context.getResources().getDimension(
				R.dimen.bookabstratct_image_width)
				+ (int) context.getResources().getDimension(
						R.dimen.BookAbstract_TEXT1_MarginX);
		
		iconWidth = (int) context.getResources().getDimension(
				R.dimen.myspacereserve_block_item_iconnew_width)
				+ (int) context.getResources().getDimension(
						R.dimen.BookAbstract_TEXT1_MarginX);

		progressDialog = new LoadingDialog(context, false);
		progressDialog.setMessage(context
				.getString(R.string.boutique_reserve_progress_info));
		progressDialog.setCancelable(true);
	}

	/**
	 * Inside a BookChapterList host the target follows contentType: "1" BookReader, "2"
	 * ComicReader, "5" ListeningBookActivity, and any other type keeps an empty Intent.
	 * contentType must already be set by bindData. Any other host must implement
	 * ReaderActionListener; it receives onShow, then onResult with the Intent instead of an
	 * activity start.
	 */
	public final void startReader() {
		Intent intent = new Intent();

		if (context instanceof BookChapterList) {
			if(contentType.equals("1")){
				intent = new Intent(context, BookReader.class);
			}else if(contentType.equals("2")){
				intent = new Intent(context,ComicReader.class);
			}else if(contentType.equals("5")){
				intent = new Intent(context,ListeningBookActivity.class);
			}
		} else {
			intent = new Intent();
		}
		
		// The extras are added in every case, including the empty Intent, so either receiver sees
		// the same keys.
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CHAPTER_ID_TAG", chapterIdTag);
		intent.putExtra("BOOKNAME_TAG", bookName);
		intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		intent.putExtra("BIG_LOGO_TAG", bigLogo);
		intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("FASCICLE_ID_TAG", fascicleId);
		intent.putExtra("AUTHOR_NAME_TAG", authorName);
		
		if(context instanceof BookChapterList){
			context.startActivity(intent);
		}else{
			((ReaderActionListener)context).onShow();
			((ReaderActionListener)context).onResult(intent);
		}
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Book metadata written by bindData and read by startReader and by other classes in this
	 * package.
	 */
	String contentId;
	String bookName;
	String contentType;
	String authorName;
	String sourceId;
	String chapterIdTag;
	String extra;
	String bigLogo;
	private String pageId;
	private String blockId;
	private boolean downloadFlag;

	/**
	 * Every argument is stored first. The list is rebuilt only when chapterListRsp is non-null;
	 * with a null response the previous items and adapter stay as they were.
	 */
	public final void bindData(ChapterListRsp chapterListRsp, 
			String bookName, String contentId, boolean downloadFlag,
			String contentType, String bigLogo, 
			boolean comeFromOffline, String pageId, String blockId,
			String fromSource, boolean isEnd, String authorName, String sourceId) {
		
		this.bookName = bookName;
		this.contentId = contentId;
		this.downloadFlag = downloadFlag;
		this.contentType = contentType;
		this.bigLogo = bigLogo;
		this.comeFromOffline = comeFromOffline;
		this.pageId = pageId;
		this.blockId = blockId;
		this.fromSource = fromSource;
		this.chapterListRsp = chapterListRsp;
		this.isEnd = isEnd;
		this.authorName = authorName;
		this.sourceId = sourceId;

		if (this.chapterListRsp != null) {
			if (displayItems == null) {
				displayItems = null;
			}
			if (displayItems == null) {
				displayItems = new ArrayList();
			}
			displayItems.clear();
			volumeList = this.chapterListRsp.getVolumes();
			// Only type "1" gets the latest-chapter block: a type-0 header row with the
			// update-latest title, then the latest entry itself, and only when its chapterId is
			// non-empty. contentType must be non-null here.
			if (this.contentType.equalsIgnoreCase("1")) {
				ChapterListRsp_LastestChapter tmp = chapterListRsp
						.getLatestChapter();
				if (tmp != null) {
					String chapterId = tmp.chapterId;
					if (chapterId != null && chapterId.length() > 0) {
						displayItems.add(new ChapterListRsp_ChapterInfo(0,
								context.getString(R.string.abstract_updatelatest)));
						displayItems.add(tmp);
					}
				}
			}

			// A null volume list counts as zero volumes. Example: a latest chapter plus two
			// volumes of 3 and 4 chapters give 2 + (1 + 3) + (1 + 4) = 11 items.
			int totalVolumn = 0;
			if (volumeList != null) {
				totalVolumn = volumeList.size();
			}
			String curVolmnTitle;
			for (int i = 0; i < totalVolumn; i++) {
				ChapterListRsp_VolumnInfo volumn = (ChapterListRsp_VolumnInfo) volumeList
						.get(i);
				curVolmnTitle = volumn.getName();
				// An unnamed volume falls back to the generic contents title.
				if (curVolmnTitle == null) {
					curVolmnTitle = context.getString(R.string.abstract_contentlist);
				}
				// Type 2 marks a volume title row.
				displayItems.add(new ChapterListRsp_ChapterInfo(2,
						curVolmnTitle));
				displayItems.addAll(volumn.getChapters());
			}

			// Widths are recomputed before the adapter is built, and the count is taken over the
			// finished list.
			initViews();
			countNotDownloaded();

			// A new adapter is created on every bind, so the list and the click listener are
			// rebound to the current displayItems.
			if (adapter != null) {
				adapter = null;
			}
			if (adapter == null) {
				adapter = new ChapterListCommonAdapter(this, context, displayItems, this.fromSource);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(itemClickListener);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Counts the items whose isLocked() is false across all of displayItems, header rows included,
	 * casting each one to ChapterListRsp_ChapterInfo; getNotDownloadedCount reports the result.
	 */
	private void countNotDownloaded(){
		ChapterListRsp_ChapterInfo item;
		notDownloadedCount = 0;
		for(int i = 0; i < displayItems.size(); i++){
			item = (ChapterListRsp_ChapterInfo)displayItems.get(i);
			if(!item.isLocked()){
				notDownloadedCount++;
			}
		}
	}

	/**
	 * Built with this layout at construction and attached to the list in bindData.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChapterListCommonItemClickListener(this);

	private int notDownloadedCount;

	public final int getNotDownloadedCount(){
		return notDownloadedCount;
	}

	/**
	 * Built with this layout and not attached here; package access lets other classes in the
	 * package use it.
	 */
	OnClickListener clickListener = new ChapterListCheckListener(this);

	/**
	 * Does nothing before initViews has found the footer text, or after release.
	 */
	public final void setFooterVisible(boolean visible) {
		if (pageBottomView != null) {
			if (visible) {
				pageBottomView.setVisibility(VISIBLE);
			} else {
				pageBottomView.setVisibility(GONE);
			}
		}
	}

	/**
	 * True when the list has no children, or when the first child is position 0 and its visible
	 * rect is at least as tall as the child. For example, a child 120 tall showing only 80 returns
	 * false.
	 */
	public final boolean isAtTop() {
		ListView lv = listView;
		if (lv.getChildCount() > 0) {
			int firstVisiblePos = lv.getFirstVisiblePosition();
			Rect rect = new Rect();
			View child = lv.getChildAt(0);
			child.getGlobalVisibleRect(rect);
			if (firstVisiblePos == 0
					&& (rect.bottom - rect.top) >= child.getHeight()) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Builds a new map on each call, holding resource ids under "textColor" and "freeIcon" chosen
	 * by the night-theme preference at that moment.
	 */
	static Map getThemeResources() {
		Map map = new HashMap();
		if (AppPreferences.isNightTheme()) {
			map.put("textColor", R.color.booklist_title_click_night_color);
			map.put("freeIcon", R.drawable.cmcc_reader_icon_free_night);
		} else {
			map.put("textColor", R.color.booklist_title_click_color);
			map.put("freeIcon", R.drawable.cmcc_reader_icon_free);
		}
		return map;
	}

	public final void setFascicleId(String fascicleId) {
		this.fascicleId = fascicleId;
	}

	public static void emptyHook() {
		// do nothing
	}

	/**
	 * Builds a fresh row view for every adapter position via getView with no convertView, and
	 * toggles its checkbox only where that row shows one. Rows with a hidden checkbox keep their
	 * previous checkedItems entry. notifyDataSetChanged then redraws the attached rows from the
	 * adapter.
	 */
	public final void setAllChecked(boolean checkAll) {
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				CheckBox checkBox = (CheckBox) adapter.getView(i, null, null)
						.findViewById(R.id.chapter_checkbox_download_status);
				if (checkBox != null) {
					if (checkBox.getVisibility() == View.VISIBLE) {
						checkBox.setChecked(checkAll);
						if (checkAll) {
							checkedItems.put(i, checkAll);
						} else {
							checkedItems.delete(i);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Walks only the attached child views, matching rows by the download mark's tag and items by
	 * title, ignoring case. The matching row shows its mark and hides its checkbox. For every
	 * child, each unlocked item whose title equals chapterId is set locked with a refresh; because
	 * locked items are skipped, each item changes at most once.
	 */
	public final void markDownloaded(String chapterId) {
		if(listView == null){
			return;
		}
		for(int i = 0; i < listView.getChildCount(); i++){
			View child = listView.getChildAt(i);
			if(child == null){
				continue;
			}
			TextView markView = (TextView)child.findViewById(R.id.chpater_text_download_status);
			if(markView != null && chapterId != null && chapterId.equals(markView.getTag())){
				markView.setVisibility(View.VISIBLE);
				for (int k = 0; k < displayItems.size(); k++) {
					if (chapterId.equalsIgnoreCase(((ChapterListRsp_ChapterInfo)displayItems.get(k)).getTitle()) 
							&& !((ChapterListRsp_ChapterInfo)displayItems.get(k)).isLocked()) {
						((ChapterListRsp_ChapterInfo)displayItems.get(k)).setLocked(true);
						adapter.notifyDataSetChanged();
					}
				}
				CheckBox checkBox = (CheckBox)child.findViewById(R.id.chapter_checkbox_download_status);
				if (checkBox != null) {
					checkBox.setVisibility(View.GONE);
				}
			}else{
				for (int k = 0; k < displayItems.size(); k++) {
					if (chapterId.equalsIgnoreCase(((ChapterListRsp_ChapterInfo)displayItems.get(k)).getTitle()) 
							&& !((ChapterListRsp_ChapterInfo)displayItems.get(k)).isLocked()) {
						((ChapterListRsp_ChapterInfo)displayItems.get(k)).setLocked(true);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Only attached rows are matched. The checkedItems key is the first visible position plus the
	 * child index, so a first visible position of 10 and child 3 give key 13.
	 */
	public final void setItemChecked(String chapterId, boolean checked) {
		if(listView == null){
			return;
		}
		for(int i = 0; i < listView.getChildCount(); i++){
			View child = listView.getChildAt(i);
			TextView markView = (TextView)child.findViewById(R.id.chpater_text_download_status);
			if(markView != null 
					&& chapterId != null 
					&& chapterId.equals(markView.getTag())){
				CheckBox checkBox = (CheckBox)child.findViewById(R.id.chapter_checkbox_download_status);
				if(checkBox != null){
					checkBox.setChecked(checked);
					int startIndex = listView.getFirstVisiblePosition();
					if (checked == true) {
						checkedItems.put(startIndex + i, checked);
					} else {
						checkedItems.delete(startIndex + i);
					}
				}
			}
		}
	}

	public final void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Nulls context, the list, the data, the metadata and checkedItems, and releases the dialog.
	 * Methods that read these fields need a live layout, so this call comes last.
	 */
	public final void release() {
		context = null;
		if (listView != null) {
			listView.destroyDrawingCache();
			listView.setAdapter(null);
			listView = null;
		}
		pageBottomView = null;
		chapterListRsp = null;
		volumeList = null;
		displayItems = null;
		adapter = null;
		checkedItems = null;
		listener = null;
		contentId = null;
		bookName = null;
		contentType = null;
		authorName = null;
		sourceId = null;
		chapterIdTag = null;
		extra = null;
		bigLogo = null;
		pageId = null;
		blockId = null;
		fascicleId = null;
		chapterId = null;
		fromSource = null;
		if(progressDialog != null) {
			progressDialog.release();
			progressDialog = null;
		}
		removeAllViews();
		setBackgroundDrawable(null);
	}
}
