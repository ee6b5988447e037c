/*
 * Draws reader pages onto a Canvas in three ways: full-screen image pages letterboxed on black,
 * interactive pages with a centred image between a top and a bottom banner, and laid-out text
 * pages with background, title bar, divider and annotations. Callers set it up with setSize
 * (screen size, margins, text sizes), setPage (theme index, background, colours) and setLayoutView
 * (annotation host and footnote icon) before calling drawPage. Image loading first decodes bounds
 * only to pick an inSampleSize, then decodes and stores the bitmap on the page. Drawing an
 * interactive page records adBounds and clickableArea, which isInAdBounds and isInClickableArea
 * later test touches against. The most recently constructed renderer is shared through a static
 * field that release clears.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.taltato.prein.R;
import com.obletec.bplusc.imagecache.AdInfo;
import com.obletec.bplusc.imagecache.SpecialConfigManager;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.page.BitmapPage;
import com.obletec.bplusc.reader.page.InteractivePage;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.TrackLogger;
import com.neusoft.html.LayoutView;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.layout.nodes.MebPageEntry;

public final class PageRenderer
{
    private Context context;

    private Paint textPaint;

    private Paint adTextPaint;

    private PageOverlay decoration;

    private Bitmap backgroundBitmap;

    /**
     * Theme index from setPage; 0 to 5 select the theme flags below, and it also indexes
     * ReaderThemeColors.titleImages for the title icon.
     */
    private int pageType;

    /**
     * Filled across the whole canvas by drawBackground before any background bitmap.
     */
    private int backgroundColor;
    
    /**
     * Handed to LayoutView as the underline colour in setLayoutView.
     */
    private final int defaultUnderlineColor = -5338025;

    private float textWidth = 0;

    /**
     * Set by setSize with integer math, width * 40 / 720: 720 gives 40, 480 gives 26 (26.67
     * truncated).
     */
    private float horizontalMargin = 0;

    /**
     * Height of the title band; setSize makes it equal to titleLineSpace, so title text and icon
     * are centred above the divider.
     */
    private float textAreaHeight = 0;

    private float screenWidth = 0;

    private float screenHeight = 0;

    private LayoutView layoutView;

    /**
     * Scaled footnote icon owned by this renderer; it is recycled when setLayoutView replaces it
     * and in release.
     */
    private Bitmap bookNoteFootBitmap = null;

    /**
     * Target icon size in dp; dpToPx turns it into pixels for the current display density.
     */
    private final int footIconWidthDp = 26;

    private final int footIconHeightDp = 17;

    /**
     * Covers the whole background bitmap; rebuilt by setPage whenever a non-null background is
     * given.
     */
    private Rect backgroundSrcRect = null;

    /**
     * Covers the whole screen once setSize runs; before that it is an empty Rect, so no background
     * bitmap shows.
     */
    private Rect backgroundDstRect = null;

    private int textColor = Color.BLACK;

    private int lineColor = Color.BLACK;

    /**
     * Y position of the title divider line; the default of 70 is replaced by a dimension resource
     * in the constructor.
     */
    private float titleLineSpace = 70;

    /**
     * Screen rectangle of the last interactive image drawn; it starts empty, so isInAdBounds is
     * false until one is drawn.
     */
    private Rect adBounds = new Rect();

    /**
     * Tap target for the top banner of an interactive page; it stays empty until such a page is
     * drawn.
     */
    private RectF clickableArea = new RectF();

    /**
     * Theme flags set by setPage; at most one is true at a time, and a type outside 0 to 5 leaves
     * them as they were.
     */
    private boolean defaultTheme = false;

    private boolean pinkTheme = false;

    private boolean cattleTheme = false;

    private boolean cyanTheme = false;

    private boolean nightTheme = false;

    private boolean blackTheme = false;

    /**
     * True when the context is a LocalBookReader; such books get no theme icon in the title bar.
     */
    private boolean isLocalBook = false;

    /**
     * Most recently constructed renderer, returned by getInstance.
     */
    private static PageRenderer instance;

    /**
     * Needs a non-null context, because the title line space is read from its resources before
     * anything else.
     */
    public PageRenderer(Context context)
    {
        this.context = context;
        this.decoration = new PageOverlayImpl(context);
        backgroundSrcRect = new Rect();
        backgroundDstRect = new Rect();

        titleLineSpace = this.context.getResources().getDimension(
                R.dimen.reader_title_line_space);

        if (instance != this)
        {
            instance = null;
        }
        // Takes over as the shared instance. An older renderer's release then leaves it in place,
        // because release clears the field only when it still points at itself.
        instance = this;

        isLocalBook = false;

        if (context != null)
        {
            // Any other context type leaves isLocalBook false, so the title bar draws the theme
            // icon.
            if (context instanceof LocalBookReader)
            {
                isLocalBook = true;
            }
        }

        // Both paints get their text sizes later in setSize.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        adTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    /**
     * Returns null before any renderer is built, or after the current one is released.
     */
    public static PageRenderer getInstance()
    {
        return instance;
    }

    /**
     * Frees bitmaps and drops references; afterwards setSize, setLayoutView and drawPage on
     * interactive or title pages dereference nulled fields and must not be called.
     */
    public final void release()
    {
        decoration.release();
        decoration = null;
        backgroundSrcRect = null;
        backgroundDstRect = null;
        layoutView = null;
        textPaint = null;
        adTextPaint = null;
        context = null;

        // The background handed to setPage is recycled here too, so the caller must not draw it
        // after release.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = null;
        if (bookNoteFootBitmap != null && !bookNoteFootBitmap.isRecycled())
        {
            bookNoteFootBitmap.recycle();
        }
        bookNoteFootBitmap = null;
        // Clears the shared instance only if no newer renderer has replaced it.
        if (instance == this)
        {
            instance = null;
        }

    }

    /**
     * Stores the annotation host and rebuilds the footnote icon scaled to 26 by 17 dp, then passes
     * the icon and the underline and highlight colours to the host.
     */
    public final void setLayoutView(LayoutView layoutView)
    {
        this.layoutView = layoutView;
        // Recycles any earlier icon so repeated calls do not keep old bitmaps alive.
        if (bookNoteFootBitmap != null && !bookNoteFootBitmap.isRecycled())
        {
            bookNoteFootBitmap.recycle();
            bookNoteFootBitmap = null;
        }
        Bitmap bmpOriginal;
        // Screens narrower than 480 px decode the icon with argument 2 instead of 1; the result is
        // scaled to the same dp size either way.
        if (AppConfig.getScreenWidth() < 480)
        {
            bmpOriginal = BitmapUtil.decodeResourceCompressed(
                    R.drawable.book_note_foot_icon, 2);
        }
        else
        {
            bmpOriginal = BitmapUtil.decodeResourceCompressed(
                    R.drawable.book_note_foot_icon, 1);
        }

        int iconWidth = bmpOriginal.getWidth();
        int iconHeight = bmpOriginal.getHeight();

        // At density 1.5 the target is 39 by 25 px (25.5 truncated).
        int newWidth = dpToPx(context, footIconWidthDp);
        int newHeight = dpToPx(context, footIconHeightDp);

        Matrix matrix = new Matrix();

        // Separate x and y factors stretch the icon to the exact target, e.g. a 40 by 20 source to
        // 52 by 34 px gives 1.3 and 1.7.
        float scaleWidth = (float) newWidth / iconWidth;
        float scaleHeight = (float) newHeight / iconHeight;

        matrix.postScale(scaleWidth, scaleHeight);

        bookNoteFootBitmap = Bitmap.createBitmap(bmpOriginal, 0, 0, iconWidth,
                iconHeight, matrix, true);

        // The icon is built even without a host, so release still has something to recycle.
        if (layoutView != null)
        {
            layoutView.setBookNoteFootBitmap(bookNoteFootBitmap);

            layoutView.setUnderLineColor(defaultUnderlineColor);
            layoutView.setHightlightColor(0x4C788FA6);
        }

        // Width for the divider line that drawPage draws with this paint.
        textPaint.setStrokeWidth(1);
    }

    /**
     * Applies a theme: type 0 to 5 selects default, cyan, cattle, pink, black or night;
     * background, colours and type are stored for later draws.
     */
    public final void setPage(int type, Bitmap background, int bgColor,
            int color, int lineColor)
    {
        this.pageType = type;
        // The bitmap reference is kept; recycleBackground and release later recycle it.
        this.backgroundBitmap = background;
        this.backgroundColor = bgColor;

        this.textColor = color;
        this.lineColor = lineColor;

        if (type == 0)
        {
            defaultTheme = true;
            cyanTheme = false;
            cattleTheme = false;
            pinkTheme = false;
            blackTheme = false;
            nightTheme = false;
        }
        else if (type == 1)
        {
            defaultTheme = false;
            cyanTheme = true;
            cattleTheme = false;
            pinkTheme = false;
            blackTheme = false;
            nightTheme = false;
        }
        else if (type == 2)
        {
            defaultTheme = false;
            cyanTheme = false;
            cattleTheme = true;
            pinkTheme = false;
            blackTheme = false;
            nightTheme = false;
        }
        else if (type == 3)
        {
            defaultTheme = false;
            cyanTheme = false;
            cattleTheme = false;
            pinkTheme = true;
            blackTheme = false;
            nightTheme = false;
        }
        else if (type == 4)
        {
            defaultTheme = false;
            cyanTheme = false;
            cattleTheme = false;
            pinkTheme = false;
            blackTheme = true;
            nightTheme = false;
        }
        else if (type == 5)
        {
            defaultTheme = false;
            cyanTheme = false;
            cattleTheme = false;
            pinkTheme = false;
            blackTheme = false;
            nightTheme = true;
        }

        // Ad text uses the page text colour.
        if (adTextPaint != null)
        {
            adTextPaint.setColor(color);
        }

        if (decoration != null)
        {
            decoration.setColor(type, color);
        }
        // A null background keeps the old source rect, but drawBackground skips the bitmap because
        // backgroundBitmap is now null.
        if (background != null)
        {
            backgroundSrcRect = new Rect(0, 0, background.getWidth(), background
                    .getHeight());
        }

    }

    /**
     * Synchronized with drawBackground and drawSelection on this renderer; does nothing for a null
     * page or canvas.
     */
    public final synchronized void drawPage(Canvas canvas, PageItem page)
    {
        if (page != null && canvas != null)
        {
            // Image page: fit the picture to the screen, keep its aspect ratio and fill the rest
            // with black.
            if (page.isImagePage())
            {
                BitmapPage bitmapPage = (BitmapPage) page;

                String path = bitmapPage.getKey();

                if (path == null)
                {
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // Bounds-only decode gives the file's size without allocating pixels.
                BitmapFactory.decodeFile(path, options);
                int bitmapWidth = options.outWidth;
                int bitmapHeight = options.outHeight;
                // Example: a 720 by 1280 screen and a 1440 by 1920 image give hRatio 0.5 and
                // vRatio 0.667.
                float hRatio = screenWidth * 1.0f / bitmapWidth;
                float vRatio = screenHeight * 1.0f / bitmapHeight;
                float ratio;
                int type;

                // Type 0 means height limits the fit (bars left and right); type 1 means width
                // limits it (bars top and bottom). In the example width limits, so type 1 with
                // ratio 0.5.
                if (vRatio < hRatio)
                {
                    type = 0;
                    ratio = vRatio;
                }
                else
                {
                    type = 1;
                    ratio = hRatio;
                }

                // Images smaller than the screen are not sampled up; the ratio is capped so
                // inSampleSize is 1.
                if (ratio > 1)
                {
                    ratio = 1.0f;
                }

                options.inJustDecodeBounds = false;
                // Truncated reciprocal: 0.5 gives 2, 0.4 gives 2, 0.3 gives 3.
                options.inSampleSize = (int) (1.0f / ratio);

                // A bitmap already stored on the page is reused; the file is decoded only when it
                // is missing or recycled.
                Bitmap bitmap = bitmapPage.getBitmap();
                if (bitmap == null || bitmap.isRecycled())
                {
                    try
                    {
                        bitmap = BitmapFactory.decodeFile(path, options);
                        bitmapPage.setBitmap(bitmap);
                    }
                    catch (OutOfMemoryError e)
                    {
                        String logTag = String.valueOf(AppConstants.CODE_PREFIX)
                                + (AppConstants.oomErrorBase + 3);
                        TrackLogger.getInstance().logText(logTag,
                                "Pic is OutOfMemory Error");
                        bitmap = null;
                    }
                }

                // Black fills the bars left around the fitted image.
                canvas.drawColor(Color.BLACK);

                if (bitmap != null && !bitmap.isRecycled())
                {
                    // Layout uses the decoded bitmap's real size, which sampling has reduced from
                    // the bounds size.
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();

                    Rect pageImage = new Rect();

                    int left = 0;
                    int top = 0;
                    int right = 0;
                    int bottom = 0;

                    // Fit to width: with a 720-wide screen and a 720 by 960 bitmap, scaledHeight
                    // is 960 and top is (1280 - 960) / 2 = 160.
                    if (type != 0)
                    {
                        right = (int) screenWidth;
                        int scaledHeight = (int) screenWidth * bitmapHeight
                                / bitmapWidth;
                        left = 0;
                        top = (int) ((screenHeight - scaledHeight) / 2);
                        bottom = top + scaledHeight;
                    }
                    else
                    {
                        // Fit to height: the width is scaled, and the image is centred
                        // horizontally.
                        int scaledWidth = (int) screenHeight * bitmapWidth
                                / bitmapHeight;
                        left = (int) ((screenWidth - scaledWidth) / 2);
                        top = 0;
                        right = left + scaledWidth;
                        bottom = (int) screenHeight;
                    }
                    pageImage.set(left, top, right, bottom);

                    Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);

                    canvas.drawBitmap(bitmap, src, pageImage, null);
                }

            }
            else if (page.isInteractivePage())
            {
                // Interactive page: theme background, an image centred in the space between two
                // banners, then banner controls.
                BitmapPage bitmapPage = (BitmapPage) page;

                drawBackground(canvas);

                String path = bitmapPage.getKey();

                if (path == null)
                {
                    return;
                }

                // Side margin is 5.6% of width: 720 gives 40 (40.32 truncated), with 20 as a
                // fallback for non-positive results.
                int margin = (int) (screenWidth * 0.056);
                if (margin <= 0)
                {
                    margin = 20;
                }
                // Each banner is 108/1280 of screen height, with 20 as a fallback; on 1280 px that
                // is 108.
                float dialogHeight = (screenHeight * 108) / 1280f;
                if (dialogHeight <= 0)
                {
                    dialogHeight = 20;
                }

                // The image box excludes both margins and both banners: 720 by 1280 gives 640 by
                // 1064.
                float canvasWidth = screenWidth - margin * 2;
                float canvasHeight = screenHeight - dialogHeight * 2;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(path, options);
                int bitmapWidth = options.outWidth;
                int bitmapHeight = options.outHeight;

                float hRatio = 1.0f * canvasWidth / bitmapWidth;
                float vRatio = 1.0f * canvasHeight / bitmapHeight;
                float ratio;
                int type;

                if (vRatio < hRatio)
                {
                    type = 0;
                    ratio = vRatio;
                }
                else
                {
                    type = 1;
                    ratio = hRatio;
                }

                if (ratio > 1)
                {
                    ratio = 1.0f;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) (1.0f / ratio);

                // Same cache rule as image pages; the bitmap is decoded only when the page has
                // none that is usable.
                Bitmap bitmap = bitmapPage.getBitmap();
                if (bitmap == null || bitmap.isRecycled())
                {
                    try
                    {
                        bitmap = BitmapFactory.decodeFile(path, options);
                        bitmapPage.setBitmap(bitmap);
                    }
                    catch (OutOfMemoryError e)
                    {
                        String logTag = String.valueOf(AppConstants.CODE_PREFIX)
                                + (AppConstants.oomErrorBase + 3);
                        TrackLogger.getInstance().logText(logTag,
                                "Pic is OutOfMemory Error");
                        bitmap = null;
                    }
                }

                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();

                    Rect pageImage = new Rect();

                    int drawWidth;
                    int drawHeight;

                    // Type 1 fills the box width and type 0 fills its height; the other side keeps
                    // the aspect ratio with integer math.
                    if (type != 0)
                    {
                        drawWidth = (int) canvasWidth;
                        drawHeight = (int) canvasWidth * bitmapHeight
                                / bitmapWidth;
                    }
                    else
                    {
                        drawWidth = (int) canvasHeight * bitmapWidth
                                / bitmapHeight;
                        drawHeight = (int) canvasHeight;
                    }

                    // Centring on the full screen keeps the image inside the box, because the
                    // margins and banners are symmetric.
                    int left = (int) ((screenWidth - drawWidth) / 2.0f);
                    int top = (int) ((screenHeight - drawHeight) / 2.0f);
                    pageImage.set(left, top, left + drawWidth, top
                            + drawHeight);

                    // Records the drawn image rectangle for isInAdBounds.
                    adBounds.top = pageImage.top;
                    adBounds.bottom = pageImage.bottom;
                    adBounds.left = pageImage.left;
                    adBounds.right = pageImage.right;

                    Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
                    canvas.drawBitmap(bitmap, src, pageImage, null);

                }

                // The bitmap stored on the page is recycled right after drawing, so the next draw
                // of this page decodes the file again.
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }

                String adContinueStr = context.getResources().getString(
                        R.string.ad_reader_continue);
                String adRemoveStr = context.getResources().getString(
                        R.string.ad_reader_remove_ad);
                String adSpreadStr = context.getResources().getString(
                        R.string.ad_spread);

                // Grey is used only when no theme flag is set; black and night themes share the
                // night arrow.
                int textColor = 0xff999999;

                Bitmap bitmapArr = null;

                if (defaultTheme)
                {
                    textColor = context.getResources().getColor(
                            R.color.default_theme_textcolor);
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_default);
                }
                else if (cyanTheme)
                {
                    textColor = context.getResources().getColor(
                            R.color.cyan_theme_textcolor);
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_cyan);
                }
                else if (cattleTheme)
                {
                    textColor = context.getResources().getColor(
                            R.color.cattle_theme_textcolor);
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_cattle);
                }
                else if (pinkTheme)
                {
                    textColor = context.getResources().getColor(
                            R.color.pink_theme_textcolor);
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_pink);
                }
                else if (blackTheme)
                {
                    textColor = context.getResources().getColor(
                            R.color.black_theme_textcolor);
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_night);
                }
                else if (nightTheme)
                {
                    textColor = context.getResources().getColor(
                            R.color.night_theme_textcolor);
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_night);
                }
                else
                {
                    bitmapArr = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_arrow_default);
                }

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                float textSize = (screenHeight * 32) / 1280f;

                textPaint.setTextSize(textSize);
                textPaint.setColor(textColor);

                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float textHeight = metrics.descent - metrics.ascent;

                int bmpWidth = bitmapArr.getWidth();
                int bmpHeight = bitmapArr.getHeight();

                // Arrow icon is 26/1280 of screen height, with its width scaled by aspect, placed
                // at the left margin and centred in the top banner.
                float bmpHeightLandscape = (screenHeight * 26) / 1280f;
                float bmpWidthLandscape = bmpWidth * bmpHeightLandscape
                        / bmpHeight;

                int top = (int) ((dialogHeight - bmpHeightLandscape) / 2.0f);

                Rect src = new Rect(0, 0, bmpWidth, bmpHeight);
                Rect dst = new Rect(margin, top, (int) (margin + bmpWidthLandscape),
                        (int) (top + bmpHeightLandscape));

                canvas.drawBitmap(bitmapArr, src, dst, null);

                if (bitmapArr != null && !bitmapArr.isRecycled())
                {
                    bitmapArr.recycle();
                }

                // Baseline that centres the text box in the banner: top of box (banner -
                // textHeight) / 2, plus textHeight, minus descent.
                float y = (dialogHeight - textHeight) / 2.0f + textHeight
                        - metrics.descent;
                // Text starts a quarter of the text size to the right of the arrow.
                canvas.drawText(adContinueStr, margin + bmpWidthLandscape
                        + textSize / 4.0f, y, textPaint);

                textSize = (screenHeight * 30) / 1280f;

                textPaint.setTextSize(textSize);
                textPaint.setColor(textColor);

                metrics = textPaint.getFontMetrics();

                float textAdHeight = metrics.descent - metrics.ascent;
                float adReoveWidth = textPaint.measureText(adRemoveStr);

                // Corner radius for the remove-ad box border drawn at the end.
                float corner = textSize * 0.33f;

                // Box height is 56/1280 of screen height with a 176:56 aspect, so 56 by 176 px on
                // a 1280-tall screen; right-aligned at the margin and centred in the top banner.
                float boxHeight = (screenHeight * 56) / 1280f;
                float boxWidth = 176 * boxHeight / 56;

                float topSingle = (dialogHeight - boxHeight) / 2.0f;

                // Remove-ad text is centred horizontally in the box and vertically in the banner.
                canvas.drawText(adRemoveStr, screenWidth - margin - boxWidth
                        + (boxWidth - adReoveWidth) / 2.0f,
                        textAdHeight + (dialogHeight - textAdHeight) / 2.0f
                        - metrics.descent, textPaint);

                RectF boderBox = new RectF();

                float rectLeft = screenWidth - margin - boxWidth;

                boderBox.set(rectLeft, topSingle, screenWidth - margin, topSingle + boxHeight);

                Bitmap bitmapBackground = null;
                if (defaultTheme || cyanTheme || cattleTheme || pinkTheme)
                {
                    bitmapBackground = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_spread_background);
                }
                else if (blackTheme)
                {
                    bitmapBackground = BitmapFactory.decodeResource(context
                            .getResources(),
                            R.drawable.ad_spread_background_night);
                }
                else if (nightTheme)
                {
                    bitmapBackground = BitmapFactory.decodeResource(context
                            .getResources(),
                            R.drawable.ad_spread_background_night);
                }
                else
                {
                    bitmapBackground = BitmapFactory.decodeResource(context
                            .getResources(), R.drawable.ad_spread_background);
                }

                int bmpBgWidth = bitmapBackground.getWidth();
                int bmpBgHeight = bitmapBackground.getHeight();

                // Bottom banner image is 60/1280 of screen height, scaled by aspect, flush with
                // the right screen edge and centred vertically in the bottom banner.
                int backgroundHeightLandscape = (int) ((screenHeight * 60) / 1280f);
                int backgroundWidthLandscape = backgroundHeightLandscape
                        * bmpBgWidth / bmpBgHeight;

                int backgroundleft = (int) (screenWidth - backgroundWidthLandscape);
                int backgroundtop = (int) (screenHeight - dialogHeight
                        + (dialogHeight - backgroundHeightLandscape) / 2.0f);

                Rect bgSrc = new Rect(0, 0, bmpBgWidth, bmpBgHeight);

                Rect bgDst = new Rect(backgroundleft,
                        backgroundtop, backgroundleft + backgroundWidthLandscape,
                        backgroundtop + backgroundHeightLandscape);

                canvas.drawBitmap(bitmapBackground, bgSrc, bgDst, null);

                if (bitmapBackground != null && !bitmapBackground.isRecycled())
                {
                    bitmapBackground.recycle();
                }

                textPaint
                        .setTextSize((screenHeight * 26) / 1280f);
                textPaint.setColor(textColor);

                Paint.FontMetrics labelMetrics = textPaint.getFontMetrics();
                float textspreHeight = labelMetrics.descent - labelMetrics.ascent;

                float spreTextY = screenHeight - dialogHeight
                        + (dialogHeight - textspreHeight) / 2.0f + textspreHeight
                        - labelMetrics.descent;

                // The spread label starts 0.6 of the image height in from the image's left edge.
                float pxSpaceX = backgroundHeightLandscape * 0.6f;

                textPaint.measureText(adSpreadStr);

                canvas.drawText(adSpreadStr, backgroundleft + pxSpaceX,
                        spreTextY, textPaint);

                // The paint switches to stroke only after all text is drawn, so the text stays
                // filled and only the box border is outlined.
                textPaint.setStrokeWidth(2.0f);

                textPaint.setStyle(Paint.Style.STROKE);

                canvas.drawRoundRect(boderBox, corner, corner, textPaint);

                // The tap target spans the whole top banner height over the box's horizontal
                // range, larger than the visible box.
                this.clickableArea.set(boderBox.left, 0, boderBox.right,
                        dialogHeight);
            }
            else
            {
                // Text page: background, then the layout entry's own content, then title, divider
                // and annotations.
                drawBackground(canvas);
                MebPageEntry pageEntry = page.getPageEntry();
                if (pageEntry != null)
                {
                    pageEntry.draw(canvas);
                }

                // Title and divider are skipped only for layout pages of image type.
                if (pageEntry == null
                        || pageEntry.getPageType() != PageType.IMGPAGE)
                {
                    if (page.isInteractive())
                    {
                        // The page id is used as the title text.
                        String strTitle = page.getPageId();
                        if (textPaint != null && strTitle != null)
                        {
                            textPaint.setColor(textColor);
                            Paint.FontMetrics metrics = textPaint.getFontMetrics();
                            float textHeight = metrics.descent - metrics.ascent;
                            float textWidth = textPaint.measureText(strTitle);
                            // Titles wider than 460/720 of width are cut: on 720 px the limit is
                            // 460, and if 20 characters fit, 19 are kept plus an ellipsis; titles
                            // with 2 or fewer fitting characters stay whole.
                            float maxWidth = (screenWidth * 460) / 720f;
                            int textLen = textPaint.breakText(strTitle, true,
                                    maxWidth, null);

                            if (textWidth > maxWidth && textLen > 2)
                            {
                                strTitle = strTitle.substring(0, textLen - 1);
                                strTitle += "…";
                            }

                            // Centres the title vertically in the title band above the divider.
                            float y = textHeight + (textAreaHeight - textHeight) / 2.0f
                                    - metrics.descent;

                            canvas.drawText(strTitle, horizontalMargin, y,
                                    textPaint);

                            // Theme icon at the right end of the title bar
                            if (!isLocalBook)
                            {
                                try
                                {
                                    Bitmap bmpTitle = null;
                                    // A pageType outside the array throws, and the catch below
                                    // ends the icon draw.
                                    int resId = ReaderThemeColors.titleImages[pageType];
                                    bmpTitle = BitmapFactory.decodeResource(
                                            context.getResources(), resId);
                                    if (bmpTitle != null)
                                    {
                                        int left = 0;
                                        int top = 0;
                                        int right = 0;
                                        int bottom = 0;
                                        float bmpTitleWidth = bmpTitle.getWidth();
                                        // Icon height is 26/70 of the title band, with the width
                                        // scaled by aspect, right-aligned at the margin and
                                        // centred vertically.
                                        float bmpTitleHeight = (textAreaHeight * 26) / 70f;
                                        bmpTitleWidth = (bmpTitleWidth * bmpTitleHeight)
                                                / (bmpTitle.getHeight() * 1.0f);
                                        top = (int) ((textAreaHeight - bmpTitleHeight) / 2.0f);
                                        left = (int) (screenWidth - horizontalMargin
                                                - bmpTitleWidth);
                                        right = (int) (left + bmpTitleWidth);
                                        bottom = (int) (top + bmpTitleHeight);
                                        Rect titleSrc = new Rect(0, 0, bmpTitle
                                                .getWidth(), bmpTitle.getHeight());
                                        Rect titleDst = new Rect(left, top,
                                                right, bottom);
                                        canvas.drawBitmap(bmpTitle, titleSrc,
                                                titleDst, null);

                                        if (bmpTitle != null
                                                && !bmpTitle.isRecycled())
                                        {
                                            bmpTitle.recycle();
                                        }
                                        bmpTitle = null;
                                    }
                                }
                                catch (OutOfMemoryError oome)
                                {
                                    oome.printStackTrace();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Divider at titleLineSpace in the line colour; the title branch sets the text
                    // colour again before each title.
                    if (page.isRenderable())
                    {
                        if (textPaint != null)
                        {
                            textPaint.setColor(lineColor);
                        }
                        canvas.drawLine(horizontalMargin, titleLineSpace,
                                screenWidth - horizontalMargin,
                                titleLineSpace, textPaint);
                    }
                }

                // Annotations are drawn last, over the page content, on every text page.
                if (layoutView != null)
                {
                    layoutView.drawBookAnnotations(canvas, pageEntry, false);
                }
            }
        }
    }

    /**
     * The colour fill shows wherever the bitmap is absent or does not cover, e.g. before setSize
     * gives the destination rect a size.
     */
    public final synchronized void drawBackground(Canvas canvas)
    {
        canvas.drawColor(backgroundColor);
        if (backgroundBitmap != null && backgroundSrcRect != null
                && backgroundDstRect != null)
        {

            canvas.drawBitmap(backgroundBitmap, backgroundSrcRect,
                    backgroundDstRect, null);
        }
    }

    /**
     * Draws the text selection handles through the layout view; does nothing before setLayoutView.
     */
    public final synchronized void drawSelection(Canvas canvas)
    {
        if (layoutView != null)
        {
            layoutView.drawTextSelector(canvas);
        }
    }

    /**
     * Draws the page overlay, such as time and battery; does nothing after release.
     */
    public final void drawDecoration(Canvas canvas)
    {
        if (decoration != null)
        {
            decoration.draw(canvas);
        }
    }

    /**
     * Must run before drawPage, since all layout scales from these sizes; it also dereferences
     * decoration, so it must not run after release.
     */
    public final void setSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;

        horizontalMargin = (width * 40 / 720);
        textAreaHeight = titleLineSpace;
        textWidth = width - horizontalMargin - horizontalMargin;

        // The overlay gets the same left and right margin as the text.
        decoration.setLayout(width, height, horizontalMargin,
                horizontalMargin);

        backgroundDstRect = new Rect(0, 0, (int) screenWidth, (int) screenHeight);

        if (textPaint != null)
        {
            // Title text is 28/720 of width: 720 gives 28 px and 1080 gives 42 px.
            textPaint
                    .setTextSize((screenWidth * 28) / 720f);
        }

        if (adTextPaint != null)
        {
            // Ad text is 26/720 of width.
            adTextPaint
                    .setTextSize((screenWidth * 26) / 720f);
        }
    }

    /**
     * Recycles and clears the bitmap from setPage, so drawBackground falls back to the plain
     * colour.
     */
    public final void recycleBackground()
    {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Truncates: 17 dp at density 1.5 gives 25 px.
     */
    private static int dpToPx(Context context, float dp)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.density * dp);
    }

    public final PageOverlay getDecoration()
    {
        return decoration;
    }

    /**
     * Builds a BitmapPage from an image file, sampled to the current screen size. Returns null for
     * a null or empty path or when decoding fails or runs out of memory. Any non-empty marker
     * marks the page as a chapter start.
     */
    public final BitmapPage loadImagePage(String path, String startOfChapter)
    {
        BitmapPage page = null;

        if (path != null && path.length() > 0)
        {
            page = new BitmapPage(path);
            boolean isStartOfChaper = false;
            if (startOfChapter != null && startOfChapter.length() > 0)
            {
                isStartOfChaper = true;
            }
            page.setStartOfChapter(isStartOfChaper);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Same sizing as drawPage's image branch, using the full screen; setSize must have
            // run, or the ratios are zero.
            options.inJustDecodeBounds = true;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            float hRatio = screenWidth * 1.0f / bitmapWidth;
            float vRatio = screenHeight * 1.0f / bitmapHeight;
            float ratio = (vRatio < hRatio) ? vRatio : hRatio;
            if (ratio > 1)
            {
                ratio = 1.0f;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = (int) (1.0f / ratio);

            // Unlike drawPage, this always decodes afresh and replaces the page's bitmap.
            try
            {
                bitmap = BitmapFactory.decodeFile(path, options);
                page.setBitmap(bitmap);
            }
            catch (OutOfMemoryError e)
            {
                String logTag = String.valueOf(AppConstants.CODE_PREFIX)
                        + (AppConstants.oomErrorBase + 3);
                TrackLogger.getInstance().logText(logTag,
                        "Pic is OutOfMemory Error");
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                bitmap = null;
            }

            // A failed decode drops the page, so callers get null rather than an empty page.
            if (bitmap == null)
            {
                page = null;
            }

        }

        return page;
    }

    /**
     * After one interactive page is drawn, this keeps answering for that rectangle even while
     * other page kinds are shown, since nothing resets it.
     */
    public final boolean isInAdBounds(int x, int y)
    {
        if (adBounds != null)
        {
            return adBounds.contains(x, y);
        }
        return false;
    }

    /**
     * Like adBounds, the area keeps its last value until another interactive page is drawn.
     */
    public final boolean isInClickableArea(int x, int y)
    {
        if (clickableArea != null)
        {
            return clickableArea.contains(x, y);
        }

        return false;
    }

    /**
     * Builds an interactive page from the image path in the special config, sampled to the screen
     * like loadImagePage. Returns null when there is no config or path, or when decoding fails; in
     * that last case the config's image is also deleted.
     */
    public final InteractivePage loadRemoteImage()
    {
        InteractivePage page = null;
        AdInfo config = SpecialConfigManager.getInstance().getSpecialConfig();
        if (config != null)
        {
            String path = config.getImagePath();
            com.neusoft.track.log.TrackLogger.debug("", "zxc getRemoteImage imagePath = " + path);
            if (path != null && path.length() > 0)
            {
                page = new InteractivePage(config, path);
                // Pages built from the special config are never chapter starts.
                final boolean isStartOfChaper = false;
                page.setStartOfChapter(isStartOfChaper);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                int bitmapWidth = options.outWidth;
                int bitmapHeight = options.outHeight;
                float hRatio = screenWidth * 1.0f / bitmapWidth;
                float vRatio = screenHeight * 1.0f / bitmapHeight;
                float ratio = (vRatio < hRatio) ? vRatio : hRatio;
                if (ratio > 1)
                {
                    ratio = 1.0f;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) (1.0f / ratio);

                try
                {
                    bitmap = BitmapFactory.decodeFile(path, options);
                    page.setBitmap(bitmap);
                }
                catch (OutOfMemoryError e)
                {
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                    bitmap = null;
                }

                // An unreadable image is deleted through the config, and no page is returned.
                if (bitmap == null)
                {
                    config.deleteImage();
                    page = null;
                }
            }
        }
        return page;
    }
}
