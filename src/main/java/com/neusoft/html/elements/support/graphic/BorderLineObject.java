/*
 * Draws one border edge as a straight line, taking the width, style and color from a SingleBorder.
 * The line runs between the border's start and end points, either as absolute canvas positions or
 * offset by the x, y given to paint, chosen by the flag passed at construction.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.Resource;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.border.SingleBorder;

// 画边框线的对象
public class BorderLineObject implements GraphicsObject {

    private Paint mPaint;
    private SingleBorder mBorder;
    private boolean isAbsPostion = false;

    public BorderLineObject(SingleBorder boder, boolean isAbsPostion) {
        this.mBorder = boder;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.isAbsPostion = isAbsPostion;
    }

    @Override
    public void paint(float x, float y, Canvas canvas) {
        // A NONE style or a cleared object draws nothing; because this check comes first, paint
        // after clear returns before using the nulled paint.
        if (mBorder == null || BorderStyle.NONE.equals(mBorder.getStyle())) {
            return;
        }
        // Auto-colored borders use the shared color_extral_title resource color instead of their
        // own.
        if (mBorder.isAutoColor()) {
            mPaint.setColor(Resource.getColor("color_extral_title"));
        } else {
            mPaint.setColor(mBorder.getColor());
        }

        mPaint.setStrokeWidth(mBorder.getWidth());

        if (isAbsPostion) {
            canvas.drawLine(mBorder.mStartX, mBorder.mStartY, mBorder.mEndX,
                    mBorder.mEndY, mPaint);
        } else {
            canvas.drawLine(x + mBorder.mStartX, y + mBorder.mStartY, x
                    + mBorder.mEndX, y + mBorder.mEndY, mPaint);
        }
    }

    @Override
    public void clear() {
        mPaint = null;
        mBorder = null;
    }
}
