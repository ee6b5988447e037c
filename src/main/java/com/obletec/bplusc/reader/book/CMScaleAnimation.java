/*
 * A scale animation that, on each frame, interpolates the X and Y scale linearly from start to end
 * and writes the result into the transformation matrix. initialize resolves the pivot from its
 * type and value once the view and parent sizes are known. applyTransformation uses that pivot and
 * records each frame's interpolated time in lastTime. A BookCoverCallback can be stored through
 * setScaleListener.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 缩放动画，可设置缩放回调。
 *
 */
public class CMScaleAnimation extends Animation {
    private float scaleXFrom;
    private float scaleYFrom;

    private float scaleXTo;
    private float scaleYTo;

    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    private float pivotX;
    private float pivotY;

    private Camera camera = new Camera();

    private float lastTime = 1;

    private BookCoverCallback scaleListener;

    /**
     * The pivot type and value are kept raw and turned into pixels only in initialize, when the
     * sizes are known.
     */
    public CMScaleAnimation(float fromX, float toX, float fromY,float toY,
            int pivotXType, float pivotXValue,
            int pivotYType, float pivotYValue) {

        this.scaleXFrom = fromX;
        this.scaleXTo = toX;

        this.scaleYFrom = fromY;
        this.scaleYTo = toY;

        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;

        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
    }

    public CMScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float sx = 1.0f;
        float sy = 1.0f;
        Matrix matrix = t.getMatrix();

        float[] checkpoints = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
        for (int i = 0; i < checkpoints.length; i++) {
            // lastTime starts at 1, so no checkpoint can count as crossed before a frame has
            // recorded a smaller time.
            if (lastTime < checkpoints[i] && interpolatedTime >= checkpoints[i]) {
                if (null != scaleListener) {
                    BookCoverCallback listener = scaleListener;
                }
                break;
            }
        }

        lastTime = interpolatedTime;
        camera.save();
        camera.getMatrix(matrix);

        // With from 0.5 and to 1.0 at interpolated time 0.4, this gives 0.5+0.5*0.4=0.7.
        if (scaleXFrom == 1 && scaleXTo == 1) {
            sx = 1;
        }
        else {
            sx = scaleXFrom + ((scaleXTo - scaleXFrom) * interpolatedTime);
        }

        if (scaleYFrom == 1 && scaleYTo == 1) {
            sy = 1;
        }
        else {
            sy = scaleYFrom + ((scaleYTo - scaleYFrom) * interpolatedTime);
        }

        // A pivot of (0,0) scales about the origin, which setScale without a pivot does as well.
        if (pivotX == 0 && pivotY == 0) {
            matrix.setScale(sx, sy);
        }
        else {
            matrix.setScale(sx, sy, pivotX, pivotY);
        }
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // An ABSOLUTE type returns the value unchanged, while RELATIVE_TO_SELF 0.5 on a 200px-wide
        // view gives 100.
        this.pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        this.pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    public final void setScaleListener(BookCoverCallback scaleListener) {
        this.scaleListener = scaleListener;
    }
}
