/*
 * Shows a comic's chapters grouped by volume, lets the user jump to a chapter, tick chapters for
 * download and start a download. bindChapterList flattens the volumes of a ChapterListRsp into the
 * shared chapters list, with header rows ahead of each volume's chapters. It then sizes rows from
 * dimension resources and installs the adapter and item click listener. Click and message handling
 * goes to ChapterItemClickListener, ChapterListMessageHandler and ChapterCheckListener, each built
 * with this layout. handleChapterInfoResponse fills pricing fields and calls downloadChapter,
 * which reads chapterId and the content fields, so those must be set first. release clears every
 * reference and must be the last call.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.presenter.parser.GetChapterInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChapterListLayoutForComicReader extends LinearLayout 
{

	private final String logTag = "ChapterListLayoutForComicReader";

	/**
	 * Flat list of rows, volume headers (type 2) and chapter rows mixed in display order, so its
	 * indexes are adapter positions.
	 */
	public ArrayList chapters = new ArrayList();
	public ChapterListAdapter adapter;
	private BlockListView chapterListView;
	private LoadingDialog progressDialog = null;

	Context context;
	private ChapterListRsp chapterList;
	private ArrayList volumes;
	
	String description = null;

	String contentId;

	String bookName;
	private String pageId;
	private String blockId;
	String chapterId;
	String chapterPrice;
	String volumeId;
	private String fascicleId = null;
	String chapterName;
	String chapterKey;
	private String contentName;
	String authorName;
	String bigLogo;
	String chargeMode;
	
	String contentType;
	private boolean comeFromOffline = false;
	private boolean downloadFlag;
	
	/**
	 * Ticked rows keyed by adapter position; an entry exists only while its row is checked.
	 */
	SparseBooleanArray checkedItems = new SparseBooleanArray();
	private int undownloadedCount;
	String listTitle = null;
	
	/**
	 * Placeholder widths that bindChapterList replaces with values built from dimension resources.
	 */
	int itemWidth = 49;
    int titleWidth = 39;
	/**
	 * Last title passed to scrollToChapter, stored even when no row matches.
	 */
	String keyword;
	
	private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
	
	Handler handler = new ChapterListMessageHandler(this);
	
	DownloadListener listener;

	View.OnClickListener clickListener = new ChapterCheckListener(this);

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context used to construct the super class
	 * @param attrs
	 *            Attribute set
	 */
	public ChapterListLayoutForComicReader(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context used to construct the super class
	 */
	public ChapterListLayoutForComicReader(Context context) 
	{
		super(context);
		this.context = context;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context used to construct the super class
	 * @param attrs
	 *            Attribute set
	 * @param defStyle
	 *            Style
	 */
	public ChapterListLayoutForComicReader(Context context, AttributeSet attrs,int defStyle) 
	{
		super(context, attrs, defStyle);
		this.context = context;

	}

	@SuppressWarnings("unchecked")
	public final void bindChapterList(ChapterListRsp chapterlistitem, String bookname, String contentid,
			boolean downloadFlag, String contentType, String bigLogo, boolean comeFromOffline, String pageId, 
			String blockId, String fascicleId, String chargeMode) 
	{
		this.bookName = bookname;
		this.contentId = contentid;
		this.downloadFlag = downloadFlag;
		this.contentType = contentType;
		this.bigLogo = bigLogo;
		this.comeFromOffline = comeFromOffline;
		this.pageId = pageId;
		this.blockId = blockId;
		// listTitle takes the fascicleId argument and is handed to the adapter as its title; the
		// fascicleId field itself is not assigned here.
		this.listTitle = fascicleId;
		this.chargeMode = chargeMode;
		this.chapterList = chapterlistitem;
		
		// A null response leaves the list, views and adapter untouched, though the fields above
		// are still overwritten.
		if (this.chapterList != null)
		{
			// release sets chapters to null, so a bind after release needs a fresh list.
			if (null == this.chapters)
			{
				this.chapters = new ArrayList();
			}
			this.chapters.clear();
			
			this.volumes = this.chapterList.getVolumes();
			if(volumes != null){
				int size = volumes.size();
				for(int i=0;i<size;i++){
					ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo)volumes.get(i);
					String volumeTitle = volume.getName();
					
					// A volume without a name adds its chapters with no header row in front of
					// them.
					if(volumeTitle != null){
						// type 2 marks a volume header row
						this.chapters.add(new ChapterListRsp_ChapterInfo(2, volumeTitle));
					}
					this.chapters.addAll(volume.getChapters());
				}
			}
			
			this.chapterListView = (BlockListView)findViewById(R.id.chapter_list_view);
			
			this.chapterListView.setDivider(null);
			this.chapterListView.setDividerHeight(0);
			
			this.chapterListView.setFocusable(false);
			this.chapterListView.setFastScrollEnabled(true);
			this.chapterListView.setSelector(new ColorDrawable(0));
			
			// Width of one item column: the book image width plus the text margin;
			// getChapterNameMaxWidth subtracts it from the screen width.
			this.itemWidth = (int)context.getResources().getDimension(R.dimen.bookabstratct_image_width)
				+(int)context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
			this.titleWidth = (int)context.getResources().getDimension(R.dimen.myspacereserve_block_item_iconnew_width)
				+(int)context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
			
			// Built on every bind with a non-null response, replacing any dialog from a previous
			// bind.
			this.progressDialog = new LoadingDialog(context, false);
			this.progressDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
			this.progressDialog.setCancelable(true);
			
			// Runs after the list is rebuilt so the count reflects this bind's rows, headers
			// included.
			countUndownloaded();
			
			// the adapter is created only once
			if (null == this.adapter)
			{
				this.adapter = new ChapterListAdapter(this, context, chapters,this.listTitle);
				this.chapterListView.setAdapter(adapter);
				this.chapterListView.setOnItemClickListener(itemClickListener);
				this.adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Drops the dialog, adapter, list view, listener and data in that order; the listener gets
	 * onAllCleared before its reference is cleared.
	 */
	public final void release(){
		
		if (null != progressDialog)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		
		if (null != adapter)
		{
			adapter = null;
		}
		
		if (null != chapterListView)
		{
			chapterListView.setBackgroundDrawable(null);
			// Detaching the adapter lets the list view stop referencing the rows before the field
			// is nulled.
			chapterListView.setAdapter(null);
			chapterListView = null;
		}
		
		if (null != listener)
		{
			listener.onAllCleared();
			listener = null;
		}
		
		if (null != chapters)
		{
			chapters.clear();
			chapters = null;
		}
		
		if (null != volumes)
		{
			volumes.clear();
			volumes = null;
		}
		
		if (null != chapterList)
		{
			chapterList = null;
		}
		
		context = null;
		itemClickListener = null;
		handler = null;
		clickListener = null;
		
		context = null;
		
		setBackgroundDrawable(null);
		removeAllViews();
	}
	
	/**
	 * Create intent for the reader, and pass current chapter information to the hosting reader
	 */
	public final void launchChapterPage() 
	{
		// create intent for the reader
		Intent intent = new Intent();
		intent.putExtra("CONTENT_ID_TAG", this.contentId);
		intent.putExtra("CHAPTER_ID_TAG", this.chapterId);
		intent.putExtra("BOOKNAME_TAG", this.bookName);

		intent.putExtra("DOWNLOAD_FLAG", this.downloadFlag);
		intent.putExtra("BIG_LOGO_TAG", this.bigLogo);
		intent.putExtra("COME_FROM_OFFLINE", this.comeFromOffline);
		intent.putExtra("PAGE_ID_TAG", this.pageId);
		intent.putExtra("BLOCK_ID_TAG", this.blockId);
		// Sends the fascicleId field, not the fascicleId argument of bindChapterList, which went
		// to listTitle.
		intent.putExtra("FASCICLE_ID_TAG", this.fascicleId);
			
		((ReaderActionListener)context).onShow();
		((ReaderActionListener)context).onResult(intent);
		
	}

	/**
	 * Returns true only when a type 3 row has exactly this title and the list view exists; an
	 * empty or null title returns false at once.
	 */
	public final boolean scrollToChapter(String chapterTitle)
	{
		this.keyword = chapterTitle;
		if(chapterTitle != null && chapterTitle.length() > 0 && chapters != null && !chapters.isEmpty()){
			int size = chapters.size();
			// search from the last one
			ChapterListRsp_ChapterInfo chapterInfo = null;
			// Searching backwards means that when several rows share a title, the last one is
			// selected.
			for(int i=size-1;i>=0;i--){
				chapterInfo = (ChapterListRsp_ChapterInfo)chapters.get(i);
				// only rows of type 3 are matched
				if(chapterInfo.getType() == 3){
					if(null != chapterInfo){
						if(chapterTitle.equals(chapterInfo.getTitle())){
							//find it
							if(this.chapterListView != null){
								// Re-setting the adapter before checking and selecting the row
								// resets the list to its current data so the position is valid.
								this.chapterListView.setAdapter(adapter);
								this.chapterListView.requestFocus();
								this.chapterListView.setItemChecked(i,true);
								this.chapterListView.setSelection(i);
								this.chapterListView.smoothScrollToPosition(i);
								
								if(adapter != null){
									adapter.notifyDataSetChanged();
								}
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	// width left for the chapter name once the margins and icons are taken off
	static int getChapterNameMaxWidth(ChapterListLayoutForComicReader reader)
	{
		Rect rect = new Rect();
		((Activity) reader.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return (int) (rect.right - reader.itemWidth
				- (int) reader.context.getResources().getDimension(R.dimen.multidownload_item_chaptername_marginleft)
				- 2.0F * reader.context.getResources().getDimension(R.dimen.chapterlistview_book_line_margin))
				- (int) (4.5 * reader.context.getResources().getDimension(R.dimen.bookabstratct_textsize_size))
				- (int) reader.context.getResources().getDimension(R.dimen.booklist_download_icon_marginright);
	}
	
	public final void refreshAdapter(){
		if(adapter != null){
			this.adapter.notifyDataSetChanged();
		}
	}
	
	public final void setContentInfo(String bookName, String authorName, String bigLogo, String chargeMode){
		this.contentName = bookName;
		this.authorName = authorName;
		this.bigLogo = bigLogo;
		this.chargeMode = chargeMode;
	}
	
	/**
	 * Result code 0 parses the chapter info and downloads only when parsing succeeds; 2016
	 * downloads with the fields already held; any other code does nothing. Always returns true.
	 */
	static boolean handleChapterInfoResponse(ChapterListLayoutForComicReader reader, String resultCode, Object data)
	{
		switch (StringUtils.parseInt(resultCode))
		{
			case 0:
			{
				GetChapterInfoParser.getInstance();
				ChapterInfoRsp rsp = GetChapterInfoParser.parseChapterInfo((XmlDocument) data);
				if (rsp != null)
				{
					reader.chapterPrice = rsp.getChapterPrice();
					reader.volumeId = rsp.getVolumeId();
					// chapterName receives the volume name, so the last two fields of the
					// description carry the same text.
					reader.chapterName = rsp.getVolumeName();
					reader.chapterKey = rsp.getChapterKey();
					// chapter info passed along with the download
					reader.description = new StringBuilder(String.valueOf(reader.chapterKey)).append("||").append(reader.chapterPrice).append(",")
							.append(reader.volumeId).append(",").append(rsp.getPriceDescription()).append(",").append(rsp.getVolumeName()).append(",")
							.append(reader.chapterName).toString();
					reader.downloadChapter();
				}
				break;
			}
			case 2016:
				reader.downloadChapter();
				break;
			default:
				break;
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	final void downloadChapter() 
	{
		HashMap parms = new HashMap();
		parms.put("contentID", contentId);
		parms.put("contentName", contentName);
		parms.put("authorName", authorName);
		parms.put("bigLogo", bigLogo);
		// A charge mode that is null, empty or the text "null" in any case falls back to "1".
		if(chargeMode != null && !"".equals(chargeMode) && !"null".equalsIgnoreCase(chargeMode)){
			parms.put("chargeMode", chargeMode);
		}else{
			parms.put("chargeMode", "1");
		}
		parms.put("contentType", contentType);
		parms.put("chapterID", chapterId);
		parms.put("chapterName", chapterName);
		Bundle args = new Bundle();
		args.putSerializable("DownloadParams", parms);
		
		// The map is stored in the bundle before the description is added for type 5 content.
		args.putInt("DownloadType", 1);
		// content type 5 also carries the chapter description
		if (this.contentType.equalsIgnoreCase("5"))
		{
			parms.put("description", description);
		}
		DownloadContentController.getInstance(context).startDownload(args);
	}
	
	/**
	 * Skips the refresh when bind has not found the list view or release has run, unlike
	 * refreshAdapter, which checks only the adapter.
	 */
	public final void refreshListIfReady()
	{
		if (null != chapterListView && null != adapter)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	static Map getClickedItemStyle()
	{
		Map style = new HashMap();
		if (AppPreferences.isNightTheme())
		{
			style.put("textColor", R.color.booklist_title_click_night_color);
			style.put("freeIcon", R.drawable.cmcc_reader_icon_free_night);
		}
		else
		{
			style.put("textColor", R.color.booklist_title_click_color);
			style.put("freeIcon", R.drawable.cmcc_reader_icon_free);
		}
		return style;
	}
	
	public final void setListener(DownloadListener listener){
		this.listener = listener;
	}
	
	@SuppressWarnings("unchecked")
	private void countUndownloaded(){
		undownloadedCount = 0;
		for (ChapterListRsp_ChapterInfo chapter: (ArrayList<ChapterListRsp_ChapterInfo>) chapters)
		{
			if (!chapter.isLocked())
			{
				// The total is reset at the start of each bind, so each bind counts its own rows.
				undownloadedCount++;
			}
		}
	}
	
	

	public final int getUndownloadedCount() {
		return undownloadedCount;
	}


	/**
	 * Only rows currently on screen are searched; a row matches when its status text view's tag
	 * equals chapterKey.
	 */
	public final void setDownloadChecked(String chapterKey, boolean isChecked)
	{
		if (null == chapterListView)
		{
			return;
		}
		for(int i = 0; i < chapterListView.getChildCount(); i ++)
		{
			View view = chapterListView.getChildAt(i);
			TextView tvChaptType = (TextView)view.findViewById(R.id.chpater_text_download_status);
			if(null != tvChaptType && null != chapterKey && (chapterKey.equals(tvChaptType.getTag()))){
				CheckBox statusView = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
		        if (null != statusView)
		        {
		            statusView.setChecked(isChecked);
		            // A child index is converted to an adapter position by adding the first
		            // visible position, e.g. first 5 and child 2 give position 7.
		            int first = chapterListView.getFirstVisiblePosition();
		        	if(isChecked)
		        	{
		        		int len = first + i;
		        		checkedItems.put(len,isChecked);
		        	}
		        	else
		        	{
		        		int len = first + i;
		        		checkedItems.delete(len);
		        	}
		        }
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public final void markDownloaded(String chapterKey)
	{
		if (null == chapterListView)
		{
			return;
		}
		
		// Matches by row title against chapterKey ignoring case, then stops at the first match;
		// later duplicates are left unchanged.
		for (int i = 0; i < chapters.size(); i++) 
		{
			if (chapterKey.equalsIgnoreCase(((ChapterListRsp_ChapterInfo) chapters.get(i)).getTitle()))
			{
				ChapterListRsp_ChapterInfo chapt = (ChapterListRsp_ChapterInfo) chapters.get(i);
				chapt.setLocked(true);
				chapters.set(i, chapt);
				adapter.notifyDataSetChanged();
				// Looks up the on-screen child by list index, so the view is found only while it
				// sits at that child slot; the checkbox is hidden only if the status tag also
				// equals chapterKey exactly.
				View view = chapterListView.getChildAt(i);
				
				if (null != view)
		        {
			        TextView statusTextView = (TextView) view.findViewById(R.id.chpater_text_download_status);
			        final CheckBox statusCheckBox = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
			        
			        if (null != statusCheckBox 
			        		&& null != statusTextView 
			        		&& null != chapterKey
			        		&& chapterKey.equals(statusTextView.getTag()))
			        {
			    		statusCheckBox.setVisibility(View.GONE);
			        }
		        }

				return;
			}
		}
	}
	
	/**
	 * Asks the adapter for a new row view per position so rows off screen are covered too; only
	 * rows whose checkbox the adapter makes visible are ticked or cleared.
	 */
	public final void setAllChecked(boolean checked)
	{
	    if (null != adapter)
	    {
	        for (int i = 0; i < adapter.getCount(); i++)
	        {
	            final View view = adapter.getView(i, null, null);
	            final CheckBox statusView = (CheckBox) view.findViewById(R.id.chapter_checkbox_download_status);
	            if (null != statusView) 
	            {
	            	if (statusView.getVisibility() == View.VISIBLE) 
	            	{
						statusView.setChecked(checked);
		            	if(checked)
		            	{
		            		checkedItems.put(i,checked);
		            	}
		            	else
		            	{
		            		checkedItems.delete(i);
		            	}
					}
	            }
	        }
	        // The views built above are not displayed, so the adapter must redraw the visible rows
	        // for the new state to appear.
	        adapter.notifyDataSetChanged();
	    }
	}


}
