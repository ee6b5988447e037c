/*
 * Relative layout that plays a frame animation on its first child image, swallows every touch, and
 * offers start, stop and release. onFinishInflate takes child 0 as the image, sets the animation
 * resource as its background, and keeps the AnimationDrawable, catching any failure there.
 * startAnimation starts it only when it is not already running. release clears the image
 * backgrounds and references, stops the animation, and requests garbage collection.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

public class LogionLoadingHintView extends RelativeLayout {

    ImageView imageView;
    AnimationDrawable animation;
    public LogionLoadingHintView(Context context) {
        super(context);
    }

    public LogionLoadingHintView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Only this constructor stores the context; the one-argument constructor leaves it null.
        mContext = context;
    }

    Context mContext;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps from reaching views underneath.
        return true;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be an ImageView; this cast sits outside the try.
        imageView = (ImageView)getChildAt(0);
            // Catches any Throwable, errors included, so inflation continues; if the load or cast
            // fails, animation stays unset and start and stop do nothing.
            try { 
                imageView.setBackgroundResource(R.anim.logion_anim);
                animation = (AnimationDrawable)imageView.getBackground();
            }
            catch( Throwable throwable ) {
                if (animation != null) {
                    animation.stop();
                }
            }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public final void startAnimation() {
        // The isRunning check keeps repeated calls from restarting the animation.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    public final void stopAnimation() {
        if ( animation != null ) {
            animation.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    public final void release() {
        if(imageView != null ){
            imageView.clearAnimation();
            // The background is cleared by resource id, through ViewUtils and directly before the
            // image reference is dropped.
            imageView.setBackgroundResource( 0 );
            ViewUtils.setViewBackground(imageView,  null);
            imageView.setBackgroundDrawable( null );
            imageView = null;
        }
        mContext = null;
        if( animation != null ){
            animation.stop();
            animation = null;
        }
        
        // Only a request to the runtime; collection is not guaranteed.
        System.gc();
    }
}
