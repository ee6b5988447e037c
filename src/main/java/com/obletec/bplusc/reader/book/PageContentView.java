/*
 * Extends the flip widget to display PageItem pages. setLayout connects it to the shared
 * LayoutView and sets the page size; setPage loads a page into that LayoutView and sets up the
 * status overlay; drawFlipPageContent renders pages into flip bitmaps through a PageRenderer.
 * drawCurrentPage copies the CUR_PAGE slot bitmap, or draws the plain background when no usable
 * tagged bitmap is there, and then the selection; onDraw adds the status decoration unless an
 * image-like page is involved. Time and battery broadcasts keep the overlay's clock and level
 * current; the receivers are registered on construction and unregistered by recycle().
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.neusoft.html.LayoutView;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.reader.ui.pageflip.PageBitmap;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.neusoft.reader.ui.pageflip.PageSlot;
import com.obletec.bplusc.reader.page.PageItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PageContentView extends PageFlipWidget
{
    private PageItem currentPage = null;
    
    private PageItem previousPage = null; // for quick adjusting the status bar
                                          // view.
    
    private PageRenderer pageRenderer;
    
    private DisplayMetrics displayMetrics;

    /**
     * The renderer's decoration object, holding the time, battery level and footer strings drawn
     * over text pages.
     */
    PageOverlay pageInfoView;
    
    /**
     * Registered in initView and unregistered in recycle(); Android expects each registered
     * receiver to be unregistered before its context is destroyed.
     */
    private BroadcastReceiver timeReceiver = new PageRefreshReceiver(this);
    
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
    
    private Context context;
    
    /**
     * Created with the screen size and released in recycle(); drawCurrentPage reads bitmaps
     * through PageBitmapManager.getInstance(), not this field.
     */
    private PageBitmapManager pageFlipController;
    
    private LayoutView layoutView;

    public PageContentView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public PageContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Needs an Activity context for the display size. It registers for time changes, minute ticks
     * and battery changes, and calls updateTime once so the clock is filled before the first tick.
     */
    private void initView()
    {
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        pageFlipController = new PageBitmapManager(displayMetrics.widthPixels, displayMetrics.heightPixels);

        pageRenderer = new PageRenderer(context);
        pageInfoView = pageRenderer.getDecoration();

        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeReceiver, timeFilter);

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, batteryFilter);
        
        updateTime();
        setProgress(8 * displayMetrics.density);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Formats the current time as 24-hour HH:mm for the overlay; postInvalidate may be called from
     * any thread.
     */
    final void updateTime()
    {
        if (pageInfoView != null)
        {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String time = sdf.format(date);

            pageInfoView.setTimeText(time);
            postInvalidate();
        }
    }

    /**
     * Static hook for the battery receiver; the level goes to the overlay unchanged.
     */
    static void updateBattery(PageContentView view, int level)
    {
        if (view.pageInfoView != null)
        {
            view.pageInfoView.setProgress(level);
        }
    }

    /**
     * Also rereads the display metrics; pageWidth and pageHeight size both the renderer and the
     * flip animation.
     */
    public final void setLayout(LayoutView layoutView, int pageWidth, int pageHeight)
    {
        this.layoutView = layoutView;
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        pageRenderer.setLayoutView(this.layoutView);
        pageRenderer.setSize(pageWidth, pageHeight);
        // The flip animations turn pages of this size.
        setPageSize(pageWidth, pageHeight);
    }
    
    public final void initAnimation()
    {
        if (pageRenderer != null)
        {
            pageRenderer.recycleBackground();
        }
    }

    /**
     * set the page background and colors for a theme
     * @param themeIndex theme index
     * @param bitmap background bitmap, may be null
     * @param bitmapColor background color
     * @param statusBarColor status bar color
     * @param pageColor page color
     */
    public final void setPageBitmap(int themeIndex, Bitmap bitmap, int bitmapColor, int statusBarColor, int pageColor)
    {
        if (pageRenderer != null)
        {
            pageRenderer.setPage(themeIndex, bitmap, bitmapColor, statusBarColor, pageColor);
        }
        pageInfoView.setColor(themeIndex, statusBarColor);
        invalidate();
    }
    
    /**
     * set a PageItem object
     * @param page
     */
    public final void setPage(PageItem page)
    {
        // The previous page is kept so onDraw can check whether either side of a running flip is
        // image-like.
        previousPage = currentPage;
        currentPage = page;
        
        // setLayout must have supplied the layout engine first, and page must not be null.
        MebPageEntry pageEntry = page.getPageEntry();
        layoutView.setPageContent(pageEntry);
        
        // The condition reads as (an image page entry) or (not a text page); either case hides the
        // overlay and clears its percent text.
        if (pageEntry != null && pageEntry.getPageType() == PageType.IMGPAGE || !page.isTextPage())
        {
            // for default refresh it's needless to show footer text when the 
            // page to be rendered is an img page
            pageInfoView.setPercent("");
            pageInfoView.setVisible(false);
        }
        else
        {
            pageInfoView.setVisible(true);
            pageInfoView.setPercent(page.getTextContent());
            // Bordered pages hide the battery indicator; other text pages show it.
            if (pageEntry != null && pageEntry.hasBorder())
            {
                pageInfoView.setShowBattery(false);
            }
            else
            {
                pageInfoView.setShowBattery(true);
            }
        }
        invalidate();
    }

    /**
     * draw the current page into the given flip page bitmap
     * @param pageBitmap
     */
    public final void drawFlipPage(PageBitmap pageBitmap)
    {
        drawFlipPageContent(pageBitmap, currentPage, true);
    }
    
    /**
     * draw the given page into the flip page bitmap
     * @param pageBitmap
     * @param pageItem
     * @param isNeedRedraw redraw even if the bitmap already holds this page
     */
    public final void drawFlipPageContent(PageBitmap pageBitmap, PageItem pageItem, boolean isNeedRedraw)
    {
        // The tag records which page a bitmap holds, so rendering the same page again without
        // isNeedRedraw draws it only once.
        if (pageItem == null || pageBitmap == null || pageBitmap.getBitmap() == null 
                || (pageBitmap.getTag() == pageItem && !isNeedRedraw))
        {
            return;
        }
        
        pageBitmap.setTag(pageItem);
        
        // Image pages and non-text pages leave the bitmap unlocked; text pages lock it.
        if (pageItem != null && (!pageItem.isTextPage() 
                || pageItem.getPageEntry() != null && pageItem.getPageEntry().getPageType() == PageType.IMGPAGE))
        {
            pageBitmap.setLocked(false);
        }
        else
        {
            pageBitmap.setLocked(true);
        }

        Canvas pageBitmapCanvas = new Canvas(pageBitmap.getBitmap());
        
        if (pageRenderer != null && pageItem != null)
        {
            pageRenderer.drawPage(pageBitmapCanvas, pageItem);
        }
    }

    /**
     * Returns the current page's text, never null.
     */
    public final String animSwitchMap()
    {
        String result = "";
        if (currentPage != null)
        {
            result = currentPage.getTextContent();
            if (result == null)
            {
                result = "";
            }
        }
        return result;
    }

    public final void setFooterText(String text)
    {
        if (pageInfoView != null)
        {
            pageInfoView.setPageText(text);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // nothing to draw until a page is set
        if (currentPage == null)
        {
            return;
        }

        super.onDraw(canvas);
        
        // During a flip, the decoration is drawn only if neither the previous nor the current page
        // is image-like; when idle, only the current page counts.
        if (!isIdle())
        {
            if ((previousPage == null || !previousPage.isImageLike()) 
                    && (currentPage == null || !currentPage.isImageLike()))
            {
                pageRenderer.drawDecoration(canvas);
            }
        }
        else if (currentPage == null || !currentPage.isImageLike())
        {
            pageRenderer.drawDecoration(canvas);
        }
    }

    @Override
    public final void drawCurrentPage(Canvas canvas)
    {
        if (currentPage == null)
        {
            return;
        }
        PageBitmap curPageBitamp = null;
        Bitmap bmp = null;
        // The CUR_PAGE slot is used only if the manager singleton exists and holds bitmaps; a
        // missing, recycled or untagged bitmap falls back to the background.
        if (PageBitmapManager.getInstance() != null && !PageBitmapManager.getInstance().isEmpty())
        {
            curPageBitamp = PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE);
        }
        if (curPageBitamp != null)
        {
            bmp = curPageBitamp.getBitmap();
        }
        if (curPageBitamp == null || bmp == null || bmp.isRecycled() || curPageBitamp.getTag() == null)
        {
            pageRenderer.drawBackground(canvas);
        }
        else
        {
            canvas.drawBitmap(bmp, 0, 0, null);
        }

        // draw selection
        pageRenderer.drawSelection(canvas);
    }

    /**
     * Run it once per view: it unregisters both receivers, releases the renderer, flip controller
     * and current page, and nulls the context.
     */
    @Override
    public final void recycle()
    {
        super.recycle();
        context.unregisterReceiver(timeReceiver);
        timeReceiver = null;
        context.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
        if (pageRenderer != null)
        {
            pageRenderer.release();
            pageRenderer = null;
        }
        displayMetrics = null;
        
        if (pageFlipController != null)
        {
            pageFlipController.release();
            pageFlipController = null;
        }
        if(currentPage!=null){
            currentPage.release();
            currentPage = null;
        }
        context = null;
        setBackgroundDrawable(null);
        pageInfoView = null;
    }

    /**
     * Delegates entirely to the flip widget.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }
   
}
