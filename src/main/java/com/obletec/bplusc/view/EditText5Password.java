/*
 * Password field that always masks its text and can show an optional icon at its left edge; it has
 * no toggle or touch handling of its own. Each constructor stores the context and calls initView,
 * which sets masking and calls setIconDrawable with no icon. setIconDrawable scales the given icon
 * by screen width, using the same rules as EditText4Password, and installs it as the only compound
 * drawable. Each call therefore clears any top, right or bottom drawable.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

public class EditText5Password extends EditText {
    private final String TAG = "EditText4Password";
    private Drawable         icon;
    private DisplayMetrics   metrics;
    private boolean          fromLoginPage;

    public EditText5Password(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initView, which loads resources through this context.
        mContext = context;
        initView();
    }

    public EditText5Password(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EditText5Password(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private Context mContext;

    private void initView() {
        Logger.debug(TAG, "init");

        icon = mContext.getResources().getDrawable(R.drawable.user_name);

        icon = null;

        // Masking is set once here and nothing in this class changes it.
        this.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mContext.getResources().getDrawable(R.drawable.edit_line);

        // Null means the field starts with no compound drawables.
        setIconDrawable(null, false);
    }

    /**
     * Scales passIcon from its intrinsic size: up to 320 halves it, below 720 takes two thirds,
     * 720 to 800 keeps it, above 800 takes three halves, and exactly 1440 doubles it. A 40 px icon
     * at width 600 becomes 26 px (40*2/3 truncated). The boolean is only stored and logged, and a
     * null icon removes every compound drawable.
     */
    public final void setIconDrawable(Drawable passIcon, boolean nameIcon) {
        length();
        this.icon = passIcon;
        metrics = getResources().getDisplayMetrics();
        fromLoginPage = nameIcon;
        Logger.info(TAG, "init setdrawable mIsFromLoginPage:" + fromLoginPage);
        if (passIcon != null) {
            if (metrics.widthPixels <= 320) {
                passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth() / 2,
                        passIcon.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth() * 2 / 3,
                        passIcon.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels > 800) {
                passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth() * 3 / 2,
                        passIcon.getIntrinsicHeight() * 3 / 2);

            } else {
                passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth(), passIcon.getIntrinsicHeight());
            }
            // Checked after the chain, so at 1440 this replaces the three-halves bounds.
            if (metrics.widthPixels == 1440) {
                passIcon.setBounds(0, 0, passIcon.getIntrinsicWidth() * 2,
                        passIcon.getIntrinsicHeight() * 2);
            }
        }

        // Bounds must already be set, because setCompoundDrawables does not size drawables itself.
        setCompoundDrawables(passIcon, null, null, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go straight to EditText with no extra handling.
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
