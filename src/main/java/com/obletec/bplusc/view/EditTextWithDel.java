/*
 * Text field with a left icon slot and a delete icon at its right edge; the delete icon shows
 * while the field holds text, and tapping it clears the text. initView loads the delete and name
 * icons, registers a DelTextWatcher for this field, and calls setIconDrawable. setIconDrawable
 * decides from the current length whether the delete icon shows, scales the icons with
 * scaleDrawable, and installs them. onTouchEvent tests each finger-up against a strip at the right
 * edge and empties the field on a hit; it reads the metrics that scaleDrawable stores.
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

public class EditTextWithDel extends EditText {
    private final String TAG = "EditTextWithDel";
    Drawable                 nameIcon;
    DisplayMetrics           metrics;
    private boolean          fromLoginPage;

    /**
     * Loaded once in initView; setIconDrawable installs it only while the field has text.
     */
    private Drawable         deleteIcon;

    public EditTextWithDel(Context context) {
        super(context);
        // Stored before initView, which loads drawables through this context.
        mContext = context;
        initView();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private Context mContext;

    private void initView() {
        deleteIcon = mContext.getResources().getDrawable(R.drawable.edit_text_del_icon);
        nameIcon = mContext.getResources().getDrawable(R.drawable.user_name);
        addTextChangedListener(new DelTextWatcher(this));
        // Both branches pass a null left icon, so the field starts without one; only the stored
        // flag differs.
        if (nameIcon != null) {
            setIconDrawable(null, true);
        } else {
            setIconDrawable(null, false);
        }
    }

    public final void setIconDrawable(Drawable nameIcon, boolean fromLoginPage) {
        // Chosen from the current text: length 0 gives no delete icon, and "abc" gives the stored
        // deleteIcon.
        Drawable deleteDrawable = (length() <= 0) ? null : this.deleteIcon;

        // Replaces the name icon loaded in initView with the argument, which is null on the
        // initView path.
        this.nameIcon = nameIcon;
        metrics = getResources().getDisplayMetrics();
        this.fromLoginPage = fromLoginPage;


        // Scaling comes before setCompoundDrawables, which takes each drawable's bounds as they
        // are.
        scaleDrawable(deleteDrawable);
        scaleDrawable(nameIcon);
        // With null, this only refreshes metrics and returns.
        scaleDrawable(null);

        setCompoundDrawables(nameIcon, null, deleteDrawable, null);
    }

    /**
     * Sets bounds from the intrinsic size by screen width: up to 320 halves it, below 720 takes
     * two thirds, up to 800 keeps it, below 1400 takes three halves, and from 1400 up doubles it.
     * A 36 px icon gives 54 at width 1080 and 72 at width 1440. Unlike the password fields, every
     * width from 1400 up doubles, not only 1440.
     */
    private void scaleDrawable(Drawable drawable) {
        // Refreshed before the null check, so metrics is set even when no drawable is passed.
        metrics = getResources().getDisplayMetrics();
        if (drawable == null) {
            return;
        }

        if (metrics.widthPixels <= 320) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                    drawable.getIntrinsicHeight() / 2);
        } else if (metrics.widthPixels < 720) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3,
                    drawable.getIntrinsicHeight() * 2 / 3);
        } else if (metrics.widthPixels <= 800) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (metrics.widthPixels < 1400) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2,
                    drawable.getIntrinsicHeight() * 3 / 2);

        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2,
                    drawable.getIntrinsicHeight() * 2);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int)event.getRawX();
            int eventY = (int)event.getRawY();
            Logger.error(TAG, "eventX = " + eventX + "; eventY = " + eventY);
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);

            // Touch area of the delete icon at the right edge, sized by screen width
            if (metrics.widthPixels <= 480) {
                // At width 720, for example, the tap strip is the rightmost 130 pixels of the
                // visible rectangle.
                rect.left = rect.right - 100;
            } else if (metrics.widthPixels <= 720) {
                rect.left = rect.right - 130;
            } else if (metrics.widthPixels <= 1080) {
                rect.left = rect.right - 150;
            } else {
                rect.left = rect.right - 200;
            }

            // A fixed top of 45 pixels; the strip runs from there down to the view's visible
            // bottom.
            rect.top = 45;

            if (rect.contains(eventX, eventY)) {
                // Emptying the text notifies the registered text watchers, including the
                // DelTextWatcher added in initView.
                setText("");
            }
        }
        // Every event still reaches EditText, so cursor and keyboard handling go on after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
