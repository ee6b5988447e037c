/*
 * Password field with a show/hide icon at its right edge; tapping the icon switches the text
 * between masked and plain. The constructors call initView, which picks the masking and the hide
 * or show icon from mDisplayFlg and passes the icon to applyDrawables. applyDrawables scales icons
 * by screen width and installs them as compound drawables. onTouchEvent tests each finger-up
 * against a strip at the right edge of the view's on-screen rectangle, flips mDisplayFlg, swaps
 * masking and icon, and calls applyDrawables again. The touch handler reads the metrics field that
 * applyDrawables stores.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

public class EditText4Password extends EditText {
    private final String TAG = "EditText4Password";
    private Drawable         nameIcon;
    /**
     * True while the password shows as plain text; the field initializer runs before the
     * constructor body, so initView always sees false and the field opens masked.
     */
    private boolean mDisplayFlg = false;

    /**
     * Right-hand toggle icon for the current state; onTouchEvent only looks for taps while this is
     * non-null.
     */
    private Drawable         BallDrawable;
    private boolean          mIsFromLoginPage;
    /**
     * Stored by applyDrawables and read by onTouchEvent, so applyDrawables must have run before
     * the first touch is handled.
     */
    private DisplayMetrics   metrics;

    public EditText4Password(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initView because initView loads its drawables through this context.
        mContext = context;
        initView();
    }

    public EditText4Password(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    private Context mContext;
    
    private void initView() {
        Logger.debug(TAG, "init");

        nameIcon = null;
        if (!mDisplayFlg) {
            // Masked state: the hide icon goes with PasswordTransformationMethod.
            BallDrawable = mContext.getResources().getDrawable(R.drawable.icon_password_hide);
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            BallDrawable = mContext.getResources().getDrawable(R.drawable.icon_password_show);
        }
        mContext.getResources().getDrawable(R.drawable.edit_line);

        // A non-null icon is passed, so the empty-text fallback in applyDrawables is skipped and
        // the toggle shows even on an empty field.
        applyDrawables(null, BallDrawable);
    }

    /**
     * Scales each non-null icon from its intrinsic size: widths up to 320 halve it, below 720 take
     * two thirds, 720 to 800 keep it, above 800 take three halves, and exactly 1440 doubles it.
     * For a 48 px icon, width 1080 gives 72 and width 1440 gives 96. Integer division truncates: a
     * 45 px icon at 1080 gives 67.
     */
    private void applyDrawables(Drawable nameIcon, Drawable BallDrawable) {
        // The parameter shadows the field; a null argument falls back to the stored icon only when
        // the field holds text, so an empty field gets no right icon.
        if (BallDrawable == null) {
            if (length() <= 0) {
                BallDrawable = null;
            } else {
                BallDrawable = this.BallDrawable;
            }
        }
        this.nameIcon = nameIcon;
        metrics = getResources().getDisplayMetrics();
        // Reset to false on every call and only logged here.
        mIsFromLoginPage = false;
        Logger.info(TAG, "init setdrawable mIsFromLoginPage:" + mIsFromLoginPage);

        if (BallDrawable != null) {
            if (metrics.widthPixels <= 320) {
                BallDrawable.setBounds(0, 0, BallDrawable.getIntrinsicWidth() / 2,
                        BallDrawable.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                BallDrawable.setBounds(0, 0, BallDrawable.getIntrinsicWidth() * 2 / 3,
                        BallDrawable.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels > 800) {
                BallDrawable.setBounds(0, 0, BallDrawable.getIntrinsicWidth() * 3 / 2,
                        BallDrawable.getIntrinsicHeight() * 3 / 2);

            } else {
                BallDrawable.setBounds(0, 0, BallDrawable.getIntrinsicWidth(),
                        BallDrawable.getIntrinsicHeight());
            }
            // Runs after the chain above, so at exactly 1440 the doubled bounds replace the
            // three-halves bounds.
            if (metrics.widthPixels == 1440) {
                BallDrawable.setBounds(0, 0, BallDrawable.getIntrinsicWidth() * 2,
                        BallDrawable.getIntrinsicHeight() * 2);
            }
        }

        // Same size rules as the toggle icon, applied to the left icon.
        if (nameIcon != null) {
            if (metrics.widthPixels <= 320) {
                nameIcon.setBounds(0, 0, nameIcon.getIntrinsicWidth() / 2,
                        nameIcon.getIntrinsicHeight() / 2);
            } else if (metrics.widthPixels < 720) {
                nameIcon.setBounds(0, 0, nameIcon.getIntrinsicWidth() * 2 / 3,
                        nameIcon.getIntrinsicHeight() * 2 / 3);
            } else if (metrics.widthPixels > 800) {
                nameIcon.setBounds(0, 0, nameIcon.getIntrinsicWidth() * 3 / 2,
                        nameIcon.getIntrinsicHeight() * 3 / 2);

            } else {
                nameIcon.setBounds(0, 0, nameIcon.getIntrinsicWidth(), nameIcon.getIntrinsicHeight());
            }
            if (metrics.widthPixels == 1440) {
                nameIcon.setBounds(0, 0, nameIcon.getIntrinsicWidth() * 2,
                        nameIcon.getIntrinsicHeight() * 2);
            }
        }

        // setCompoundDrawables uses each drawable's current bounds as they are, so the setBounds
        // calls above must come first.
        setCompoundDrawables(nameIcon, null, BallDrawable, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up is handled, so one tap toggles once.
        if (BallDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Raw screen coordinates match the screen coordinates that getGlobalVisibleRect fills
            // in.
            int eventX = (int)event.getRawX();
            int eventY = (int)event.getRawY();
            Logger.error(TAG, "eventX = " + eventX + "; eventY = " + eventY);
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);

            // Touch area of the show/hide icon at the right edge, sized by screen width
            if (metrics.widthPixels <= 480) {
                // The strip width depends on screen width; for example, at width 1080 the strip
                // covers the rightmost 150 pixels of the visible rectangle.
                rect.left = rect.right - 100;
            } else if (metrics.widthPixels <= 720) {
                rect.left = rect.right - 130;
            } else if (metrics.widthPixels <= 1080) {
                rect.left = rect.right - 150;
            } else {
                rect.left = rect.right - 200;
            }

            // The top edge is a fixed 45 pixels, so the strip runs from there down to the view's
            // visible bottom.
            rect.top = 45;

            if (rect.contains(eventX, eventY)) {
                // Each hit flips the state; the branches below pair plain text with the show icon
                // and masked text with the hide icon.
                mDisplayFlg = !mDisplayFlg;
                if (mDisplayFlg) {
                    this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    BallDrawable = mContext.getResources().getDrawable(R.drawable.icon_password_show);
                } else {
                    this.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    BallDrawable = mContext.getResources().getDrawable(R.drawable.icon_password_hide);
                }
                Logger.debug("TAG", "mDisplayFlg after click = " + mDisplayFlg);
                if (nameIcon != null) {
                    // Re-scales and reinstalls the new toggle icon, keeping the current left icon.
                    applyDrawables(nameIcon, BallDrawable);
                } else {
                    applyDrawables(null, BallDrawable);
                }
                // Requests a redraw so the new icon and masking appear.
                postInvalidate();
            }
        }

        // Every event still reaches EditText, so focus, cursor and keyboard handling go on,
        // including for taps on the icon.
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
