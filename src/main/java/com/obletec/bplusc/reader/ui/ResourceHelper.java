package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obletec.bplusc.util.ContextUtil;

/**
 * Colours, pictures and texts of the app's resources, for code that holds no context of its own.
 */
public final class ResourceHelper
{
    /**
     * Size of a cover drawn from a picture without its own size.
     */
    private static final int COVER_WIDTH = 120;

    private static final int COVER_HEIGHT = 160;

    private ResourceHelper()
    {
    }

    /**
     * Every lookup goes through the application context from ContextUtil.
     */
    private static Context getContext()
    {
        return ContextUtil.getContext();
    }

    public static int getColor(int resId)
    {
        return getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId)
    {
        return getContext().getResources().getDrawable(resId);
    }

    public static String getString(int resId)
    {
        return getContext().getString(resId);
    }

    /**
     * A default cover: the picture with the book's name written across it in the given colour,
     * on as many centred lines as the width needs.
     */
    public static Drawable createCoverDrawable(int resId, String bookName, int textColor)
    {
        Drawable cover = getDrawable(resId);
        // Pictures with no intrinsic size, which report -1 (as a colour drawable does), are drawn
        // at 120 by 160.
        int width = cover.getIntrinsicWidth() > 0 ? cover.getIntrinsicWidth() : COVER_WIDTH;
        int height = cover.getIntrinsicHeight() > 0 ? cover.getIntrinsicHeight() : COVER_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        cover.setBounds(0, 0, width, height);
        cover.draw(canvas);
        if (bookName != null && bookName.length() > 0)
        {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            // Text size and margin scale with the width: at 120 wide the text is 15, the margin
            // 12, and each line gets 96.
            paint.setTextSize(width / 8f);
            paint.setTextAlign(Paint.Align.CENTER);
            float margin = width / 10f;
            float lineHeight = paint.getFontSpacing();
            // The first baseline sits a quarter of the way down; lines stop once the baseline
            // reaches the height minus the margin, and the rest of the name is not drawn.
            float y = height / 4f;
            int start = 0;
            while (start < bookName.length() && y < height - margin)
            {
                int count = paint.breakText(bookName, start, bookName.length(), true, width - 2 * margin, null);
                // breakText gives 0 when not even one character fits; stopping here keeps the loop
                // from repeating forever.
                if (count <= 0)
                {
                    break;
                }
                canvas.drawText(bookName, start, start + count, width / 2f, y, paint);
                start += count;
                y += lineHeight;
            }
        }
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }
}
