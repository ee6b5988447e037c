/*
 * Renders one bookshelf cell and rebinds it to whatever shelf item it is given. After inflation,
 * onFinishInflate finds the child views and sizes them from BookshelfLayoutConfigHolder. bindItem
 * then switches on the item's type to show a book cover with badges and download progress, a
 * folder with its checked-child count, a monthly tile, a bookstore tile or a user-guide tile. Each
 * branch sets the visibility of the shared child views because the same cell is reused for
 * different items, and bindItem must only run after inflation has filled the view fields. Clicks
 * and long clicks go to the ItemSelectionCallback from setListener, and bindBookItem refreshes
 * only the progress of a bound book.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Acts as its own click and long-click listener, so every tap on the cell is routed through
 * onClick or onLongClick to the callback.
 */
public class BookItemLayout extends RelativeLayout implements OnClickListener, OnLongClickListener
{
    private ImageView superscriptImage;
    private LocalDownloadProgressView bookIcon;
    private ImageView bookShadow;
    private ImageView bookForeground;
    private ImageView itemClickForeground;
    private TextView bookName;
    private ImageView downloadIcon;
    private FolderImageHolder folderHolder;
    private TextView selectImage;
    private ImageView listeningImage;
    private ImageView levelImage;
    /**
     * Item from the latest bind; the click handlers pass it to the listener, and
     * updateDownloadProgress casts it to ScanConfig.
     */
    private ShelfItem item;
    /**
     * True while the shelf is in selection mode; book cells then show a check mark, and the
     * bookstore, monthly and guide tiles hide their cover.
     */
    private boolean selected;
    private ItemSelectionCallback listener;
    /**
     * Created on first use by formatSize and reused for later formatting.
     */
    private DecimalFormat sizeFormat;
    public BookItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate()
    {
        // The lookups below run once; bindItem and the helpers dereference these fields, so the
        // inflated XML must contain every id used here.
        super.onFinishInflate();

        superscriptImage = (ImageView)this.findViewById(R.id.book_item_superscript);
        selectImage = (TextView)this.findViewById(R.id.selectImage);
        listeningImage = (ImageView)this.findViewById(R.id.listeningImage);
        bookIcon =  (LocalDownloadProgressView)this.findViewById(R.id.book_icon);
        bookShadow = (ImageView) this.findViewById(R.id.book_shadow);
        // Shadow, foreground and click overlay all get the cover size so they stack exactly over
        // the cover image.
        LayoutParams bookShadowLayoutParams = (LayoutParams)bookShadow.getLayoutParams();
        bookShadowLayoutParams.width = BookshelfLayoutConfigHolder.instance.getCoverWidth();
        bookShadowLayoutParams.height = BookshelfLayoutConfigHolder.instance.getCoverHeight();
        bookShadow.setLayoutParams(bookShadowLayoutParams);
        bookForeground = (ImageView) this.findViewById(R.id.book_foreground);
        ViewGroup.LayoutParams bookForegroundLayoutParams = bookForeground.getLayoutParams();
        bookForegroundLayoutParams.width = BookshelfLayoutConfigHolder.instance.getCoverWidth();
        bookForegroundLayoutParams.height = BookshelfLayoutConfigHolder.instance.getCoverHeight();
        bookForeground.setLayoutParams(bookForegroundLayoutParams);
        itemClickForeground = (ImageView) this.findViewById(R.id.item_click_foreground);
        LayoutParams itemClickForegroundLayoutParams = (LayoutParams)itemClickForeground.getLayoutParams();
        itemClickForegroundLayoutParams.width = BookshelfLayoutConfigHolder.instance.getCoverWidth();
        itemClickForegroundLayoutParams.height = BookshelfLayoutConfigHolder.instance.getCoverHeight();
        itemClickForeground.setLayoutParams(itemClickForegroundLayoutParams);
        bookName = (TextView)this.findViewById(R.id.book_name);
        ViewGroup.LayoutParams bookNameLayoutParams = bookName.getLayoutParams();
        bookNameLayoutParams.height = BookshelfLayoutConfigHolder.instance.getNameHeight();
        bookNameLayoutParams.width = BookshelfLayoutConfigHolder.instance.getNameWidth();
        bookName.setLayoutParams(bookNameLayoutParams);
        bookName.setGravity(Gravity.LEFT | Gravity.CENTER);
        downloadIcon = (ImageView)this.findViewById(R.id.download);
        LayoutParams lp = (LayoutParams) downloadIcon.getLayoutParams();
        // Centres the download icon vertically within the name row: a name height of 40 and an
        // icon height of 20 give (40 - 20) >> 1 = 10 px of top margin.
        lp.topMargin = (BookshelfLayoutConfigHolder.instance.getNameHeight() - lp.height) >> 1;
        downloadIcon.setLayoutParams(lp);
        folderHolder = (FolderImageHolder)this.findViewById(R.id.folder);
        LayoutParams folderLayoutParams = (LayoutParams)folderHolder.getLayoutParams();
    	folderLayoutParams.width = BookshelfLayoutConfigHolder.instance.getIconWidth();
    	folderLayoutParams.height = BookshelfLayoutConfigHolder.instance.getIconHeight();
    	folderLayoutParams.topMargin = BookshelfLayoutConfigHolder.instance.getIconTopMargin();
    	folderHolder.setLayoutParams(folderLayoutParams);
    	levelImage = (ImageView) this.findViewById(R.id.book_item_level);
        // Registers the cell itself, so onClick receives this layout as its view argument.
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }
   
	/**
	 * Binds the cell to inItem. Cases 0 and 4 cast the item to ScanConfig, case 1 to
	 * BookshelfFolder, and cases 2 to 5 mostly read shared caches. A type outside 0 to 5 matches
	 * no case, so the views keep the state of the previous bind.
	 */
	public final void bindItem(ShelfItem inItem, boolean inSelected)
    {
    	item = inItem;
    	selected = inSelected;
    	LayoutParams layoutParams;
    	switch (item.type)
        {
    	// Ordinary book: loads the cover, then sets the selection mark, name, progress, badge,
    	// download icon, listening mark and level image.
    	case 0:
    	    try
            {
        	    layoutBookIconNormal();
        	    // The rewritten path is stored back on the item. A second bind leaves it
        	    // unchanged, because "/.Images/" no longer contains "/Images/".
        	    if (((ScanConfig)item).scanConfig.title != null)
        	    {
        	    	if (((ScanConfig)item).scanConfig.title.contains("/Images/"))
        	    		((ScanConfig)item).scanConfig.title = ((ScanConfig)item).scanConfig.title.replace("/Images/", "/.Images/");
        	    }
        	    // If loadImage returns false, a default cover built from contentKey and bookId2 is
        	    // used. If that is also null, the icon keeps whatever drawable it already had.
        	    boolean isImageLoad = ImageLoader.getInstance().loadImage(((ScanConfig)item).scanConfig.title, bookIcon, PlaceholderImages.sCoverHeight, PlaceholderImages.sCoverWidth);
        	    if (!isImageLoad)
        	    {
        	    	Drawable defaultCoverDrawable =  BookCoverHelper.getDefaultCover(((ScanConfig)item).scanConfig.contentKey, ((ScanConfig)item).scanConfig.bookId2);
        	    	if (defaultCoverDrawable != null)
        	    	{
        	    		bookIcon.setImageDrawable(defaultCoverDrawable);
        	    	}
        		}
        	    bookIcon.setVisibility(View.VISIBLE);
        	    bookShadow.setBackgroundResource(R.color.e7e7e7);
        	    bookShadow.setVisibility(View.VISIBLE);
            }
            catch (OutOfMemoryError e)
            {
                // An OutOfMemoryError while setting the cover is only logged, and the rest of the
                // cell is still bound.
                Logger.error("xr", "[BookItemLayout] setBookImageView OutOfMemoryError");
            }
    	    ScanConfig inPutItem = (ScanConfig)item;
    	    // Clears any count text a folder bind may have left on this reused view.
    	    selectImage.setText("");
    		if (selected)
    		{
            	// In selection mode the mark is sized and anchored to the cover's bottom-right
            	// corner. The book's own selected flag chooses the checked or unchecked drawable,
            	// and bookForeground is shown only for unchecked books.
            	selectImage = (TextView)findViewById(R.id.selectImage);
            	layoutParams = (LayoutParams)selectImage.getLayoutParams();
            	layoutParams.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_1_size);
        		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_1_size);
        		// addRule replaces the earlier anchor for the same verb, so a cell rebound from a
        		// folder moves its mark back onto the cover.
        		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_icon);
        		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_icon);	
        		selectImage.setLayoutParams(layoutParams);
        		selectImage.setVisibility(View.VISIBLE);
        		if (inPutItem.selected)
    			{
        			selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_selected));
        			bookForeground.setVisibility(View.GONE);
    			}
        		else
        		{
        			selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_unselected));
        			bookForeground.setVisibility(View.VISIBLE);
        		}
        		// Keeping the mark non-focusable and non-clickable lets taps fall through to the
        		// cell's own click listener.
        		selectImage.setFocusable(false);
        		selectImage.setClickable(false);
    		}
    		else
    		{
    			selectImage.setVisibility(View.GONE);
    			bookForeground.setVisibility(View.GONE);
    		}			
    	    bookName.setText(((ScanConfig)item).scanConfig.bookId2);
    	    bookName.setVisibility(View.VISIBLE);
    	    updateDownloadProgress();
    	    ScanConfig scanConfigItem = (ScanConfig)item;
    	    // The first matching condition picks the badge. For example, a book with sortOrder "1"
    	    // and position "2" shows only the update badge, and a book matching none of them has
    	    // the badge hidden.
    	    if (scanConfigItem.scanMode == 6) // 试读
    	    {
        		superscriptImage.setBackgroundResource(R.drawable.book_item_probation);
        	    superscriptImage.setVisibility(View.VISIBLE);
    	    }
    	    else if ("1".equals(scanConfigItem.scanConfig.sortOrder)) // 更新
    	    {
        		superscriptImage.setBackgroundResource(R.drawable.book_item_update);
        	    superscriptImage.setVisibility(View.VISIBLE);
    	    }
			else if ("1".equals(scanConfigItem.scanConfig.sourceTag)) // 盗版
			{
			    superscriptImage.setBackgroundResource(R.drawable.book_item_steal);
			    superscriptImage.setVisibility(View.VISIBLE);
			}
			else if ("1".equals(scanConfigItem.scanConfig.sourceExtra)) // 试订
			{
			    superscriptImage.setBackgroundResource(R.drawable.book_item_probation);
			    superscriptImage.setVisibility(View.VISIBLE);
			}
			else if ("1".equals(scanConfigItem.scanConfig.position)) // 赠送
			{
			    superscriptImage.setBackgroundResource(R.drawable.book_item_present_book);
			    superscriptImage.setVisibility(View.VISIBLE);
			}
	        else if ("2".equals(scanConfigItem.scanConfig.position)) // 推荐
			{
			    superscriptImage.setBackgroundResource(R.drawable.book_item_recommend);
			    superscriptImage.setVisibility(View.VISIBLE);
			}
    		else
    		{
    			superscriptImage.setVisibility(View.GONE);
    		}		
    	    
    	    // The download icon appears only when scanMode is 3, contentKey is "2", "5" or "6" or
    	    // readState is 3, and imageUrl2 is null or lacks "pre_".
    	    ScanConfig inputItem = (ScanConfig)item;
    	    
    	    //满足以下条件时显示“下载”图标
    	    if (inputItem.scanMode == 3 
				&& ("2".equals(inputItem.scanConfig.contentKey) || "5".equals(inputItem.scanConfig.contentKey) || "6".equals(inputItem.scanConfig.contentKey) || 3 == inputItem.scanConfig.readState)
        		&& (inputItem.scanConfig.imageUrl2 == null || !inputItem.scanConfig.imageUrl2.contains("pre_")))
    	    {
    		    downloadIcon.setVisibility(View.VISIBLE);
    		    bookName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	    }
			else
			{
			    hideDownloadIcon();
			}
    	    hideFolderHolder();
    	    
    	    ScanConfig oPutItem = (ScanConfig)item;
    	    // The listening mark needs contentKey "5" and is suppressed in selection mode.
    	    if ("5".equals(oPutItem.scanConfig.contentKey) && !selected)
    	    {
    	    	listeningImage.setVisibility(View.VISIBLE);
    	    }
    	    else
    	    {
    	    	listeningImage.setVisibility(View.GONE);
    	    }
    	    
    	    ScanConfig scanConfig = (ScanConfig)item;
    	    // diamondLevel "1", "2" and "3" map to the blue, yellow and red images. Any other
    	    // value, including null, hides the level image.
    	    if ("1".equals(scanConfig.scanConfig.diamondLevel))
    	    {
    	    	levelImage.setImageResource(R.drawable.blue_diamond_book_160);
    	    	levelImage.setVisibility(View.VISIBLE);
    	    }
    	    else if ("2".equals(scanConfig.scanConfig.diamondLevel))
    	    {
    	    	levelImage.setImageResource(R.drawable.yellow_diamond_book_160);
    	    	levelImage.setVisibility(View.VISIBLE);
    	    }
    	    else if ("3".equals(scanConfig.scanConfig.diamondLevel))
    	    {
    	    	levelImage.setImageResource(R.drawable.red_diamond_book_160);
    	    	levelImage.setVisibility(View.VISIBLE);
    	    }
    	    else
    	    {
    	    	levelImage.setVisibility(View.GONE);
    	    }
    	    break;
    	// Folder: the folder holder draws the folder image, and the name row shows the folder's
    	// path.
    	case 1:
    	    folderHolder.bindFolder(getContext(), (BookshelfFolder)item);
    	    folderHolder.setVisibility(View.VISIBLE);

            bookName.setText(((BookshelfFolder)item).info.getPath());
            bookName.setVisibility(View.VISIBLE);
            
            downloadIcon.setVisibility(View.GONE);
            bookName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            
            BookshelfFolder inputFolder = (BookshelfFolder)item;
            // Resets the mark first, so a folder with no checked children shows none even in
            // selection mode.
            selectImage.setText("");
            selectImage.setVisibility(View.GONE);
            bookForeground.setVisibility(View.GONE);
            if (selected)
            {
            	// A count from 1 to 99 is written into the small badge, for example 7 shows "7". A
            	// count of 100 or more switches to the wider badge with the fixed max-size text,
            	// so 150 never appears as a number.
            	int checkedBookCount = inputFolder.getCheckedChildren().size();
            	if ((checkedBookCount > 0) && (checkedBookCount < 100))
        		{
                	selectImage = (TextView)findViewById(R.id.selectImage);
                	layoutParams = (LayoutParams)selectImage.getLayoutParams();
                	layoutParams.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_1_size);
            		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_1_size);
            		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.folder);
            		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.folder);	
            		selectImage.setLayoutParams(layoutParams);
            		selectImage.setVisibility(View.VISIBLE);
            		selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_1));
            		selectImage.setText(String.valueOf(checkedBookCount));
        		}
            	else if (checkedBookCount >= 100)
            	{
                	selectImage = (TextView)findViewById(R.id.selectImage);
                	layoutParams = (LayoutParams)selectImage.getLayoutParams();
                	layoutParams.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_2_width);
            		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_2_height);
            		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.folder);
            		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.folder);	
            		selectImage.setLayoutParams(layoutParams);
            		selectImage.setVisibility(View.VISIBLE);
            		selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_2));
            		selectImage.setText(getResources().getString(R.string.arranger_folder_bookitem_max_size));
            	}
            	selectImage.setPadding(getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_text_padding), 0, getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_text_padding), 0);
            }
            superscriptImage.setVisibility(View.GONE);
            // INVISIBLE keeps the cover's layout space, while the shadow stays visible behind the
            // folder.
            this.bookIcon.setVisibility(View.INVISIBLE);
            this.bookShadow.setVisibility(View.VISIBLE);
            this.bookShadow.setBackgroundResource(R.color.e7e7e7);
            listeningImage.setVisibility(View.GONE);
            levelImage.setVisibility(View.GONE);
            
            break;
        // Bookstore tile: shown with a fixed drawable and full progress outside selection mode. In
        // selection mode it is blanked, and the row also hides the whole cell.
        case 3:
    	    if (!selected)
    	    {
    	    	layoutBookIconNormal();
        	    bookIcon.setProgress(100, "", "");
        	    bookIcon.setImageDrawable(getResources().getDrawable(R.drawable.localbookshelf_item_bookstore));
        	    bookIcon.setVisibility(View.VISIBLE);
        	    bookShadow.setBackgroundResource(R.color.e7e7e7);
        	    bookShadow.setVisibility(View.VISIBLE);
        	    levelImage.setVisibility(View.GONE);
    	    }
    	    else
    	    {
    	    	bookIcon.setVisibility(View.GONE);
        	    bookShadow.setVisibility(View.INVISIBLE);
    	    }
    	    hideFolderHolder();
    	    bookName.setVisibility(View.INVISIBLE);
    	    hideDownloadIcon();
    	    superscriptImage.setVisibility(View.GONE);
    	    selectImage.setVisibility(View.GONE);
    	    listeningImage.setVisibility(View.GONE);
    	    bookForeground.setVisibility(View.GONE);
    	    break;
    	// Monthly tile: only drawn when not selecting and MonthlyCache holds at least one item.
    	// The local item shadows the field and is the first cached MonthlyItem.
    	case 2:
    	    if (!selected && (MonthlyCache.getInstance().getCount() > 0))
    	    {
    	    	layoutBookIconLarge();
    	    	MonthlyItem item = (MonthlyItem) MonthlyCache.getInstance().getItems().get(0);
    	    	boolean isImageLoad = ImageLoader.getInstance().loadImage(item.cover, bookIcon,
                        BookshelfLayoutConfigHolder.instance.getCoverWidth(), BookshelfLayoutConfigHolder.instance.getCoverHeight());
    	    	if(! isImageLoad) {
	    	    	Drawable defaultCoverDrawable =  BookCoverHelper.getDefaultCover(item.cover, item.name);
	    	    	if(defaultCoverDrawable != null){
	    	    		bookIcon.setImageDrawable(defaultCoverDrawable);
	    	    	}
    	    	}
        	    bookIcon.setProgress(100, "", "");
        	    bookIcon.setVisibility(View.VISIBLE);
    	        bookShadow.setBackgroundResource(R.color.afdab5);
        	    bookShadow.setVisibility(View.VISIBLE);
        	    // With exactly one cached item its name is shown; with two or more, a fixed "more"
        	    // string is shown instead.
        	    if (1 == MonthlyCache.getInstance().getCount())
        	    {
        		    bookName.setText(item.name);
        	    }
        	    else
        	    {
                    bookName.setText(R.string.monthly_more_text); 
        	    }
                bookName.setVisibility(View.VISIBLE);
                superscriptImage.setBackgroundResource(R.drawable.book_item_monthly);
        	    superscriptImage.setVisibility(View.VISIBLE);
    	    }
    	    else
    	    {
    	        bookIcon.setVisibility(View.GONE);
        	    bookShadow.setVisibility(View.INVISIBLE);
        	    bookName.setVisibility(View.INVISIBLE);
        	    superscriptImage.setVisibility(View.GONE);
    	    }    	    
    	    hideFolderHolder();
    	    hideDownloadIcon();
    	    
    	    levelImage.setVisibility(View.GONE);
    	    
    	    selectImage.setVisibility(View.GONE);
    	    listeningImage.setVisibility(View.GONE);
    	    bookForeground.setVisibility(View.GONE);
    	    break;
    	// Shows the item's own ScanConfig book in the large monthly style, but it still depends on
    	// MonthlyCache being non-empty.
    	case 4:
    	    if (!selected && (MonthlyCache.getInstance().getCount() > 0))
            {
    	    	layoutBookIconLarge();
    	    	ShelfBook book = ((ScanConfig)item).scanConfig;
    	    	boolean isImageLoad = ImageLoader.getInstance().loadImage(book.title, bookIcon,
                        BookshelfLayoutConfigHolder.instance.getIconWidth(), BookshelfLayoutConfigHolder.instance.getIconHeight());
    	    	if(!isImageLoad){
	    	    	Drawable defaultCoverDrawable =  BookCoverHelper.getDefaultCover(book.title, book.bookId2);
	    	    	if(defaultCoverDrawable != null){
	    	    		bookIcon.setImageDrawable(defaultCoverDrawable);
	    	    	}
    	    	}
    	    	bookIcon.setProgress(100, "", "");
                bookIcon.setVisibility(View.VISIBLE);
                bookShadow.setBackgroundResource(R.color.afdab5);
                bookShadow.setVisibility(View.VISIBLE);
                // The name is passed through StringUtils.formatBookName, unlike the raw bookId2
                // that case 0 shows.
                String subName = StringUtils.formatBookName(book.bookId2);
                bookName.setText(subName);
                bookName.setVisibility(View.VISIBLE);
                superscriptImage.setBackgroundResource(R.drawable.book_item_monthly);
                superscriptImage.setVisibility(View.VISIBLE);
            }
            else
            {
                bookIcon.setVisibility(View.GONE);
                bookShadow.setVisibility(View.INVISIBLE);    
                bookName.setVisibility(View.INVISIBLE);
                superscriptImage.setVisibility(View.GONE);
            }
    	    hideFolderHolder();
    	    hideDownloadIcon();
            selectImage.setVisibility(View.GONE);
            listeningImage.setVisibility(View.GONE);
    	    bookForeground.setVisibility(View.GONE);
    	    break;
    	case 5:
    	    // The guide is loaded before the branch because its desc fills the name row in both
    	    // branches.
    	    UserGuideInfo guide = UserGuideHelper.loadUserGuide(); 
    	    if (!selected)
    	    {
    	    	layoutBookIconNormal();
        	    bookIcon.setProgress(100, "", "");
        	    bookIcon.setImageResource(R.drawable.localbookshelf_item_user_guide);
        	    bookIcon.setVisibility(View.VISIBLE);
        	    bookShadow.setBackgroundResource(R.color.e7e7e7);
        	    bookShadow.setVisibility(View.VISIBLE);
        	    //如果有用户指导的图片url，就加载该图片进行显示
        		String url = guide.imgUrl;
        		// A non-empty imgUrl replaces the bundled guide drawable with the remote image. An
        		// empty one keeps the bundled drawable.
        		if(! url.equals("")){
        			Logger.debug(UserGuideHelper.tag, "load the icon of user guide ");
        			ImageLoader.getInstance().loadImage(
        					url, bookIcon, BookshelfLayoutConfigHolder.instance.getIconWidth(), BookshelfLayoutConfigHolder.instance.getIconHeight());
    	    	}
    	    }
    	    else
    	    {
    	        bookIcon.setVisibility(View.GONE);
        	    bookShadow.setVisibility(View.INVISIBLE);
    	    }
    	    hideFolderHolder();
    	    bookName.setText(guide.desc);
    	    bookName.setVisibility(View.VISIBLE);
    	    hideDownloadIcon();
    	    superscriptImage.setVisibility(View.GONE);
    	    selectImage.setVisibility(View.GONE);
    	    listeningImage.setVisibility(View.GONE);
    	    bookForeground.setVisibility(View.GONE);
    	    levelImage.setVisibility(View.GONE);
    	    
    	    break;
        }
    }

	
	
	/**
	 * The callback is stored here and read on every click and long click while an item is bound.
	 */
	public final void setListener(ItemSelectionCallback inListener)
	{
		listener = inListener;
	}
	/**
	 * Returns the listener's isItemChecked result as the consumed flag. With no bound item it
	 * returns true, so the long click is swallowed.
	 */
	public boolean onLongClick(View v)
	{
		if (item != null)
		{
			return listener.isItemChecked(item);
		}
		return true;
	}
	public void onClick(View v)
	{
		// Stays {0, 0} unless child 1 of the clicked layout is the progress view; otherwise it
		// receives that view's screen position, which is passed on with the item.
		int[] location = {0,0};
    	if (v instanceof BookItemLayout)
    	{
    		BookItemLayout tmv = (BookItemLayout)v;
    		View tv = tmv.getChildAt(1);
    		if (tv instanceof LocalDownloadProgressView)
    			tv.getLocationOnScreen(location);
    	}	
		if (item != null)
		{
			listener.onItemsChecked(item, location);
		}
	}
    /**
     * Normal cover size and margin, used by the book, bookstore and guide tiles. Because cells are
     * reused, every branch that shows a cover sets its size first.
     */
    private void layoutBookIconNormal()
    {
    	bookIcon =  (LocalDownloadProgressView)findViewById(R.id.book_icon);
        LayoutParams lp = (LayoutParams)bookIcon.getLayoutParams();
        lp.width = BookshelfLayoutConfigHolder.instance.getIconWidth();
        lp.height = BookshelfLayoutConfigHolder.instance.getIconHeight();
        lp.topMargin = BookshelfLayoutConfigHolder.instance.getIconTopMargin();
        bookIcon.setLayoutParams(lp);
    }    
    /**
     * Larger cover geometry, used by the monthly tiles of types 2 and 4.
     */
    private void layoutBookIconLarge()
    {
    	bookIcon =  (LocalDownloadProgressView)findViewById(R.id.book_icon);
        LayoutParams lp = (LayoutParams)bookIcon.getLayoutParams();
        lp.width = BookshelfLayoutConfigHolder.instance.getLargeIconWidth();
        lp.height = BookshelfLayoutConfigHolder.instance.getLargeIconHeight();
        lp.topMargin = BookshelfLayoutConfigHolder.instance.getLargeIconTopMargin();
        bookIcon.setLayoutParams(lp);
    }
    /**
     * Also resets the name gravity, matching what the visible-icon branch sets.
     */
    private void hideDownloadIcon()
    {
        downloadIcon.setVisibility(View.GONE);
        bookName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
	private void hideFolderHolder()
	{
	    folderHolder.setVisibility(View.GONE);
	}
	/**
	 * Converts byte counts to megabytes and pushes percent, a size label and a state label to the
	 * cover's progress view. It casts item to ScanConfig, so it must only run for book items.
	 */
	private void updateDownloadProgress()
    {
        ScanConfig inputItem = (ScanConfig)item;
        try
        {
			double db = 1024d*1024d;
			// downloadCount is in bytes; for example, 5242880 / (1024 * 1024) gives 5.00 MB.
			double currSize = Double.valueOf(String.valueOf(inputItem.scanConfig.downloadCount)) / db;
			// ownerId holds the total size in bytes as text. null, "-1", "" and "null" count as
			// zero.
			String totalSizeInString = inputItem.scanConfig.ownerId;
			if (totalSizeInString == null || "-1".equals(totalSizeInString) 
				|| "".equals(totalSizeInString) || "null".equals(totalSizeInString))
			{
			    totalSizeInString = "0.00";
			}
			double totalSize = Double.valueOf(totalSizeInString) / db;
			currSize = roundToTwoDecimals(currSize);
			totalSize = roundToTwoDecimals(totalSize);
			String currSizeStr = formatSize(currSize);
			String totalSizeStr = formatSize(totalSize);			
        	float percent = 1.0f;
			String sizeInfo = null;
			String state = null;
			// readState indexes DownloadState.values(). An out-of-range index throws and ends in
			// the catch below, leaving the progress untouched.
			DownloadState downloadState = DownloadState.values()[inputItem.scanConfig.readState];
			// Outside scanMode 3, and for DOWNLOAD_FINISH, percent stays 1.0 and both labels stay
			// null.
			if (inputItem.scanMode == 3) //下载状态和大小
			{		
				switch (downloadState)
	        	{
	        	case DOWNLOAD_STARTING: //开始下载
	        		// For example, 5.00 of 10.00 MB while starting gives percent 0.5 and the label
	        		// "5.00M/10.00M".
	        		percent = (float)(currSize / totalSize);
	        		sizeInfo = currSizeStr + "M/" + totalSizeStr + "M";
	        		state = getResources().getString(R.string.download_state_starting);
	        		break;
	        	case DOWNLOAD_WAIT: //等待下载
	        		percent = 0.0f;
	        		sizeInfo = currSizeStr + "M/" + totalSizeStr + "M";
	        		state = getResources().getString(R.string.download_state_waiting);
	        		break;
	        	case DOWNLOAD_PAUSE: //下载暂停
	        		percent = 0.0f;
	        		sizeInfo = currSizeStr + "M/" + totalSizeStr + "M";
	        		state = getResources().getString(R.string.download_state_pause);
	        		break;
	        	case DOWNLOAD_FINISH: //下载完成
	        		
	        		break;
	        	case DOWNLOAD_FAIL: //下载失败
	        		percent = 0.0f;
	        		sizeInfo = currSizeStr + "M/" + totalSizeStr + "M";
	        		// A failed download reuses the pause text.
	        		state = getResources().getString(R.string.download_state_pause);
	        		break;
	        	default:
	        		break;
	        	}
			}
			//这几类内容不显示下载过程，直接显示为完成
			if ("2".equals(inputItem.scanConfig.contentKey) || "5".equals(inputItem.scanConfig.contentKey) || "6".equals(inputItem.scanConfig.contentKey))
			{
			    // Content keys "2", "5" and "6" always show as complete with empty labels,
			    // whatever the download state.
			    percent = 100.0f;
			    sizeInfo = "";
			    state = "";
			} 			
			else if (!inputItem.scanConfig.isVisible && downloadState != DownloadState.DOWNLOAD_FINISH)
			{
			    // When isVisible is false, any unfinished download shows zero progress while
			    // keeping its labels.
			    percent = 0.0f;
			}
			bookIcon.setProgress(percent, sizeInfo, state);
        }
        catch (Exception ex)
        {
        	// Any parse or lookup failure is printed, and the progress view keeps its previous
        	// values.
        	ex.printStackTrace();
        }
    }
	
	private static double roundToTwoDecimals(double d)
	{
		// BigDecimal(double) keeps the exact binary value before HALF_UP rounding. For example,
		// 1.006 becomes 1.01.
		BigDecimal db = new BigDecimal(d);
		return db.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	private String formatSize(double sizeInDouble)
	{
		if (sizeFormat == null)
	    {
	        // The "0.00" pattern always prints two decimals, for example 3.5 gives "3.50". The
	        // separator follows the default locale.
	        sizeFormat = new DecimalFormat("0.00");
	    }
		return sizeFormat.format(sizeInDouble);
	}
	/**
	 * 更新书籍的下载进度
	 */
	public final void bindBookItem(ScanConfig inputItem)
    {
    	// Replaces the item and refreshes only the progress, leaving the other views and selected
    	// as they were. It is meant for a cell already bound as a book.
    	item = inputItem;
    	updateDownloadProgress();
    }
	
	/**
	 * 获取书籍ID，如果不存在，返回null
	 */
	public final String getBookId()
	{
		// A book ID is returned only for a ScanConfig with scanMode 3. Folders, other modes and an
		// unbound cell give null.
		String bookID = null;
		if (item instanceof ScanConfig)
		{
			ScanConfig scanConfig = (ScanConfig)item;
			if (scanConfig.scanMode == 3)
			{
				bookID = scanConfig.scanConfig.bookId;
			}
			else
			{
				bookID = null;
			}
		}
		else
		{
			bookID = null;
		}
		return bookID;
	}
	
}
