/*
 * Layout that plays a frame animation from the background of an inflated image child and swallows
 * every touch while shown. onFinishInflate finds the image and keeps its AnimationDrawable;
 * startLoading posts a HintStartTask for this view, stopLoading stops the animation, and release
 * removes the image background, the references and the children.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltato.prein.R;

public class LoadingHintView extends LinearLayout {

    AnimationDrawable animation = null;

    private ImageView imageView = null;

    public LoadingHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain an ImageView with this id whose background is an
        // AnimationDrawable, or the cast fails.
        imageView = (ImageView) findViewById(R.id.loading_data_img);
        animation = (AnimationDrawable) imageView.getBackground();
    }

    public final void startLoading() {
        // Posting defers the start task to a later turn of the UI thread's message queue.
        post(new HintStartTask(this));
    }

    public final void stopLoading() {
        // Null before inflation or after release, and stopping is then skipped.
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps from reaching views underneath.
        return true;
    }
    
    public final void release() {
        // Any exception during cleanup is printed and not rethrown.
        try {
            if( imageView != null ) {
                imageView.setBackgroundDrawable( null );
                imageView = null;
            }
            if( animation != null )
                animation = null;
            
            removeAllViews();
            setBackgroundDrawable( null );
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
