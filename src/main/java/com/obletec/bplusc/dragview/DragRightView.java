/*
 * Panel revealed beside the content during a leftward drag. It inflates its layout and prepares
 * two 200 ms rotations of an arrow icon about its own center. setExpanded swaps the hint text and
 * plays the matching rotation, but only when the state actually changes.
 */
package com.obletec.bplusc.dragview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * 右滑显示的方向板
 *
 *
 */
public class DragRightView extends FrameLayout {
    private RotateAnimation downAnimation;
    private boolean isExpanded;
    private RotateAnimation upAnimation;

    public DragRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DragRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragRightView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.drag_right, this);
        setBackgroundColor(Color.parseColor("#f7efe6"));
        // Pivot type 1 is relative to the view itself, so 0.5 rotates around the center;
        // fill-after keeps the arrow at its final angle.
        upAnimation = new RotateAnimation(0.0F, 180F, 1, 0.5F, 1, 0.5F);
        upAnimation.setFillAfter(true);
        upAnimation.setDuration(200L);
        downAnimation = new RotateAnimation(180F, 0.0F, 1, 0.5F, 1, 0.5F);
        downAnimation.setFillAfter(true);
        downAnimation.setDuration(200L);
    }

    public final void setExpanded(boolean flag) {
        // The drag listener calls this on every move, so the check keeps the animation from
        // restarting on each event.
        if (isExpanded != flag) {
            TextView hintText = (TextView) findViewById(R.id.text);
            ImageView iv = (ImageView)findViewById(R.id.iv);
            if (flag) {
                hintText.setText(R.string.sliding_up_reader);
                iv.startAnimation(upAnimation);
            } else {
                hintText.setText(R.string.sliding_continue_reader);
                iv.startAnimation(downAnimation);
            }
            isExpanded = flag;
        }
    }
}
