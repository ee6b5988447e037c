/*
 * A RelativeLayout that infers soft keyboard visibility from its own height changes and reports it
 * to a KeyboardStateListener. The two-argument constructor records the display size, and onMeasure
 * keeps the last measure specs. onSizeChanged compares the old and new heights against a quarter
 * of the screen height before it notifies the listener and measures again. reset drops the
 * children, the background and the listener.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

/**
 *  自适应调整的布局界面 
 */
public class AdjustResizedLayout extends RelativeLayout {
    /**屏幕宽度*/
    private int screenWidth;
    /**屏幕高度*/
    private int screenHeight;
    /**测量宽度*/
    private int measuredWidth;
    /**测量高度*/
    private int measuredHeight;    
    /**键盘状态监听器*/
    private KeyboardStateListener listener;
    /**键盘是否显示*/
    private boolean keyboardShown = false;

    /**
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyle 样式
     */
    public AdjustResizedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context 上下文
     * @param attrs 属性集合
     */
    public AdjustResizedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The context must be an Activity, or this cast throws.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
    }

    /**
     * 测量子控件大小方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
   
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only height changes at an unchanged width count, and the first sizing from 0 is skipped.
        // For example, with screenHeight 1920 the threshold is 480: a drop from 1800 to 1100 (700)
        // marks the keyboard shown, while a drop of 300 returns without notifying.
        if ((w == oldw) && (oldw != 0) && (oldh != 0)) {
            // 高度变化超过屏幕高度的1/4时视为键盘弹出或收起
            if (h < oldh && Math.abs(h - oldh) > (screenHeight * 1 / 4))
                keyboardShown = true;
            else if (h > oldh && Math.abs(h - oldh) > (screenHeight * 1 / 4))
                keyboardShown = false;
            else
                return;
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(keyboardShown);
            } 
            
            // resize root container
            this.measure(measuredWidth - w + this.getWidth(), measuredHeight -h + this.getHeight());
        }
    }
 
    public final void setListener(KeyboardStateListener channelListener) {
        listener = channelListener;
    }
    
    public final void reset() {
        removeAllViews();
        setBackgroundDrawable(null);
        listener = null;
    }
}
