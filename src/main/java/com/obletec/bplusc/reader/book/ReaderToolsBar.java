/*
 * Overlay that holds the reader's title bar and bottom bar, slides them in and out together, and
 * hosts the panels and popups opened from them. setVisibleState is the toggle behind both show and
 * hide: panelHidden picks the direction, animating blocks re-entry, and onAnimationFinished
 * completes the change once both bar animations end. showViewAnimated swaps the panel above the
 * bottom bar and caches each panel view by its ReaderMenuItem, while showMorePopup and
 * showTtsPopup place PopupWindows below the title bar. updateBounds must run before taps arrive,
 * because onTouchEvent tests them against the rectangle it builds.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.TitleBar;
import com.obletec.bplusc.reader.ToolsListener;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Timer;

public class ReaderToolsBar extends RelativeLayout {
    
    public  TitleBar        titleBar;
    
    private BottomBar       bottomBar;
    
    Context                 context;
    
    private LayoutInflater  inflater;
    
    private LinearLayout    bottomBarLayout;
    
    private Animation       showTopAnimation;
    
    private Animation       hideTopAnimation;
    
    Animation               showBottomAnimation;
    
    private Animation       hideBottomAnimation;
    
    private final int       requiredTapCount    = 2;
    
    private final int       animationDuration   = 200;
    
    private final float     minAlpha            = 0.3f;
    
    private final float     maxAlpha            = 1.0f;
    
    /**
     * Scratch rectangle reused by the hit tests, so a touch allocates no new Rect.
     */
    private Rect            tempRect            = new Rect();
    
    /**
     * Maps each ReaderMenuItem to its panel view, so a view is added to bottomBarLayout only the
     * first time its type is shown.
     */
    private HashMap         viewCache           = new HashMap();
    
    /**
     * Pixel heights read from dimens; they set how far the bars slide.
     */
    private float           titleHeight;
    
    private float           bottomNavHeight;
    
    /**
     * Counts finished bar animations in the current toggle; it resets at 2, or at once on an
     * immediate toggle.
     */
    int                     tapCount;
    
    /**
     * Set at the start of a toggle, so during an animation it already holds the target state; it
     * starts true.
     */
    boolean                 toolsHidden              = true;
    
    boolean                 animating;
    
    private Rect            contentRect;
    
    private Rect            touchRect;
    
    /**
     * Direction of the next toggle: false means setVisibleState shows the bars, true means it
     * hides them. It flips only when a toggle completes.
     */
    boolean                 panelHidden;
    
    private ReaderMenuItem  currentType;
    
    private ReaderMenuItem  moreType;
    
    private PopupWindow     morePopup;
    
    /**
     * Panel currently placed above the bottom bar; currentType is the menu item it belongs to.
     */
    private View            currentView;
    
    /**
     * Top margin for the title bar and part of its slide distance.
     */
    private int             statusBarHeight          = 0;
    
    private boolean         initialized               = false;

	ToolsListener stateListener;

    PopupWindow ttsPopup;
    
    public static void prepare() {
    }
    
    public ReaderToolsBar(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }
    
    public ReaderToolsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }
    
    private void initLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.reader_toolbar, this);
        
        titleBar = (TitleBar) this.findViewById(R.id.reader_topbar);
        bottomBar = (BottomBar) this.findViewById(R.id.reader_bottombar);
        bottomBarLayout = (LinearLayout) this.findViewById(R.id.reader_bottombar_layout);
        // The local reader takes no comment or share of the bottom bar.
        if (context instanceof LocalBookReader) {
            bottomBar.hideCommentButtons();
            bottomBar.hideShareButtons();
        }
        if (context instanceof BookReader || context instanceof LocalBookReader) {
            bottomBar.setVoiceVisible(true);
        } else {
            bottomBar.setVoiceVisible(false);
        }
        
        Resources res = getContext().getResources();
        titleHeight = res.getDimension(R.dimen.title_height);
        bottomNavHeight = res.getDimension(R.dimen.readerpage_bottom_navigation_height);
        
        // Falls back to the stored height when the reflective lookup yields 0.
        statusBarHeight = getStatusBarHeight();
        
        if (statusBarHeight == 0) {
            statusBarHeight = AppPreferences.getStatusBarHeight();
        }
        
        RelativeLayout.LayoutParams layoutLp = (RelativeLayout.LayoutParams) titleBar
                .getLayoutParams();
        
        // Pushes the title bar below the status bar.
        layoutLp.setMargins(layoutLp.leftMargin, statusBarHeight, layoutLp.rightMargin,
                layoutLp.bottomMargin);
        titleBar.setLayoutParams(layoutLp);
        
        // The title bar slides in from above by its own height plus the status bar, for example
        // from -72 to 0 with 48 and 24 px. The bottom animations built here are rebuilt on each
        // toggle to include the open panel.
        showTopAnimation = createAnimation(-titleHeight - statusBarHeight, 0, true);
        hideTopAnimation = createAnimation(0, -(titleHeight + statusBarHeight), false);
        
        showBottomAnimation = createAnimation(bottomNavHeight, 0, true);
        hideBottomAnimation = createAnimation(0, bottomNavHeight, false);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch first closes the more popup.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            titleBar.clearSelection();
        }
        // While the bars are shown, every touch is consumed so the page below gets none; only
        // ACTION_UP can toggle.
        if (!toolsHidden) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (currentView != null && currentView.getVisibility() == View.VISIBLE) {
                    currentView.getGlobalVisibleRect(tempRect);
                    // A tap in the band between the bars, but outside an open panel, toggles the
                    // bars off.
                    if (touchRect.contains(x, y) && !tempRect.contains(x, y)) {
                        setVisibleState(true);
                    }
                } else {
                    if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                        setVisibleState(true);
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while the bars are hidden or moving lets touches fall through and keeps
        // children from reacting mid-slide.
        return (toolsHidden || animating) ? false : super.dispatchTouchEvent(ev);
    }
    
    /**
     * Builds a fade (0.3 to 1.0 when showing, the reverse when hiding) plus a vertical slide, run
     * together for 200 ms.
     */
    private Animation createAnimation(float fromY, float toY, boolean visible) {
        
        AnimationSet animationSet = new AnimationSet(true);
        
        if (visible) {
            AlphaAnimation alphaAnim = new AlphaAnimation(minAlpha, maxAlpha);
            animationSet.addAnimation(alphaAnim);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(maxAlpha, minAlpha);
            animationSet.addAnimation(alphaAnim);
        }
        
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, fromY, toY);
        animationSet.addAnimation(translateAnim);
        
        animationSet.setDuration(animationDuration);
        // Keeps the end frame, so a hidden bar stays off screen until onAnimationFinished makes
        // the view invisible.
        animationSet.setFillAfter(true);
        
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }
    
    // counts finished animations; once both bars are done the new state is applied
    static void onAnimationFinished(ReaderToolsBar bar) {
        // The threshold of 2 matches the two animations, title and bottom, that setVisibleState
        // starts per toggle.
        if (2 == ++bar.tapCount) {
            bar.animating = false;
            bar.tapCount = 0;
            // A finished hide makes the overlay invisible, readies the next toggle to show, and
            // goes full screen.
            if (bar.panelHidden) {
                bar.setVisibility(View.INVISIBLE);
                bar.panelHidden = false;
                if (bar.context != null) {
                    setFullScreen((Activity) bar.context, true);
                }
            } else {
                bar.panelHidden = true;
            }
        }
    }
    
    Handler                                   handler          = new ToolsBarHandler(this);
    
    private Animation.AnimationListener       animationListener = new ToolsBarAnimationListener(this);
    
    private View.OnClickListener              clickListener    = new ReaderToolsBarClickListener(this);
    
    /**
     * Example: scrollbar 20 plus toolbar 50 gives 70; with a status bar of 24 on a 1080x1920
     * screen, contentRect is (0, 94, 1080, 1850).
     */
    public final void updateBounds(int screenWidth, int screenHeight) {
        int toolbarHeight = ((int) getResources().getDimension(R.dimen.reader_scrollbar_height) + (int) getResources()
                .getDimension(R.dimen.reader_toolbar_height));
        
        contentRect = new Rect(0, AppPreferences.getStatusBarHeight() + toolbarHeight,
                screenWidth, screenHeight - toolbarHeight);
        
        int[] locInTitleBar = new int[2];
        int[] locInBottomBar = new int[2];
        
        titleBar.getLocationOnScreen(locInTitleBar);
        bottomBar.getLocationOnScreen(locInBottomBar);
        // Tap band from the title bar's bottom edge down to the bottom bar's top edge, using their
        // positions on screen.
        touchRect = new Rect(0, locInTitleBar[1] + titleBar.getHeight(), screenWidth,
                locInBottomBar[1]);
    }
    
    public final Rect getContentRect() {
        return contentRect;
    }
    
    public final void show() {
        setVisibleState(true);
    }
    
    public final void hide() {
        setVisibleState(false);
    }
    
    /**
     * The argument picks animated (true) or immediate (false), not the direction; show and hide
     * both toggle, and panelHidden decides which way.
     */
    private void setVisibleState(boolean avert) {
        if (animating) {
            return;
        }
        
        // Drops the end frames kept by fillAfter from the previous toggle before starting new
        // ones.
        titleBar.clearAnimation();
        bottomBarLayout.clearAnimation();
        
        // Showing turns off full screen first; an immediate hide goes full screen here, while an
        // animated hide does so in onAnimationFinished.
        if (getVisibility() == View.VISIBLE) {
            if (!avert) {
                if (context != null) {
                    setFullScreen((Activity) context, true);
                }
            }
        } else {
            if (context != null) {
                setFullScreen((Activity) context, false);
            }
        }
        if (panelHidden) {
            
            toolsHidden = true;
			if (stateListener != null) {
				stateListener.onStateChange(toolsHidden, 1);
			}
            
            // The slide must also clear the open panel, which sits inside bottomBarLayout; an
            // unmeasured panel (height 0) is measured first.
            int viewHeight = 0;
            if (currentType != null && currentView != null
                    && currentView.getVisibility() == View.VISIBLE) {
                viewHeight = currentView.getHeight();
                if (viewHeight <= 0) {
                    measureView(currentView);
                    viewHeight = currentView.getMeasuredHeight();
                }
                
                if (currentView != null && currentView instanceof ReaderProgressView) {
                    ((ReaderProgressView) currentView).showAt(bottomBar, 0, false);
                }
            }
            if (moreType != null && morePopup != null && morePopup.isShowing()) {
                moreType = null;
                morePopup.dismiss();
                titleBar.clearSelection();
            }
            hideBottomAnimation = null;
            // Example: a 56 px bottom bar with a 120 px panel slides down 176 px.
            hideBottomAnimation = createAnimation(0, bottomNavHeight + viewHeight, false);
            // Only the animated path starts the animations; the immediate path finishes further
            // down.
            if (avert) {
                if (progressView != null) {
                    progressView.hideIconOut();
                }
                titleBar.startAnimation(hideTopAnimation);
                bottomBarLayout.startAnimation(hideBottomAnimation);
            }
        } else {
            
            // Made visible before the slide-in so the animation can be seen.
            setVisibility(View.VISIBLE);
            
            toolsHidden = false;
			if (stateListener != null) {
				stateListener.onStateChange(toolsHidden, 1);
			}
            
            int viewHeight = 0;
            if (currentType != null && currentView != null
                    && currentView.getVisibility() == View.VISIBLE) {
                viewHeight = currentView.getHeight();
                if (viewHeight <= 0) {
                    measureView(currentView);
                    viewHeight = currentView.getMeasuredHeight();
                }
            }
            showBottomAnimation = null;
            // Starts below the screen by the bar height plus the panel height and ends in place.
            showBottomAnimation = createAnimation(bottomNavHeight + viewHeight, 0, true);
            if (avert) {
                titleBar.startAnimation(showTopAnimation);
                bottomBarLayout.startAnimation(showBottomAnimation);
                
                if (progressView != null) {
                    progressView.showIconIn();
                }
            }
        }
        if (stateListener != null) {
            stateListener.onToggle(toolsHidden);
        }
        // The immediate path flips panelHidden, resets the counters and reports phase 2 at once;
        // the animated path leaves this to onAnimationFinished.
        animating = true;
        if (!avert) {
            animating = false;
            tapCount = 0;
            if (panelHidden) {
                setVisibility(View.INVISIBLE);
                panelHidden = false;
            } else {
                panelHidden = true;
            }
            
			if (stateListener != null) {
				stateListener.onStateChange(toolsHidden, 2);
			}
        }
    }
    
    /**
     * The same listener is shared with both bars.
     */
    public final void setStateListener(ToolsListener listener) {
        this.stateListener = listener;
        this.bottomBar.setListener(stateListener);
        this.titleBar.setListener(listener);
    }
    
    /**
     * Nulls the bars, animations and cache, so no other method may be called afterwards.
     */
    public final void destroy() {
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        if (bottomBar != null) {
            bottomBar.release();
            bottomBar = null;
        }
        if (showTopAnimation != null) {
            showTopAnimation.cancel();
            showTopAnimation = null;
        }
        if (hideTopAnimation != null) {
            hideTopAnimation.cancel();
            hideTopAnimation = null;
        }
        if (showBottomAnimation != null) {
            showBottomAnimation.cancel();
            showBottomAnimation = null;
        }
        if (hideBottomAnimation != null) {
            hideBottomAnimation.cancel();
            hideBottomAnimation = null;
        }
        contentRect = null;
        touchRect = null;
        stateListener = null;
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
        }
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
        if (currentView != null) {
            currentView.destroyDrawingCache();
            currentView = null;
        }
        currentType = null;
        if (ttsPopup != null && ttsPopup.isShowing()) {
            ttsPopup.dismiss();
            ttsPopup = null;
        }
        inflater = null;
        
        removeAllViews();
        setBackgroundDrawable(null);
    }
    
    public final void resetTitleBar() {
        TitleBar.prepare();
    }
    
    public static void clearTitleState() {
    }
    
    /**
     * Hides the open panel and puts the progress indicator back at offset 0; a non-animated call
     * also clears the bottom bar's selection.
     */
    private void hideProgressView(boolean animate) {
        if (currentView != null) {
            if (currentView instanceof ReaderProgressView) {
                ((ReaderProgressView) currentView).hideIconOut();
            }
            currentView.setVisibility(View.GONE);
        }
        if (bottomBar != null && !animate) {
            bottomBar.clearSelection();
        }
        if (currentView != null && currentView instanceof ReaderProgressView) {
            ((ReaderProgressView) currentView).showAt(bottomBar, 0, false);
        }
    }
    
    public final void showView(View view, ReaderMenuItem type) {
        showViewAnimated(view, type, true);
    }
    
    public final void showViewAnimated(View view, ReaderMenuItem type, boolean animate) {
        if (!toolsHidden) {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                
                moreType = null;
                
                titleBar.clearSelection();
            }
            // Asking again for the panel that is already open, in animated mode, closes it and
            // returns.
            if (isPanelShowing()) {
                hideProgressView(animate);
                if (currentType == type && animate) {
                    currentType = null;
                    return;
                }
            }
            
            // The view is inserted at index 0, above the bottom bar, only on the first request for
            // its type.
            if (view != null && viewCache != null && !viewCache.containsKey(type)) {
                viewCache.put(type, view);
                bottomBarLayout.addView(view, 0);
            }
            
            currentView = view;
            currentView.setVisibility(View.VISIBLE);
            if (currentView instanceof ReaderProgressView && currentView != null) {
                ((ReaderProgressView) currentView).showIconIn();
            }
            
            // The bottom bar selection is updated only for immediate calls, or when going from the
            // timer panel to the TTS button.
            if (!animate || type == ReaderMenuItem.TTSBUTTON && currentType == ReaderMenuItem.TTSTIMER) {
                bottomBar.updateSelection(type);
            }
            
            currentType = type;
            
        } else {
            
            // With the bars hidden, the request only closes whatever is open and clears the
            // selections.
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                
                moreType = null;
                
                titleBar.clearSelection();
            }
            
            if (isPanelShowing()) {
                hideProgressView(animate);
            }
            
            bottomBar.clearSelection();
            
            currentType = null;
            
            if (currentView != null && currentView instanceof ReaderProgressView) {
                ((ReaderProgressView) currentView).showAt(bottomBar, 0, false);
            }
            
        }
    }
    
    public final void showMorePopup(View view, ReaderMenuItem type) {
        hideProgressView(false);
        currentType = null;
        if (!toolsHidden) {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                titleBar.clearSelection();
                // Tapping the same item while its popup is showing closes it.
                if (moreType == type) {
                    return;
                }
            }
            moreType = type;
            // Created once and reused; later calls only swap the content view.
            if (morePopup == null) {
                morePopup = new PopupWindow(context);
                morePopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
                morePopup.setOutsideTouchable(true);
                morePopup.setTouchInterceptor(new ToolsBarTouchListener(this));
            }
            
            morePopup.setWidth(LayoutParams.WRAP_CONTENT);
            morePopup.setHeight(LayoutParams.WRAP_CONTENT);
            morePopup.setContentView(view);
            
            Rect frame = new Rect();   
            ((Activity) (context)).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);  
            // The x offset is the visible frame's right edge, and y puts the popup just below the
            // title bar plus the extra padding.
            int width = frame.right;
            int padding = (int) context.getResources().getDimension(
                    R.dimen.comic_moreview_extra_height);
            
            morePopup.showAtLocation(this.titleBar, Gravity.TOP, width,
                    (int) (padding + (AppPreferences.getStatusBarHeight() + titleHeight)));
        } else {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                
                moreType = null;
                
                titleBar.clearSelection();
            }
        }
    }
    
    /**
     * Closes the more popup and the open panel and clears the bottom bar's selection.
     */
    public final void dismissPopups() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            titleBar.clearSelection();
        }
        if (currentView instanceof ReaderProgressView) {
            ((ReaderProgressView) currentView).showAt(bottomBar, 0, false);
        }
        hideProgressView(false);
    }
    
    /**
     * Despite its name, this hides the title-bar button for the type, and removeTitleButtonType
     * shows it again.
     */
    public final void setTitleButtonType(ReaderMenuItem type) {
        titleBar.hideButton(type);
    }
    
    public final void removeTitleButtonType(ReaderMenuItem type) {
        titleBar.showButton(type);
    }
    
    /**
     * True when either a bottom panel is visible or the more popup is showing.
     */
    public final boolean isPanelShowing() {
        return currentType != null && currentView != null && currentView.getVisibility() == View.VISIBLE
                || morePopup != null && morePopup.isShowing();
    }
    
    public static void onLocalBookReady() {
    }
    
    public final ReaderMenuItem getCurrentType() {
        return currentType;
    }
    
    public final boolean isToolsHidden() {
        return toolsHidden;
    }
    
    public final RelativeLayout.LayoutParams getTitleLayoutParams() {
        return (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
    }
    
    public final void refreshTitleBar() {
        
        if (titleBar != null) {
            titleBar.refreshBookmarkIcon();
        }
        
    }
    
    /**
     * A layout height above 0 is measured exactly; any other value is measured unbounded, so the
     * measured height is the content's natural height.
     */
    private static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /**
     * Lifts the progress indicator above the open panel, for example a 120 px panel plus a 16 px
     * margin gives 136.
     */
    public final void updateProgressPosition() {
        if (currentView instanceof ReaderProgressView && !toolsHidden) {
            int viewHeight = currentView.getHeight();
            viewHeight += getResources().getDimensionPixelSize(R.dimen.chapter_pop_margin);
            ((ReaderProgressView) currentView).showAt(bottomBar, viewHeight, true);
        }
    }
    
    /**
     * The popup is built once; each call shows it below the title bar and status bar, plus 210 px.
     */
    public final void showTtsPopup() {
        
        if (ttsPopup == null) {
            
            ttsPopup = new PopupWindow(context);
            ttsPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            
            ttsPopup.setWidth(LayoutParams.WRAP_CONTENT);
            ttsPopup.setHeight(LayoutParams.WRAP_CONTENT);
            
            View tv = inflater.inflate(R.layout.bookreader_tts_wap_connection_popwindow, null);
            ttsPopup.setContentView(tv);
        }
        
        ttsPopup.showAtLocation(this.titleBar, Gravity.TOP, 0,
                (int) titleBar.getHeight() + statusBarHeight + 210);
        
        Timer timer = new Timer();
        // Each call starts a new Timer that runs ReaderToolsBarTask once after 3000 ms on the
        // timer's thread.
        timer.schedule(new ReaderToolsBarTask(this), (long) 1000 * 3);
        
    }
    
    /**
     * 
     * getStatusBarHeight:Get status bar height 
     * 
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        
        // Reads the platform's internal status_bar_height resource id through reflection; any
        // failure leaves the result at 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return statusBarHeight;
    }
    
    /**
     * Hit-tests the point against the open panel's visible rectangle on screen, whatever type the
     * panel is.
     */
    public final boolean isPointInProgress(int x, int y) {
        if (currentView != null && currentView.getVisibility() == View.VISIBLE) {
            currentView.getGlobalVisibleRect(tempRect);
            if (tempRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
    
    private ReaderProgressView progressView;
    
    public final void setProgressView(ReaderProgressView v) {
        progressView = v;
    }
    
    /**
     * Passing false only adds FLAG_FORCE_NOT_FULLSCREEN and leaves FLAG_FULLSCREEN set; the force
     * flag keeps the status bar visible until true clears it again.
     */
    private static void setFullScreen(Activity activity, boolean isFull) {
        if (isFull) {
            // 全屏显示
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 显示状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
