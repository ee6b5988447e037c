/*
 * An EditText that shows a left icon and, while it holds text, a delete icon on its right, both
 * scaled to the screen width, and empties itself when a tap lands near its right edge. initView
 * loads both drawables, attaches a text watcher and a focus listener, then calls applyDrawables
 * once, which also stores the display metrics that onTouchEvent later reads. Touch handling has
 * two steps: the first finger-up only requests focus and sets clearArmed, and only later
 * finger-ups inside the right-edge hit box clear the text.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

public class NewEditTextWithDel extends EditText {
    /// M: the user icon of the edittext
    Drawable userIcon;
    /// M: the delete icon of the edittext 
    Drawable deleteIcon;
    boolean clearArmed;
    boolean suppressClear = false;
    private final String logTag = "EditTextWithDel";
    private DisplayMetrics metrics;
    private Context context;
    
    public final void setSuppressClear(boolean suppressClear) {
        this.suppressClear = suppressClear;
    }

    public NewEditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public NewEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NewEditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    /// M: initialize views and put delete icon
    private void initView() {
        deleteIcon = context.getResources().getDrawable(
                R.drawable.edit_text_del_icon);
        userIcon = context.getResources().getDrawable(
                R.drawable.user_name);
        addTextChangedListener(new NewEditTextTextWatcher(this));
        // This runs before any touch, so metrics is set by the time onTouchEvent reads it; with
        // both arguments null, the right icon appears only if the field already has text.
        applyDrawables(null, null);
        /// M: set focus change listener
        setOnFocusChangeListener(focusListener);
    }
    
    /**
     * check if the trimmed text of the edit text is empty
     * @return true if the trimmed text is empty
     */
    protected final boolean hasText() {
        if (this == null) {
            return StringUtils.isEmpty("");
        } else {
            return StringUtils.isEmpty(this.getText().toString().trim());
        }
    }
    
    public final void updateDrawables(Drawable icon, Drawable delIcon) {
        applyDrawables(icon, delIcon);
    }
    
    public final void showUserIcon() {
        this.setCompoundDrawables(userIcon, null, null, null);
    }
    
    /**
     * A null icon is replaced by deleteIcon only when length() is above zero, so an empty field
     * gets no right icon. Bounds are set on the drawables before setCompoundDrawables, which draws
     * each drawable at the bounds it already has.
     */
    public final void applyDrawables(Drawable leftDrawable,
            Drawable icon) {
        // delete icon
        if (icon == null) {
            if (this.length() > 0) 
                icon = deleteIcon;
        }
        // The stored left icon is replaced by the argument, so passing null leaves showUserIcon
        // with nothing to show.
        userIcon = leftDrawable;
        metrics = getResources().getDisplayMetrics();
        scaleDrawable(icon);
        scaleDrawable(userIcon);
        scaleDrawable(null);
        this.setCompoundDrawables(userIcon, null, icon, null);
    }
    
    /**
     * Bounds come from the intrinsic size, not the current bounds, so rescaling the same drawable
     * again gives the same size. On a 1080 px screen a 48 px icon becomes 72 by 72, and below 720
     * a 50 px icon becomes 33 because of integer division.
     */
    private void scaleDrawable(Drawable drawable) {
        metrics = getResources().getDisplayMetrics();
        if (drawable != null) {
            if (metrics.widthPixels <= 320) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                        drawable.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3,
                        drawable.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels <= 800) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            } else if (metrics.widthPixels < 1400) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2,
                        drawable.getIntrinsicHeight() * 3 / 2);
            }else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2,
                        drawable.getIntrinsicHeight() * 2);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                Logger.error(logTag, "eventX = " + eventX + "; eventY = " + eventY);
                Rect rect = new Rect();
                this.getGlobalVisibleRect(rect);
                // The hit box is a fixed pixel width left of the visible right edge, chosen by
                // screen width; on a 1080 px screen with the right edge at 1040 it covers x 890 to
                // 1040, in the same screen coordinates as getRawX.
                if (metrics.widthPixels <= 480) {
                    rect.left = rect.right - 100;
                } else if (metrics.widthPixels <= 720) {
                    rect.left = rect.right - 130;
                } else if (metrics.widthPixels <= 1080) {
                    rect.left = rect.right - 150;
                } else {
                    rect.left = rect.right - 200;
                }
                // Top becomes a fixed screen y of 45 rather than an offset from the view, so the
                // box reaches from there down to the visible bottom.
                rect.top = 45;
                // A first finger-up never clears, even on the icon; it only focuses and arms
                // clearing for later taps.
                if (clearArmed) {
                    if (rect.contains(eventX, eventY))
                        setText("");
                } else {
                    this.requestFocus();
                    clearArmed = true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView registers it.
     */
    OnFocusChangeListener focusListener = new NewEditTextFocusListener(this);
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

}
