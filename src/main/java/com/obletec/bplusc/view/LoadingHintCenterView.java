/*
 * Frame layout that builds its own centered image child, showing a frame animation loaded from a
 * resource. The constructor sets that animation as the image background, keeps the
 * AnimationDrawable, sizes the image from dimension resources, and adds it as the only child. It
 * also builds a StepRotateAnimation from mFrameDuration. No method of this class starts either
 * animation.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltato.prein.R;

public class LoadingHintCenterView extends FrameLayout {

    private Context mActivity;
    private ImageView mImageView;
    private int mFrameDuration = 1200;
    private AnimationDrawable mRunnableToStart = null;
    
    private StepRotateAnimation anim;

    public LoadingHintCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        mImageView = new ImageView(mActivity);
        mImageView.setBackgroundResource(R.anim.loading_anim);
        // The cast requires the background resource to inflate to an AnimationDrawable.
        mRunnableToStart = (AnimationDrawable)mImageView.getBackground();

        int imageWidth = (int) getResources().getDimension(R.dimen.loading_imageview_width);
        int imageHeight = (int) getResources().getDimension(R.dimen.loading_imageview_height);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        param.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(param);
        // Clearing first leaves the image as the only child.
        removeAllViews();
        addView(mImageView);
        
        // mFrameDuration, 1200, is the StepRotateAnimation's only argument.
        anim = new StepRotateAnimation(mFrameDuration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
