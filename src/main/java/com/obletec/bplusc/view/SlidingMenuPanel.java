/*
 * Provides a LinearLayout menu panel whose public expanded flag records whether the menu is open.
 * handleOutsideTouch hides the panel when a touch is released outside its bounds. onTouchEvent
 * collapses it after a horizontal drag or a press beyond the window. collapseMenu fades the grid
 * and moves its container with animators. Volume keys are consumed here and change the system
 * volume. release() cancels the animators, clears handler messages and nulls the context, so no
 * touch, key or attach handling may run after it.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;

public final class SlidingMenuPanel extends LinearLayout {
    private MenuGridView menuGrid;

    private ImageView menuButton;
    protected LayoutInflater inflater;
    private Integer[] iconIds;
    private Integer[] titleIds;
    private Integer[] tagIds;
    private Context context;
    private MenuPanelCallback callback;

    /**
     * Open state, read and written by both touch handlers and by collapseMenu; it is public, so
     * callers can also set it directly.
     */
    public boolean expanded;
    
    private LinearLayout menuContainer;
    
    private com.nineoldandroids.animation.ObjectAnimator openAlphaAnimator;
    private com.nineoldandroids.animation.ObjectAnimator openTranslateAnimator;
    private com.nineoldandroids.animation.ObjectAnimator closeAlphaAnimator;
    private com.nineoldandroids.animation.Animator.AnimatorListener openListener;
    
    private MenuItemAdapter menuListener;
    private boolean isAnimating;
    
    private RelativeLayout hintLayout;
    private ViewGroup contentContainer;
    private TextView titleText;
    
    private com.nineoldandroids.animation.ObjectAnimator closeTranslateAnimator;
    private com.nineoldandroids.animation.ObjectAnimator closeScaleAnimator;
    private com.nineoldandroids.animation.Animator.AnimatorListener closeListener;
    private com.nineoldandroids.animation.AnimatorSet animatorSet;
    private Handler handler = new Handler();
    
    /**
     * Each attach posts message 5 when AppConfig reports a first start and message 6 when the
     * new-menu tip preference is set, both 200 ms later; release() removes any that are still
     * pending.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (AppConfig.isFirstStart()) {
            handler.sendEmptyMessageDelayed(5, 200L);
        }

        if (AppPreferences.isShowNewTipMenu()) {
            handler.sendEmptyMessageDelayed(6, 200L);
        }
    }
 
   
    /**
     * X of the last ACTION_DOWN in view pixels, compared with the ACTION_UP X to tell a tap from a
     * drag.
     */
    int touchDownX;

    /**
     * 
     * @param event
     * @return true if a touch released outside the panel has closed it
     */
    public final boolean handleOutsideTouch(MotionEvent event) {
    	boolean mask = false;;

	    	// Acts only while expanded. Event coordinates are compared with
	    	// getLeft/getTop/getRight/getBottom, which are in the parent's coordinate space, so
	    	// the caller must pass an event in that space. Both tests are strict, so a point
	    	// exactly on an edge (x equal to getLeft()) matches neither branch and changes
	    	// nothing.
	    	if (expanded) {
		        if ((event.getX() > getLeft()) && (event.getX() < getRight()) 
		        		&& (event.getY() > getTop()) &&  (event.getY() < getBottom())) {
		        	// A press inside re-asserts the visible, open state; this branch never closes
		        	// the panel.
		        	if( event.getAction() == MotionEvent.ACTION_DOWN){
		        		setVisibility(View.VISIBLE);
		        		expanded = true;
		        	}
		        } else if ((event.getY() < getTop() 
		        				|| event.getY() > getBottom()) 
		        			|| (event.getX() < getLeft() || event.getX() > getRight())) {
		        	    // Closing happens on the outside ACTION_UP alone; an outside DOWN or MOVE
		        	    // changes nothing, and this is the only path that returns true.
		        	    if( event.getAction() == MotionEvent.ACTION_UP){
		        	    	 setVisibility(View.GONE);
		        	    	 expanded = false;
		        	    	 mask = true;
		        	    }
		        }
	    	}

        return mask;
    }

    /**
     * Hides the hint on every call. It then collapses only when expanded and the grid has been
     * laid out with a non-zero height; otherwise expanded is left as it is.
     */
    private void collapseMenu() {
        if(hintLayout!=null){
            hintLayout.setVisibility(View.GONE);
        }
        if (this.expanded) {
            if (menuGrid.getHeight() != 0) {
                this.expanded = false;
                // At API 11 and below the grid is hidden at once, with no animation, and the menu
                // button drawable is left unchanged.
                if(Build.VERSION.SDK_INT<=11){
                    menuGrid.setVisibility(View.GONE);
                }else{
                    com.nineoldandroids.animation.AnimatorSet closeSet = new com.nineoldandroids.animation.AnimatorSet();
                    // The alpha animator is built on menuContainer but retargeted to menuGrid two
                    // lines later, so the grid fades from 1 to 0 over 500 ms.
                    closeAlphaAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(menuContainer, "alpha", new float[]{1.0F, 0.0F});
                    closeAlphaAnimator.setDuration(500L);
                    closeAlphaAnimator.setTarget(menuGrid);
                    menuGrid.setMenuState(InOutMode.IN);
                    // openTranslateAnimator must already exist here. It is reused on menuContainer
                    // with values from 0 to the grid height (0 to 300 for a 300 px grid) and plays
                    // together with the fade.
                    openTranslateAnimator.setFloatValues(new float[]{0.0F,menuGrid.getHeight()});
                    openTranslateAnimator.setTarget(menuContainer);
                    closeSet.play(closeAlphaAnimator).with(openTranslateAnimator);
                    closeSet.start();
                    // The button switches to the open icon as soon as the close starts, not when
                    // the animation ends.
                    menuButton.setBackgroundResource(R.drawable.menu_open);
                    
                }
                if (callback != null) {
                    MenuPanelCallback panelCallback = callback;
                }
            }
        }
    }

   
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) event.getX();
        }
        // On release, a horizontal move under 2 px counts as a tap: it returns false without
        // collapsing and skips super. For example, down at 100 and up at 101 gives 1, while up at
        // 105 gives 5 and collapses.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int touchUpX = (int) event.getX();
            if (Math.abs(touchDownX - touchUpX) < 2) {
                return false;
            } else {
                collapseMenu();
            }
        }
        // A second check on the same down compares the view-local X and Y with the decor view size
        // widened by the window touch slop; context must be an Activity for the cast.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
            View decorView = ((Activity) context).getWindow().getDecorView();
            // a touch outside the window bounds closes the menu
            if (touchX < -slop || touchY < -slop
                    || touchX > decorView.getWidth() + slop
                    || touchY > decorView.getHeight() + slop) {
                collapseMenu();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys change the suggested stream with the UI shown on key down, and are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only ACTION_DOWN adjusts the volume, so one press changes it once and each
            // auto-repeated down changes it again.
            if (null != audioManager && event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustSuggestedStreamVolume(
                    (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) ? (AudioManager.ADJUST_RAISE) : (AudioManager.ADJUST_LOWER),
                    AudioManager.USE_DEFAULT_STREAM_TYPE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Detaches the children first, then releases the grid. Each animator is cancelled before it is
     * dropped so none keeps running against removed views. Finally every pending handler message
     * is removed, including the delayed 5 and 6 from onAttachedToWindow.
     */
    public final void release() {
        this.clearAnimation();
        this.removeAllViews();
        if (this.menuGrid != null) {
            this.menuGrid.release();
            this.menuGrid = null;
        }
        
        this.inflater = null;
        this.iconIds = null;
        this.titleIds = null;
        this.tagIds = null;
        this.context = null;
        this.callback = null;
        if (this.openAlphaAnimator != null) {
            this.openAlphaAnimator.cancel();
            this.openAlphaAnimator = null;
        }
        
        if (this.openTranslateAnimator != null) { 
            this.openTranslateAnimator.cancel();
            this.openTranslateAnimator = null;
        }
        
        if (this.closeAlphaAnimator != null) {
            this.closeAlphaAnimator.cancel();
            this.closeAlphaAnimator = null;
        }
        if(openListener!=null){
            openListener = null;
        }
        if(menuListener!=null){
            menuListener = null;
        }
        isAnimating = false;
        hintLayout = null;
        if(contentContainer!=null){
            contentContainer.removeAllViews();
            contentContainer = null;
        }
        titleText = null;
        
        if(closeTranslateAnimator!=null){
            closeTranslateAnimator.cancel();
            closeTranslateAnimator = null;
        }
        if(closeScaleAnimator!=null){
            closeScaleAnimator.cancel();
            closeScaleAnimator = null;
        }
        if(closeListener!=null){
            closeListener = null;
        }
        animatorSet = null;
        if(menuButton!=null){
            // Resource 0 clears the button background.
            menuButton.setBackgroundResource(0);
        }
        
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            // With the handler and context now null, the panel must not be attached, touched or
            // sent keys again.
            this.handler = null;
        }
    }

    /**
     * The only constructor. The context is kept for the touch slop, the decor view and the audio
     * service, so it must be an Activity.
     */
    protected SlidingMenuPanel(Context context) {
        super(context);
        this.context = context;
    }
}
