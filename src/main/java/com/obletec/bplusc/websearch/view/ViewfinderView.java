/*
 * Draws the viewfinder from the camera manager's framing square, which is used unchanged as view
 * coordinates. drawViewfinder only asks for a redraw, so each drawing follows the square's current
 * size.
 */
package com.obletec.bplusc.websearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.bplusc.websearch.camera.CameraManager;

/**
 * The scan frame over the camera preview: the outside of the framing square is dimmed and the
 * square is outlined.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Before CameraManager.init there is no square, so nothing is drawn.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four bands cover everything outside the square: full-width strips above and below it,
        // and side strips only between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        // The one paint serves both passes, so style, width and colour are all set again before
        // the outline is drawn.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
