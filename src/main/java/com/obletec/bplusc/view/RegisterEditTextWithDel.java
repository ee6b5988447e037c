/*
 * An EditText with a left icon and a right delete icon scaled by screen width, which clears itself
 * when tapped near its right edge and can be locked. lockInput hides the delete icon and disables
 * the view, and unlockInput reverses both; the locked flag also blocks clearing in onTouchEvent.
 * The first finger-up only focuses and sets hasFocusedOnce, and later finger-ups in the right-edge
 * hit box clear the text. updateDrawables stores the display metrics that onTouchEvent reads, and
 * initView calls it before any touch.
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

public class RegisterEditTextWithDel extends EditText {
    /// M: the user icon of the edittext
    Drawable userIcon;
    /// M: the delete icon of the edittext 
    Drawable deleteIcon;
    boolean hasFocusedOnce;
    private Drawable underlineIcon;
    private boolean locked = false;
    private final String logTag = "RegisterEditTextWithDel";
    private DisplayMetrics metrics;
    private Context context;

    public RegisterEditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public RegisterEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RegisterEditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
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
        underlineIcon = context.getResources().getDrawable(R.drawable.edit_line);

        addTextChangedListener(new RegisterEditTextWatcher(this));
        // The delete icon is passed explicitly, so it shows even while the field starts empty; the
        // null left argument also replaces the userIcon loaded above.
        updateDrawables(null, deleteIcon, null);
        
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
    
    public final void showUserIcon() {
        this.setCompoundDrawables(userIcon, null, null, null);
    }
    
    /**
     * A null icon becomes deleteIcon only when the field has text and is not locked.
     */
    public final void updateDrawables(Drawable leftDrawable,
            Drawable icon, Drawable underline) {
        if (underline == null) {
            underline = underlineIcon;
        }
        
        if (icon == null) {
            if (this.length() > 0 && !locked) 
                icon = deleteIcon;
        }
        userIcon = leftDrawable;
        metrics = getResources().getDisplayMetrics();
        // Any width above 800 gets three halves, and exactly 1440 is then overridden to double, so
        // 1440 doubles while 1600 gets three halves; widths 720 to 800 keep the intrinsic size.
        if (icon != null) {
            if (metrics.widthPixels <= 320) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth() / 2,
                        icon.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth() * 2 / 3,
                        icon.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels > 800) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth() * 3 / 2,
                        icon.getIntrinsicHeight() * 3 / 2);
            } else {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight());
            }
            
            if(metrics.widthPixels == 1440){
                icon.setBounds(0, 0, icon.getIntrinsicWidth() * 2,
                        icon.getIntrinsicHeight() * 2);
            }
        }
        if (userIcon != null) {
            if (metrics.widthPixels <= 320) {
                userIcon.setBounds(0, 0, userIcon.getIntrinsicWidth() / 2,
                        userIcon.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                userIcon.setBounds(0, 0, userIcon.getIntrinsicWidth() * 2 / 3,
                        userIcon.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels > 800) {
                userIcon.setBounds(0, 0, userIcon.getIntrinsicWidth() * 3 / 2,
                        userIcon.getIntrinsicHeight() * 3 / 2);
            } else {
                userIcon.setBounds(0, 0, userIcon.getIntrinsicWidth(),
                        userIcon.getIntrinsicHeight());
            }
            
            if(metrics.widthPixels == 1440){
                userIcon.setBounds(0, 0, userIcon.getIntrinsicWidth() * 2,
                        userIcon.getIntrinsicHeight() * 2);
            }
        }
        // leftDrawable and userIcon are the same object here, so the bounds just set apply.
        this.setCompoundDrawables(leftDrawable, null, icon, null);
    }
    
    public final void lockInput() {
        // locked is set before updateDrawables, so the null icon is not swapped for deleteIcon and
        // the right icon disappears.
        locked = true;
        updateDrawables(null, null, null);
        setEnabled(false);
    }
    
    public final void unlockInput() {
        // Cleared first, so updateDrawables brings the delete icon back when the field has text.
        locked = false;
        updateDrawables(null, null, null);
        setEnabled(true);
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
                // The hit box is a fixed pixel width left of the visible right edge, with its top
                // at screen y 45; on a 720 px screen with the right edge at 700 it covers x 570 to
                // 700.
                if (metrics.widthPixels <= 480) {
                    rect.left = rect.right - 100;
                } else if (metrics.widthPixels <= 720) {
                    rect.left = rect.right - 130;
                } else if (metrics.widthPixels <= 1080) {
                    rect.left = rect.right - 150;
                } else {
                    rect.left = rect.right - 200;
                }
                rect.top = 45;
                // Clearing needs an earlier finger-up and an unlocked field; the first finger-up
                // only focuses.
                if (hasFocusedOnce) {
                    if (rect.contains(eventX, eventY) && !locked)
                        setText("");
                } else {
                    this.requestFocus();
                    hasFocusedOnce = true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Built by a field initializer, which runs before the constructor body, so it is ready when
     * initView registers it.
     */
    OnFocusChangeListener focusListener = new RegisterEditFocusListener(this);
    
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
