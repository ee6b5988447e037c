package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The mark of a chapter row: its text, with a small dot in the reminder colour before it.
 */
public class FreeReminderTextView extends TextView {
    /**
     * Until setReminderColor is called, the dot uses the Paint default colour, black.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeReminderTextView(Context context) {
        super(context);
    }

    public FreeReminderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setReminderColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot is a quarter of the height across and touches the left edge: at 40 px high it
        // has radius 5 and centre (5, 20). It is drawn after the text, so it lies on top of it.
        float radius = getHeight() / 8f;
        canvas.drawCircle(radius, getHeight() / 2f, radius, paint);
    }
}
