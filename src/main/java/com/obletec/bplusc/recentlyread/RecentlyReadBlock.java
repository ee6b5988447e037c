/*
 * Custom header view that shows the single most recent reading record. It loads the list from
 * RecentlyReadManager after inflation or on refresh, binds only the first BookmarkEntity to its
 * cover, texts and badges, and paints a blurred band of the cover as its own background. The bound
 * entity is stored as the left layout's tag, which the click and long-click listeners read to open
 * a reader or the long-press dialog. The dialog's callback calls refresh and clears actionDialog.
 * The touch listeners reach into clickAreaLeft and clickAreaRight, so those fields must stay set
 * while the view is live.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookshelfLongPressDialog;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.reader.listeningbook.ListeningDiskFragment;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ViewUtils;

import java.util.List;

public class RecentlyReadBlock extends LinearLayout {
    private ImageView bookIcon;
    private FrameLayout entryLayout;
    private ImageView newIcon;
    private TextView contentNameView;
    private TextView chapterNameView;
    private TextView authorView;
    private TextView readTimeView;
    private RelativeLayout leftLayout;
    /**
     * Highlight overlays toggled by the touch listeners; they are package-private so those
     * listeners can reach them.
     */
    ImageView clickAreaLeft;

    ImageView clickAreaRight;
    
    public ImageView booklevelIcon;

    /**
     * Cast from the constructor context, so the block must be inflated inside a CMActivity or
     * construction throws ClassCastException.
     */
    CMActivity activity;
    /**
     * Shared book cache, used by the item click listener to look up a ShelfBook by content id.
     */
    BookCacheManager contentManager;
    
	private ImageView listeningImage;
	
	/**
	 * The click and long-click handlers are created with the field initializers and attached to
	 * leftLayout in onFinishInflate.
	 */
	private OnClickListener clickListener = new RecentlyReadItemClickListener(
			this);
	
	private OnLongClickListener longClickListener = new RecentlyReadItemLongClickListener(this);
    
    /**
     * Long-press dialog currently shown, or null; it is replaced on each showActionDialog call and
     * cleared by DialogDismissCallback.
     */
    BookshelfLongPressDialog actionDialog;
    
    public RecentlyReadBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        activity = (CMActivity)context;
        contentManager = BookCacheManager.getInstance();
    }
    
    public RecentlyReadBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        activity = (CMActivity)context;
        contentManager = BookCacheManager.getInstance();
    }
    
    public RecentlyReadBlock(Context context) {
        super(context);
        
        activity = (CMActivity)context;
        contentManager = BookCacheManager.getInstance();
    }

    /**
     * Runs once the XML children exist. It looks up every child view before any listener or
     * binding touches them, wires the left area for open and long-press and the right entry area
     * for the full list, then does the first bind from RecentlyReadManager.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        bookIcon = (ImageView)findViewById(R.id.recently_read_block_book_icon);
        entryLayout = (FrameLayout)findViewById(R.id.recently_read_block_entry_layout);
        newIcon = (ImageView)findViewById(R.id.recently_read_block_new_icon);

        contentNameView = (TextView)findViewById(R.id.recently_read_block_content_name);
        chapterNameView = (TextView)findViewById(R.id.recently_read_block_chapter_name);
        authorView = (TextView)findViewById(R.id.recently_read_block_author);
        readTimeView = (TextView)findViewById(R.id.recently_read_block_read_time);

        leftLayout = (RelativeLayout)findViewById(R.id.recently_read_block_layout_left);
        
        clickAreaLeft = (ImageView)findViewById(R.id.recently_read_block_click_area_left);
        clickAreaRight = (ImageView)findViewById(R.id.recently_read_block_click_area_right);
        listeningImage = (ImageView)findViewById(R.id.recently_read_block_listeningImage);
        booklevelIcon = (ImageView)findViewById(R.id.recently_read_block_booklevel_icon);
        
        leftLayout.setOnClickListener(clickListener);
        leftLayout.setOnLongClickListener(longClickListener);
        leftLayout.setOnTouchListener(new LeftClickAreaTouchListener(this));
        entryLayout.setOnTouchListener(new RightClickAreaTouchListener(this));
        entryLayout.setOnClickListener(new MoreClickListener(this));
        RecentlyReadManager recentlyReadManager = new RecentlyReadManager();
        List books = recentlyReadManager.getAllRecentlyRead();
        bindList(books);
    }
    
    /**
     * Re-reads the recently-read records and rebinds; DialogDismissCallback calls this after the
     * long-press dialog changes data.
     */
    public final void refresh(){
        RecentlyReadManager recentlyReadManager = new RecentlyReadManager();
        List books = recentlyReadManager.getAllRecentlyRead();
      bindList(books);
    }
    
    /**
     * Binds results, which must be non-null; an empty list hides the block, otherwise only element
     * 0 is shown and the rest are ignored.
     */
    private void bindList(List results) {

        if (results.size() == 0) {
           setVisibility(View.GONE);
        }
        else {
            BookmarkEntity bmEntity = (BookmarkEntity)results.get(0);
            
            Logger.info("", "<LocalMainActivity>.onResume setBookCover() name = " + bmEntity.getAuthor());
            
            // The entity is kept as the tag so the item click and long-click listeners can read it
            // back with getTag.
            leftLayout.setTag(bmEntity);
            
            int w = this.getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_book_icon_width);
            int h = this.getResources().getDimensionPixelSize(R.dimen.bookshelf_header_recently_read_block_height);
            
            bookIcon.setTag(R.id.recently_read_block_book_icon, R.id.recently_read_block_book_icon);
            
            // A path containing /Images/ is rewritten to /.Images/ and written back into the
            // entity, so later clicks and the dialog see the rewritten path; for example
            // a/Images/b.jpg becomes a/.Images/b.jpg.
            String imagePath = bmEntity.getFilePath();
            if (imagePath != null && imagePath.contains("/Images/")) {
                imagePath = imagePath.replace("/Images/", "/.Images/");
                bmEntity.setFilePath(imagePath);
            }
            
            // When the loader reports failure, a default cover built from the entity's cover type
            // and getAuthor value is set instead.
            boolean result = ImageLoader.getInstance().loadImage(imagePath,
                    bookIcon, w, h);
            if (false == result) {
                bookIcon.setImageDrawable(BookCoverHelper.getDefaultCover(bmEntity.getCoverUrl(), bmEntity.getAuthor()));
            }
            
            // Gets a Bitmap from whatever drawable now sits in the icon. A BitmapDrawable gives
            // its bitmap directly, and a NinePatchDrawable is drawn into a new bitmap of its
            // intrinsic size (ARGB_8888 unless opaque, then RGB_565). Any other drawable type
            // leaves b null and the background as it was.
            Drawable drawable = bookIcon.getDrawable();
                
            Bitmap b = null;
            if (drawable instanceof BitmapDrawable) {
                b = ((BitmapDrawable)drawable).getBitmap();
            } else if (drawable instanceof NinePatchDrawable) {
                
                Bitmap bitmap = Bitmap.createBitmap(
                          drawable.getIntrinsicWidth(),
                          drawable.getIntrinsicHeight(),
                          drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                  : Bitmap.Config.RGB_565
                          );
                
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                
                b = bitmap;
            }
            
            if (b != null) {
                // Crops a horizontal band that starts at 25% of the height and is 40% tall; for a
                // cover 400 pixels high that is rows 100 to 259 across the full width.
                Bitmap cropBitmap = Bitmap.createBitmap(b, 0, 
                                                        (int)(b.getHeight() * 0.25), 
                                                        b.getWidth(), 
                                                        (int)(b.getHeight() * 0.4));
                if(cropBitmap!=null) {
	                // The band is copied to a mutable RGB_565 bitmap and blurred with radius 15
	                // before becoming this view's background; refreshBackground applies the same
	                // steps.
	                Bitmap bp = ListeningDiskFragment.blurBitmap(cropBitmap.copy(Bitmap.Config.RGB_565, true), 15);
	                Drawable d=new BitmapDrawable(bp);  
	                ViewUtils.setViewBackground(this, d);
                }
            }
            
            // The getAuthor value fills the content-name line; an empty or null value yields empty
            // text.
            String conName = bmEntity.getAuthor();
            if (!StringUtils.isEmpty(conName)) {
                contentNameView.setText(bmEntity.getAuthor());
                Logger.info("robin", "setContentNameLayout: " + bmEntity.getAuthor());
                
            } else {
                contentNameView.setText("");
                Logger.info("robin", "setContentNameLayout: NOTHING");
            }
            
            // The cover type number picks the chapter line format; the same numbers route clicks
            // in RecentlyReadItemClickListener.
            int coverType = StringUtils.parseInt(bmEntity.getCoverUrl());
            String chapterName = "";
            // Type 5 treats getFileSize as milliseconds: 125000 becomes 125 seconds, formatted by
            // formatClock after the chapter id.
            if(5 == coverType) {
                long time = bmEntity.getFileSize();
                chapterName = bmEntity.getChapterId() + "   " + TimeFormatUtil.formatClock(time / 1000);
            } else if (3 == coverType) {
                // Type 3 shows the raw getFileSize between the two page-name strings. Types 2 and
                // 6 add one first and prefix the chapter id, so a stored 4 shows as page 5; they
                // call intValue, so getFileSize must be non-null there.
                chapterName = activity.getString(R.string.book_mark_page_name_1) + bmEntity.getFileSize() + activity.getString(R.string.book_mark_page_name_2);
            } else if (2 == coverType) {
                int page = bmEntity.getFileSize().intValue() + 1;
                chapterName = bmEntity.getChapterId() +" "+ activity.getString(R.string.book_mark_page_name_1) + page + activity.getString(R.string.book_mark_page_name_2);
            } else if (6 == coverType) {
                int page = bmEntity.getFileSize().intValue() + 1;
                chapterName = bmEntity.getChapterId() +" "+ activity.getString(R.string.book_mark_page_name_1) + page + activity.getString(R.string.book_mark_page_name_2);
            } else {
                // Any other type shows the chapter id alone.
                chapterName = bmEntity.getChapterId();
            }
            if (!StringUtils.isEmpty(chapterName)) {
                chapterNameView.setText(chapterName);
                Logger.info("robin", "setChapterNameLayout: " + chapterName);
            } else {
                chapterNameView.setText("");
                Logger.info("robin", "setChapterNameLayout: NOTHING");
            }
            
            // The parent is redrawn after the text change, here and for the author and time lines
            // below; a parent that is not a View, or is missing, throws and is silently ignored.
            try {
                View parent = (View)chapterNameView.getParent();
                parent.invalidate();
            } catch (Exception e) {
                
            }
            
            // The getLanguage value fills the author line.
            if (!StringUtils.isEmpty(bmEntity.getLanguage())) {
                authorView.setText(bmEntity.getLanguage());
                Logger.info("robin", "setAuthorNameLayout: " + bmEntity.getLanguage());
            } else {
                authorView.setText("");
                Logger.info("robin", "setAuthorNameLayout NOTHING");
            }
            
            try {
                View parent = (View)authorView.getParent();
                parent.invalidate();
            } catch (Exception e) {
                
            }
            
            long lastRead = 0;
            String lastReadStr = "";
            // The value is compared with System.currentTimeMillis, so it is a millisecond
            // timestamp; a time later than now shows an empty string instead of a formatted time.
            lastRead = bmEntity.getCreateTime(); //get the long value
            if(lastRead > System.currentTimeMillis())
                lastReadStr = "";
            else
                lastReadStr = StringUtils.formatTime(lastRead);
            
            readTimeView.setText(lastReadStr);
            
            try {
                View parent = (View)readTimeView.getParent();
                parent.invalidate();
            } catch (Exception e) {
                
            }
            
            
            // State "1" shows the new badge; anything else, including null, hides it.
            String isNew = bmEntity.getState();
            if ("1".equals(isNew)) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
            
            // A getVersion value of "1", "2" or "3" selects the blue, yellow or red level badge;
            // any other value hides it.
            String bookLevelIsDisplayed = bmEntity.getVersion();
            if ("1".equals(bookLevelIsDisplayed)) {
                booklevelIcon.setImageResource(R.drawable.blue_diamond_book_124);
                booklevelIcon.setVisibility(View.VISIBLE);
            } else if ("2".equals(bookLevelIsDisplayed)) {
                booklevelIcon.setImageResource(R.drawable.yellow_diamond_book_124);
                booklevelIcon.setVisibility(View.VISIBLE);
            } else if ("3".equals(bookLevelIsDisplayed)) {
                booklevelIcon.setImageResource(R.drawable.red_diamond_book_124);
                booklevelIcon.setVisibility(View.VISIBLE);
            } else {
                booklevelIcon.setVisibility(View.GONE);
            }
            
            this.invalidate();
            // Made visible again here because an earlier empty list may have set it to GONE.
            this.setVisibility(View.VISIBLE);
            
            
            if (null != bmEntity) {
                // The listening badge follows the same type 5 that selects the clock-formatted
                // chapter line, compared here as a raw string.
                if ("5".equals(bmEntity.getCoverUrl())) {
                    listeningImage.setVisibility(View.VISIBLE);
                } else {
                    listeningImage.setVisibility(View.GONE);
                }
            }
            
        }
    }
    
    /**
     * Builds a ScanConfig in scan mode 1 whose ShelfBook fields are copied from the entity's
     * getters in the fixed mapping below, then shows a dimmed BookshelfLongPressDialog anchored to
     * the bottom. A null getFileSize becomes progress 0.
     */
    public final void showActionDialog(BookmarkEntity entity) {
        this.actionDialog = null;
        
        ScanConfig scanConfig = new ScanConfig();
        scanConfig.scanMode = 1;
        scanConfig.scanConfig = new ShelfBook();
        scanConfig.scanConfig.orderNo = entity.getDownloadUrl();
        scanConfig.scanConfig.bookId = entity.getBookName();
        scanConfig.scanConfig.groupId = entity.getLanguage();
        scanConfig.scanConfig.title = entity.getFilePath();
        scanConfig.scanConfig.contentKey = entity.getCoverUrl();
        scanConfig.scanConfig.bookId2 = entity.getAuthor();
        scanConfig.scanConfig.author = entity.getStatus();
        scanConfig.scanConfig.bookName2 = entity.getChapterId();
        scanConfig.scanConfig.lastReadTime2 = entity.getChannel();
        scanConfig.scanConfig.progress = entity.getFileSize() == null ? 0 : entity.getFileSize().intValue();
       
        // The callback refreshes this block and clears actionDialog once the dialog reports
        // changed data.
        this.actionDialog = new BookshelfLongPressDialog(activity, scanConfig, new DialogDismissCallback(this));
        Window w = this.actionDialog.getWindow();
        WindowManager.LayoutParams lp = this.actionDialog.getWindow().getAttributes();
        // The window is anchored to the bottom, uses the mystyle animation and dims what lies
        // behind it.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.mystyle); 
        this.actionDialog.getWindow().setAttributes(lp);
        this.actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.actionDialog.show();
        this.actionDialog.setCanceledOnTouchOutside(true);
    }
    
    /**
     * Repaints the blurred background band from a bitmap the caller supplies, using the same
     * 25%/40% crop and radius-15 blur as bindList. An OutOfMemoryError during the crop or blur is
     * logged and the old background stays.
     */
    public final void refreshBackground(Bitmap bitmap) {
        try{
	        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, 
	                (int)(bitmap.getHeight() * 0.25), 
	                bitmap.getWidth(), 
	                (int)(bitmap.getHeight() * 0.4));
        
        if(cropBitmap!=null){
	        Bitmap bp = ListeningDiskFragment.blurBitmap(cropBitmap.copy(Bitmap.Config.RGB_565, true), 15);
	        Drawable d=new BitmapDrawable(bp);
	        ViewUtils.setViewBackground(this, d);
        }
        }catch(OutOfMemoryError e){
        	Logger.error("", "[RecentlyReadBlock] refreshBG OutOfMemoryError");
        }
    }
    
    /**
     * Drops the references to all child views and recycles the background bitmap. Afterwards the
     * fields are null, so refresh, bindList and the touch listeners must not run on this block
     * again.
     */
    public final void releaseViews() {
        
        contentNameView = null;
        chapterNameView = null;
        authorView = null;
        readTimeView = null;
        
        if (bookIcon != null) {
            bookIcon.setBackgroundDrawable(null);
            bookIcon = null;
        }

        if (entryLayout != null) {
            entryLayout.removeAllViews();
            entryLayout.setBackgroundDrawable(null);
            entryLayout = null;
        }

        if (newIcon != null) {
            newIcon.setBackgroundDrawable(null);
            newIcon = null;
        }

        if (leftLayout != null) {
            leftLayout.removeAllViews();
            leftLayout.setBackgroundDrawable(null);
            leftLayout = null;
        }

        if (clickAreaLeft != null) {
            clickAreaLeft.setBackgroundDrawable(null);
            clickAreaLeft = null;
        }

        if (clickAreaRight != null) {
            clickAreaRight.setBackgroundDrawable(null);
            clickAreaRight = null;
        }

        if(booklevelIcon !=null) {
            booklevelIcon.setBackgroundDrawable(null);
            booklevelIcon = null;
        }
        // The cast expects the background to be a BitmapDrawable, as set by bindList or
        // refreshBackground; its bitmap is recycled before the background is cleared.
        BitmapDrawable bd = (BitmapDrawable)getBackground();
        if (bd != null) {
            bd.getBitmap().recycle();
        }

        removeAllViews();
        setBackgroundDrawable(null);
        
        
    }

}
