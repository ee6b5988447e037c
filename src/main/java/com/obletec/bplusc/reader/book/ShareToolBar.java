/*
 * Floating bar with share, note and copy buttons, plus two pointer triangles. onFinishInflate
 * finds the child views once inflation is done, gives the three buttons one shared touch listener
 * and a click listener each, and notifyAction passes a ShareAction to the single callback set
 * through setCallback. setTriangleSide picks which triangle shows, setPosition moves the bar
 * through its RelativeLayout margins, and release drops the views and the cached bitmap.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

public class ShareToolBar extends LinearLayout {
    
    boolean                    dismissOnTouch      = true;
    
    /**
     * Last text color applied by applyTheme.
     */
    int                        textColor;

    OnShareActionListener      callback;

    private Button             shareButton;
    
    private Button             noteButton;
    
    private Button             copyButton;
    
    private View               topTriangle;
    
    private View               bottomTriangle;
    
    private Bitmap 			   cachedBitmap;
    
    /**
     * One touch listener shared by all three buttons.
     */
    private OnTouchListener    touchListener       = new ToolBarButtonTouchListener(this);
    
    public ShareToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        
        super.onFinishInflate();
        
        // The children only exist once inflation has finished, which is why the lookups happen
        // here rather than in the constructor.
        shareButton = (Button) this.findViewById(R.id.share_button);
        noteButton = (Button) this.findViewById(R.id.note_button);
        copyButton = (Button) this.findViewById(R.id.copy_button);
        
        shareButton.setOnTouchListener(touchListener);
        noteButton.setOnTouchListener(touchListener);
        copyButton.setOnTouchListener(touchListener);
        
        shareButton.setOnClickListener( new ToolBarShareClickListener(this));
        
        noteButton.setOnClickListener( new ToolBarNoteClickListener(this));
        
        copyButton.setOnClickListener( new ToolBarCopyClickListener(this));
        
        topTriangle = this.findViewById(R.id.sharetoolbar_top_triangle);
        bottomTriangle = this.findViewById(R.id.sharetoolbar_bottom_triangle);
        
    }
    
    // forwards a button action to the registered callback, if any
    static void notifyAction(ShareToolBar bar, ShareAction action) {
        if (bar.callback != null) {
            bar.callback.onActionSelected(action);
        }
    }
    
    /**
     * Side 0 shows the top triangle and hides the bottom one, 1 does the reverse, and any other
     * value changes nothing; the null checks let it run before inflation or after release.
     */
    public final void setTriangleSide(int side) {
        switch (side) {
            case 0:
                if (topTriangle != null && topTriangle.getVisibility() != View.VISIBLE) {
                    topTriangle.setVisibility(View.VISIBLE);
                }
                if (bottomTriangle != null && bottomTriangle.getVisibility() == View.VISIBLE) {
                    bottomTriangle.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (bottomTriangle != null && bottomTriangle.getVisibility() != View.VISIBLE) {
                    bottomTriangle.setVisibility(View.VISIBLE);
                }
                if (topTriangle != null && topTriangle.getVisibility() == View.VISIBLE) {
                    topTriangle.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    
    public final void applyTheme() {
        // In the night theme the buttons use entry 5 of menuTextColors; otherwise they are white.
        int color = AppPreferences.isNightTheme() ? ReaderThemeColors.menuTextColors[5] : Color.WHITE;
        textColor = color;
        shareButton.setTextColor(color);
        noteButton.setTextColor(color);
        copyButton.setTextColor(color);
    }
    
    /**
     * Casts the layout params, so the parent must be a RelativeLayout; the coordinates are
     * truncated and the margins are changed in place.
     */
    public final void setPosition(float x, float y) {
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin = (int) x;
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin = (int) y;
    }
    
    public final void changeVisibility(int to) {
        this.setVisibility(to);
    }
    
    public final void setCallback(OnShareActionListener toolBarCallback) {
        callback = toolBarCallback;
    }
    
    /**
     * After this the buttons are null, so applyTheme must not be called again.
     */
    public final void release() {
        if (shareButton != null) {
            shareButton.setBackgroundDrawable(null);
            shareButton = null;
        }
        if (noteButton != null) {
            noteButton.setBackgroundDrawable(null);
            noteButton = null;
        }
        if (copyButton != null) {
            copyButton.setBackgroundDrawable(null);
            copyButton = null;
        }
        if (topTriangle != null) {
            topTriangle.setBackgroundDrawable(null);
            topTriangle  = null;
        }
        if (bottomTriangle != null) {
            bottomTriangle.setBackgroundDrawable(null);
            bottomTriangle = null;
        }
        // The bitmap is recycled only if it has not been already, and the field is cleared either
        // way.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
        
        removeAllViews();
        setBackgroundDrawable(null);
    }
}
