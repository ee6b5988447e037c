/*
 * Hosts the reading page as a RelativeLayout. The one-argument constructor inflates the layout and
 * builds a MebReadPannel as the LayoutView that lays out text. It hands that LayoutView, with the
 * screen size, to the PageContentView that draws and flips pages. Typography and margin settings
 * are read from AppPreferences, given defaults where they are -1, and pushed into the LayoutView;
 * setters later change single values. Text selection runs through this view: setSelectMode shows
 * two picker images and a share toolbar, and onTouchEvent forwards touches to the LayoutView while
 * selectable is set. A bottom panel is shown or hidden in step with the page renderer's status
 * decoration, and release() tears all of this down.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.LayoutView;
import com.neusoft.html.MebReadPannel;
import com.neusoft.html.SelectStatusNotify;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.reader.model.PageLocation;
import com.neusoft.reader.ui.pageflip.AnimType;
import com.neusoft.reader.ui.pageflip.PageBitmap;

public class ContentDisplayView extends RelativeLayout
{
    /**
     * Used for resources and strings; release() sets it to null.
     */
    Context context;
    
    /**
     * The flip widget from the inflated layout that pages are drawn into; it is null after
     * release(), which showPage and setPage check for.
     */
    public PageContentView pageContentView;

    /**
     * Set by setContentListener and cleared by release().
     */
    ReaderCallback contentListener;

    /**
     * The MebReadPannel that lays out page text, takes the typography settings and handles
     * selection; the same instance is passed to pageContentView.setLayout.
     */
    LayoutView layoutView;

    private int fontSize;

    /**
     * Line height factor; the constructor maps a stored preset to 1.14, 1.34 or 1.54 when no
     * paragraph spacing is stored.
     */
    private float lineSpace;

    private float paragraphSpace;

    /**
     * Margins in pixels; horizontalSpace is passed twice to setLayoutScale, once on each side of
     * verticalSpace.
     */
    private float verticalSpace;

    private float horizontalSpace;

    /**
     * Index into the ReaderThemeColors arrays, set by applyTheme.
     */
    public int themeIndex;

    /**
     * Read from the flipping-mode preference; applyTheme uses framed background images only when
     * it is 1.
     */
    public int skinType;

    private String fontName = "normal";

    /**
     * True while selection mode is on; onTouchEvent ignores touches otherwise.
     */
    boolean selectable = false;
    /**
     * Added to the share toolbar's top in positionShareToolBar; it starts at 0 and nothing in this
     * class assigns it.
     */
    float screenDensity = 0.0f;

    ImageView beginPicker;

    /**
     * Used in hit testing and toolbar placement; this class does not assign it.
     */
    int beginPickerHeight;

    ImageView endPicker;

    int endPickerHeight;

    ShareToolBar shareToolBar;

    int screenWidth;

    int screenHeight;

    /**
     * Starts at 11 and is scaled by display density in the constructor, so a density of 2.0 gives
     * 22 pixels; hit testing treats a picker as twice this wide.
     */
    int pickerWidth = 11;

    /**
     * Scaled by density like pickerWidth; it is the gap between the end picker's top and the share
     * toolbar.
     */
    int pickerOffset = 23;

    private DisplayMetrics displayMetrics;

    private BookBottomMrc bottomMrc;
    
    private final String logTag = "ContentDisplayView";
    
    /**
     * Used by layout inflation; it only stores the context and builds no children, so every other
     * field keeps its initial value.
     */
    public ContentDisplayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only this constructor sets up the reader: the inflated children, the layout engine, the
     * stored settings and the pickers.
     */
    public ContentDisplayView(Context context)
    {
        this(context, null);
        // Inflating into this view creates the page view, pickers, toolbar and bottom panel that
        // the findViewById calls below look up.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.content_display_view, this);

        // AppPreferences must be initialised before the getters below are read.
        AppPreferences.init(context);
        // The context must be an Activity; its display size sets both the page size and the layout
        // scale.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        pageContentView = (PageContentView) findViewById(R.id.reader_pagecontentview);
        layoutView = new MebReadPannel(context);

        // Engine defaults set before setLayout; the stored user values below then override size
        // and spacing.
        layoutView.setDefaultTextSize(19.0f);
        layoutView.setDefaultLineHeight(1.25f);
        layoutView.setDefaultParagraphMargin(0.25f);
        pageContentView.setLayout(layoutView, displayMetrics.widthPixels, displayMetrics.heightPixels);

        fontSize = AppPreferences.getFontSize();
        lineSpace = AppPreferences.getLineSpace();
        paragraphSpace = AppPreferences.getParagraphSpace();
        verticalSpace = AppPreferences.getVerticalSpace();
        horizontalSpace = AppPreferences.getHorizontalSpace();
        // -1 marks a value never stored. A stored line space without a paragraph space is treated
        // as a preset: 1.0 becomes 1.14, 1.5 becomes 1.54 and anything else 1.34. A missing line
        // space becomes 1.34.
        if (lineSpace != -1)
        {
            if (paragraphSpace == -1)
            {
                if (lineSpace == 1.0f)
                {
                    lineSpace = 1.14f;
                }
                else if (lineSpace == 1.5f)
                {
                    lineSpace = 1.54f;
                }
                else
                {
                    lineSpace = 1.34f;
                }
            }
        }
        else
        {
            lineSpace = 1.34f;
        }
        // With a stored line space of 1.5 and no paragraph space, lineSpace is already 1.54 at
        // this point, so the default chosen here is 0.4.
        if (paragraphSpace == -1)
        {
            if (lineSpace == 1.0f)
            {
                paragraphSpace = 0.2f;
            }
            else if (lineSpace == 1.5f)
            {
                paragraphSpace = 0.6f;
            }
            else
            {
                paragraphSpace = 0.4f;
            }
        }
        // Missing margins come from dimension resources, in pixels as getDimension returns them.
        if (verticalSpace == -1)
        {
            verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
        }
        if (horizontalSpace == -1)
        {
            horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
        }
        themeIndex = AppPreferences.getReaderTheme();
        skinType = AppPreferences.getFlippingMode();
        // The stored font is kept only if LocalFontManager, refreshed from the plugin font
        // directory, reports it loaded; otherwise the name "normal" is used.
        fontName = AppPreferences.getDefaultFont();
        LocalFontManager.getInstance().refresh(PluginPaths.fontDirectory);
        if (!LocalFontManager.getInstance().isFontNameLoaded(fontName))
        {
            fontName = "normal";
        }
        // setFontName also writes the name back to preferences, so an unavailable stored font is
        // replaced by "normal" there as well.
        setFontName(fontName);
        layoutView.setFontSize(fontSize);
        setLineSpace(lineSpace);
        layoutView.setParagraphSpace(paragraphSpace);
        // The layout covers the full screen inside the margins; the last argument comes from
        // computeLayoutOffset, so a vertical space of 100 gives 58.
        layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, horizontalSpace,
                verticalSpace, horizontalSpace, computeLayoutOffset(verticalSpace));
        
        beginPicker = (ImageView) findViewById(R.id.reader_picker_begin);
        endPicker = (ImageView) findViewById(R.id.reader_picker_end);
        
        shareToolBar = (ShareToolBar) findViewById(R.id.reader_sharetoolbar);
        // The toolbar starts hidden, and only setSelectMode(true) makes it visible; its callback
        // is a PageEventForwarder built around this view.
        shareToolBar.setVisibility(View.INVISIBLE);
        shareToolBar.setCallback(new PageEventForwarder(this));
        
        // Selection changes from the engine reach this view through selectStatusNotify; field
        // initializers have already run at this point, so it is not null.
        layoutView.registSelectObserver(selectStatusNotify);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Converts the dp constants to pixels once; this must not run twice or the values would be
        // scaled again.
        pickerWidth = (int) (pickerWidth * displayMetrics.density);
        pickerOffset = (int) (pickerOffset * displayMetrics.density);
        
        // The bottom panel starts gone; showBottomMrc and showPage make it visible.
        bottomMrc = (BookBottomMrc)findViewById(R.id.reader_bottom_mrc);
        bottomMrc.setVisibility(View.GONE);
    }

    /**
     * Turns on touch handling without showing the pickers or toolbar and without telling the
     * layout engine, unlike setSelectMode(true).
     */
    static void markSelectable(ContentDisplayView view)
    {
        view.selectable = true;
    }

    /**
     * Frees the layout engine, the page view (whose recycle unregisters its receivers), the
     * toolbar, the picker images and the font manager, then removes all children. Treat it as the
     * last call: showPage and setPage check for the nulled page view, but many other methods use
     * the nulled fields directly.
     */
    public final void release()
    {
        if (layoutView != null)
        {
            layoutView.clear();
            layoutView = null;
        }
        if (pageContentView != null)
        {
            pageContentView.recycle();
            pageContentView = null;
        }
        displayMetrics = null;
        
        contentListener = null;

        if (shareToolBar != null)
        {
            shareToolBar.release();
            shareToolBar = null;
        }
        if (beginPicker != null)
        {
            beginPicker.setBackgroundDrawable(null);
            beginPicker.setImageDrawable(null);
            beginPicker = null;
        }
        if (endPicker != null)
        {
            endPicker.setBackgroundDrawable(null);
            endPicker.setImageDrawable(null);
            endPicker = null;
        }
        if (LocalFontManager.hasInstance())
        {
            LocalFontManager.getInstance().release();
        }
        fontName = null;
        context = null;
        // Detaches the inflated children whose references were just cleared.
        removeAllViews();
        setBackgroundDrawable(null);
        
        bottomMrc = null;
    }

    /**
     * Sets the page, then decides the bottom panel. A highlighted footnote text page that is not
     * image-like, with the panel requested, shows the panel when isNeedAnim is true; otherwise
     * only the decoration is hidden. Other text pages hide the panel and restore the decoration.
     * Image-like or non-text pages hide a visible panel and leave the decoration as it is.
     */
    public final void showPage(PageItem pi, boolean isBottomMrcShow, boolean isNeedAnim)
    {
        if (pi == null || pageContentView == null)
        {
            return;
        }
        
        pageContentView.setPage(pi);
        
        if (!pi.isImageLike() && pi.isTextPage())
        {
            if (pi.isFootnote() && pi.isHighlighted() && isBottomMrcShow)
            {
                if (isNeedAnim)
                {
                    showBottomMrc();
                }
                else
                {
                    // Without animation only the status decoration is hidden; the panel's own
                    // visibility is left unchanged.
                    PageRenderer.getInstance().getDecoration().setVisible(false);
                }
            }
            else
            {
                hideBottomMrc();
            }
        }
        else
        {
            if (bottomMrc.getVisibility() == View.VISIBLE)
            {
                bottomMrc.hide();
            }
        }
    }
    
    /**
     * Sets the page without touching the bottom panel or the decoration.
     */
    public final void setPage(PageItem pi)
    {
        if (pi == null || pageContentView == null)
        {
            return;
        }
        
        pageContentView.setPage(pi);
    }

    /**
     * Applies the size to the layout engine and persists it at once; the spacing setters only
     * change the layout.
     */
    public final void setFontSize(int param)
    {
        fontSize = param;
        layoutView.setFontSize(fontSize);
        AppPreferences.setFontSize(fontSize);
        AppPreferences.commit();
    }

    /**
     * Neither persists the value nor skips an unchanged one.
     */
    public final void setLineSpace(float f)
    {
        lineSpace = f;
        layoutView.setLineSpace(lineSpace);
    }

    /**
     * Returns true only when the value changed; an equal float returns false and leaves the layout
     * untouched.
     */
    public final boolean setParagraphSpace(float param)
    {
        if (this.paragraphSpace == param)
        {
            return false;
        }
        paragraphSpace = param;
        if (layoutView != null)
        {
            layoutView.setParagraphSpace(paragraphSpace);
        }
        return true;
    }

    /**
     * A change rebuilds the whole layout scale, including the offset, so 120 gives an offset of
     * 78.
     */
    public final boolean setVerticalSpace(float param)
    {
        if (this.verticalSpace == param)
        {
            return false;
        }
        verticalSpace = param;
        layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, horizontalSpace,
                verticalSpace, horizontalSpace, computeLayoutOffset(verticalSpace));
        return true;
    }

    /**
     * The new value is used for both side margins when the scale is rebuilt.
     */
    public final boolean setHorizontalSpace(float param)
    {
        if (this.horizontalSpace == param)
        {
            return false;
        }
        horizontalSpace = param;
        layoutView.setLayoutScale(displayMetrics.widthPixels, displayMetrics.heightPixels, horizontalSpace,
                verticalSpace, horizontalSpace, computeLayoutOffset(verticalSpace));
        return true;
    }

    /**
     * The page turns as more settings stored it (flipping_mode): 0 none, 1 simulate, 2 slide, 3
     * translate.
     */
    public final void applyFlipMode()
    {
        // The stored mode indexes a four-entry array, so a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        pageContentView.setAnimationType(new AnimType[] { AnimType.ANIM_NONE, AnimType.ANIM_SIMULATE,
                AnimType.ANIM_SLIDE, AnimType.ANIM_TRANSLAT }[AppPreferences.getFlippingMode()]);
    }

    public final void setContentListener(ReaderCallback param)
    {
        this.contentListener = param;
    }

    /**
     * Has no body; calling it has no effect.
     */
    public static void setBlockDecorationListener()
    {
        // intentionally empty
    }

    /**
     * Has no body; calling it has no effect.
     */
    public static void setSkinFrame()
    {
        // intentionally empty
    }

    /**
     * Applies one theme's colors from ReaderThemeColors: menuTextColors goes to the layout text
     * and the bottom panel, textColors to the page background color, menuTextColorsAlt to the
     * status bar, panelColorsAlt to extra titles and panelColors to the page. Themes 0, 1 and 4
     * use the customize drawable only for skin type 1, themes 2 and 3 take bgImages at their
     * index, and other indexes get no image. Exceptions, such as an index past textColors, are
     * printed, and steps already taken stay applied.
     */
    public final void applyTheme(int index)
    {
        Logger.debug(logTag, "setBackGround()");
        Bitmap bmp = null;
        // Framed images are used only for skin type 1; other skin types use the unframed set.
        Integer[] bgImages = ReaderThemeColors.bgImagesFramed;
        if (skinType != 1)
        {
            bgImages = ReaderThemeColors.bgImagesNoFrame;
        }
        // The index is stored before any lookup, so it stays set even if a lookup below fails.
        themeIndex = index;
        try
        {
            int textColor = ReaderThemeColors.textColors[themeIndex];
            int menuTextColor = 0;
            // An index past the menu colors returns before any color is applied.
            if (themeIndex < ReaderThemeColors.menuTextColors.length)
            {
                menuTextColor = ReaderThemeColors.menuTextColors[themeIndex];
            }
            else
            {
                return;
            }
            int menuTextColorAlt = 0;
            if (themeIndex < ReaderThemeColors.menuTextColors.length)
            {
                menuTextColorAlt = ReaderThemeColors.menuTextColorsAlt[themeIndex];
            }
            else
            {
                return;
            }
            layoutView.setTextColor(menuTextColor);
            layoutView.setExtralTitleColor(ReaderThemeColors.panelColorsAlt[themeIndex]);

            pageContentView.setBgColor(textColor);
            // Recycles the renderer's old background before setPageBitmap supplies a new one.
            pageContentView.initAnimation();
            int image = 0;
            switch (themeIndex)
            {
                case 0:
                case 4:
                    if (skinType == 1)
                    {
                        image = R.drawable.cmcc_reader_customize;
                    }
                    else
                    {
                        image = 0;
                    }
                    break;
                case 1:
                    if (skinType == 1)
                    {
                        image = R.drawable.cmcc_reader_customize;
                    }
                    else
                    {
                        image = 0;
                    }
                    break;
                case 2:
                case 3:
                    if (themeIndex > 0 && themeIndex < bgImages.length)
                    {
                        image = bgImages[themeIndex];
                    }
                    break;
            }
            // Image 0 means no drawable, so bmp stays null and setPageBitmap receives null.
            if (image != 0)
            {
                if(AppConfig.getScreenWidth()<480){
                    bmp = BitmapUtil.decodeResourceCompressed(image, 2);//使用SampSize==2算法，防止OOM
                }else {
                    bmp = BitmapUtil.decodeResourceCompressed(image, 1);
                }
            }
            // Page colors and the decoded bitmap are passed on only if the index fits panelColors.
            if (themeIndex < ReaderThemeColors.panelColors.length)
            {
                int pageColor = ReaderThemeColors.panelColors[themeIndex];
                pageContentView.setPageBitmap(themeIndex, bmp, textColor, menuTextColorAlt, pageColor);
                if (this.bottomMrc != null)
                {
                    this.bottomMrc.setTextAndLineColor(menuTextColor);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final Object getLayoutLibrary()
    {
        return layoutView.getLayoutLibrary();
    }

    // places the share toolbar below the end picker, or above the begin picker if it does not fit
    static void positionShareToolBar(ContentDisplayView view)
    {
        int beginTop = ((RelativeLayout.LayoutParams) view.beginPicker.getLayoutParams()).topMargin;
        int endTop = ((RelativeLayout.LayoutParams) view.endPicker.getLayoutParams()).topMargin;
        int toolBarWidth = view.shareToolBar.getLayoutParams().width;
        int toolBarHeight = view.shareToolBar.getLayoutParams().height;
        // Centers the toolbar horizontally; a 720-pixel screen and a 400-pixel toolbar give a left
        // edge of 160.
        float left = (view.screenWidth - toolBarWidth) / 2.0f;
        // Picker positions are read from their topMargin values, so the pickers must carry
        // RelativeLayout params.
        float top = endTop + view.pickerOffset + view.screenDensity;
        // Triangle side 1 marks a toolbar placed above the begin picker, and 0 one placed below.
        if (toolBarHeight + top > view.screenHeight)
        {
            top = beginTop - toolBarHeight;
            view.shareToolBar.setTriangleSide(1);
        }
        else
        {
            view.shareToolBar.setTriangleSide(0);
        }
        // If placing it above runs past the top edge, the toolbar goes below the begin picker. For
        // example, beginTop 30 and height 80 give -50, so top becomes beginPickerHeight + 30.
        if (top < 0.0f)
        {
            top = view.beginPickerHeight + beginTop;
            view.shareToolBar.setTriangleSide(0);
        }
        view.shareToolBar.setPosition(left, top);
    }

    /**
     * Switches the pickers, share toolbar, footer hint, page-view touch lock and engine selection
     * on or off together, and records the state in selectable.
     */
    public final void setSelectMode(boolean b)
    {
        if (!b)
        {
            // Turning off hides the toolbar through changeVisibility only if it is visible;
            // turning on sets it visible directly.
            if (shareToolBar.getVisibility() == View.VISIBLE)
            {
                shareToolBar.changeVisibility(View.GONE);
            }
            beginPicker.setVisibility(View.INVISIBLE);
            endPicker.setVisibility(View.INVISIBLE);
            // will get out of selection mode
            pageContentView.setFooterText(null);
        }
        else
        {
            shareToolBar.setVisibility(View.VISIBLE);
            beginPicker.setVisibility(View.VISIBLE);
            endPicker.setVisibility(View.VISIBLE);
            // The footer shows the share hint string while selecting.
            pageContentView.setFooterText(context.getString(R.string.share_hint_text));
        }
        selectable = b;
        // While text is selected, the page takes no turn: its touches move the selection.
        pageContentView.setTouchLocked(b);
        layoutView.setSelectAble(b);
    }

    /**
     * Returns 0 for the begin picker, 1 for the end picker and -1 otherwise. It tests raw screen
     * coordinates against each picker's on-screen box, grown by 10 pixels on every side, 2 *
     * pickerWidth wide and as tall as the stored height. Where the boxes overlap, the begin picker
     * wins. For example, a begin picker at (100, 300) with width 22 and height 40 takes x from 90
     * up to 154 and y from 290 up to 350.
     */
    public final int hitTestPicker(int x, int y)
    {
        int[] beginLoc = new int[2];
        int[] endLoc = new int[2];
        beginPicker.getLocationOnScreen(beginLoc);
        endPicker.getLocationOnScreen(endLoc);
        // gap is used to enlarge hit-test picker range
        int gap = 10;
        Rect bigBeginRect = new Rect(beginLoc[0] - gap, beginLoc[1] - gap, beginLoc[0] + pickerWidth * 2 + gap,
                beginLoc[1] + beginPickerHeight + gap);
        Rect bigEndRect = new Rect(endLoc[0] - gap, endLoc[1] - gap, endLoc[0] + pickerWidth * 2 + gap, endLoc[1]
                + endPickerHeight + gap);
        int result = -1;
        if (bigBeginRect.contains(x, y))
        {
            // is begin picker
            result = 0;
        }
        else if (bigEndRect.contains(x, y))
        {
            // is end picker
            result = 1;
        }
        else
        {
            // is neither
            result = -1;
        }
        return result;
    }

    /**
     * Compares the event's view-local coordinates with the toolbar's hit rect, which getHitRect
     * gives in its parent's coordinates.
     */
    public final boolean isInShareToolBar(MotionEvent ev)
    {
        Rect rect = new Rect();
        shareToolBar.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    public final boolean handleTouchSelect(MotionEvent ev)
    {
        return layoutView.setTouchSelect(ev);
    }

    public final String getSelectText()
    {
        return layoutView.getSelectText();
    }

    /**
     * Receives the picker index from hitTestPicker: 0, 1 or -1.
     */
    public final void setDragArea(int param)
    {
        layoutView.setDragArea(param);
    }

    /**
     * Created with this view; the constructor registers it with the layout engine.
     */
    private SelectStatusNotify selectStatusNotify = new SelectionStatusListener(this);

    /**
     * Returning false while not selecting leaves the touch unconsumed; while selecting, every
     * touch is consumed and passed to the layout engine.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!selectable)
        {

            return false;
        }
        // A press on a picker drags that end of the selection.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            setDragArea(hitTestPicker((int) ev.getRawX(), (int) ev.getRawY()));
        }
        layoutView.touchEvent(ev);
        return true;
    }

    /**
     * Returns the current page's text, or an empty string once the page view is released.
     */
    public final String getPageText()
    {
        String result = "";
        if (pageContentView != null)
        {
            result = pageContentView.animSwitchMap();
        }
        return result;
    }
    
    /**
     * Draws the page view's current page into the flip bitmap, always redrawing; it is ignored
     * after release.
     */
    public final void setFlipPage(PageBitmap pageBmp)
    {
        if (pageContentView != null)
        {
            pageContentView.drawFlipPage(pageBmp);
        }
    }

    /**
     * Passes isNeedRedraw through; without it, a bitmap already tagged with this page is left as
     * it is.
     */
    public final void setFlipPageContent(PageBitmap pageBmp, PageItem pi, boolean isNeedRedraw)
    {
        if (pageContentView != null && pi != null)
        {
            pageContentView.drawFlipPageContent(pageBmp, pi, isNeedRedraw);
        }
    }
  
    public final void clearVoice()
    {
        if(null!=layoutView){
            layoutView.clearVoiceArea();
        }
        // postInvalidate requests a redraw even when the engine is gone, and may be called from
        // any thread.
        this.postInvalidate();
    }
    
    /**
     * Persists the name, then sets it on the layout engine if present, and always through
     * FontFactory's static setter.
     */
    public final void setFontName(String param)
    {
        fontName = param;
        AppPreferences.setDefaultFont(fontName);
        AppPreferences.commit();
        if (layoutView != null)
        {
            layoutView.setDefaultFont(fontName);
        }
        FontFactory.setDefaultFont(fontName);
    }
    
    /**
     * Forwards to the engine's caculateVoiceArea; does nothing after release.
     */
    public final void calculateVoiceArea(int areaCount, int curAreaIndex, int pageTextLen, boolean isLast)
    {

        if (null != layoutView)
        {
            layoutView.caculateVoiceArea(areaCount, curAreaIndex, pageTextLen, isLast);
        }
    }
    
    public final void resetShareToolBar()
    {
        if (null != shareToolBar)
        {
            shareToolBar.applyTheme();
        }
    }
    
    public final PageLocation getSelectedContent()
    {
        return layoutView.getSelectedContent();
    }
    
    /**
     * Returns an empty string once the layout engine is released.
     */
    public final String getPartText(int chapterStartPage, int chapterEndPage)
    {
        if (layoutView != null)
        {
            return layoutView.getPartText(chapterStartPage, chapterEndPage);
        }
        else
            return "";
    }
    
    /**
     * Rebuilds the layout scale for the new size with the current margins, then resizes the
     * renderer and flip animation through setLayout; it is skipped entirely after release.
     */
    public final void setLayoutSize(int width, int height)
    {
        if (pageContentView != null)
        {
            if (layoutView != null)
            {
                layoutView.setLayoutScale(width, height, horizontalSpace, verticalSpace, horizontalSpace,
                        computeLayoutOffset(verticalSpace));
            }
            this.pageContentView.setLayout(layoutView, width, height);
        }
    }
    
    public final void invalidatePage()
    {
        if (pageContentView != null)
        {
            pageContentView.invalidate();
        }
    }
    
    /**
     * Normalizes the stored layout preset. A missing format type (-1) is derived from the line
     * space: 1.0 gives 1, 1.5 gives 3, anything else 2. Every type but 4 then gets fixed line,
     * paragraph and margin values, and all five values are committed. For example, a stored line
     * space of 1.5 with no type becomes type 3 with 1.54 and 0.6.
     */
    public static void resetDefaultLayout(Context context){
        AppPreferences.init(context);
        int formatType = AppPreferences.getReaderFormatType();
        float lineSpace = AppPreferences.getLineSpace();
        float paragraphSpace = AppPreferences.getParagraphSpace();
        float verticalSpace = AppPreferences.getVerticalSpace();
        float horizontalSpace = AppPreferences.getHorizontalSpace();
        if(formatType == -1){
            if (lineSpace == 1.0f){
                formatType = 1;
            }
            else if (lineSpace == 1.5f){
                formatType = 3;
            }
            else{
                formatType = 2;
            }
        }
        switch(formatType){
            case 1:
                lineSpace = 1.14f;
                paragraphSpace = 0.2f;
                verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
                horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
                break;
            case 3:
                lineSpace = 1.54f;
                paragraphSpace = 0.6f;
                verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
                horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
                break;
            case 4:
                // user-selected layout keeps its stored values
                break;
            default:
                lineSpace = 1.34f;
                paragraphSpace = 0.4f;
                verticalSpace = context.getResources().getDimension(R.dimen.reader_common_vertical_space);
                horizontalSpace = context.getResources().getDimension(R.dimen.reader_common_horizontal_space);
                break;
        }
                        
        AppPreferences.setReaderFormatType(formatType);
        AppPreferences.setLineSpace(lineSpace);
        AppPreferences.setParagraphSpace(paragraphSpace);
        AppPreferences.setVerticalSpace(verticalSpace);
        AppPreferences.setHorizontalSpace(horizontalSpace);
        AppPreferences.commit();
        
        
    }
    
    /**
     * Subtracts 42 from the vertical space and clamps the result at 50, so any space up to 92
     * gives 50 and 142 gives 100.
     */
    private static float computeLayoutOffset(float verticalSpace)
    {
        float layoutOffset = verticalSpace - 42.0f;
        if (layoutOffset < 50.0f)
        {
            layoutOffset = 50.0f;
        }
        return layoutOffset;
    }
    
    /**
     * Hides the status decoration while the panel shows; show() is called only when the panel is
     * not already visible.
     */
    public final void showBottomMrc()
    {
        PageRenderer.getInstance().getDecoration().setVisible(false);
        if (bottomMrc.getVisibility() != View.VISIBLE)
        {
            bottomMrc.show();
        }
    }
    
    /**
     * Restores the status decoration, and calls hide() only on a visible panel.
     */
    public final void hideBottomMrc()
    {
        PageRenderer.getInstance().getDecoration().setVisible(true);
        if (bottomMrc.getVisibility() == View.VISIBLE)
        {
            bottomMrc.hide();
        }
    }
}
