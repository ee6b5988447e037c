/*
 * Renders one row of a list-mode bookshelf and wires its clicks to a selection callback. The
 * constructors inflate the row and look up every child view, sizing the frame and folder views
 * from BookshelfLayoutConfigHolder.instance; bind then configures those views for the item's type.
 * Types 0 and 4 read the item as a ScanConfig, type 1 as a BookshelfFolder, type 2 from
 * MonthlyCache, type 3 swaps in the store layout, and type 5 shows user-guide data.
 * updateDownloadProgress turns the ScanConfig size and state fields into the download overlay and
 * is shared by bind and setDownloadItem. Clicks and long clicks reach the ItemSelectionCallback
 * only when the callback constructor was used.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.bookshelf.folder.FolderImageHolder;
import com.obletec.bplusc.bookshelf.monthly.MonthlyCache;
import com.obletec.bplusc.bookshelf.monthly.MonthlyItem;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * bind can run again on the same instance with an item of another type. So each branch sets the
 * visibility of the views it uses rather than relying on defaults from the layout file.
 */
public class BookItemListModeLayout extends RelativeLayout implements
        View.OnClickListener, View.OnLongClickListener {
	/**
	 * The bound item, whose type field selects the bind branch; it stays null until bind or
	 * setDownloadItem runs, and the click handlers check for that.
	 */
	private ShelfItem item;

	private ImageView bookIcon;

	private FolderImageHolder folderHolder;

	private TextView nameView;

	private TextView authorView;

	private TextView progressView;

	private ImageView shadowView;

	private ImageView superscriptView;

	private ImageView levelView;

	private ImageView foregroundView;

	private ImageView clickForeground;

	/**
	 * Re-fetched inside bind before its layout params change; for folders it also carries the
	 * checked-children count as text.
	 */
	private TextView selectImage;

	/**
	 * Set only by the callback constructor; the other constructors leave it null and do not
	 * register this view as a click or long-click listener.
	 */
	private ItemSelectionCallback clickListener;

	/**
	 * Stored by bind and read later in the same call to decide on the select marker, the listening
	 * icon and the monthly and store layouts.
	 */
	private boolean selectMode;

	private RelativeLayout downloadProgressLayout;

	private ImageView downloadProgressImage;

	private TextView downloadProgressText;

	private LocalDownloadProgressCircleView downloadProgressCircle;

	private ImageView listeningView;

	private Context context;

	
    private RelativeLayout itemLayout;
	
    private RelativeLayout storeLayout;
	
	private ImageView downloadIcon;
	
     /**
      * True only when built with the single-argument constructor; bind then hides the listening
      * and superscript icons for type 0 rows.
      */
     private boolean placeholder = false;
   
	/**
	 * Single-argument constructor that marks the row as a placeholder and registers no click
	 * handling.
	 */
	public BookItemListModeLayout(Context context) {
		super(context);
		this.context = context;
		this.placeholder = true;
		initViews();
	}

	public BookItemListModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public BookItemListModeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Only this constructor stores a callback and registers the row as its own click and
	 * long-click listener, so onClick and onLongClick can call clickListener.
	 */
	public BookItemListModeLayout(Context context,
			ItemSelectionCallback onClickListener) {
		super(context);
		this.context = context;
		this.clickListener = onClickListener;
		initViews();

		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this
	 * RelativeLayout and findViewById on this works. Shadow, foreground and click overlay all get
	 * the same frame size, and the folder holder gets the small cover size. The cover ImageView is
	 * sized later in bind by resizeCoverSmall or resizeCoverLarge.
	 */
	private void initViews() {
		LayoutInflater.from(context)
				.inflate(R.layout.bookshelf_list_item, this, true);

		// shadow
		shadowView = (ImageView) findViewById(R.id.book_shadow);
		ViewGroup.LayoutParams shadowLP = shadowView.getLayoutParams();
		shadowLP.width = BookshelfLayoutConfigHolder.instance.getFrameWidth();
		shadowLP.height = BookshelfLayoutConfigHolder.instance.getFrameHeight();
		shadowView.setLayoutParams(shadowLP);

		// foreground
		foregroundView = (ImageView) findViewById(R.id.book_foreground);
		ViewGroup.LayoutParams foregroundLP = foregroundView.getLayoutParams();
		foregroundLP.width = BookshelfLayoutConfigHolder.instance.getFrameWidth();
		foregroundLP.height = BookshelfLayoutConfigHolder.instance.getFrameHeight();
		foregroundView.setLayoutParams(foregroundLP);

		clickForeground = (ImageView) findViewById(R.id.item_click_foreground);
		// LayoutParams here is RelativeLayout.LayoutParams, inherited as a nested type, so the
		// cast needs the overlay's parent in the inflated layout to be a RelativeLayout.
		LayoutParams clickForegroundLP = (LayoutParams) clickForeground.getLayoutParams();
		clickForegroundLP.width = BookshelfLayoutConfigHolder.instance.getFrameWidth();
		clickForegroundLP.height = BookshelfLayoutConfigHolder.instance.getFrameHeight();
		clickForeground.setLayoutParams(clickForegroundLP);
		
		// folder
		folderHolder = (FolderImageHolder) findViewById(R.id.folder);
		ViewGroup.LayoutParams folderLP = folderHolder.getLayoutParams();
		folderLP.width = BookshelfLayoutConfigHolder.instance.getSmallCoverWidth();
		folderLP.height = BookshelfLayoutConfigHolder.instance.getSmallCoverHeight();
		folderHolder.setLayoutParams(folderLP);
		
		levelView = (ImageView) findViewById(R.id.book_item_level);

		bookIcon = (ImageView) findViewById(R.id.book_icon);
		superscriptView = (ImageView) findViewById(R.id.book_item_superscript);
		listeningView = (ImageView) findViewById(R.id.listeningImage);

		selectImage = (TextView) findViewById(R.id.selectImage);
		downloadIcon = (ImageView) findViewById(R.id.download_icon);
		nameView = (TextView) findViewById(R.id.book_name);
		authorView = (TextView) findViewById(R.id.book_author);
		progressView = (TextView) findViewById(R.id.book_progress);
		downloadProgressLayout = (RelativeLayout) findViewById(R.id.book_download_progress_layout);
		downloadProgressImage = (ImageView) findViewById(R.id.book_download_progress_img);
		downloadProgressText = (TextView) findViewById(R.id.book_download_progress_text);
		downloadProgressCircle = (LocalDownloadProgressCircleView) findViewById(R.id.book_download_progress_view);
		
		itemLayout =(RelativeLayout)findViewById(R.id.book_shelf_list_item_layout);
		storeLayout =(RelativeLayout)findViewById(R.id.book_store);

	}

	/**
	 * Gives the cover the small cover size; used by the book (0) and user-guide (5) branches.
	 */
	private void resizeCoverSmall() {
		bookIcon = (ImageView) findViewById(R.id.book_icon);
		ViewGroup.LayoutParams iconLP = bookIcon.getLayoutParams();
		iconLP.width = BookshelfLayoutConfigHolder.instance.getSmallCoverWidth();
		iconLP.height = BookshelfLayoutConfigHolder.instance.getSmallCoverHeight();
		bookIcon.setLayoutParams(iconLP);
	}

	/**
	 * Gives the cover the large cover size; used by the monthly branches (2 and 4).
	 */
	private void resizeCoverLarge() {
		bookIcon = (ImageView) findViewById(R.id.book_icon);
		ViewGroup.LayoutParams iconLP = bookIcon.getLayoutParams();
		iconLP.width = BookshelfLayoutConfigHolder.instance.getLargeCoverWidth();
		iconLP.height = BookshelfLayoutConfigHolder.instance.getLargeCoverHeight();
		bookIcon.setLayoutParams(iconLP);
	}

	/**
	 * The return value tells the framework whether the long press was consumed. With no item bound
	 * it returns true; otherwise the callback's isItemChecked result decides.
	 */
	@Override
	public boolean onLongClick(View v) {
	    return item != null ? this.clickListener.isItemChecked(item) : true;
	}

	@Override
	public void onClick(View v) {
		// If bookIcon is null, location stays {0, 0}; otherwise it gets the cover's screen
		// coordinates, which are passed to onItemsChecked.
		int[] location = new int[2];
		if(bookIcon !=null){
		bookIcon.getLocationOnScreen(location);
		}
		if (item != null) {
			this.clickListener.onItemsChecked(item, location);
		}
	}

	/**
	 * Casts this.item by its type field without instanceof checks, so type must match the runtime
	 * class: 0 and 4 need ScanConfig and 1 needs BookshelfFolder, or a ClassCastException is
	 * thrown. Type values outside 0 to 5 match no case and leave every view as it was.
	 */
	public final void bind(ShelfItem item, boolean selectMode) {
		this.item = item;
		this.selectMode = selectMode;

		switch (this.item.type) {
		case 0: {
		

			showItemBackground();
			storeLayout.setVisibility(View.GONE);
			this.resizeCoverSmall();
			ScanConfig bookItem = (ScanConfig) this.item;
			// /Images/ -> /.Images/
			if (bookItem.scanConfig.title != null && bookItem.scanConfig.title.contains("/Images/")) {
				// The rewrite is written back into the shared ScanConfig's title, so later binds
				// and other readers see the changed path. String.replace changes every occurrence,
				// for example "x/Images/y/Images/z" becomes "x/.Images/y/.Images/z".
				bookItem.scanConfig.title = bookItem.scanConfig.title.replace("/Images/", "/.Images/");
			}
			// When loadImage returns false, BookCoverHelper supplies a cover keyed on contentKey
			// and bookId2. If that is null too, the ImageView keeps whatever drawable it already
			// had.
			if (!ImageLoader.getInstance().loadImage(
					bookItem.scanConfig.title, this.bookIcon,
					BookshelfLayoutConfigHolder.instance.getSmallCoverWidth(),
					BookshelfLayoutConfigHolder.instance.getSmallCoverHeight())) {
				Drawable defaultCover = BookCoverHelper.getDefaultCover(
						bookItem.scanConfig.contentKey, bookItem.scanConfig.bookId2);
				if (defaultCover != null) {
					this.bookIcon.setImageDrawable(defaultCover);
				}
			}
			this.bookIcon.setVisibility(View.VISIBLE);

			this.shadowView.setVisibility(View.VISIBLE);
			shadowView
					.setBackgroundResource(R.color.e7e7e7);

			this.folderHolder.setVisibility(View.GONE);
			
			bookItem = (ScanConfig) this.item;
			// The name line shows bookId2 and the second line groupId; nullToEmpty keeps a null
			// field from being passed to setText.
			nameView.setText(StringUtils
					.nullToEmpty(bookItem.scanConfig.bookId2));
			nameView.setVisibility(View.VISIBLE);
			authorView.setText(StringUtils.nullToEmpty(bookItem.scanConfig.groupId));
			authorView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
			// A progress of -1 shows the not-read string whatever the contentKey. Any other value
			// lets the contentKey string pick how the progress line is built.
			if (bookItem.scanConfig.progress == -1) {
				progressView.setText(context.getResources().getString(
						R.string.book_shelf_no_read));
			} else {
				// For contentKey "1", a non-empty lastReadTime2 wins, then bookName2, then the
				// not-read string. For example, lastReadTime2 "" and bookName2 "Ch 3" give
				// now-read text followed by "Ch 3".
				if ("1".equals(bookItem.scanConfig.contentKey)) {
					if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2)) {
						if (!TextUtils.isEmpty(bookItem.scanConfig.bookName2)) {
							progressView.setText(new StringBuilder(
									getResources().getString(
											R.string.book_shelf_now_read)).append(
									StringUtils.nullToEmpty(bookItem.scanConfig.bookName2))
									.toString());
						} else {
							progressView.setText(context.getResources()
									.getString(R.string.book_shelf_no_read));
						}
					} else {
						progressView.setText(new StringBuilder(
								getResources().getString(
										R.string.book_shelf_now_read))
								.append(
										StringUtils
												.nullToEmpty(bookItem.scanConfig.lastReadTime2))
								.toString());
					}
				} else if ("3".equals(bookItem.scanConfig.contentKey)) {
					// contentKeys "3", "2" and "6" share showReadProgress, which reads
					// lastReadTime2 only.
					showReadProgress(bookItem.scanConfig);
				} else if ("2".equals(bookItem.scanConfig.contentKey)) {
					showReadProgress(bookItem.scanConfig);
				} else if ("5".equals(bookItem.scanConfig.contentKey)) {
				    //有声图书
					if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2)) {
						if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2)) {

							// The progress value is divided by 1000 before formatClock. For
							// example, 125000 becomes formatClock(125) appended after bookName2
							// and three spaces, while 0 shows the not-read string.
							int currentTime = bookItem.scanConfig.progress;
							if (currentTime == 0) {
								progressView.setText(context.getResources()
										.getString(R.string.book_shelf_no_read));
							}else {
								progressView
										.setText(new StringBuilder(
												getResources()
														.getString(
																R.string.book_shelf_now_read))
												.append(bookItem.scanConfig.bookName2)
												.append("   ")
												.append(TimeFormatUtil
														.formatClock(currentTime / 1000)).toString());
							}
						} else {
							progressView.setText(bookItem.scanConfig.lastReadTime2);
						}
					} else {
						progressView.setText(new StringBuilder(getResources()
								.getString(R.string.book_shelf_now_read))
								.append(
										StringUtils
												.nullToEmpty(bookItem.scanConfig.lastReadTime2))
								.toString());
					}
				} else if ("6".equals(bookItem.scanConfig.contentKey)) {
					showReadProgress(bookItem.scanConfig);
				} else {
					// Any other contentKey prefers bookName2 over lastReadTime2, the reverse of
					// the "1" branch; the not-read string appears only when both are empty.
					if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2)) {
						if (!TextUtils.isEmpty(bookItem.scanConfig.bookName2)) {
							progressView.setText(new StringBuilder(
									getResources().getString(
											R.string.book_shelf_now_read)).append(
									StringUtils.nullToEmpty(bookItem.scanConfig.bookName2))
									.toString());
						} else {
							progressView.setText(context.getResources()
									.getString(R.string.book_shelf_no_read));
						}
					} else {
						if (!TextUtils.isEmpty(bookItem.scanConfig.bookName2)) {
							progressView.setText(new StringBuilder(
									getResources().getString(
											R.string.book_shelf_now_read)).append(
									StringUtils.nullToEmpty(bookItem.scanConfig.bookName2))
									.toString());
						} else {
							progressView.setText(new StringBuilder(context
									.getResources().getString(
											R.string.book_shelf_now_read))
									.append(bookItem.scanConfig.lastReadTime2).toString());
						}
					}
				}
			}
			
			
			bookItem = (ScanConfig) this.item;
			// The checks run in order and the first match wins. scanMode 6, then sortOrder,
			// sourceTag and sourceExtra equal to "1", then position "1" or "2" each pick a badge;
			// with no match the badge is hidden.
			if (bookItem.scanMode == 6) {
				this.superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_probation));
				this.superscriptView.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem.scanConfig.sortOrder)) {
				this.superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_update));
				this.superscriptView.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem.scanConfig.sourceTag)) {
				this.superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_steal));
				this.superscriptView.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem.scanConfig.sourceExtra)) {
				this.superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_probation));
				this.superscriptView.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem.scanConfig.position)) {
				this.superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_present_book));
				this.superscriptView.setVisibility(View.VISIBLE);
			} else if ("2".equals(bookItem.scanConfig.position)) {
				this.superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_recommend));
				this.superscriptView.setVisibility(View.VISIBLE);
			}else {
				this.superscriptView.setVisibility(View.GONE);
			}
			
			// The listening icon appears only for contentKey "5" rows outside select mode.
			if ("5".equals(((ScanConfig) this.item).scanConfig.contentKey) && !selectMode) {
				this.listeningView.setVisibility(View.VISIBLE);
			} else {
				this.listeningView.setVisibility(View.GONE);
			}
			
			bookItem = (ScanConfig) this.item;
			// The download icon appears only for scanMode 3 rows whose contentKey is "2", "5" or
			// "6" or whose readState is 3, and whose imageUrl2 does not contain "pre_". The name
			// then gets new params placed RIGHT_OF the icon with the list left margin; every other
			// case goes through resetNameLayout.
			if(bookItem.scanMode == 3&&
					(("2".equals(bookItem.scanConfig.contentKey)||"5".equals(bookItem.scanConfig.contentKey)||"6".equals(bookItem.scanConfig.contentKey)||3==bookItem.scanConfig.readState))){
				if(bookItem.scanConfig.imageUrl2!=null && bookItem.scanConfig.imageUrl2.contains("pre_")){
					resetNameLayout();
				}else{
					downloadIcon.setVisibility(View.VISIBLE);
					LayoutParams downlaodIconLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					downlaodIconLP.addRule(RelativeLayout.RIGHT_OF, R.id.download_icon);
					downlaodIconLP.addRule(RelativeLayout.CENTER_VERTICAL);
					int leftMargin =(int) getResources().getDimension(R.dimen.bookshelf_list_bookName_marginLeft);
					downlaodIconLP.leftMargin = leftMargin;
					nameView.setLayoutParams(downlaodIconLP);
				}
			}else{
				resetNameLayout();
			}
			
			
			// Hides the download overlay first and shows it again only when the scanMode-3 state
			// needs it.
			updateDownloadProgress();

            bookItem = (ScanConfig) this.item;

			// Clears the marker and overlay before select mode is checked, so a row that was in
			// select mode last time does not keep them.
			selectImage.setText("");
			selectImage.setVisibility(View.GONE);
			foregroundView.setVisibility(View.GONE);
			if (selectMode) {
				selectImage = (TextView) findViewById(R.id.selectImage);
				LayoutParams selectImageLP = (LayoutParams) selectImage
						.getLayoutParams();
				selectImageLP.width = getResources().getDimensionPixelSize(
						R.dimen.arranger_bookshelf_select_image_1_size);
				selectImageLP.height = getResources().getDimensionPixelSize(
						R.dimen.arranger_bookshelf_select_image_1_size);
				// addRule with the same verb replaces that verb's anchor. The shared params
				// therefore move from the folder anchor to book_icon when a folder row is rebound
				// as a book.
				selectImageLP.addRule(RelativeLayout.ALIGN_BOTTOM,
						R.id.book_icon);
				selectImageLP.addRule(RelativeLayout.ALIGN_RIGHT,
						R.id.book_icon);
				selectImage.setLayoutParams(selectImageLP);
				// In select mode an unselected book gets the dimming foreground overlay; a
				// selected one shows the selected marker without it.
				if (bookItem.selected) {
					selectImage.setBackgroundDrawable(ResourceHelper
							.getDrawable(R.drawable.item_selected));
					foregroundView.setVisibility(View.GONE);
				} else {
					selectImage.setBackgroundDrawable(ResourceHelper
							.getDrawable(R.drawable.item_unselected));
					foregroundView.setVisibility(View.VISIBLE);
				}
				selectImage.setVisibility(View.VISIBLE);
				selectImage.setFocusable(false);
				selectImage.setClickable(false);
			}

			bookItem = (ScanConfig) this.item;
			// diamondLevel "1", "2" or "3" picks the blue, yellow or red level image; any other
			// value, null included, hides the level view.
			if ("1".equals(bookItem.scanConfig.diamondLevel)) {
				levelView.setImageResource(R.drawable.blue_diamond_book_124);
				levelView.setVisibility(View.VISIBLE);
			} else if ("2".equals(bookItem.scanConfig.diamondLevel)) {
				levelView.setImageResource(R.drawable.yellow_diamond_book_124);
				levelView.setVisibility(View.VISIBLE);
			} else if ("3".equals(bookItem.scanConfig.diamondLevel)) {
				levelView.setImageResource(R.drawable.red_diamond_book_124);
				levelView.setVisibility(View.VISIBLE);
			}else{
				levelView.setVisibility(View.GONE);
			}
			// Runs after all of the above, so placeholder rows end with both icons hidden whatever
			// the item data.
			if(placeholder){
			    listeningView.setVisibility(View.GONE);
			    superscriptView.setVisibility(View.GONE);
			}
		}
			break;

		// Folder row: the folder holder replaces the cover, and the second line shows the child
		// count.
		case 1: {
			showItemBackground();
			storeLayout.setVisibility(View.GONE);
			BookshelfFolder folder = (BookshelfFolder) this.item;
			folderHolder.bindFolder(this.getContext(), folder);
			folderHolder.setVisibility(View.VISIBLE);

			bookIcon.setVisibility(View.GONE);


			this.shadowView.setVisibility(View.VISIBLE);
			shadowView
					.setBackgroundResource(R.color.e7e7e7);


			folder = (BookshelfFolder) this.item;
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(StringUtils.nullToEmpty(folder.info.getPath()));
			authorView.setVisibility(View.VISIBLE);
			// The format string gets children.size(); for example, a folder with 4 children passes
			// 4 into local_bookshelf_folder_size.
			authorView.setText(String.format(getResources().getString(
					R.string.local_bookshelf_folder_size), folder.children
					.size()));
			progressView.setVisibility(View.GONE);
			
			superscriptView.setVisibility(View.GONE);
			listeningView.setVisibility(View.GONE);
			levelView.setVisibility(View.GONE);
			
			resetNameLayout();
			

			downloadProgressLayout.setVisibility(View.GONE);

			folder = (BookshelfFolder) this.item;

			selectImage.setText("");
			selectImage.setVisibility(View.GONE);
			foregroundView.setVisibility(View.GONE);

			if (selectMode) {
				// The marker appears only if at least one child is checked. Counts 1 to 99 show
				// the number on the square badge; 100 or more use the wide badge with a fixed max
				// string; 0 leaves it hidden. The padding below is applied in all three cases.
				int selectCount = folder.getCheckedChildren().size();
				if (selectCount > 0 && selectCount < 100) {
					selectImage = (TextView) findViewById(R.id.selectImage);
					LayoutParams selectImageLP = (LayoutParams) selectImage
							.getLayoutParams();
					selectImageLP.width = getResources()
							.getDimensionPixelSize(
									R.dimen.arranger_bookshelf_select_image_1_size);
					selectImageLP.height = getResources()
							.getDimensionPixelSize(
									R.dimen.arranger_bookshelf_select_image_1_size);
					selectImageLP.addRule(RelativeLayout.ALIGN_BOTTOM,
							R.id.folder);
					selectImageLP.addRule(RelativeLayout.ALIGN_RIGHT,
							R.id.folder);
					selectImage.setLayoutParams(selectImageLP);

					selectImage.setVisibility(View.VISIBLE);
					selectImage
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.folder_item_selected_1));
					selectImage.setText(String.valueOf(selectCount));
				} else if (selectCount >= 100) {
					selectImage = (TextView) findViewById(R.id.selectImage);
					LayoutParams selectImageLP = (LayoutParams) selectImage
							.getLayoutParams();
					selectImageLP.width = getResources()
							.getDimensionPixelSize(
									R.dimen.arranger_bookshelf_select_image_2_width);
					selectImageLP.height = getResources()
							.getDimensionPixelSize(
									R.dimen.arranger_bookshelf_select_image_2_height);
					selectImageLP.addRule(RelativeLayout.ALIGN_BOTTOM,
							R.id.folder);
					selectImageLP.addRule(RelativeLayout.ALIGN_RIGHT,
							R.id.folder);
					selectImage.setLayoutParams(selectImageLP);

					selectImage.setVisibility(View.VISIBLE);
					selectImage
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.folder_item_selected_2));
					selectImage.setText(getResources().getString(
							R.string.arranger_folder_bookitem_max_size));
				}
				// set the padding
				selectImage
						.setPadding(
								getResources().getDimensionPixelSize(
										R.dimen.arranger_bookshelf_select_image_text_padding),
								0,
								getResources()
										.getDimensionPixelSize(
												R.dimen.arranger_bookshelf_select_image_text_padding),
								0);
			}
			break;
		}

		// The monthly row shows content only outside select mode with a non-empty MonthlyCache;
		// otherwise the cover, shadow, badge and text lines are hidden, and the shadow uses
		// INVISIBLE so it keeps its space.
		case 2: {
			if (!selectMode
					&& null != MonthlyCache.getInstance()
					&& MonthlyCache.getInstance().getCount() > 0) {
				this.resizeCoverLarge();
				List<MonthlyItem> items = MonthlyCache.getInstance().getItems();
				// The outer condition ensures getCount() > 0; this still needs getItems() to hold
				// at least one element.
				MonthlyItem firstItem = items.get(0);
				if (!ImageLoader.getInstance().loadImage(firstItem.cover, bookIcon,
						BookshelfLayoutConfigHolder.instance.getSmallCoverWidth(),
						BookshelfLayoutConfigHolder.instance.getSmallCoverHeight())) {
					Drawable defaultCover = BookCoverHelper.getDefaultCover(
							firstItem.cover, firstItem.name);
					if (defaultCover != null) {
						bookIcon.setImageDrawable(defaultCover);
					}
				}
				this.bookIcon.setVisibility(View.VISIBLE);

				shadowView.setVisibility(View.VISIBLE);

				shadowView
						.setBackgroundResource(R.color.afdab5);
				superscriptView.setVisibility(View.VISIBLE);
				superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_monthly));

				nameView.setVisibility(View.VISIBLE);
				authorView.setVisibility(View.VISIBLE);

				int totalCount = MonthlyCache.getInstance().getCount();

				// With one item, that item's name and bookName are shown. Any larger count, for
				// example 7, shows the more text and passes 7 into monthly_more_count. The outer
				// check makes the else-if act as a plain else.
				if (1 == totalCount) {
					nameView.setText(StringUtils.nullToEmpty(firstItem.name));
					authorView.setText(StringUtils.nullToEmpty(firstItem.bookName));

				} else if (totalCount > 0) {
					nameView.setText(R.string.monthly_more_text);
					authorView.setText(String.format(
							getResources().getString(
									R.string.monthly_more_count), totalCount));
				}
			} else {
				bookIcon.setVisibility(View.GONE);

				shadowView.setVisibility(View.INVISIBLE);

				superscriptView.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				authorView.setVisibility(View.GONE);
			}
			listeningView.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);

			resetNameLayout();
			
			downloadProgressLayout.setVisibility(View.GONE);
			selectImage.setVisibility(View.GONE);
			foregroundView.setVisibility(View.GONE);
			folderHolder.setVisibility(View.GONE);
			levelView.setVisibility(View.GONE);
			showItemBackground();
			storeLayout.setVisibility(View.GONE);
			break;
		}
		// Monthly book row: the ScanConfig's own cover and bookId2 are shown, gated on the
		// MonthlyCache count like type 2. The author line is set INVISIBLE rather than GONE, so it
		// keeps its space.
		case 4: {
			if (!selectMode
					&& MonthlyCache.getInstance().getCount() > 0) {
				this.resizeCoverLarge();
				ShelfBook shelfBook = ((ScanConfig) this.item).scanConfig;
				if (!ImageLoader.getInstance().loadImage(shelfBook.title,
						bookIcon, BookshelfLayoutConfigHolder.instance.getSmallCoverWidth(),
						BookshelfLayoutConfigHolder.instance.getSmallCoverHeight())) {
					Drawable defaultCover = BookCoverHelper.getDefaultCover(
							shelfBook.title, shelfBook.bookId2);
					if (defaultCover != null) {
						bookIcon.setImageDrawable(defaultCover);
					}
				}
				this.bookIcon.setVisibility(View.VISIBLE);

				shadowView.setVisibility(View.VISIBLE);

				shadowView
						.setBackgroundResource(R.color.afdab5);

				nameView.setText(StringUtils.nullToEmpty(shelfBook.bookId2));
				nameView.setVisibility(View.VISIBLE);
				progressView.setText(StringUtils
						.nullToEmpty(((ScanConfig) this.item).scanConfig.lastReadTime2));
				progressView.setVisibility(View.VISIBLE);
				superscriptView.setVisibility(View.VISIBLE);
				superscriptView.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.book_item_monthly));
			} else {
				bookIcon.setVisibility(View.GONE);

				shadowView.setVisibility(View.INVISIBLE);

				superscriptView.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
			}
			listeningView.setVisibility(View.GONE);
			resetNameLayout();
			
			downloadProgressLayout.setVisibility(View.GONE);
			selectImage.setVisibility(View.GONE);
			foregroundView.setVisibility(View.GONE);
			folderHolder.setVisibility(View.GONE);
			authorView.setVisibility(View.INVISIBLE);
			showItemBackground();
			storeLayout.setVisibility(View.GONE);
			break;
		}
		// Store entry: clears the row background and hides the book layout, and shows the store
		// layout only outside select mode.
		case 3:
			this.setBackgroundDrawable(null);
			itemLayout.setVisibility(View.GONE);
			if(selectMode){
			    storeLayout.setVisibility(View.GONE);
			}else{
			    storeLayout.setVisibility(View.VISIBLE);
			}
			break;
		// User-guide row: the bundled icon is set first, so it stays unless loadImage replaces it
		// from a non-empty imgUrl. Calling equals requires info.imgUrl to be non-null.
		case 5: {
		    showItemBackground();
		    storeLayout.setVisibility(View.GONE);
			//load the info of user guide
			UserGuideInfo info = UserGuideHelper.loadUserGuide();

			resizeCoverSmall();
			bookIcon.setImageResource(R.drawable.user_guide_icon);			
			String imgUrlString = info.imgUrl;
			if (!imgUrlString.equals("")) {
				Logger.debug(UserGuideHelper.tag,
						"load the icon of user guide ");
				ImageLoader.getInstance().loadImage(
						imgUrlString, this.bookIcon,
						BookshelfLayoutConfigHolder.instance.getSmallCoverWidth(),
						BookshelfLayoutConfigHolder.instance.getSmallCoverHeight());
				
			}
			this.bookIcon.setVisibility(View.VISIBLE);
			
			shadowView.setVisibility(View.VISIBLE);
			shadowView
					.setBackgroundResource(R.color.e7e7e7);
			
			folderHolder.setVisibility(View.GONE);

			nameView.setText(info.desc);
			nameView.setVisibility(View.VISIBLE);
			authorView.setText("");
			
			progressView.setText("");
			

			listeningView.setVisibility(View.GONE);
			superscriptView.setVisibility(View.GONE);
			levelView.setVisibility(View.GONE);
			
			resetNameLayout();

			selectImage.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.GONE);
			foregroundView.setVisibility(View.GONE);
			break;
		}
		}
	}

	/**
	 * Undoes the null background and hidden itemLayout left by the store branch; every branch
	 * except type 3 calls it.
	 */
	private void showItemBackground() {
		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_list_click_background));
		itemLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty lastReadTime2 shows the not-read string; otherwise it shows the now-read prefix
	 * followed by lastReadTime2.
	 */
	private void showReadProgress(ShelfBook bookItem) {
		if (StringUtils.isEmpty(bookItem.lastReadTime2)) {
			progressView.setText(context.getResources().getString(
					R.string.book_shelf_no_read));
		} else {
			progressView.setText(new StringBuilder(getResources().getString(
					R.string.book_shelf_now_read)).append(
					StringUtils.nullToEmpty(bookItem.lastReadTime2)).toString());
		}
	}

	/**
	 * Reads downloadCount through String.valueOf and Double.valueOf, and treats an ownerId of
	 * null, "-1", "" or "null" as 0. Both values are divided by 1048576 (2^20), rounded and
	 * formatted to two decimals. For example, downloadCount 5242880 and ownerId "1048576" give
	 * 5.00 and 1.00, shown as "5.00M/1.00M". A parse failure or a readState outside
	 * DownloadState.values() is caught and printed, and the overlay stays hidden from the first
	 * step.
	 */
	private void updateDownloadProgress() {

		this.downloadProgressLayout.setVisibility(View.GONE);
		// 设置下载进度百分比
		ScanConfig shelfItem = (ScanConfig) this.item;
		try {
		    double fileSizeM = (Double.valueOf(String.valueOf(shelfItem.scanConfig.downloadCount)))
					/ (1048576.0);
			String tempString = shelfItem.scanConfig.ownerId;
			if (tempString == null || "-1".equals(tempString) || ""
					.equals(tempString) || "null".equals(tempString)) {
				tempString = "0.00";
			}
			double downloadSizeM = (Double.valueOf(tempString))
					/ (1048576.0);

			fileSizeM = roundTwoDecimals(fileSizeM);
			downloadSizeM = roundTwoDecimals(downloadSizeM);

			String fileSizeStr = formatMegabytes(fileSizeM);
			String downloadSizeStr = formatMegabytes(downloadSizeM);

			shelfItem = (ScanConfig) this.item;
			DownloadState downloadState = DownloadState
					.values()[shelfItem.scanConfig.readState];
			
			// Only scanMode 3 rows take part in the state switch; the others keep the overlay
			// hidden.
			if (shelfItem.scanMode == 3) {
				String downloadCountString = new StringBuilder(String
						.valueOf(fileSizeStr)).append("M")
						.append("/").append(downloadSizeStr).append(
								"M").toString();
				switch (downloadState) {
				case DOWNLOAD_PAUSE:
					this.downloadProgressLayout.setVisibility(View.VISIBLE);
					this.downloadProgressImage.setVisibility(View.VISIBLE);
					this.downloadProgressImage
							.setImageDrawable(getResources().getDrawable(
									R.drawable.local_download_pause));
					this.downloadProgressText.setVisibility(View.VISIBLE);
					this.downloadProgressText.setText(downloadCountString);
					this.downloadProgressCircle.setVisibility(View.VISIBLE);
					// The circle gets fileSizeM divided by downloadSizeM as computed above; for
					// example, 2.50 and 5.00 give 0.5f.
					double percentagePause = fileSizeM / downloadSizeM;
					this.downloadProgressCircle.setProgress((float)(percentagePause));
					
					break;
				// Waiting rows show the icon and size text but hide the circle.
				case DOWNLOAD_WAIT:
					this.downloadProgressLayout.setVisibility(View.VISIBLE);
					this.downloadProgressImage.setVisibility(View.VISIBLE);
					this.downloadProgressImage
							.setImageDrawable(getResources().getDrawable(
									R.drawable.local_download_wait));
					this.downloadProgressText.setVisibility(View.VISIBLE);
					this.downloadProgressText.setText(downloadCountString);
					this.downloadProgressCircle.setVisibility(View.GONE);
					break;
				// The storage-full states change nothing, so the overlay stays hidden.
				case DOWNLOAD_ERROR_SDCARD_FULL:
					break;
				case DOWNLOAD_ERROR_PHONTSTORAGE_FULL:
					break;
				case DOWNLOAD_FINISH:
					this.downloadProgressLayout.setVisibility(View.GONE);
					break;
				// Failed downloads reuse the pause icon and size text without the circle.
				case DOWNLOAD_FAIL:
					this.downloadProgressLayout.setVisibility(View.VISIBLE);
					this.downloadProgressImage.setVisibility(View.VISIBLE);
					this.downloadProgressImage
							.setImageDrawable(getResources().getDrawable(
									R.drawable.local_download_pause));
					this.downloadProgressText.setVisibility(View.VISIBLE);
					this.downloadProgressText.setText(downloadCountString);
					this.downloadProgressCircle.setVisibility(View.GONE);
					break;
				case DOWNLOAD_STARTING:
					this.downloadProgressLayout.setVisibility(View.VISIBLE);
					this.downloadProgressImage.setVisibility(View.VISIBLE);
					this.downloadProgressImage
							.setImageDrawable(getResources().getDrawable(
									R.drawable.local_downloading));
					this.downloadProgressText.setVisibility(View.VISIBLE);
					this.downloadProgressText.setText(downloadCountString);
					this.downloadProgressCircle.setVisibility(View.VISIBLE);
					double startingpPercentage = (fileSizeM / downloadSizeM);
					this.downloadProgressCircle
							.setProgress((float) startingpPercentage);
					break;
				default:
					break;
				}
			}
			// Runs after the switch, so contentKey "2", "5" and "6" rows end with the overlay
			// hidden whatever their download state.
			if ("2".equals(shelfItem.scanConfig.contentKey)
					|| "5".equals(shelfItem.scanConfig.contentKey)
					|| "6".equals(shelfItem.scanConfig.contentKey)) {
				this.downloadProgressLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A new LayoutParams starts with zero margins and no RIGHT_OF rule. Replacing the name's
	 * params therefore drops both the left margin and the anchor added for the download-icon
	 * layout, and puts the name at the parent's left, centred vertically.
	 */
	private  void resetNameLayout(){
		downloadIcon.setVisibility(View.GONE);
		LayoutParams imageLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageLP.addRule(RelativeLayout.CENTER_VERTICAL);
		nameView.setLayoutParams(imageLP);
	}

	/**
	 * Returns scanConfig.bookId only for ScanConfig items with scanMode 3; folders, other modes
	 * and an unbound row give null.
	 */
	public final String getBookId() {
		if (this.item instanceof ScanConfig) {
			final ScanConfig bookItem = (ScanConfig) this.item;
			if (bookItem.scanMode == 3) {
				return bookItem.scanConfig.bookId;
			}
		}
		return null;
	}

	/**
	 * new BigDecimal(double) takes the exact binary value before HALF_UP rounding at scale 2. So
	 * 1.005, stored slightly below 1.005, rounds to 1.0, while 2.345678 rounds to 2.35.
	 */
	private static double roundTwoDecimals(double value) {
		BigDecimal bigDecimal = new BigDecimal(value);
		return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Created on first use and kept per row; the "0.00" pattern always prints two decimals, for
	 * example 1.0 gives "1.00", using the default locale's decimal separator.
	 */
	private DecimalFormat decimalFormat;

	private String formatMegabytes(double megabytes) {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("0.00");
		}
		return decimalFormat.format(megabytes);
	}

	/**
	 * Replaces the bound item and refreshes only the download overlay; the name, cover and badges
	 * keep what the last bind set.
	 */
	public final void setDownloadItem(ScanConfig downloadItem) {
		this.item = downloadItem;
		updateDownloadProgress();
	}
	
}
