/*
 * Displays a paged document one page bitmap at a time inside a RelativeLayout, and steps through
 * it page by page, by vertical scroll steps, or frame by frame through rectangles listed for each
 * page. Page bytes arrive through onDataLoaded and are written to FileCache under each PageInfo's
 * file name. Navigation later reads them back and decodes them with the player, and requestPage
 * asks for any page not yet cached. turnForward, turnBackward, goToPage and onGesture all update
 * shared state: windowRect, contentRect, pageRect, savedRect, currentPage, frameIndex and a set of
 * mode flags. They then hand off to dispatchNextStep or notifyPageReady, which post numbered
 * messages to the handler. Zoom and scroll steps animate pageImageView and four black masks that
 * updateFrameViews sizes around the visible area, while non-zero layout modes show each page
 * width-fitted in a ScrollView instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

import java.util.Vector;

public final class PageFlipView extends RelativeLayout
{
    /**
     * Owning activity, cast from the constructor's context; used for orientation requests, window
     * metrics, every FileCache call and as the context of each view created later.
     */
    Activity activity = null;
    /**
     * Source of the page list, entry table, counts and bitmap decoding; its ready flag is switched
     * by requestPage, checkNextPage and onPageDownloaded.
     */
    P2fPlayer player;
    /**
     * Values written to PageInfo.state: forward turns set stateNone on a new page that has frames,
     * full-width zoom setups set stateSingle, and pages shown whole without frames, or reached by
     * a whole-page jump, get stateFrames.
     */
    private int stateNone = 0;
    int stateSingle = 1;
    int stateFrames = 3;
    PlayerListener playerCallback = null;
    /**
     * Size passed to the constructor; setLayoutMode uses it as is or with width and height
     * swapped, depending on orientationIndex.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Display metrics read in the constructor and again in setLayoutMode; showScrollView sizes the
     * scroll content from widthPixels and heightPixels.
     */
    private DisplayMetrics metrics;

    /**
     * Bitmap of the page last decoded; every display path reads it, so decoding another page
     * changes what all later zoom, mask and overlay steps use.
     */
    Bitmap pageBitmap = null;
    /**
     * Each new pageImageView takes nextViewId as its view id, and nextViewId then grows by one.
     * currentViewId keeps the id of the view on screen so findViewById can find it and remove it
     * from pageContainer before a replacement is added.
     */
    int nextViewId = 0;
    int currentViewId = 0;
    /**
     * Image view inside pageContainer showing pageBitmap; it is moved and scaled by animations and
     * recreated whenever a page is reloaded.
     */
    ImageView pageImageView = null;
    /**
     * Black masks, one per side, that updateFrameViews lays out around the visible rect and
     * animates toward the next rect.
     */
    private ImageView leftView = null;
    private ImageView topView = null;
    private ImageView rightView = null;
    private ImageView bottomView = null;
    /**
     * Width of the centered column used in non-zero layout modes, computed in the constructor as
     * height squared over width; for a 1280 by 800 window it is 800 / 1280 * 800 = 500.
     */
    private float pageWidthRatio = 0;
    float swipeOffsetX;
    float swipeOffsetY;
    /**
     * Distance in pixels for one vertical scroll step, set by dispatchNextStep and applied by
     * scrollPageUp and scrollPageDown.
     */
    float scrollDelta = 0;
    /**
     * PageInfo list taken from the player in onDataLoaded; null until the first chunk arrives, and
     * emptied by clearPages.
     */
    Vector pages = null;
    /**
     * Frame rects of the current page relative to the page's top-left corner, built by cacheFrames
     * and then rescaled in place by updatePageFrame.
     */
    Vector frames = new Vector();
    /**
     * Overlay views added at child index 5; while either is present multiViewShown sends touches
     * to it.
     */
    GestureImageView currentPageView;
    GestureImageView currentFrameView;
    private boolean frameScreenChanged;
    private boolean pageScreenChanged;
    ScrollView scrollView;
    boolean pagingEnabled;
    boolean pageRequested;
    /**
     * windowRect is the whole view. contentRect is the area a page is fitted into, usually the
     * window inset by one pixel per side. pageRect is where the page image currently sits.
     * savedRect is the visible rect before the current step and is where the mask animations
     * start.
     */
    FrameRect windowRect;
    FrameRect pageRect;
    FrameRect savedRect;
    FrameRect contentRect;
    /**
     * Pending single-tap runnable and its flag; onTouchEvent posts the runnable after the
     * double-tap timeout and cancels it when a second tap or a move beyond the touch slop arrives.
     */
    RefreshTask tapRunnable;
    boolean tapPending;
    /**
     * Set when a second pointer lifts; it raises the fling speed needed to turn a page from 800 to
     * 1800 pixels per second until a fling turns a page.
     */
    private boolean multiTouch;
    /**
     * Set when a down arrives while a tap runnable is still queued, so the following up is
     * consumed instead of being judged as a fling or edge tap.
     */
    private boolean ignoreNextUp;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private boolean keepCurrent = false;
    private boolean fitsWidth = false;
    private boolean fitsHeight = false;
    /**
     * Set when checkNextPage asks for a byte range and cleared by a saveAndNotify call that gets
     * past its busy check, so checkNextPage starts one fetch at a time.
     */
    private boolean loadingNext;
    /**
     * Entry table from the player; checkNextPage reads each element as a Result holding the
     * dataOffset and dataLength of one stored entry.
     */
    private Vector byteRanges;
    private FileCache fileCache;

    boolean frameMode;
    /**
     * frameStepping is true while a page taller than the content area is scrolled in steps;
     * movingForward and reverseFlag tell dispatchNextStep which way that scroll goes.
     */
    boolean frameStepping = false;
    private boolean movingForward = false;
    private boolean reverseFlag = false;
    /**
     * Set by setLayoutMode so the next zoomPage rescales frameShift and keeps the existing image
     * view; setupBitmapView and zoomPage clear it.
     */
    boolean needsRelayout = false;
    /**
     * Scroll position of a stepped page in units of two thirds of the content height: 1 is the
     * bottom of the page and frameTopOffset is its top.
     */
    float frameIndexPos = 0;
    /**
     * frameEndFlag marks a zoomed page that a backward turn should zoom back out; frameEdgeFlag
     * marks a page set up to be zoomed to full width in state stateSingle.
     */
    boolean frameEndFlag = false;
    boolean frameEdgeFlag = false;
    /**
     * frameMaxOffset is the number of scroll steps a zoomed page spans minus one half, and
     * frameTopOffset copies it as the top-of-page value of frameIndexPos. frameShift carries the
     * page's vertical offset across an orientation change.
     */
    float frameTopOffset = 0;
    float frameMaxOffset = 0;
    float frameShift = 0;

    /**
     * Page count read once from the player in the constructor; every index clamp uses pageCount -
     * 1 as the last page.
     */
    int pageCount = 0;
    /**
     * 0 before startLoading, 1 while waiting for the first chunk, which carries the index, and 2
     * for every chunk after that.
     */
    private int initStage = 0;
    /**
     * One-based number of the page to fetch next, so pages.get(targetPage - 1) is its PageInfo;
     * targetIndex is the one-based page whose bytes saveAndNotify stores next.
     */
    int targetPage = 0;
    /**
     * Index into frames of the frame on screen; -1 appears briefly while stepping back past the
     * first frame.
     */
    int frameIndex = 0;
    int currentPage = 0;
    private int bufferSize = 10240;
    /**
     * Byte range [rangeStart, rangeEnd) last passed to the listener's setRange.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;
    /**
     * Entry count from the player, read again before each prefetch decision.
     */
    int totalPages = 0;

    /**
     * When set, the next forward page advance leaves currentPage unchanged and clears the flag
     * instead.
     */
    private boolean skipNextPage = false;

    /**
     * True while the whole page is shown, possibly zoomed or scrolled; false while stepping
     * through the page's frames one at a time.
     */
    boolean wholePageMode = false;
    /**
     * Reading direction of the last turn; turnForward and turnBackward set them as opposites, and
     * prefetching moves targetPage the same way.
     */
    boolean backwardDir = false;
    boolean forwardDir = true;
    /**
     * True while an overlay view covers the page; onTouchEvent then forwards events to it instead
     * of turning pages.
     */
    boolean multiViewShown = false;
    /**
     * Holds pageImageView; as the first child of this layout it is drawn under the masks and
     * overlays.
     */
    RelativeLayout pageContainer;
    /**
     * Last code given to onGesture. turnForward and turnBackward take separate branches for 0, for
     * 1 and for any other value, starting at -1; goToPage treats 0 and 1 alike.
     */
    private int gestureDirection = -1;
    private int pendingIndex = 0;
    private int startPage = 0;
    private int orientationIndex = 0;
    /**
     * Duration in milliseconds of every fade, scale and translate animation started here.
     */
    int animDuration = 500;
    /**
     * Set by requestPage while a page is awaited; onPageDownloaded and checkNextPage read or reset
     * it when deciding whether to move targetPage on.
     */
    boolean pageLoaded = false;
    /**
     * True while turnForward or turnBackward runs; saveAndNotify returns right after writing the
     * file while it is set, so no message is posted and loadingNext stays true.
     */
    private boolean busyFlag = false;
    /**
     * Threshold on the page's left inset divided by the content width; below it the fitted page
     * counts as filling the width. With a content width of 718 and a page edge at 40, (40 - 1) /
     * 718 is about 0.054, below 0.21.
     */
    private float flipThreshold = 0.21f;
    /**
     * setLayoutMode rebuilds the scroll view for non-zero modes only while this holds 1, its
     * starting value.
     */
    private int modeFlag = 1;
    private int targetIndex = 1;
    /**
     * 0 shows pages in portrait with flipping and frame zoom; any other value requests landscape
     * and shows each page width-fitted in a ScrollView.
     */
    int layoutMode = 0;
    /**
     * While true, onTouchEvent consumes events and does nothing else; setLayoutMode sets it for
     * non-zero modes and clears it for mode 0.
     */
    boolean orientationLocked = false;

    /**
     * Arms onDataLoaded so that the next chunk it receives is treated as the first one and the
     * index is read from the player.
     */
    public final void startLoading()
    {
        initStage = 1;
    }

    /**
     * Requests the orientation matching mode, then rebuilds the display: mode 0 gets the page-flip
     * layout and any other mode a fresh ScrollView.
     */
    public final void setLayoutMode(int mode)
    {
        layoutMode = mode;
        if (layoutMode == 0)
        {
            orientationLocked = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            orientationLocked = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Metrics are read again after the orientation request because showScrollView sizes its
        // content from them.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        needsRelayout = true;
        // Overlays and the old scroll view are removed before the new layout is built, so nothing
        // from the previous layout stays on screen.
        removePageView();
        removeStaleFrameView();
        if (scrollView != null)
        {
            scrollView.removeAllViews();
            removeView(scrollView);
            scrollView = null;
        }
        // Non-zero modes stop here; the page is rebuilt from pageBitmap in a new ScrollView, and
        // nothing is shown when pageBitmap is null.
        if (layoutMode != 0)
        {
            if (modeFlag == 1)
                showScrollView(false);
            return;
        }
        if (layoutMode == 0)
        {
            windowRect.left = 0;
            windowRect.top = 0;

            // orientationIndex records the constructed orientation, so the saved size is used as
            // is or swapped. A view built in landscape at 1280 by 800 gets an 800 by 1280 window
            // here and a contentRect of 798 by 1278 at (1, 1).
            if (orientationIndex == 0)
            {
                windowRect.width = viewWidth;
                windowRect.height = viewHeight;
            }
            else
            {
                windowRect.width = viewHeight;
                windowRect.height = viewWidth;
            }

            contentRect.left = 1;
            contentRect.top = 1;
            contentRect.width = windowRect.width - 2;
            contentRect.height = windowRect.height - 2;
            // A whole page has savedRect seeded from the bitmap width as the masks' starting rect.
            // Only a page in state stateSingle is fitted and zoomed again through setupBitmapView
            // and dispatchNextStep; any other state goes through showPage.
            if (wholePageMode)
            {
                Bitmap bitmap = pageBitmap;
                if (bitmap != null)
                {
                    savedRect.left = contentRect.left + (contentRect.width - bitmap.getWidth()) / 2;
                    savedRect.top = 1;
                    savedRect.width = bitmap.getWidth() / 2;
                    savedRect.height = contentRect.height - 1;
                    PageInfo pageinfo = (PageInfo) pages.get(currentPage);
                    if (pageinfo.state == stateSingle)
                    {
                        setupBitmapView();
                        needsRelayout = true;
                        dispatchNextStep();
                    } else
                    {
                        showPage();
                    }
                }
            } else
            {
                pageRect.left = contentRect.left;
                pageRect.top = contentRect.top;
                pageRect.width = contentRect.width;
                pageRect.height = contentRect.height;
                ((PageInfo) pages.get(currentPage)).loaded = false;
                savedRect.left = contentRect.left;
                savedRect.top = contentRect.top;
                savedRect.width = contentRect.width;
                savedRect.height = contentRect.height;
                setupBitmapView();
                showPage();
            }
        }
    }

    /**
     * Stores one chunk of page bytes; the first chunk after startLoading also loads the entry
     * table, page list and counts from the player and sets the start page.
     */
    public final void onDataLoaded(byte[] bytes)
    {
        if (initStage == 1)
        {
            byteRanges = player.getEntries();
            pages = player.getPages();
            initStage = 2;
            totalPages = player.getEntryCount();
            startPage = player.getCurrentPage();
            // startPage is clamped to 0..pageCount - 1, but the range check below uses totalPages,
            // so a start page past the entry count stores nothing while stage 2 is still set.
            if (startPage < 0)
            {
                startPage = 0;
            } else
            if (startPage > pageCount - 1)
            {
                startPage = pageCount - 1;
            }
            if (startPage < totalPages && startPage >= 0)
            {
                // Starting at page 0 only moves targetPage one step in the reading direction, from
                // 0 to 1 going forward, while targetIndex keeps its starting 1. Starting at page 5
                // sets targetPage and targetIndex to 6 and currentPage to 5, so the chunk is
                // stored for pages.get(5).
                if (startPage == 0)
                {
                    if (backwardDir)
                    {
                        targetPage--;
                    } else
                    {
                        targetPage++;
                    }
                } else
                {
                    targetPage = startPage + 1;
                    targetIndex = startPage + 1;
                    currentPage = startPage;
                }
                saveAndNotify(bytes);
            }
            return;
        }
        // Later chunks are stored for whichever page targetIndex names, which checkNextPage sets
        // when it starts a fetch.
        if (initStage == 2)
        {
            saveAndNotify(bytes);
        }
    }

    /**
     * Picks the next page to prefetch: a page already in the cache is skipped by moving targetPage
     * on, and an uncached page has its byte range requested from the listener.
     */
    public final void checkNextPage()
    {
        // While a fetch is outstanding nothing happens.
        if (!loadingNext)
        {
            totalPages = player.getEntryCount();
            // targetPage values 0 and totalPages are outside the fetchable pages, so prefetching
            // stops and pageLoaded is cleared.
            if (targetPage != totalPages && targetPage != 0)
            {
                PageInfo pageinfo = (PageInfo) pages.get(targetPage - 1);
                String entryName = pageinfo.fileName;
                try
                {
                    // An already cached page is skipped by moving targetPage one step in the
                    // reading direction; the next call checks that page.
                    if (FileCache.fileExists(activity, entryName))
                    {
                        pageLoaded = false;
                        if (targetPage < totalPages && targetPage > 0)
                        {
                            if (forwardDir)
                            {
                                targetPage++;
                            }
                            else
                            {
                                targetPage--;
                            }
                        }
                    } else
                    {
                        // The byte range comes from byteRanges at index targetPage, while the file
                        // name came from pages at targetPage - 1. With dataOffset 4096 and
                        // dataLength 2048 the listener gets [4096, 6144), and targetIndex tells
                        // saveAndNotify which page the bytes belong to.
                        loadingNext = true;
                        Result range = (Result) byteRanges.get(targetPage);
                        targetIndex = targetPage;
                        rangeStart = range.dataOffset;
                        rangeEnd = range.dataLength + rangeStart;
                        playerCallback.setRange(rangeStart, rangeEnd);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                player.setReady(false);
                pageLoaded = false;
            }
            // The player's ready flag is cleared on each call not blocked by loadingNext;
            // requestPage and onPageDownloaded set it again.
            player.setReady(false);
        }
    }

    /**
     * Deletes the cached page files, then empties the page, frame and entry lists.
     */
    public final void close()
    {
        FileCache.clearCache(activity);
        clearPages();
    }

    /**
     * Jumps to pageIndex, clamped into 0..pageCount - 1. Scroll mode shows the page in a new
     * ScrollView; otherwise overlays are removed and the page is shown whole or as frames, using
     * the same steps as a forward turn.
     */
    public final void goToPage(int pageIndex)
    {
        boolean loaded = true;
        if (layoutMode != 0)
        {
            showPageAt(pageIndex);
            // currentPage is clamped here as well because showPageAt clamps only its local copy.
            currentPage = Math.min(Math.max(0, pageIndex), pageCount - 1);
            // Reports currentPage + 1 and pageCount to the listener after the jump.
            playerCallback.loadRange(currentPage + 1, pageCount);
        } else
        {
            // Overlays are dropped first so the jump shows the plain page image.
            if (currentPageView != null)
            {
                multiViewShown = false;
                pageImageView.setVisibility(0);
                removeView(currentPageView);
                currentPageView = null;
                pageScreenChanged = false;
                invalidate();
            }
            if (currentFrameView != null)
            {
                multiViewShown = false;
                removeView(currentFrameView);
                currentFrameView = null;
                frameScreenChanged = false;
                invalidate();
            }
            if (pageIndex < 0)
            {
                pageIndex = 0;
            } else
            if (pageIndex > pageCount - 1)
            {
                pageIndex = pageCount - 1;
            }
            // Gesture codes 0 and 1 show the target page whole in state stateFrames, from frame 0
            // going forward, whether or not it has frames.
            if (gestureDirection == 0 || gestureDirection == 1)
            {
                if (!skipNextPage)
                {
                    currentPage = pageIndex;
                } else
                {
                    skipNextPage = false;
                }
                ((PageInfo) pages.get(currentPage)).state = stateFrames;
                wholePageMode = true;
                frameIndex = 0;
                forwardDir = true;
                backwardDir = false;
                String entryName = ((PageInfo) pages.get(currentPage)).fileName;
                if (FileCache.fileExists(activity, entryName))
                {
                    byte[] bytes = null;
                    try
                    {
                        bytes = FileCache.readFile(activity, entryName);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A failed read or decode returns at once, with currentPage already changed
                    // and no listener call.
                    if (bytes == null)
                        return;
                    pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                    if (pageBitmap == null)
                        return;
                } else
                {
                    // An uncached page is requested through requestPage instead.
                    loaded = false;
                }
                if (loaded)
                {
                    if (layoutMode == 0)
                    {
                        contentRect.left = 1;
                        contentRect.top = 1;
                        contentRect.width = windowRect.width - 2;
                        contentRect.height = windowRect.height - 2;
                    } else
                    {
                        contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                        contentRect.top = 1;
                        contentRect.width = pageWidthRatio - 2;
                        contentRect.height = windowRect.height - 2;
                    }
                    dispatchNextStep();
                } else
                {
                    requestPage(currentPage);
                }
            } else
            {
                if (layoutMode == 0)
                {
                    contentRect.left = 1;
                    contentRect.top = 1;
                    contentRect.width = windowRect.width - 2;
                    contentRect.height = windowRect.height - 2;
                } else
                {
                    contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                    contentRect.top = 1;
                    contentRect.width = pageWidthRatio - 2;
                    contentRect.height = windowRect.height - 2;
                }
                boolean reload;
                // The current pageRect decides. If its left inset is under flipThreshold of the
                // content width, the page already fills the width and the jump goes to pageIndex
                // at its start. Otherwise the current page is marked for the full-width zoom and
                // currentPage is left as it is.
                if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold)
                {
                    frameIndexPos = 0;
                    movingForward = false;
                    reverseFlag = true;
                    frameStepping = false;
                    // keepCurrent is false from the start, so the jump does change currentPage.
                    if (!keepCurrent)
                    {
                        currentPage = pageIndex;
                    }
                    frameIndex = 0;
                    // A page with frames starts in frame mode at frame 0; one without frames is
                    // shown whole.
                    if (((PageInfo) pages.get(currentPage)).frameCount > 0)
                    {
                        ((PageInfo) pages.get(currentPage)).state = stateNone;
                        wholePageMode = false;
                    } else
                    {
                        ((PageInfo) pages.get(currentPage)).state = stateFrames;
                        wholePageMode = true;
                    }
                    ((PageInfo) pages.get(currentPage)).loaded = false;
                    pageRect.left = contentRect.left;
                    pageRect.top = contentRect.top;
                    pageRect.width = contentRect.width;
                    pageRect.height = contentRect.height;
                    reload = true;
                } else
                {
                    frameEdgeFlag = true;
                    frameStepping = false;
                    movingForward = true;
                    reverseFlag = false;
                    ((PageInfo) pages.get(currentPage)).state = stateSingle;
                    wholePageMode = true;
                    reload = false;
                }
                forwardDir = true;
                backwardDir = false;
                String entryName = ((PageInfo) pages.get(currentPage)).fileName;
                boolean available;
                if (FileCache.fileExists(activity, entryName))
                {
                    // Only a page change reloads the bitmap; zooming the current page reuses
                    // pageBitmap.
                    if (reload)
                    {
                        byte[] bytes;
                        try
                        {
                            bytes = FileCache.readFile(activity, entryName);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            bytes = null;
                        }
                        if (bytes == null)
                            return;
                        pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                        if (pageBitmap == null)
                            return;
                    }
                    available = true;
                } else
                {
                    available = false;
                }
                if (available)
                {
                    if (wholePageMode)
                    {
                        Bitmap bitmap = pageBitmap;
                        // When not scrolling, the bitmap is letterboxed into contentRect by the
                        // smaller scale factor. A 1000 by 2000 bitmap in a 718 by 1278 content
                        // area gives 0.718 and 0.639, so the page is 639 by 1278 with its left
                        // edge at (720 - 639) / 2 = 40.5 in a 720-wide window.
                        if (layoutMode == 0)
                        {
                            if (!frameStepping)
                            {
                                contentRect.left = 1;
                                contentRect.top = 1;
                                contentRect.width = windowRect.width - 2;
                                contentRect.height = windowRect.height - 2;
                                float scaleX = contentRect.width / bitmap.getWidth();
                                float scaleY = contentRect.height / bitmap.getHeight();
                                float scale;
                                if (scaleX < scaleY)
                                    scale = scaleX;
                                else
                                    scale = scaleY;
                                pageRect.left = (windowRect.width - scale * (float) bitmap.getWidth()) / 2;
                                pageRect.top = (windowRect.height - scale * (float) bitmap.getHeight()) / 2;
                                pageRect.width = scale * (float) bitmap.getWidth();
                                pageRect.height = scale * (float) bitmap.getHeight();
                            }
                            // The fitted page's inset decides again. A page near full width that
                            // is not already being zoomed stays whole as stateFrames; otherwise it
                            // is marked for the full-width zoom with frameEdgeFlag set.
                            if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold && !frameEdgeFlag)
                            {
                                contentRect.left = 1;
                                contentRect.top = 1;
                                contentRect.width = windowRect.width - 2;
                                contentRect.height = windowRect.height - 2;
                                ((PageInfo) pages.get(currentPage)).state = stateFrames;
                            } else
                            {
                                contentRect.left = 1;
                                contentRect.top = 1;
                                contentRect.width = windowRect.width - 2;
                                contentRect.height = windowRect.height - 2;
                                if (!frameStepping)
                                {
                                    frameEdgeFlag = true;
                                    frameStepping = false;
                                    movingForward = true;
                                    reverseFlag = false;
                                    ((PageInfo) pages.get(currentPage)).state = stateSingle;
                                }
                            }
                        } else
                        {
                            // Same fitting inside the centered column of non-zero layout modes,
                            // whose left edge is (windowRect.width - pageWidthRatio) / 2 - 1.
                            if (!frameStepping)
                            {
                                contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                                contentRect.top = 1;
                                contentRect.width = pageWidthRatio - 2;
                                contentRect.height = windowRect.height - 2;
                                float scaleX = contentRect.width / bitmap.getWidth();
                                float scaleY = contentRect.height / bitmap.getHeight();
                                float scale;
                                if (scaleX < scaleY)
                                    scale = scaleX;
                                else
                                    scale = scaleY;
                                pageRect.left = (windowRect.width - scale * (float) bitmap.getWidth()) / 2;
                                pageRect.top = (windowRect.height - scale * (float) bitmap.getHeight()) / 2;
                                pageRect.width = scale * (float) bitmap.getWidth();
                                pageRect.height = scale * (float) bitmap.getHeight();
                            }
                            if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold && !frameEdgeFlag)
                            {
                                contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                                contentRect.top = 1;
                                contentRect.width = pageWidthRatio - 2;
                                contentRect.height = windowRect.height - 2;
                                ((PageInfo) pages.get(currentPage)).state = stateFrames;
                            } else
                            {
                                contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                                contentRect.top = 1;
                                contentRect.width = pageWidthRatio - 2;
                                contentRect.height = windowRect.height - 2;
                                if (!frameStepping)
                                {
                                    frameEdgeFlag = true;
                                    frameStepping = false;
                                    movingForward = true;
                                    reverseFlag = false;
                                    ((PageInfo) pages.get(currentPage)).state = stateSingle;
                                }
                            }
                        }
                        // A freshly loaded page that is about to be zoomed gets a new image view
                        // sized and placed at pageRect, so the zoom animation starts from the
                        // fitted position.
                        if (frameEdgeFlag && !frameStepping && reload)
                        {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            if (pageImageView != null)
                                pageContainer.removeView((ImageView) findViewById(currentViewId));
                            pageImageView = new ImageView(activity);
                            pageImageView.setId(nextViewId);
                            pageContainer.addView(pageImageView);
                            float left = pageRect.left;
                            float top = pageRect.top;
                            float right = left + pageRect.width;
                            float bottom = top + pageRect.height;
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) pageRect.width, (int) pageRect.height);
                            params.setMargins((int) left, (int) top, 0, 0);
                            pageImageView.setLayoutParams(params);
                            pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
                            pageImageView.setBackgroundDrawable(drawable);
                            currentViewId = nextViewId;
                            nextViewId = 1 + nextViewId;
                        }
                        // dispatchNextStep picks the scroll, zoom or plain-page message from the
                        // flags set above.
                        dispatchNextStep();
                    } else
                    {
                        // Frame mode: a reloaded page's image view covers the content area, then
                        // notifyPageReady posts message 1.
                        if (layoutMode == 0)
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                        } else
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                        }
                        if (reload)
                        {
                            pageRect.left = contentRect.left;
                            pageRect.top = contentRect.top;
                            pageRect.width = contentRect.width;
                            pageRect.height = contentRect.height;
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), pageBitmap);
                            if (pageImageView != null)
                                pageContainer.removeView((ImageView) findViewById(currentViewId));
                            pageImageView = new ImageView(activity);
                            pageImageView.setId(nextViewId);
                            pageImageView.setBackgroundDrawable(drawable);
                            pageContainer.addView(pageImageView);
                            currentViewId = nextViewId;
                            nextViewId = 1 + nextViewId;
                        }
                        notifyPageReady();
                    }
                } else
                {
                    requestPage(currentPage);
                }
            }
            // Runs after every portrait path that did not return early.
            playerCallback.loadRange(currentPage + 1, pageCount);
        }
    }

    /**
     * Steps back one whole page for gesture code 1; at page 0 only the listener is told, with
     * loading state 4.
     */
    private void backOnePage()
    {
        boolean loaded = false;
        if (currentPage == 0)
        {
            playerCallback.setLoading(4);
        } else
        {
            // frameIndex restarts at 0; the previous page is decoded if it is cached and requested
            // otherwise.
            currentPage--;
            frameIndex = 0;
            String entryName = ((PageInfo) pages.get(currentPage)).fileName;
            if (FileCache.fileExists(activity, entryName))
            {
                loaded = true;
                byte[] bytes;
                try
                {
                    bytes = FileCache.readFile(activity, entryName);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    bytes = null;
                }
                if (bytes == null)
                    return;
                // If the decode leaves pageBitmap null, dispatchNextStep below does nothing.
                pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
            }
            if (loaded)
            {
                if (layoutMode == 0)
                {
                    contentRect.left = 1;
                    contentRect.top = 1;
                    contentRect.width = windowRect.width - 2;
                    contentRect.height = windowRect.height - 2;
                } else
                {
                    contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                    contentRect.top = 1;
                    contentRect.width = pageWidthRatio - 2;
                    contentRect.height = windowRect.height - 2;
                }
                dispatchNextStep();
            } else
            {
                requestPage(currentPage);
            }
        }
    }

    /**
     * Steps back by one frame, one scroll step or one page for gesture codes other than 0 and 1,
     * mirroring turnForward's frame path.
     */
    private void backOneFrame()
    {
        // The move is refused, with loading state 4, only at the very start: frame 0 of page 0
        // shown whole without frameEdgeFlag, or frame 0 of page 0 in frame mode when the page has
        // frames.
        boolean available = false;
        if ((frameIndex != 0 || currentPage != 0 || frameEdgeFlag || !wholePageMode) && (wholePageMode || frameIndex != 0 || currentPage != 0 || ((PageInfo) pages.get(currentPage)).frameCount <= 0))
        {
            // In frame mode the frame index drops by one; -1 means the first frame was just left.
            if (!wholePageMode)
                frameIndex--;
            boolean reload;
            // Leaving the first frame moves to the previous page. If that page has more than one
            // frame it opens in frame mode on its last frame, so page 2 with 4 frames opens at
            // frameIndex 3; otherwise it is shown whole with frameEdgeFlag set.
            if (frameIndex == -1 && !wholePageMode)
            {
                wholePageMode = true;
                frameIndex = 0;
                currentPage--;
                if (currentPage >= 0)
                {
                    if (((PageInfo) pages.get(currentPage)).frameCount > 1)
                    {
                        pageRect.left = contentRect.left;
                        pageRect.top = contentRect.top;
                        pageRect.width = contentRect.width;
                        pageRect.height = contentRect.height;
                        frameIndex = -1 + ((PageInfo) pages.get(currentPage)).frameCount;
                        ((PageInfo) pages.get(currentPage)).loaded = false;
                        wholePageMode = false;
                    } else
                    {
                        frameEdgeFlag = true;
                        frameIndex = 0;
                        wholePageMode = true;
                    }
                } else
                {
                    // Falling below page 0 clamps back to page 0, frame 0, and chooses a backward
                    // scroll if the page top is above the content top.
                    currentPage = 0;
                    frameIndex = 0;
                    if (!wholePageMode)
                    {
                        wholePageMode = true;
                    } else
                    if (pageRect.top < contentRect.top)
                    {
                        frameStepping = true;
                        movingForward = false;
                        reverseFlag = true;
                    } else
                    {
                        movingForward = true;
                        reverseFlag = false;
                        frameStepping = false;
                    }
                }
                ((PageInfo) pages.get(currentPage)).loaded = false;
                reload = true;
            } else
            if (frameIndex == 0 && wholePageMode)
            {
                // A whole page scrolled down by more than 2 pixels, comparing rounded values,
                // scrolls back up one step instead of changing page; pageRect.top -400 against
                // contentRect.top 1 qualifies.
                if (Math.round(pageRect.top) < Math.round(contentRect.top) && Math.abs(Math.round(pageRect.top) - Math.round(contentRect.top)) > 2)
                {
                    frameStepping = true;
                    movingForward = false;
                    reverseFlag = true;
                    reload = false;
                } else
                {
                    movingForward = true;
                    reverseFlag = false;
                    frameStepping = false;
                    frameIndexPos = 0;
                    currentPage--;
                    if (currentPage >= 0)
                    {
                        // Here any frames at all, not more than one, open the previous page in
                        // frame mode on its last frame.
                        if (((PageInfo) pages.get(currentPage)).frameCount > 0)
                        {
                            pageRect.left = contentRect.left;
                            pageRect.top = contentRect.top;
                            pageRect.width = contentRect.width;
                            pageRect.height = contentRect.height;
                            frameIndex = -1 + ((PageInfo) pages.get(currentPage)).frameCount;
                            ((PageInfo) pages.get(currentPage)).loaded = false;
                            wholePageMode = false;
                        } else
                        {
                            frameEdgeFlag = true;
                            frameIndex = 0;
                            wholePageMode = true;
                        }
                        reload = true;
                    } else
                    {
                        currentPage = 0;
                        frameIndex = 0;
                        if (!wholePageMode)
                        {
                            wholePageMode = true;
                        } else
                        if (pageRect.top < contentRect.top)
                        {
                            frameStepping = true;
                            movingForward = false;
                            reverseFlag = true;
                        } else
                        {
                            movingForward = true;
                            reverseFlag = false;
                            frameStepping = false;
                        }
                        reload = false;
                    }
                }
            } else
            {
                reload = false;
            }
            // currentPage has been clamped to at least 0 by the branches above before the file
            // name is looked up.
            String entryName = ((PageInfo) pages.get(currentPage)).fileName;
            if (FileCache.fileExists(activity, entryName))
            {
                if (reload)
                {
                    byte[] bytes;
                    try
                    {
                        bytes = FileCache.readFile(activity, entryName);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        bytes = null;
                    }
                    if (bytes == null)
                        return;
                    pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                }
                available = true;
            }
            if (available)
            {
                if (layoutMode == 0)
                {
                    contentRect.left = 1;
                    contentRect.top = 1;
                    contentRect.width = windowRect.width - 2;
                    contentRect.height = windowRect.height - 2;
                } else
                {
                    contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                    contentRect.top = 1;
                    contentRect.width = pageWidthRatio - 2;
                    contentRect.height = windowRect.height - 2;
                }
                if (wholePageMode)
                {
                    // A whole page goes through dispatchNextStep; in frame mode a reloaded page
                    // gets a full-content image view and then message 1 is posted.
                    dispatchNextStep();
                } else
                {
                    if (reload)
                    {
                        pageRect.left = contentRect.left;
                        pageRect.top = contentRect.top;
                        pageRect.width = contentRect.width;
                        pageRect.height = contentRect.height;
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), pageBitmap);
                        if (pageImageView != null)
                            pageContainer.removeView((ImageView) findViewById(currentViewId));
                        pageImageView = new ImageView(activity);
                        pageImageView.setId(nextViewId);
                        pageImageView.setBackgroundDrawable(drawable);
                        pageContainer.addView(pageImageView);
                        currentViewId = nextViewId;
                        nextViewId = 1 + nextViewId;
                    }
                    notifyPageReady();
                }
            } else
            {
                // An uncached page is requested and currentPage stays on it.
                requestPage(currentPage);
            }
        } else
        {
            playerCallback.setLoading(4);
        }
    }

    /**
     * Scales the bitmap to fit contentRect by the smaller factor, applies that factor to the
     * view's displayMatrix and builds the scaled copy from it. For a 1436 by 2000 bitmap in 718 by
     * 1278 the factors are 0.5 and 0.639, so 0.5 is used.
     */
    private Bitmap fitBitmap(GestureImageView view, Bitmap bitmap)
    {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        float factorX = contentRect.width / imgWidth;
        float factorY = contentRect.height / imgHeight;

        float factor = factorX < factorY ? factorX : factorY;
        // postScale multiplies onto whatever displayMatrix already holds, and the same matrix
        // builds the copy, so the copy also carries any earlier transform.
        view.displayMatrix.postScale(factor, factor);
        Bitmap bitmapFinal;
        try
        {
            bitmapFinal = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, view.displayMatrix, true);
        } catch (OutOfMemoryError e)
        {
            playerCallback.onOutOfMemory();
            clearPages();
            player.release();
            Log.d("MyTest", Log.getStackTraceString(new Throwable()));
            return null;
        }
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view receives both the scaled copy and the original bitmap.
        view.setImages(bitmapFinal, bitmap);
        return bitmapFinal;
    }

    // Called once a page entry has been stored; shows it when it is the current page and queues the next one.
    static void onPageDownloaded(PageFlipView view, int pageNumber)
    {
        // pageNumber is one-based; numbers past the page list are ignored.
        if (pageNumber - 1 < view.pages.size())
        {
            String entryName = ((PageInfo) view.pages.get(pageNumber - 1)).fileName;
            // Only the page on screen is decoded and displayed; any other page only moves
            // prefetching along.
            if (pageNumber - 1 == view.currentPage)
            {
                byte[] bytes;
                try
                {
                    bytes = FileCache.readFile(view.activity, entryName);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    bytes = null;
                }
                if (bytes != null)
                {
                    view.pageBitmap = view.player.decodeSampledBitmap(bytes, bytes.length);
                    // In frame mode a new image view replaces the old one, since the frame zoom
                    // animates pageImageView.
                    if (!view.wholePageMode)
                    {
                        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), view.pageBitmap);
                        if (view.pageImageView != null)
                            view.pageContainer.removeView((ImageView) view.findViewById(view.currentViewId));
                        view.pageImageView = new ImageView(view.activity);
                        view.pageImageView.setId(view.nextViewId);
                        view.pageImageView.setBackgroundDrawable(drawable);
                        view.pageContainer.addView(view.pageImageView);
                        view.currentViewId = view.nextViewId;
                        view.nextViewId++;
                    }
                    // While pageLoaded is false, targetPage moves one past pageNumber in the
                    // reading direction (4 becomes 5 going forward). If the player is not ready it
                    // is marked ready and pageLoaded is set again.
                    if (!view.pageLoaded)
                    {
                        if (view.backwardDir)
                            view.targetPage = pageNumber - 1;
                        else
                            view.targetPage = pageNumber + 1;
                        if (!view.player.isReady())
                        {
                            view.pageLoaded = true;
                            view.player.setReady(true);
                        }
                    }
                    // showPage then takes the display path for the current mode, and the listener
                    // gets loading state 2 followed by the range call.
                    view.showPage();
                    view.playerCallback.setLoading(2);
                    view.playerCallback.loadRange(view.currentPage + 1, view.pageCount);
                }
            } else
            if (!view.pageLoaded)
            {
                // For any other page the same advance happens only while targetPage stays strictly
                // between 0 and totalPages.
                view.totalPages = view.player.getEntryCount();
                if (view.targetPage < view.totalPages && view.targetPage > 0)
                {
                    if (view.backwardDir)
                        view.targetPage = pageNumber - 1;
                    else
                        view.targetPage = pageNumber + 1;
                    if (!view.player.isReady())
                    {
                        view.pageLoaded = true;
                        view.player.setReady(true);
                    }
                }
            }
        }
    }

    // Shows the whole page in a zoomable view on top of the page container.
    static void showMultiTouchPageView(PageFlipView view, Bitmap bitmap)
    {
        // The overlay is the size of the window and uses the matrix scale type, so its placement
        // comes entirely from savedMatrix and displayMatrix.
        view.currentPageView = new GestureImageView(view.activity, (int) view.windowRect.width, (int) view.windowRect.height, view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.windowRect.width, (int) view.windowRect.height);
        view.currentPageView.setScaleType(ImageView.ScaleType.MATRIX);
        view.currentPageView.setBackgroundColor(0xff000000);
        view.currentPageView.setLayoutParams(params);
        // fitBitmap returns null after running out of memory; the overlay is still added but is
        // neither centered nor faded in.
        Bitmap scaled = view.fitBitmap(view.currentPageView, bitmap);
        view.multiViewShown = true;
        // The page image is hidden (GONE) while the overlay covers it; removePageView makes it
        // visible again.
        view.pageImageView.setVisibility(8);
        // Child index 5 puts the overlay after pageContainer and the four mask layers the
        // constructor adds, so it is drawn over them.
        view.addView(view.currentPageView, 5);
        if (scaled != null)
        {
            // Matrix values 0 to 5 are scale x, skew x, translate x, skew y, scale y and translate
            // y. The copy's right and bottom edges are mapped, and half of the overflow past the
            // window is translated back, centering it. With an identity matrix and a 1000 by 1500
            // copy in a 720 by 1280 window, dx is 140 and dy is 110, so the matrix moves by (-140,
            // -110).
            float[] values = new float[9];
            view.currentPageView.savedMatrix.getValues(values);
            float right = values[0] * scaled.getWidth() + values[1] * 0.0F + values[2];
            float skewY = values[3] * scaled.getWidth();
            float scaleY = values[4];
            float bottom = scaled.getHeight() * scaleY + skewY + values[5];
            float dx = (right - view.windowRect.width) / 2;
            float dy = (bottom - view.windowRect.height) / 2;
            view.currentPageView.savedMatrix.postTranslate(-dx, -dy);
            // displayMatrix is copied from savedMatrix so both start from the centered position.
            view.currentPageView.displayMatrix.set(view.currentPageView.savedMatrix);
            view.currentPageView.invalidate();
            view.currentPageView.setVisibility(0);
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(view.animDuration);
            view.currentPageView.setAnimation(animation);
            animation.startNow();
        }
    }

    /**
     * Builds a new ScrollView holding pageBitmap scaled to the screen width and adds it to this
     * layout; nothing happens when pageBitmap is null. Callers remove any earlier scroll view
     * first.
     */
    private void showScrollView(boolean scrollToEnd)
    {
        Bitmap bitmap = pageBitmap;
        if (bitmap != null)
        {
            int widthPixels = metrics.widthPixels;
            scrollView = new ScrollView(activity);
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            // Build.VERSION.SDK is the API level as a string; setOverScrollMode exists from API 9,
            // and mode 2 turns overscroll effects off.
            if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8)
                scrollView.setOverScrollMode(2);
            // scrollModePreviousPage passes true, so hideRunnable is posted to the handler along
            // with the new scroll view.
            if (scrollToEnd)
                handler.post(hideRunnable);
            scrollView.setOnTouchListener(new ScrollTouchListener(this));
            // Width-fit scale: with widthPixels 800, a 1000 by 3000 bitmap becomes 800 by 2400 and
            // starts at the top, while a 1000 by 1000 bitmap becomes 800 by 800 and is pushed down
            // by (1280 - 800) / 2 = 240 on a screen 1280 pixels high.
            float scale = widthPixels * 1.0F / bitmap.getWidth();
            float scaledHeight = bitmap.getHeight() * scale;
            int topOffset = scaledHeight < metrics.heightPixels ? (int) ((metrics.heightPixels - scaledHeight) / 2.0F) : 0;
            RelativeLayout relativelayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(metrics.widthPixels, (int) scaledHeight);
            layoutparams.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(metrics.widthPixels, (int) scaledHeight);
            ImageView imageview = new ImageView(activity);
            imageview.setAdjustViewBounds(true);
            imageview.setScaleType(ImageView.ScaleType.MATRIX);
            imageview.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            // The image is laid out directly at the offset; adding 1.5 before truncation pushes
            // the bottom edge down rather than cutting it short.
            imageview.layout(0, topOffset, metrics.widthPixels, (int) (scaledHeight + 1.5F));
            relativelayout.setLayoutParams(layoutparams);
            relativelayout.addView(imageview, layoutparams1);
            scrollView.addView(relativelayout);
            addView(scrollView);
        }
    }

    /**
     * Stores one page's bytes under the file name of pages.get(targetIndex - 1), so targetIndex
     * must already name the page the bytes belong to, then posts message 6 to the handler.
     */
    private void saveAndNotify(byte[] bytes)
    {
        PageInfo pageinfo = (PageInfo) pages.get(targetIndex - 1);
        String entryName = pageinfo.fileName;
        try
        {
            FileCache.saveFile(activity, entryName, bytes);
            // During a turn the method stops after the write, so loadingNext stays set and
            // checkNextPage stays blocked until a later save gets past this check.
            if (busyFlag)
                return;
            pageLoaded = false;
        } catch (Exception e)
        {
            // A failed write is only printed; loadingNext is still cleared and message 6 is still
            // posted.
            e.printStackTrace();
        }
        loadingNext = false;
        try
        {
            // Message 6 carries targetPage under the key downloadPageIndex.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("downloadPageIndex", targetPage);
            message.what = 6;
            message.setData(bundle);
            handler.sendMessage(message);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Instance initializers like this run before the constructor body, so the handler exists
     * before any message is posted.
     */
    private Handler handler = new PageHandler(this);
    private Runnable hideRunnable = new ScrollToBottomTask(this);

    /**
     * Lays the image view out at pageRect, then animates it up by scrollDelta and keeps the end
     * position; pageRect.top is moved to match so later steps start from there. From top 1 with
     * scrollDelta 852, top becomes -851 and frameShift -850.
     */
    static void scrollPageUp(PageFlipView view)
    {
        float left = view.pageRect.left;
        float top = view.pageRect.top;
        float right = view.pageRect.width + left;
        float bottom = view.pageRect.height + top;
        view.pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -view.scrollDelta);
        animation.setDuration(view.animDuration);
        animation.setFillAfter(true);
        view.pageImageView.setAnimation(animation);
        animation.startNow();
        view.pageRect.top = view.pageRect.top - view.scrollDelta;
        view.frameShift = view.pageRect.top + 1.0F;
    }

    /**
     * Tells the listener loading state 1, marks a page as awaited and stores its one-based number,
     * so index 4 gives targetPage 5; the player's ready flag is set only if it is not already.
     */
    final void requestPage(int pageIndex)
    {
        playerCallback.setLoading(1);
        pageLoaded = true;
        targetPage = pageIndex + 1;
        if (!player.isReady())
            player.setReady(true);
    }

    /**
     * Mirror of scrollPageUp that moves the page down by scrollDelta; frameShift becomes the new
     * top minus one.
     */
    static void scrollPageDown(PageFlipView view)
    {
        float left = view.pageRect.left;
        float top = view.pageRect.top;
        float right = view.pageRect.width + left;
        float bottom = view.pageRect.height + top;
        view.pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, view.scrollDelta);
        animation.setDuration(view.animDuration);
        animation.setFillAfter(true);
        view.pageImageView.setAnimation(animation);
        animation.startNow();
        view.pageRect.top = view.pageRect.top + view.scrollDelta;
        view.frameShift = view.pageRect.top - 1.0F;
    }

    /**
     * Scroll mode only: the clamped page (index 25 with 20 pages becomes 19) replaces the current
     * scroll view if it is cached and is requested otherwise. currentPage is not changed here.
     */
    private void showPageAt(int pageIndex)
    {
        if (layoutMode == 0)
            return;
        int i = Math.min(Math.max(0, pageIndex), pageCount - 1);
        PageInfo pageinfo = (PageInfo) pages.get(i);
        boolean loaded = false;
        String entryName = pageinfo.fileName;
        if (FileCache.fileExists(activity, entryName))
        {
            loaded = true;
            byte[] bytes = null;
            try
            {
                bytes = FileCache.readFile(activity, entryName);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Read or decode failures return silently and leave the old scroll view in place.
            if (bytes == null)
                return;
            pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
            if (pageBitmap == null)
                return;
        }
        if (loaded)
        {
            if (scrollView != null)
            {
                scrollView.removeAllViews();
                removeView(scrollView);
                scrollView = null;
            }
            showScrollView(false);
        } else
        {
            requestPage(i);
        }
    }

    /**
     * setupBitmapView fits the page and clears its loaded flag first, so updatePageFrame rebuilds
     * the frame rects against the fitted pageRect before zooming.
     */
    static void showPageThenFrame(PageFlipView view)
    {
        view.setupBitmapView();
        view.updatePageFrame();
    }

    // Scales the page around its center toward the content area and updates the page rect to match.
    static void zoomPage(PageFlipView view)
    {
        // scale stays 0 when none of the three cases below applies.
        float scale = 0.0F;
        Bitmap bitmap = view.pageBitmap;
        // Going backward to a page not yet zoomed: the page is fitted into the full content area,
        // marked stateSingle and given a new image view unless a relayout is pending; the zoom
        // factor is the content width over the fitted width.
        if (view.backwardDir && !view.frameEndFlag)
        {
            view.contentRect.left = 1.0F;
            view.contentRect.top = 1.0F;
            view.contentRect.width = view.windowRect.width - 2.0F;
            view.contentRect.height = view.windowRect.height - 2.0F;
            float fit = view.contentRect.width / bitmap.getWidth();
            float fitY = view.contentRect.height / bitmap.getHeight();
            if (!(fit < fitY))
                fit = fitY;
            view.pageRect.left = (view.windowRect.width - bitmap.getWidth() * fit) / 2.0F;
            view.pageRect.top = (view.windowRect.height - bitmap.getHeight() * fit) / 2.0F;
            view.pageRect.width = bitmap.getWidth() * fit;
            view.pageRect.height = fit * bitmap.getHeight();
            ((PageInfo) view.pages.get(view.currentPage)).state = view.stateSingle;
            if (!view.needsRelayout)
            {
                BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                if (view.pageImageView != null)
                    view.pageContainer.removeView((ImageView) view.findViewById(view.currentViewId));
                view.pageImageView = new ImageView(view.activity);
                view.pageImageView.setId(view.nextViewId);
                view.pageContainer.addView(view.pageImageView);
                float left = view.pageRect.left;
                float top = view.pageRect.top;
                float right = view.pageRect.width + left;
                float bottom = view.pageRect.height + top;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.pageRect.width, (int) view.pageRect.height);
                params.setMargins((int) left, (int) top, 0, 0);
                view.pageImageView.setLayoutParams(params);
                view.pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
                view.pageImageView.setBackgroundDrawable(drawable);
                view.currentViewId = view.nextViewId;
                view.nextViewId++;
            }
            scale = view.contentRect.width / view.pageRect.width;
        }
        // Going forward on a page not yet zoomed: the page is to be zoomed to the full content
        // width, for instance 718 / 639 = 1.124, and then scrolled in steps.
        if (!view.frameEndFlag && view.forwardDir)
        {
            ((PageInfo) view.pages.get(view.currentPage)).state = view.stateSingle;
            view.contentRect.left = 1.0F;
            view.contentRect.top = 1.0F;
            view.contentRect.width = view.windowRect.width - 2.0F;
            view.contentRect.height = view.windowRect.height - 2.0F;
            scale = view.contentRect.width / view.pageRect.width;
            view.frameStepping = true;
        } else
        if (view.frameEndFlag && view.backwardDir)
        {
            ((PageInfo) view.pages.get(view.currentPage)).state = view.stateFrames;
            // Zooming back out when going backward from a zoomed page: the page shrinks until its
            // height fits the content height, and the edge and stepping flags are cleared.
            scale = view.contentRect.height / view.pageRect.height;
            view.frameEdgeFlag = false;
            view.frameStepping = false;
        }
        float centerX = view.pageRect.left + view.pageRect.width / 2.0F;
        float centerY = view.pageRect.top + view.pageRect.height / 2.0F;
        // Number of steps of two thirds of the content height that the zoomed page spans, minus
        // one half. A 1278-high content area gives steps of 852, and a zoomed height of 1436 gives
        // 1436 / 852 - 0.5 = 1.19.
        view.frameMaxOffset = view.pageRect.height * scale / (view.contentRect.height * 2.0F / 3.0F);
        view.frameMaxOffset = (float) (view.frameMaxOffset - 0.5);
        view.frameTopOffset = view.frameMaxOffset;
        float targetY;
        float targetX;
        if (!view.frameEndFlag && view.forwardDir)
        {
            if (view.needsRelayout)
            {
                // After a relayout, frameShift, the page offset saved before the rotation, is
                // multiplied by (width - 2) / (height - 2) of the new window and added in step
                // units to frameMaxOffset to give frameIndexPos. Below 2 the page gets a fixed
                // target and frameIndexPos 1; otherwise the offset is kept in the target.
                float top = centerY - view.pageRect.height * scale / 2.0F - view.contentRect.top;
                targetX = view.contentRect.left + view.pageRect.width * scale / 2.0F;
                if (view.layoutMode != 0)
                {
                    view.frameShift = (view.windowRect.width - 2.0F) / (view.windowRect.height - 2.0F) * view.frameShift;
                    view.frameIndexPos = view.frameMaxOffset + view.frameShift / (view.contentRect.height * 2.0F / 3.0F);
                    if (view.frameIndexPos < 2.0F)
                    {
                        targetY = top + (-view.contentRect.top + view.contentRect.height / 2.0F);
                        view.frameIndexPos = 1.0F;
                    } else
                    {
                        targetY = view.contentRect.top + view.contentRect.height / 2.0F - top + view.frameShift;
                    }
                } else
                {
                    // Same rescaling as the other branch, written as a division by (height - 2) /
                    // (width - 2).
                    float ratio = (view.windowRect.height - 2.0F) / (view.windowRect.width - 2.0F);
                    view.frameShift /= ratio;
                    view.frameIndexPos = view.frameMaxOffset + view.frameShift / (view.contentRect.height * 2.0F / 3.0F);
                    if (view.frameIndexPos < 2.0F)
                    {
                        targetY = top + (-view.contentRect.top + view.contentRect.height / 2.0F);
                        view.frameIndexPos = 1.0F;
                    } else
                    {
                        targetY = view.contentRect.top + view.contentRect.height / 2.0F - top + view.frameShift;
                    }
                }
            } else
            {
                // Without a relayout the zoomed page's center goes half its zoomed width in from
                // the content's left edge, and the vertical target is computed from the scaled
                // top.
                float top = centerY - view.pageRect.height * scale / 2.0F;
                targetX = view.contentRect.left + view.pageRect.width * scale / 2.0F;
                targetY = view.contentRect.height / 2.0F - top;
            }
            view.frameStepping = true;
        } else
        if (view.backwardDir && view.frameEndFlag)
        {
            // Zooming out centers the page in the content area.
            float left = view.contentRect.left;
            targetX = view.contentRect.width / 2.0F + left;
            targetY = view.contentRect.top + view.contentRect.height / 2.0F;
        } else
        if (view.backwardDir && !view.frameEndFlag)
        {
            // Same relayout handling as the forward case, but chosen by the device configuration's
            // orientation, where 2 is landscape; stepping is switched on when the offset is kept.
            if (view.needsRelayout)
            {
                float top = centerY - view.pageRect.height * scale / 2.0F - view.contentRect.top;
                targetX = view.contentRect.left + view.pageRect.width * scale / 2.0F;
                if (view.getResources().getConfiguration().orientation == 2)
                {
                    view.frameShift = (view.windowRect.width - 2.0F) / (view.windowRect.height - 2.0F) * view.frameShift;
                    view.frameIndexPos = view.frameMaxOffset + view.frameShift / (view.contentRect.height * 2.0F / 3.0F);
                    if (view.frameIndexPos < 2.0F)
                    {
                        targetY = top + (-view.contentRect.top + view.contentRect.height / 2.0F);
                        view.frameIndexPos = 1.0F;
                    } else
                    {
                        targetY = view.contentRect.top + view.contentRect.height / 2.0F - top + view.frameShift;
                        view.frameStepping = true;
                    }
                } else
                {
                    float ratio = (view.windowRect.height - 2.0F) / (view.windowRect.width - 2.0F);
                    view.frameShift /= ratio;
                    view.frameIndexPos = view.frameMaxOffset + view.frameShift / (view.contentRect.height * 2.0F / 3.0F);
                    if (view.frameIndexPos < 2.0F)
                    {
                        targetY = top + (-view.contentRect.top + view.contentRect.height / 2.0F) + 2.0F;
                        view.frameIndexPos = 1.0F;
                    } else
                    {
                        targetY = view.contentRect.top + view.contentRect.height / 2.0F - top + view.frameShift;
                        view.frameStepping = true;
                    }
                }
            } else
            {
                // Without a relayout, frameShift records twice the scaled top plus one, and the
                // page is centered horizontally.
                float top = centerY - view.pageRect.height * scale / 2.0F;
                view.frameShift = 2.0F * top + 1.0F;
                targetX = view.contentRect.left + view.contentRect.width / 2.0F;
                targetY = top + view.contentRect.height / 2.0F;
            }
        } else
        {
            targetY = 0.0F;
            targetX = 0.0F;
        }
        float dx = targetX - centerX;
        float dy = targetY - centerY;
        float left = view.pageRect.left;
        float top = view.pageRect.top;
        float right = view.pageRect.width + left;
        float bottom = view.pageRect.height + top;
        // The view is laid out at its unscaled rect first so the animation starts where the page
        // is; the scale pivots on the view's own center and fillAfter keeps the end state.
        view.pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1.0F, scale, 1.0F, scale, 1, 0.5F, 1, 0.5F));
        set.addAnimation(new TranslateAnimation(0.0F, dx, 0.0F, dy));
        set.setDuration(view.animDuration);
        set.setFillAfter(true);
        view.pageImageView.startAnimation(set);
        // After a relayout, pageRect becomes the scaled rect centered on the target; the masks
        // animate from the old savedRect before savedRect takes the new rect.
        if (view.needsRelayout)
        {
            view.pageRect.left = targetX - view.pageRect.width * scale / 2.0F;
            view.pageRect.top = targetY - view.pageRect.height * scale / 2.0F;
            view.pageRect.width = view.pageRect.width * scale;
            view.pageRect.height = view.pageRect.height * scale;
            view.updateFrameViews(view.savedRect, view.pageRect);
            view.savedRect.left = view.pageRect.left;
            view.savedRect.top = view.pageRect.top;
            view.savedRect.width = view.pageRect.width;
            view.savedRect.height = view.pageRect.height;
            view.needsRelayout = false;
        } else
        {
            // Otherwise a forward zoom pins the page at (1, 1), and a backward one centers it
            // horizontally with its bottom at the bottom of the content area.
            if (view.forwardDir)
            {
                view.pageRect.left = 1.0F;
                view.pageRect.top = 1.0F;
            } else
            {
                view.pageRect.left = (view.windowRect.width - view.pageRect.width * scale) / 2.0F;
                view.pageRect.top = view.windowRect.height - view.pageRect.height * scale - view.contentRect.top;
            }
            view.pageRect.width = view.pageRect.width * scale;
            view.pageRect.height = view.pageRect.height * scale;
            view.updateFrameViews(view.savedRect, view.pageRect);
            view.savedRect.left = view.pageRect.left;
            view.savedRect.top = view.pageRect.top;
            view.savedRect.width = view.pageRect.width;
            view.savedRect.height = view.pageRect.height;
            // The step count is recomputed from pageRect.height, which now holds the zoomed
            // height.
            view.frameMaxOffset = view.pageRect.height / (view.contentRect.height * 2.0F / 3.0F);
            view.frameMaxOffset = (float) (view.frameMaxOffset - 0.5);
            view.contentRect.left = 1.0F;
            view.contentRect.top = 1.0F;
            view.frameTopOffset = view.frameMaxOffset;
            // The scroll position then matches the placement: bottom-aligned going backward with
            // frameIndexPos 1, top-aligned going forward with frameIndexPos at frameTopOffset.
            // After a zoom-out frameEndFlag is only cleared.
            if (!view.frameEndFlag)
            {
                if (view.backwardDir)
                {
                    view.pageRect.left = view.contentRect.left;
                    view.pageRect.top = view.windowRect.height - view.pageRect.height - view.contentRect.top;
                    view.pageRect.width = view.pageRect.width;
                    view.pageRect.height = view.pageRect.height;
                    view.frameIndexPos = 1.0F;
                } else
                if (view.forwardDir)
                {
                    view.pageRect.left = view.contentRect.left;
                    view.pageRect.top = view.contentRect.top;
                    view.pageRect.width = view.pageRect.width;
                    view.pageRect.height = view.pageRect.height;
                    view.frameIndexPos = view.frameTopOffset;
                }
            } else
            {
                view.frameEndFlag = false;
            }
        }
    }

    /**
     * Fits pageBitmap centered in contentRect, installs it in a new image view with a fade-in and
     * animates the masks from savedRect to the page. For a 1000 by 1000 bitmap in 718 by 1278
     * content, scale 0.718 gives a 718 by 718 page with top 1 + (1278 - 718) / 2 = 281.
     */
    final void setupBitmapView()
    {
        Bitmap bitmap = pageBitmap;
        float scale = contentRect.width / bitmap.getWidth();
        float heightScale = contentRect.height / bitmap.getHeight();
        // fitsWidth ends up true in both branches; fitsHeight is true only when the height limits
        // the scale, and only a width-limited fit rescales frameShift.
        if (scale < heightScale)
        {
            fitsWidth = true;
            fitsHeight = false;
            frameShift = frameShift * scale;
        } else
        {
            fitsWidth = true;
            fitsHeight = true;
            scale = heightScale;
        }
        pageRect.left = contentRect.left + (contentRect.width - scale * (float) bitmap.getWidth()) / 2;
        pageRect.top = contentRect.top + (contentRect.height - scale * (float) bitmap.getHeight()) / 2;
        pageRect.width = scale * (float) bitmap.getWidth();
        pageRect.height = scale * (float) bitmap.getHeight();
        frameStepping = false;
        // Clearing loaded makes the next cacheFrames rebuild the frame rects for this new
        // pageRect.
        if (pages != null && currentPage >= 0 && currentPage < pages.size())
            ((PageInfo) pages.get(currentPage)).loaded = false;
        // The old image view is found by currentViewId and removed before the new one is added, so
        // pageContainer keeps one page view.
        if (pageImageView != null)
        {
            ImageView imageview = (ImageView) findViewById(currentViewId);
            pageContainer.removeView(imageview);
            pageImageView = null;
        }
        pageImageView = new ImageView(activity);
        pageImageView.setId(nextViewId);
        BitmapDrawable bitmapdrawable = new BitmapDrawable(getResources(), bitmap);
        pageContainer.addView(pageImageView);
        currentViewId = nextViewId;
        nextViewId = 1 + nextViewId;
        float left = pageRect.left;
        float top = pageRect.top;
        float right = left + pageRect.width;
        float bottom = top + pageRect.height;
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams((int) pageRect.width, (int) pageRect.height);
        layoutparams.setMargins((int) left, (int) top, 0, 0);
        pageImageView.setLayoutParams(layoutparams);
        pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
        pageImageView.setBackgroundDrawable(bitmapdrawable);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        alphaanimation.setDuration(animDuration);
        alphaanimation.setFillAfter(true);
        pageImageView.setAnimation(alphaanimation);
        alphaanimation.startNow();
        frameEndFlag = false;
        // On the first page going forward savedRect is set to pageRect first, so the masks start
        // at the page's final rect rather than a stale one.
        if (currentPage == 0 && forwardDir)
        {
            savedRect.left = pageRect.left;
            savedRect.top = pageRect.top;
            savedRect.width = pageRect.width;
            savedRect.height = pageRect.height;
        }
        // Masks animate from savedRect to pageRect, then savedRect takes pageRect for the next
        // step.
        updateFrameViews(savedRect, pageRect);
        savedRect.left = pageRect.left;
        savedRect.top = pageRect.top;
        savedRect.width = pageRect.width;
        savedRect.height = pageRect.height;
        if (needsRelayout)
            needsRelayout = false;
    }

    /**
     * Removes the frame overlay unless the view sits at the first or last boundary, where it is
     * kept; frameScreenChanged forces removal. pages must already be set.
     */
    final void removeStaleFrameView()
    {
        // currentPage is clamped into the page range before its frame count is read.
        int i = Math.max(0, Math.min(currentPage, pageCount - 1));
        if (pages.size() != 0 && i < pages.size())
        {
            int frameCount = ((PageInfo) pages.get(i)).frameCount;
            boolean isFirstPage;
            // First boundary: page 0, frame 0, going backward, in frame mode, with more than one
            // page. Last boundary: last page, going forward, on its last frame (0 when it has
            // none), and not page 0.
            if (currentPage == 0 && frameIndex == 0 && backwardDir && currentPage != pageCount - 1 && !wholePageMode)
                isFirstPage = true;
            else
                isFirstPage = false;
            boolean isLastPage;
            if (currentPage == pageCount - 1 && forwardDir && frameIndex == Math.max(-1 + frameCount, 0) && currentPage != 0)
                isLastPage = true;
            else
                isLastPage = false;
            if ((currentFrameView != null && !isFirstPage && !isLastPage) || frameScreenChanged)
            {
                Log.e("pageflip", (new StringBuilder("-8-removeMutiTouchFrameView---isFirstPage:")).append(isFirstPage).append(", isLastPage:").append(isLastPage).append(", changeFrameScreenFlag:").append(frameScreenChanged).toString());
                multiViewShown = false;
                removeView(currentFrameView);
                frameScreenChanged = false;
                currentFrameView = null;
                invalidate();
            }
        }
    }

    /**
     * Same boundary test as removeStaleFrameView, except that the first boundary needs whole-page
     * mode; it also needs pageImageView to exist.
     */
    final void removePageView()
    {
        int i = Math.max(0, Math.min(currentPage, pageCount - 1));
        if (pages.size() != 0 && pageImageView != null && i < pages.size())
        {
            int frameCount = ((PageInfo) pages.get(i)).frameCount;
            boolean isFirstPage;
            if (currentPage == 0 && frameIndex == 0 && backwardDir && currentPage != pageCount - 1 && wholePageMode)
                isFirstPage = true;
            else
                isFirstPage = false;
            boolean isLastPage;
            if (currentPage == pageCount - 1 && forwardDir && frameIndex == Math.max(-1 + frameCount, 0) && currentPage != 0)
                isLastPage = true;
            else
                isLastPage = false;
            if ((currentPageView != null && !isFirstPage && !isLastPage) || pageScreenChanged)
            {
                Log.v("pageflip", (new StringBuilder("-9-removeMutiTouchPageView---isFirstPage:")).append(isFirstPage).append(", isLastPage:").append(isLastPage).append(", changeFrameScreenFlag:").append(frameScreenChanged).toString());
                multiViewShown = false;
                // The page image, hidden while the overlay was up, is made visible again.
                pageImageView.setVisibility(0);
                removeView(currentPageView);
                pageScreenChanged = false;
                currentPageView = null;
                invalidate();
            }
        }
    }

    // Zooms the page so that the current frame fills the window.
    final void updatePageFrame()
    {
        // Frames are built from pageRect only while the page's loaded flag is clear, and the flag
        // is then set, so later calls reuse the same, already zoomed, rects.
        Bitmap bitmap = pageBitmap;
        if (currentPage < pages.size() && !((PageInfo) pages.get(currentPage)).loaded)
        {
            cacheFrames(bitmap, currentPage);
            ((PageInfo) pages.get(currentPage)).loaded = true;
        }
        // A page without frames is left as it is; otherwise frameIndex must be below
        // frames.size().
        if (frames.size() != 0)
        {
            FrameRect current = (FrameRect) frames.get(frameIndex);
            // In non-zero layout modes the zoom targets the full window rather than the centered
            // column.
            if (layoutMode != 0)
            {
                contentRect.left = 1;
                contentRect.top = 1;
                contentRect.width = windowRect.width - 2;
                contentRect.height = windowRect.height - 2;
            }
            // The frame is zoomed by the smaller factor so it fits the content area: a 200 by 100
            // frame in 718 by 1278 gives 3.59 and 12.78, so 3.59.
            float widthScale = contentRect.width / current.width;
            float heightScale = contentRect.height / current.height;
            float scale;
            if (widthScale < heightScale)
                scale = widthScale;
            else
                scale = heightScale;
            int count = ((PageInfo) pages.get(currentPage)).frameCount;
            // Every frame rect of the page is scaled in place by scale, so later lookups in frames see
            // zoomed sizes.
            for (int j = 0; j < count; j++)
            {
                FrameRect frame = (FrameRect) frames.get(j);
                frame.left *= scale;
                frame.top *= scale;
                frame.width *= scale;
                frame.height *= scale;
                frames.setElementAt(frame, j);
            }

            FrameRect target = (FrameRect) frames.get(frameIndex);
            // The page scales about its own center; the frame's center in the scaled page is found
            // and then translated to the window center. With pageRect (1, 281, 718, 718), a 720 by
            // 1280 window and a frame at (100, 100) scaled to (359, 359, 718, 359), the frame
            // center lands at x -210.8 and moves by 570.8 to 360.
            float f_pageCenter_x = pageRect.left + pageRect.width / 2;
            float f_pageCenter_y = pageRect.top + pageRect.height / 2;
            float f_pageTopLeft_x = f_pageCenter_x - ((pageRect.width * scale) / 2);
            float f_pageTopLeft_y = f_pageCenter_y - ((pageRect.height * scale) / 2);
            float f_srcTopLeft_x = f_pageTopLeft_x + target.left;
            float f_srcTopLeft_y = f_pageTopLeft_y + target.top;
            float f_srcCenter_x = f_srcTopLeft_x + target.width / 2;
            float f_srcCenter_y = f_srcTopLeft_y + target.height / 2;
            float halfWindowWidth = windowRect.width / 2;
            float halfWindowHeight = windowRect.height / 2;
            float dstCenter_x = f_pageCenter_x + halfWindowWidth - f_srcCenter_x;
            float dstCenter_y = f_pageCenter_y + halfWindowHeight - f_srcCenter_y;
            Log.d("pageflip", "=======================================================================");
            Log.d("pageflip", (new StringBuilder("-1-updateFrameView--frameRect:")).append(target.left).append(", ").append(target.top).append(", ").append(target.width).append(", ").append(target.height).toString());
            Log.i("pageflip", (new StringBuilder("-2-updateFrameView--pageRect:")).append(pageRect.left).append(", ").append(pageRect.top).append(", ").append(pageRect.width).append(", ").append(pageRect.height).toString());
            Log.v("pageflip", (new StringBuilder("-3-updateFrameView--winRect:")).append(windowRect.left).append(", ").append(windowRect.top).append(", ").append(windowRect.width).append(", ").append(windowRect.height).toString());
            float l = pageRect.left;
            float t = pageRect.top;
            float r = l + pageRect.width;
            float b = t + pageRect.height;
            pageImageView.layout((int) l, (int) t, (int) r, (int) b);
            Log.i("pageflip", (new StringBuilder("-7-updateFrameView--scale:")).append(scale).toString());
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation animation = new ScaleAnimation(1.0F, scale, 1.0F, scale, 1, 0.5F, 1, 0.5F);
            set.addAnimation(animation);
            TranslateAnimation animation1 = new TranslateAnimation(0.0F, halfWindowWidth - f_srcCenter_x, 0.0F, halfWindowHeight - f_srcCenter_y);
            set.addAnimation(animation1);
            set.setDuration(animDuration);
            pageImageView.startAnimation(set);
            // pageRect becomes the zoomed page placed so the frame is centered: in the example
            // pageRect.left is 930.8 - 1288.8 = -358, which puts the frame's left edge at -358 +
            // 359 = 1.
            pageRect.left = dstCenter_x - ((pageRect.width * scale) / 2);
            pageRect.top = dstCenter_y - ((pageRect.height * scale) / 2);
            pageRect.width = pageRect.width * scale;
            pageRect.height = scale * pageRect.height;
            Log.v("pageflip", (new StringBuilder("-4-updateFrameView--pageRect:")).append(pageRect.left).append(", ").append(pageRect.top).append(", ").append(pageRect.width).append(", ").append(pageRect.height).toString());
            // The masks shrink from the previous visible rect to the frame's zoomed size, which
            // then becomes savedRect.
            updateFrameViews(savedRect, target);
            savedRect.left = target.left;
            savedRect.top = target.top;
            savedRect.width = target.width;
            savedRect.height = target.height;
        }
    }

    /**
     * Posts message 1 to the handler; a failure to post is only printed.
     */
    private void notifyPageReady()
    {
        try
        {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next display action for the current page from the flags and posts it as a
     * handler message: 2 or 3 for a scroll step, 5 for a frameless page marked for zoom, 0
     * otherwise. Nothing happens when pageBitmap is null.
     */
    private void dispatchNextStep()
    {
        Bitmap bitmap = pageBitmap;
        if (bitmap != null)
        {
            // Frames are built once per page load, from the pageRect the caller has just set.
            if (!((PageInfo) pages.get(currentPage)).loaded)
            {
                cacheFrames(bitmap, currentPage);
                ((PageInfo) pages.get(currentPage)).loaded = true;
            }
            if (frameStepping)
            {
                // fitsWidth is never set to false in this class, so once any fit has run, stepping
                // always scrolls.
                if (fitsWidth)
                {
                    // Moving forward lowers frameIndexPos by one. A full step scrolls two thirds
                    // of the content height and the last, partial step scrolls only the fraction
                    // left: with height 1278 and position 2.19, the first step scrolls 852 and
                    // leaves 1.19; the next leaves 0.19, scrolls 852 * 0.19 = 162 and settles at
                    // 1.
                    if (movingForward)
                    {
                        frameIndexPos -= 1.0F;
                        if (frameIndexPos < 1.0F)
                        {
                            scrollDelta = contentRect.height * 2.0F / 3.0F * frameIndexPos;
                            frameIndexPos = 1.0F;
                        } else
                        {
                            scrollDelta = contentRect.height * 2.0F / 3.0F;
                        }
                        try
                        {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        // Backward raises frameIndexPos toward frameMaxOffset, and an overshoot
                        // scrolls only the remainder. With frameTopOffset 2.19 and position 1.5,
                        // the new 2.5 overshoots, so the step is 852 * (1 - 2.5 + 2.19) = 588 and
                        // the position becomes 2.19.
                        frameIndexPos += 1.0F;
                        if (frameIndexPos > frameMaxOffset)
                        {
                            scrollDelta = contentRect.height * 2.0F / 3.0F * (1.0F - frameIndexPos + frameTopOffset);
                            frameIndexPos = frameTopOffset;
                        } else
                        {
                            scrollDelta = contentRect.height * 2.0F / 3.0F;
                        }
                        try
                        {
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            } else
            if (frameEdgeFlag && ((PageInfo) pages.get(currentPage)).state == stateSingle)
            {
                // A page marked for the full-width zoom posts message 5 only when it has no
                // frames, and going forward also clears frameEndFlag; a marked page with frames
                // posts nothing.
                if (((PageInfo) pages.get(currentPage)).frameCount == 0)
                {
                    fitsWidth = true;
                    try
                    {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (forwardDir)
                        frameEndFlag = false;
                }
            } else
            {
                // Every other case clears frameEdgeFlag and posts message 0.
                frameEdgeFlag = false;
                try
                {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the current page again in the active mode: scroll mode rebuilds the scroll view,
     * whole-page mode goes through dispatchNextStep, and frame mode posts message 1.
     */
    final void showPage()
    {
        if (layoutMode != 0)
        {
            showPageAt(currentPage);
            currentPage = Math.min(Math.max(0, currentPage), pageCount - 1);
        } else
        if (wholePageMode)
            dispatchNextStep();
        else
            notifyPageReady();
    }

    // Shows the current frame cut out of the page in a zoomable view.
    static void showMultiTouchFrameView(PageFlipView view)
    {
        // Needs frames built by updatePageFrame; frameIndex is clamped into the list, so -1
        // becomes 0.
        if (view.frames.size() > 0)
        {
            view.frameIndex = Math.max(0, Math.min(view.frameIndex, view.frames.size() - 1));
            FrameRect frame = (FrameRect) view.frames.get(view.frameIndex);
            view.currentFrameView = new GestureImageView(view.activity, (int) view.windowRect.width, (int) view.windowRect.height, view);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) view.windowRect.width, (int) view.windowRect.height);
            view.currentFrameView.setScaleType(ImageView.ScaleType.MATRIX);
            view.currentFrameView.setBackgroundColor(0xff000000);
            view.currentFrameView.setLayoutParams(params);
            GestureImageView frameView = view.currentFrameView;
            Bitmap bitmap = view.pageBitmap;
            // The source rect in bitmap pixels comes from the page's FrameInfo, while frame holds
            // its zoomed on-screen size; their ratio scales the cut-out to screen size.
            FrameRect source = ((FrameInfo) ((PageInfo) view.pages.get(view.currentPage)).frameInfos.get(view.frameIndex)).rect;
            int sourceWidth = (int) source.width;
            int sourceHeight = (int) source.height;
            float scaleX = frame.width / sourceWidth;
            float scaleY = frame.height / sourceHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            // The crop is clipped at the bitmap's edges: a source at x 800 that is 400 wide, in a
            // 1000-wide bitmap, is cut 200 wide.
            int cropWidth = Math.min(sourceWidth, bitmap.getWidth() - (int) source.left);
            int cropHeight = Math.min(sourceHeight, bitmap.getHeight() - (int) source.top);
            frameView.setImages(Bitmap.createBitmap(bitmap, (int) source.left, (int) source.top, cropWidth, cropHeight, matrix, true), null);
            view.addView(view.currentFrameView, 5);
            view.multiViewShown = true;
            // Both offsets are negated twice, so the overlay moves by the frame's screen position,
            // frame.left plus pageRect.left, truncated to whole pixels.
            float offsetX = -(int) (frame.left + view.pageRect.left);
            float offsetY = -(int) (frame.top + view.pageRect.top);
            view.currentFrameView.savedMatrix.postTranslate(-offsetX, -offsetY);
            view.currentFrameView.displayMatrix.set(view.currentFrameView.savedMatrix);
            view.currentFrameView.invalidate();
            view.currentFrameView.setVisibility(0);
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(view.animDuration);
            view.currentFrameView.setAnimation(animation);
            animation.startNow();
        }
    }

    /**
     * Replaces frames with the page's frame rects mapped from bitmap pixels into pageRect's size,
     * relative to the page's top-left corner. With a 1000-wide bitmap and pageRect width 718, a
     * frame at x 200 maps to 143.6. A null bitmap or an index past the page list leaves frames
     * unchanged.
     */
    private void cacheFrames(Bitmap bitmap, int page)
    {
        if (bitmap != null && page < pages.size())
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleX = pageRect.width / width;
            float scaleY = pageRect.height / height;
            int frameCount = ((PageInfo) pages.get(page)).frameCount;
            if (frames.size() > 0)
                frames.removeAllElements();
            for (int index = 0; index < frameCount; index++)
            {
                FrameRect rect = new FrameRect();
                FrameRect source = ((FrameInfo) ((PageInfo) pages.get(page)).frameInfos.get(index)).rect;
                rect.left = source.left * scaleX;
                rect.top = source.top * scaleY;
                rect.width = source.width * scaleX;
                rect.height = source.height * scaleY;
                frames.add(rect);
            }
        }
    }

    /**
     * Empties each page's frame list before the page list itself, then the frame rects and the
     * entry table; null lists are skipped.
     */
    private void clearPages()
    {
        if (pages != null && pages.size() > 0)
        {
            for (int i = 0; i < pages.size(); i++)
            {
                PageInfo page = (PageInfo) pages.get(i);
                if (page.frameInfos.size() > 0)
                    page.frameInfos.removeAllElements();
            }
            pages.removeAllElements();
        }
        if (frames != null && frames.size() > 0)
            frames.removeAllElements();
        if (byteRanges != null && byteRanges.size() > 0)
            byteRanges.removeAllElements();
    }

    /**
     * Scroll mode forward: moves to the next page if there is one, otherwise tells the listener
     * loading state 3; the range call runs either way unless a read fails.
     */
    static void scrollModeNextPage(PageFlipView view)
    {
        int next = view.currentPage + 1;
        if (next < view.pageCount)
        {
            view.currentPage = next;
            String entryName = ((PageInfo) view.pages.get(view.currentPage)).fileName;
            boolean loaded;
            if (FileCache.fileExists(view.activity, entryName))
            {
                byte[] bytes;
                try
                {
                    bytes = FileCache.readFile(view.activity, entryName);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    bytes = null;
                }
                // A read or decode failure returns with currentPage already advanced and no range
                // call.
                if (bytes == null)
                    return;
                view.pageBitmap = view.player.decodeSampledBitmap(bytes, bytes.length);
                if (view.pageBitmap == null)
                    return;
                loaded = true;
            } else
            {
                loaded = false;
            }
            if (loaded)
            {
                // The old scroll view, page image and overlays are torn down and frameIndex reset;
                // orientationLocked is set so onTouchEvent only consumes touches from now on.
                if (view.scrollView != null)
                {
                    view.scrollView.removeAllViews();
                    view.pageContainer.removeAllViews();
                    view.frameIndex = 0;
                    view.removeStaleFrameView();
                    view.removePageView();
                    view.removeView(view.scrollView);
                    view.scrollView = null;
                    view.orientationLocked = true;
                }
                view.showScrollView(false);
            } else
            {
                view.requestPage(view.currentPage);
            }
        } else
        {
            view.playerCallback.setLoading(3);
        }
        view.playerCallback.loadRange(view.currentPage + 1, view.pageCount);
    }

    /**
     * Mirror of scrollModeNextPage going back one page: at page 0 the listener gets loading state
     * 4, and the new scroll view is built with scrollToEnd true.
     */
    static void scrollModePreviousPage(PageFlipView view)
    {
        int previous = view.currentPage - 1;
        if (previous >= 0)
        {
            view.currentPage = previous;
            String entryName = ((PageInfo) view.pages.get(view.currentPage)).fileName;
            boolean loaded;
            if (FileCache.fileExists(view.activity, entryName))
            {
                byte[] bytes;
                try
                {
                    bytes = FileCache.readFile(view.activity, entryName);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    bytes = null;
                }
                if (bytes == null)
                    return;
                view.pageBitmap = view.player.decodeSampledBitmap(bytes, bytes.length);
                if (view.pageBitmap == null)
                    return;
                loaded = true;
            } else
            {
                loaded = false;
            }
            if (loaded)
            {
                if (view.scrollView != null)
                {
                    view.scrollView.removeAllViews();
                    view.pageContainer.removeAllViews();
                    view.frameIndex = 0;
                    view.removeStaleFrameView();
                    view.removePageView();
                    view.removeView(view.scrollView);
                    view.scrollView = null;
                    view.orientationLocked = true;
                }
                view.showScrollView(true);
            } else
            {
                view.requestPage(view.currentPage);
            }
        } else
        {
            view.playerCallback.setLoading(4);
        }
        view.playerCallback.loadRange(view.currentPage + 1, view.pageCount);
    }

    /**
     * Clears the pending-tap flag for callers outside this class; the result is always false, as
     * clearTapRunnable's is always null.
     */
    static boolean clearTapPending(PageFlipView view)
    {
        view.tapPending = false;
        return false;
    }

    static RefreshTask clearTapRunnable(PageFlipView view)
    {
        view.tapRunnable = null;
        return null;
    }

    // Lays out the four black masks around the visible rect and animates them toward the target rect.
    private void updateFrameViews(FrameRect rect, FrameRect target)
    {
        // Four fresh rects describe the masks: top and bottom bands span the window width, and
        // left and right columns fill the rect's height between them.
        FrameRect leftRect = new FrameRect();
        FrameRect topRect = new FrameRect();
        FrameRect rightRect = new FrameRect();
        FrameRect bottomRect = new FrameRect();
        Bitmap bitmap = pageBitmap;
        float sideWidth = (windowRect.width - rect.width) / 2;
        // rect is clamped to the content height in place, so the caller's savedRect, pageRect or
        // frame rect changes too.
        if (rect.height > contentRect.height)
            rect.height = contentRect.height;
        // Band height is half the space left above and below; a 718-high rect in a 1280-high
        // window gives 281.
        float margin = (windowRect.height - rect.height) / 2;
        topRect.left = 0;
        topRect.top = 0;
        topRect.width = windowRect.width;
        topRect.height = margin;
        topView.setBackgroundColor(0xff000000);
        Log.v("pageflip", (new StringBuilder("-5-updateFrameView--topView:")).append(topRect.left).append(", ").append(topRect.top).append(", ").append(topRect.width).append(", ").append(topRect.height).toString());
        // Left and top edges truncate down while right and bottom edges add one before truncating,
        // so each mask covers its fractional edge pixel: a right edge of 40.5 becomes 41.
        float topL = topRect.left;
        if (topL > (int) topL)
            topL = (int) topL;
        float topT = topRect.top;
        if (topT > (int) topT)
            topT = (int) topT;
        float topR = topRect.width + topL;
        if (topR > (int) topR)
            topR += 1.0F;
        float topB = topRect.height + topT;
        if (topB > (int) topB)
            topB += 1.0F;
        topView.layout((int) topL, (int) topT, (int) topR, (int) topB);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams((int) (topR - topL), (int) (topB - topT));
        topParams.setMargins((int) topL, (int) topT, 0, 0);
        topView.setLayoutParams(topParams);
        // Each band scales toward the margin the target leaves, pivoting on its outer edge: a
        // 1278-high target leaves 1 pixel, so the top band scales by 1 / 281 toward the top.
        float topScaleY = (windowRect.height - target.height) / 2 / topRect.height;
        ScaleAnimation topAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, topScaleY, 1, 0.5F, 1, 0.0F);
        topAnimation.setDuration(animDuration);
        topView.setAnimation(topAnimation);
        topAnimation.setFillAfter(true);
        leftRect.left = 0;
        leftRect.top = margin;
        leftRect.width = sideWidth;
        leftRect.height = rect.height;
        leftView.setBackgroundColor(0xff000000);
        float leftL = leftRect.left;
        if (leftL > (int) leftL)
            leftL = (int) leftL;
        float leftT = leftRect.top;
        if (leftT > (int) leftT)
            leftT = (int) leftT;
        float leftR = leftRect.width + leftL;
        if (leftR > (int) leftR)
            leftR += 1.0F;
        float leftB = leftRect.height + leftT;
        if (leftB > (int) leftB)
            leftB += 1.0F;
        leftView.layout((int) leftL, (int) leftT, (int) leftR, (int) leftB);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int) (leftR - leftL), (int) (leftB - leftT));
        leftParams.setMargins((int) leftL, (int) leftT, 0, 0);
        leftView.setLayoutParams(leftParams);
        // Side columns scale horizontally to the target's side margin and vertically to its
        // height, pivoting on the left edge for the left mask and the right edge for the right
        // one.
        float leftScaleX = (windowRect.width - target.width) / 2 / leftRect.width;
        float leftScaleY = target.height / leftRect.height;
        ScaleAnimation leftAnimation = new ScaleAnimation(1.0F, leftScaleX, 1.0F, leftScaleY, 1, 0.0F, 1, 0.5F);
        leftAnimation.setDuration(animDuration);
        leftView.setAnimation(leftAnimation);
        leftAnimation.setFillAfter(true);
        Log.v("pageflip", (new StringBuilder("-5-updateFrameView--leftView:")).append(leftRect.left).append(", ").append(leftRect.top).append(", ").append(leftRect.width).append(", ").append(leftRect.height).toString());
        rightRect.left = rect.width + sideWidth;
        rightRect.top = margin;
        rightRect.width = sideWidth;
        rightRect.height = rect.height;
        rightView.setBackgroundColor(0xff000000);
        float rightL = rightRect.left;
        if (rightL > (int) rightL)
            rightL = (int) rightL;
        float rightT = rightRect.top;
        if (rightT > (int) rightT)
            rightT = (int) rightT;
        float rightR = rightRect.width + rightL;
        if (rightR > (int) rightR)
            rightR += 1.0F;
        float rightB = rightRect.height + rightT;
        if (rightB > (int) rightB)
            rightB += 1.0F;
        rightView.layout((int) rightL, (int) rightT, (int) rightR, (int) rightB);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int) (rightR - rightL), (int) (rightB - rightT));
        rightParams.setMargins((int) rightL, (int) rightT, 0, 0);
        rightView.setLayoutParams(rightParams);
        float rightScaleX = (windowRect.width - target.width) / 2 / rightRect.width;
        float rightScaleY = target.height / rightRect.height;
        ScaleAnimation rightAnimation = new ScaleAnimation(1.0F, rightScaleX, 1.0F, rightScaleY, 1, 1.0F, 1, 0.5F);
        rightAnimation.setDuration(animDuration);
        rightView.setAnimation(rightAnimation);
        rightAnimation.setFillAfter(true);
        bottomRect.left = 0;
        bottomRect.top = rect.height + margin;
        bottomRect.width = windowRect.width;
        bottomRect.height = margin;
        Log.v("pageflip", (new StringBuilder("-6-updateFrameView--rightView:")).append(rightRect.left).append(", ").append(rightRect.top).append(", ").append(rightRect.width).append(", ").append(rightRect.height).toString());
        bottomView.setBackgroundColor(0xff000000);
        float bottomL = bottomRect.left;
        if (bottomL > (int) bottomL)
            bottomL = (int) bottomL;
        float bottomT = bottomRect.top;
        // The bottom mask starts one pixel higher and ends two pixels lower than its computed
        // edges.
        if (bottomT > (int) bottomT)
            bottomT = (int) bottomT - 1;
        float bottomR = bottomRect.width + bottomL;
        if (bottomR > (int) bottomR)
            bottomR += 1.0F;
        float bottomB = bottomRect.height + bottomT;
        if (bottomB > (int) bottomB)
            bottomB += 2.0F;
        bottomView.layout((int) bottomL, (int) bottomT, (int) bottomR, (int) bottomB);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) (bottomR - bottomL), (int) (bottomB - bottomT));
        bottomParams.setMargins((int) bottomL, (int) bottomT, 0, 0);
        bottomView.setLayoutParams(bottomParams);
        float bottomScaleY = (windowRect.height - target.height) / 2 / bottomRect.height;
        ScaleAnimation bottomAnimation = new ScaleAnimation(1.0F, 1.0F, 1.0F, bottomScaleY, 1, 0.5F, 1, 1.0F);
        bottomAnimation.setDuration(animDuration);
        bottomView.setAnimation(bottomAnimation);
        bottomAnimation.setFillAfter(true);
        Log.v("pageflip", (new StringBuilder("-7-updateFrameView--bottomView:")).append(bottomRect.left).append(", ").append(bottomRect.top).append(", ").append(bottomRect.width).append(", ").append(bottomRect.height).toString());
        // All four animations start together; the listener on the bottom animation receives
        // pageBitmap as it was when this call began.
        topAnimation.startNow();
        leftAnimation.startNow();
        rightAnimation.startNow();
        bottomAnimation.startNow();
        bottomAnimation.setAnimationListener(new PageAnimationListener(this, bitmap));
    }

    /**
     * Records the gesture code and turns pages for the codes it handles; the code stays in
     * gestureDirection and steers later turns.
     */
    public final void onGesture(int direction)
    {
        gestureDirection = direction;
        int code = gestureDirection;
        if (wholePageMode)
        {
            // Code 2 on a whole page that is not being scrolled turns forward only when the page
            // has more than one frame or is in state stateFrames.
            if (code == 2)
            {
                int frameCount = ((PageInfo) pages.get(currentPage)).frameCount;
                if (!frameStepping && (frameCount > 1 || ((PageInfo) pages.get(currentPage)).state == stateFrames))
                    turnForward();
                return;
            }
            // Code 1 while scrolling steps currentPage back, not below 0, and stops scrolling.
            // turnForward with code 1 then advances one page, so from page 3 the same page 3 is
            // shown again whole.
            if (!frameStepping || code != 1)
                return;
            if (currentPage > 0)
                currentPage--;
            frameStepping = false;
        } else
        {
            // In frame mode only code 1 acts, showing the current page again whole in the same
            // way.
            if (code != 1)
                return;
            if (currentPage > 0)
                currentPage--;
        }
        turnForward();
    }

    /**
     * Advances one step: the next frame, a scroll step, a full-width zoom or the next page,
     * depending on gestureDirection and the current flags. busyFlag is held while it runs, and
     * every exit clears it and reports currentPage + 1 and pageCount to the listener.
     */
    public final void turnForward()
    {
        boolean flag = true;
        busyFlag = true;
        forwardDir = true;
        backwardDir = false;
        // Overlays are removed first unless the view sits at a first or last boundary.
        removePageView();
        removeStaleFrameView();
        if (gestureDirection == 0)
        {
            // The end is reached on the last page's last frame, on the last page scrolled to
            // within 2 pixels of the content bottom, or on a frameless last page already filling
            // the width; the listener then gets loading state 3.
            if (frameIndex == ((PageInfo) pages.get(currentPage)).frameCount - 1 && currentPage == pageCount - 1
                    || currentPage == pageCount - 1 && Math.abs(Math.round(pageRect.top + pageRect.height) - Math.round(contentRect.top + contentRect.height)) <= 2 && frameStepping
                    || wholePageMode && currentPage == pageCount - 1 && ((PageInfo) pages.get(currentPage)).frameCount == 0 && (pageRect.left - contentRect.left) / contentRect.width < flipThreshold && !frameStepping)
            {
                playerCallback.setLoading(3);
            } else
            {
                // In frame mode advance one frame; reaching frameCount means leaving the page.
                if (!wholePageMode && frameIndex < ((PageInfo) pages.get(currentPage)).frameCount)
                    frameIndex = 1 + frameIndex;
                boolean reload;
                // Past the last frame the next page opens whole from its top, in state stateNone
                // if it has frames and stateFrames otherwise, with its frames to be rebuilt.
                if (frameIndex >= ((PageInfo) pages.get(currentPage)).frameCount && frameIndex > 0)
                {
                    frameIndexPos = 0;
                    movingForward = false;
                    reverseFlag = true;
                    frameStepping = false;
                    if (!skipNextPage)
                        currentPage = 1 + currentPage;
                    else
                        skipNextPage = false;
                    if (((PageInfo) pages.get(currentPage)).frameCount > 0)
                        ((PageInfo) pages.get(currentPage)).state = stateNone;
                    else
                        ((PageInfo) pages.get(currentPage)).state = stateFrames;
                    frameIndex = 0;
                    ((PageInfo) pages.get(currentPage)).loaded = false;
                    pageRect.left = contentRect.left;
                    pageRect.top = contentRect.top;
                    pageRect.width = contentRect.width;
                    pageRect.height = contentRect.height;
                    wholePageMode = true;
                    reload = true;
                } else
                if ((frameIndex >= ((PageInfo) pages.get(currentPage)).frameCount && frameIndex == 0) || ((PageInfo) pages.get(currentPage)).frameCount < 2)
                {
                    // A page with fewer than two frames, or sitting at its end: scroll down if the
                    // whole page extends below the content bottom (1436.4 rounds to 1436, past
                    // 1279); else go to the next page if this one fills the width; else zoom it to
                    // full width.
                    if (Math.round(pageRect.top + pageRect.height) > Math.round(contentRect.top + contentRect.height) && wholePageMode)
                    {
                        frameStepping = true;
                        movingForward = true;
                        reverseFlag = false;
                        reload = false;
                    } else
                    if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold)
                    {
                        frameIndexPos = 0;
                        movingForward = false;
                        reverseFlag = true;
                        frameStepping = false;
                        if (!keepCurrent)
                            currentPage = 1 + currentPage;
                        frameIndex = 0;
                        if (((PageInfo) pages.get(currentPage)).frameCount > 0)
                            ((PageInfo) pages.get(currentPage)).state = stateNone;
                        else
                            ((PageInfo) pages.get(currentPage)).state = stateFrames;
                        ((PageInfo) pages.get(currentPage)).loaded = false;
                        pageRect.left = contentRect.left;
                        pageRect.top = contentRect.top;
                        pageRect.width = contentRect.width;
                        pageRect.height = contentRect.height;
                        reload = true;
                    } else
                    {
                        frameEdgeFlag = true;
                        frameStepping = false;
                        movingForward = true;
                        reverseFlag = false;
                        ((PageInfo) pages.get(currentPage)).state = stateSingle;
                        reload = false;
                    }
                    wholePageMode = true;
                } else
                {
                    // Otherwise stay in frame mode on the new frame without reloading.
                    wholePageMode = false;
                    reload = false;
                }
                forwardDir = true;
                backwardDir = false;
                String entryName = ((PageInfo) pages.get(currentPage)).fileName;
                boolean available;
                if (FileCache.fileExists(activity, entryName))
                {
                    if (reload)
                    {
                        byte[] bytes;
                        try
                        {
                            bytes = FileCache.readFile(activity, entryName);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            bytes = null;
                        }
                        if (bytes == null)
                        {
                            // Early returns clear busyFlag and make the range call themselves,
                            // because the common exit is skipped.
                            busyFlag = false;
                            playerCallback.loadRange(currentPage + 1, pageCount);
                            return;
                        }
                        pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                        if (pageBitmap == null)
                        {
                            busyFlag = false;
                            playerCallback.loadRange(currentPage + 1, pageCount);
                            return;
                        }
                    }
                    available = true;
                } else
                {
                    available = false;
                }
                if (available)
                {
                    if (wholePageMode)
                    {
                        // In non-zero layout modes a page filling the column width keeps the
                        // centered column as its content area; otherwise the full window is used.
                        if (layoutMode != 0 && (pageRect.left - contentRect.left) / contentRect.width < flipThreshold)
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                        } else
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                        }
                        dispatchNextStep();
                    } else
                    {
                        if (layoutMode == 0)
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                        } else
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                        }
                        notifyPageReady();
                    }
                } else
                {
                    requestPage(currentPage);
                }
            }
        } else
        if (gestureDirection == 1)
        {
            // Code 1 moves to the next page shown whole, in state stateFrames from frame 0, unless
            // already on the last page.
            if (currentPage == pageCount - 1)
            {
                playerCallback.setLoading(3);
            } else
            {
                if (!skipNextPage)
                    currentPage = 1 + currentPage;
                else
                    skipNextPage = false;
                ((PageInfo) pages.get(currentPage)).state = stateFrames;
                wholePageMode = true;
                frameIndex = 0;
                String entryName = ((PageInfo) pages.get(currentPage)).fileName;
                if (FileCache.fileExists(activity, entryName))
                {
                    byte[] bytes;
                    try
                    {
                        bytes = FileCache.readFile(activity, entryName);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        bytes = null;
                    }
                    if (bytes == null)
                    {
                        busyFlag = false;
                        playerCallback.loadRange(currentPage + 1, pageCount);
                        return;
                    }
                    pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                    if (pageBitmap == null)
                    {
                        busyFlag = false;
                        playerCallback.loadRange(currentPage + 1, pageCount);
                        return;
                    }
                } else
                {
                    flag = false;
                }
                if (flag)
                {
                    if (layoutMode == 0)
                    {
                        contentRect.left = 1;
                        contentRect.top = 1;
                        contentRect.width = windowRect.width - 2;
                        contentRect.height = windowRect.height - 2;
                    } else
                    {
                        contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                        contentRect.top = 1;
                        contentRect.width = pageWidthRatio - 2;
                        contentRect.height = windowRect.height - 2;
                    }
                    dispatchNextStep();
                } else
                {
                    requestPage(currentPage);
                }
            }
        } else
        if (frameIndex == ((PageInfo) pages.get(currentPage)).frameCount - 1 && currentPage == pageCount - 1
                || currentPage == pageCount - 1 && Math.abs(Math.round(pageRect.top + pageRect.height) - Math.round(contentRect.top + contentRect.height)) <= 2 && frameStepping
                || wholePageMode && currentPage == pageCount - 1 && ((PageInfo) pages.get(currentPage)).frameCount == 0 && (pageRect.left - contentRect.left) / contentRect.width < flipThreshold && !frameStepping)
        {
            // Any other code takes the frame path with the same end-of-book test as code 0.
            Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-1-currFrameIndex:")).append(frameIndex).append(", FrameNum: ").append(((PageInfo) pages.get(currentPage)).frameCount).append(", displayPageIndex:").append(currentPage).toString());
            playerCallback.setLoading(3);
        } else
        {
            // Differences from code 0: frameEdgeFlag is cleared on a page change, a next page with
            // frames opens straight in frame mode, and the content area is reset before the width
            // test.
            if (!wholePageMode && frameIndex < ((PageInfo) pages.get(currentPage)).frameCount)
                frameIndex = 1 + frameIndex;
            boolean reload;
            if (frameIndex >= ((PageInfo) pages.get(currentPage)).frameCount && frameIndex > 0)
            {
                Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-2-currFrameIndex:")).append(frameIndex).append(", FrameNum: ").append(((PageInfo) pages.get(currentPage)).frameCount).append(", displayPageIndex:").append(currentPage).toString());
                frameIndexPos = 0;
                movingForward = false;
                reverseFlag = true;
                frameStepping = false;
                frameEdgeFlag = false;
                if (!skipNextPage)
                    currentPage = 1 + currentPage;
                else
                    skipNextPage = false;
                if (((PageInfo) pages.get(currentPage)).frameCount > 0)
                {
                    ((PageInfo) pages.get(currentPage)).state = stateNone;
                    wholePageMode = false;
                } else
                {
                    wholePageMode = true;
                }
                frameIndex = 0;
                ((PageInfo) pages.get(currentPage)).loaded = false;
                reload = true;
            } else
            if ((frameIndex >= ((PageInfo) pages.get(currentPage)).frameCount && frameIndex == 0) || ((PageInfo) pages.get(currentPage)).frameCount < 2)
            {
                Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-3-currFrameIndex:")).append(frameIndex).append(", FrameNum: ").append(((PageInfo) pages.get(currentPage)).frameCount).append(", displayPageIndex:").append(currentPage).toString());
                if (Math.round(pageRect.top + pageRect.height) > Math.round(contentRect.top + contentRect.height) && wholePageMode)
                {
                    frameStepping = true;
                    movingForward = true;
                    reverseFlag = false;
                    reload = false;
                } else
                {
                    // contentRect is reset before the inset test so the ratio is measured against
                    // the current mode's content area.
                    if (layoutMode == 0)
                    {
                        contentRect.left = 1;
                        contentRect.top = 1;
                        contentRect.width = windowRect.width - 2;
                        contentRect.height = windowRect.height - 2;
                    } else
                    {
                        contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                        contentRect.top = 1;
                        contentRect.width = pageWidthRatio - 2;
                        contentRect.height = windowRect.height - 2;
                    }
                    if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold)
                    {
                        frameIndexPos = 0;
                        movingForward = false;
                        reverseFlag = true;
                        frameStepping = false;
                        if (!keepCurrent)
                            currentPage = 1 + currentPage;
                        frameIndex = 0;
                        if (((PageInfo) pages.get(currentPage)).frameCount > 0)
                        {
                            ((PageInfo) pages.get(currentPage)).state = stateNone;
                            wholePageMode = false;
                        } else
                        {
                            ((PageInfo) pages.get(currentPage)).state = stateFrames;
                            wholePageMode = true;
                        }
                        ((PageInfo) pages.get(currentPage)).loaded = false;
                        pageRect.left = contentRect.left;
                        pageRect.top = contentRect.top;
                        pageRect.width = contentRect.width;
                        pageRect.height = contentRect.height;
                        reload = true;
                    } else
                    {
                        frameEdgeFlag = true;
                        frameStepping = false;
                        movingForward = true;
                        reverseFlag = false;
                        ((PageInfo) pages.get(currentPage)).state = stateSingle;
                        wholePageMode = true;
                        reload = false;
                    }
                }
            } else
            {
                Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-4-currFrameIndex:")).append(frameIndex).append(", displayPageIndex:").append(currentPage).toString());
                wholePageMode = false;
                reload = false;
            }
            String entryName = ((PageInfo) pages.get(currentPage)).fileName;
            Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-11-fileName:")).append(entryName).toString());
            boolean available;
            if (FileCache.fileExists(activity, entryName))
            {
                if (reload)
                {
                    byte[] bytes;
                    try
                    {
                        bytes = FileCache.readFile(activity, entryName);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        bytes = null;
                    }
                    if (bytes == null)
                    {
                        Log.d("pageflip", "--frameModeMoveNext-5-----");
                        busyFlag = false;
                        playerCallback.loadRange(currentPage + 1, pageCount);
                        return;
                    }
                    pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                    if (pageBitmap == null)
                    {
                        Log.d("pageflip", "--frameModeMoveNext-6-----");
                        busyFlag = false;
                        playerCallback.loadRange(currentPage + 1, pageCount);
                        return;
                    }
                }
                available = true;
            } else
            {
                available = false;
            }
            if (available)
            {
                if (wholePageMode)
                {
                    // Whole-page display repeats goToPage's fitting: the bitmap is letterboxed
                    // unless scrolling, then shown whole or marked for the full-width zoom.
                    Bitmap bitmap = pageBitmap;
                    if (layoutMode == 0)
                    {
                        Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-7-stepFlag:")).append(frameStepping).toString());
                        if (!frameStepping)
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                            float scaleX = contentRect.width / bitmap.getWidth();
                            float scaleY = contentRect.height / bitmap.getHeight();
                            float scale;
                            if (scaleX < scaleY)
                                scale = scaleX;
                            else
                                scale = scaleY;
                            pageRect.left = (windowRect.width - scale * (float) bitmap.getWidth()) / 2;
                            pageRect.top = (windowRect.height - scale * (float) bitmap.getHeight()) / 2;
                            pageRect.width = scale * (float) bitmap.getWidth();
                            pageRect.height = scale * (float) bitmap.getHeight();
                        }
                        if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold && !frameEdgeFlag)
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                            ((PageInfo) pages.get(currentPage)).state = stateFrames;
                        } else
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                            if (!frameStepping)
                            {
                                frameEdgeFlag = true;
                                frameStepping = false;
                                movingForward = true;
                                reverseFlag = false;
                                ((PageInfo) pages.get(currentPage)).state = stateSingle;
                            }
                        }
                    } else
                    {
                        Log.d("pageflip", (new StringBuilder("--frameModeMoveNext-8-stepFlag:")).append(frameStepping).toString());
                        if (!frameStepping)
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                            float scaleX = contentRect.width / bitmap.getWidth();
                            float scaleY = contentRect.height / bitmap.getHeight();
                            float scale;
                            if (scaleX < scaleY)
                                scale = scaleX;
                            else
                                scale = scaleY;
                            pageRect.left = (windowRect.width - scale * (float) bitmap.getWidth()) / 2;
                            pageRect.top = (windowRect.height - scale * (float) bitmap.getHeight()) / 2;
                            pageRect.width = scale * (float) bitmap.getWidth();
                            pageRect.height = scale * (float) bitmap.getHeight();
                        }
                        if ((pageRect.left - contentRect.left) / contentRect.width < flipThreshold && !frameEdgeFlag)
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                            ((PageInfo) pages.get(currentPage)).state = stateFrames;
                        } else
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                            if (!frameStepping)
                            {
                                frameEdgeFlag = true;
                                frameStepping = false;
                                movingForward = true;
                                reverseFlag = false;
                                ((PageInfo) pages.get(currentPage)).state = stateSingle;
                            }
                        }
                    }
                    // A freshly loaded page that is about to be zoomed gets a new image view at
                    // pageRect before dispatchNextStep.
                    if (frameEdgeFlag && !frameStepping && reload)
                    {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        if (pageImageView != null)
                            pageContainer.removeView((ImageView) findViewById(currentViewId));
                        pageImageView = new ImageView(activity);
                        pageImageView.setId(nextViewId);
                        pageContainer.addView(pageImageView);
                        float left = pageRect.left;
                        float top = pageRect.top;
                        float right = left + pageRect.width;
                        float bottom = top + pageRect.height;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) pageRect.width, (int) pageRect.height);
                        params.setMargins((int) left, (int) top, 0, 0);
                        pageImageView.setLayoutParams(params);
                        pageImageView.layout((int) left, (int) top, (int) right, (int) bottom);
                        pageImageView.setBackgroundDrawable(drawable);
                        currentViewId = nextViewId;
                        nextViewId = 1 + nextViewId;
                    }
                    dispatchNextStep();
                } else
                {
                    Log.d("pageflip", "--frameModeMoveNext-9----");
                    if (layoutMode == 0)
                    {
                        contentRect.left = 1;
                        contentRect.top = 1;
                        contentRect.width = windowRect.width - 2;
                        contentRect.height = windowRect.height - 2;
                    } else
                    {
                        contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                        contentRect.top = 1;
                        contentRect.width = pageWidthRatio - 2;
                        contentRect.height = windowRect.height - 2;
                    }
                    // Frame mode: a reloaded page's view fills the content area, and message 1 is
                    // posted.
                    if (reload)
                    {
                        pageRect.left = contentRect.left;
                        pageRect.top = contentRect.top;
                        pageRect.width = contentRect.width;
                        pageRect.height = contentRect.height;
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), pageBitmap);
                        if (pageImageView != null)
                            pageContainer.removeView((ImageView) findViewById(currentViewId));
                        pageImageView = new ImageView(activity);
                        pageImageView.setId(nextViewId);
                        pageImageView.setBackgroundDrawable(drawable);
                        pageContainer.addView(pageImageView);
                        currentViewId = nextViewId;
                        nextViewId = 1 + nextViewId;
                    }
                    notifyPageReady();
                }
            } else
            {
                Log.d("pageflip", "--frameModeMoveNext-10----:");
                requestPage(currentPage);
            }
        }
        // Common exit for every path that did not return early, including the end-of-book report.
        busyFlag = false;
        playerCallback.loadRange(currentPage + 1, pageCount);
    }

    /**
     * Steps back: the previous frame, a scroll step up, a zoom-out or the previous page, depending
     * on gestureDirection. busyFlag is held while it runs, and every exit clears it and makes the
     * range call.
     */
    public final void turnBackward()
    {
        busyFlag = true;
        forwardDir = false;
        backwardDir = true;
        removePageView();
        removeStaleFrameView();
        if (gestureDirection == 0)
        {
            // At frame 0 of page 0, shown whole and not zoomed, only loading state 4 is reported.
            if (frameIndex == 0 && currentPage == 0 && !frameEdgeFlag && wholePageMode)
            {
                playerCallback.setLoading(4);
            } else
            {
                if (!wholePageMode)
                    frameIndex = frameIndex - 1;
                boolean reload;
                // Leaving the first frame shows the same page whole, not the previous page,
                // reloading its bitmap and frames.
                if (frameIndex == -1 && !wholePageMode)
                {
                    wholePageMode = true;
                    frameIndex = 0;
                    ((PageInfo) pages.get(currentPage)).loaded = false;
                    reload = true;
                } else
                if (frameIndex == 0 && wholePageMode)
                {
                    // A page scrolled down by more than 2 pixels scrolls back up one step.
                    if (Math.round(pageRect.top) < Math.round(contentRect.top) && Math.abs(Math.round(pageRect.top) - Math.round(contentRect.top)) > 2)
                    {
                        frameStepping = true;
                        movingForward = false;
                        reverseFlag = true;
                        reload = false;
                    } else
                    {
                        movingForward = true;
                        reverseFlag = false;
                        frameStepping = false;
                        frameIndexPos = 0;
                        // A page zoomed to full width zooms back out instead of being left:
                        // frameEndFlag makes zoomPage fit it by height.
                        if (((PageInfo) pages.get(currentPage)).state == stateSingle && frameEdgeFlag)
                        {
                            frameEndFlag = true;
                            frameStepping = false;
                            movingForward = false;
                            reverseFlag = true;
                            reload = false;
                        } else
                        {
                            // Otherwise go to the previous page: more than one frame opens it on
                            // its last frame, otherwise it is shown whole with frameEdgeFlag set;
                            // below page 0 the position is clamped back to page 0.
                            currentPage = currentPage - 1;
                            if (currentPage >= 0)
                            {
                                if (((PageInfo) pages.get(currentPage)).frameCount > 1)
                                {
                                    pageRect.left = contentRect.left;
                                    pageRect.top = contentRect.top;
                                    pageRect.width = contentRect.width;
                                    pageRect.height = contentRect.height;
                                    frameIndex = -1 + ((PageInfo) pages.get(currentPage)).frameCount;
                                    ((PageInfo) pages.get(currentPage)).loaded = false;
                                    wholePageMode = false;
                                    reload = true;
                                } else
                                {
                                    frameEdgeFlag = true;
                                    frameIndex = 0;
                                    wholePageMode = true;
                                    reload = true;
                                }
                            } else
                            {
                                currentPage = 0;
                                frameIndex = 0;
                                if (!wholePageMode)
                                {
                                    wholePageMode = true;
                                    reload = false;
                                } else
                                if (pageRect.top < contentRect.top)
                                {
                                    frameStepping = true;
                                    movingForward = false;
                                    reverseFlag = true;
                                    reload = false;
                                } else
                                {
                                    movingForward = true;
                                    reverseFlag = false;
                                    frameStepping = false;
                                    reload = false;
                                }
                            }
                        }
                    }
                } else
                {
                    reload = false;
                }
                String entryName = ((PageInfo) pages.get(currentPage)).fileName;
                boolean available = false;
                if (FileCache.fileExists(activity, entryName))
                {
                    if (reload)
                    {
                        byte[] bytes;
                        try
                        {
                            bytes = FileCache.readFile(activity, entryName);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            bytes = null;
                        }
                        if (bytes == null)
                        {
                            busyFlag = false;
                            playerCallback.loadRange(currentPage + 1, pageCount);
                            return;
                        }
                        pageBitmap = player.decodeSampledBitmap(bytes, bytes.length);
                    }
                    available = true;
                }
                if (available)
                {
                    if (wholePageMode)
                    {
                        if (layoutMode == 0)
                        {
                            contentRect.left = 1;
                            contentRect.top = 1;
                            contentRect.width = windowRect.width - 2;
                            contentRect.height = windowRect.height - 2;
                        } else
                        {
                            contentRect.left = (windowRect.width - pageWidthRatio) / 2 - 1;
                            contentRect.top = 1;
                            contentRect.width = pageWidthRatio - 2;
                            contentRect.height = windowRect.height - 2;
                        }
                        dispatchNextStep();
                    } else
                    {
                        // Frame mode replaces the image view even without a reload, then posts
                        // message 1.
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), pageBitmap);
                        if (pageImageView != null)
                            pageContainer.removeView((ImageView) findViewById(currentViewId));
                        pageImageView = new ImageView(activity);
                        pageImageView.setId(nextViewId);
                        pageImageView.setBackgroundDrawable(drawable);
                        pageContainer.addView(pageImageView);
                        currentViewId = nextViewId;
                        nextViewId = 1 + nextViewId;
                        notifyPageReady();
                    }
                } else
                {
                    requestPage(currentPage);
                }
            }
        } else
        if (gestureDirection == 1)
            backOnePage();
        else
            backOneFrame();
        // Code 1 reached this exit through backOnePage and any code other than 0 through
        // backOneFrame, whose steps differ in that leaving the first frame moves to the previous
        // page.
        busyFlag = false;
        playerCallback.loadRange(currentPage + 1, pageCount);
    }

    public final int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Builds the layer stack and the starting rects; pages stays null until onDataLoaded runs
     * after startLoading.
     */
    public PageFlipView(P2fPlayer p2fPlayer, Context context, int width, int height, PlayerListener listener, int mode)
    {
        super(context);
        player = p2fPlayer;
        playerCallback = listener;
        viewWidth = width;
        viewHeight = height;
        activity = (Activity) context;
        // The orientation is requested first and the metrics are read right after it.
        activity.setRequestedOrientation(mode == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        layoutMode = mode;
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Any cached page files are deleted before anything is fetched.
        FileCache.clearCache(activity);
        windowRect = new FrameRect();
        pageRect = new FrameRect();
        contentRect = new FrameRect();
        savedRect = new FrameRect();
        fileCache = new FileCache(activity);
        targetPage = 0;
        currentPage = 0;
        forwardDir = true;
        frameStepping = false;
        wholePageMode = true;
        frameIndexPos = 0;
        frameEdgeFlag = false;
        // Non-zero modes center a column pageWidthRatio wide: a 1280 by 800 view gives 500, so
        // contentRect starts at left (1280 - 500) / 2 + 1 = 391, with width 498 and height 798.
        if (layoutMode != 0)
        {
            windowRect.left = 0;
            windowRect.top = 0;
            windowRect.width = viewWidth;
            windowRect.height = viewHeight;
            pageWidthRatio = windowRect.height / windowRect.width * windowRect.height;
            contentRect.left = (windowRect.width - pageWidthRatio) / 2 + 1;
            contentRect.top = 1;
            contentRect.width = pageWidthRatio - 2;
            contentRect.height = windowRect.height - 2;
        } else
        if (layoutMode == 0)
        {
            windowRect.left = 0;
            windowRect.top = 0;
            windowRect.width = viewWidth;
            windowRect.height = viewHeight;
            contentRect.left = 1;
            contentRect.top = 1;
            contentRect.width = windowRect.width - 2;
            contentRect.height = windowRect.height - 2;
        }
        // pageRect starts out equal to contentRect.
        pageRect = new FrameRect(contentRect.left, contentRect.top, contentRect.width, contentRect.height);
        // Children are added in a fixed order, pageContainer first and then the four full-size
        // mask layers, so the masks draw over the page and overlays added at index 5 draw over
        // both.
        pageContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
        pageContainer.setLayoutParams(layoutparams);
        addView(pageContainer);
        RelativeLayout leftLayer = new RelativeLayout(context);
        leftLayer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        addView(leftLayer);
        leftView = new ImageView(context);
        leftView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        leftLayer.addView(leftView);
        RelativeLayout topLayer = new RelativeLayout(context);
        topLayer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        addView(topLayer);
        topView = new ImageView(context);
        topView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        topLayer.addView(topView);
        RelativeLayout rightLayer = new RelativeLayout(context);
        rightLayer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        addView(rightLayer);
        rightView = new ImageView(context);
        rightView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        rightLayer.addView(rightView);
        RelativeLayout bottomLayer = new RelativeLayout(context);
        bottomLayer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        addView(bottomLayer);
        bottomView = new ImageView(context);
        bottomView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        rightLayer.addView(bottomView);
        // orientationIndex remembers the starting orientation; setLayoutMode swaps viewWidth and
        // viewHeight when it is 1.
        if (layoutMode != 0)
            orientationIndex = 1;
        else
            orientationIndex = 0;
        pageCount = player.getPageCount();
    }

    /**
     * Consumes every event. While orientationLocked is set nothing else happens; otherwise
     * single-pointer input is sorted into taps, double taps and horizontal flings, and unhandled
     * events either turn pages by edge taps or go to an open overlay.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        if (!orientationLocked)
        {
            float rawX = event.getRawX();
            int action = event.getAction();
            switch (event.getPointerCount())
            {
            case 1:
                // The tracker is created on the first single-pointer event and recycled on each
                // up.
                if (velocityTracker == null)
                    velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // A down while a tap runnable is queued counts as a second tap: the runnable
                    // is cancelled and the coming up is consumed.
                    if (tapRunnable != null)
                    {
                        removeCallbacks(tapRunnable);
                        tapRunnable = null;
                        ignoreNextUp = true;
                    } else
                    {
                        tapPending = true;
                    }
                    downX = x;
                    downY = y;
                    break;

                case MotionEvent.ACTION_UP:
                    if (ignoreNextUp)
                    {
                        ret = true;
                    } else
                    if (tapPending)
                    {
                        // An up with no move beyond the slop schedules the tap runnable after the
                        // double-tap timeout and leaves the event unhandled, so the edge-tap test
                        // below still runs.
                        if (tapRunnable == null)
                            tapRunnable = new RefreshTask(this, (byte) 0);
                        postDelayed(tapRunnable, ViewConfiguration.getDoubleTapTimeout());
                        ret = false;
                    } else
                    {
                        // Velocity is in pixels per second. A fling left at -1200 beats the usual
                        // 800 and turns forward, and a fling right turns backward; after a
                        // multi-touch, 1800 is needed.
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = velocityTracker.getXVelocity();
                        int threshold = multiTouch ? 1800 : 800;
                        if (Math.abs(velocityX) > threshold)
                        {
                            multiTouch = false;
                            if (x > downX)
                            {
                                turnBackward();
                                ret = true;
                            } else
                            {
                                turnForward();
                                ret = true;
                            }
                        } else
                        {
                            ret = false;
                        }
                    }
                    ignoreNextUp = false;
                    tapPending = false;
                    if (velocityTracker != null)
                    {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                {
                    // Moving beyond the touch slop cancels the pending tap and the consuming of
                    // the next up, so that up is judged as a fling.
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    boolean moved;
                    if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop)
                        moved = true;
                    else
                        moved = false;
                    if (moved)
                        ignoreNextUp = false;
                    if (tapPending && moved)
                    {
                        if (tapRunnable != null)
                        {
                            removeCallbacks(tapRunnable);
                            tapRunnable = null;
                        }
                        tapPending = false;
                    }
                    if (!tapPending) {}
                    break;
                }

                default:
                    break;
                }
                break;

            case 2:
                // With two pointers only a pointer-up is noted, raising the next fling threshold.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
                    multiTouch = true;
                break;

            default:
                break;
            }
            if (!ret)
            {
                if (!multiViewShown)
                {
                    // Taps in the left or right third of the window turn the page.
                    if (action == MotionEvent.ACTION_UP && (!(rawX > windowRect.width / 3.0F) || !(rawX < windowRect.width / 3.0F * 2.0F)))
                    {
                        // For a 720-wide window, rawX below 240 turns backward and above 480 turns
                        // forward; rawX is in screen coordinates while the thirds come from
                        // windowRect.
                        if (rawX < windowRect.width / 3.0F)
                            turnBackward();
                        else if (rawX > windowRect.width / 3.0F * 2.0F)
                            turnForward();
                    }
                } else
                if (currentPageView != null)
                    currentPageView.handleTouch(event);
                else
                if (currentFrameView != null)
                    currentFrameView.handleTouch(event);
            }
        }
        // Returning true keeps the rest of each gesture's events coming to this view.
        return true;
    }
}
