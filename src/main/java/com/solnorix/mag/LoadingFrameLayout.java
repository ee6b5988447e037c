/*
 * A small loading indicator made of two centered ImageViews stacked in a FrameLayout. Both
 * constructors build the views through initView(). start() runs a LoadingAnimation built with
 * DURATION on the circle image and repeats it without end; stop() cancels it. Sizes are applied
 * only once the view is attached.
 */
package com.solnorix.mag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.ireader.utils.ImageEngine;

public class LoadingFrameLayout extends FrameLayout {
    private static final int DURATION = 1200;
    private LoadingAnimation mAnimation;
    private ImageView mCenterImage;
    private ImageView mCircleImage;
    private Context mContext;

    public LoadingFrameLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public LoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Built once and reused by every start(), so stop() and start() act on the same animation
        // object.
        this.mAnimation = new LoadingAnimation(DURATION);
        this.mCircleImage = new ImageView(this.mContext);
        this.mCenterImage = new ImageView(this.mContext);
        setImageResource(this.mCircleImage, "circle.png");
        // Added first, so the circle is drawn beneath the center image.
        addView(this.mCircleImage);
        addView(this.mCenterImage);
    }

    private void setImageResource(ImageView imageView, String resId) {
        imageView.setImageBitmap(ImageEngine.initMap(this.mContext, resId));
    }

    public void start() {
        if (this.mAnimation != null) {
            this.mAnimation.setRepeatMode(-1);
            // The circle keeps spinning until stop() cancels it.
            this.mAnimation.setRepeatCount(Animation.INFINITE);
            this.mCircleImage.startAnimation(this.mAnimation);
        }
    }

    public void stop() {
        if (this.mAnimation != null) {
            this.mAnimation.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LayoutParams sizes are raw pixels (32 and 22), not dp. They are set on each attach and
        // replace any params given earlier.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(32, 32);
        params.gravity = Gravity.CENTER;
        this.mCircleImage.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(22, 22);
        params2.gravity = Gravity.CENTER;
        this.mCenterImage.setLayoutParams(params2);
    }
}
