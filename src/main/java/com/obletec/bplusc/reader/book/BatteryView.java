/*
 * Draws a battery icon over the ImageView's own content, using dp-based line widths that the
 * constructors convert to pixels. onSizeChanged stores the view size and derives the horizontal
 * margin and vertical offset, and onDraw uses them to place the icon. onDraw rebuilds one outline
 * path on each draw, then fills part of the body in proportion to level. setBatteryLevel and
 * setBatteryColor only store state and call invalidate, so the next onDraw picks up the change.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltato.prein.R;

/**
 * 
 * Dynamic updated battery icon. 默认电量 0 更改电量用setBatteryLevel() 更改颜色 setBatteryColor()
 * 
 */

public class BatteryView extends ImageView {

    /**
     * Both constructors convert the dp sizes once; dpToPx rounds to whole pixels, so at density 2
     * the 0.5dp thin line becomes 1px and the 1dp thick line becomes 2px.
     */
    public BatteryView(Context context) {
        super(context);
        this.context = context;
        thinLine = dpToPx(this.context, 0.5f);
        thickLine = dpToPx(this.context, 1f);
        tipHeight = dpToPx(this.context, 11f);
        tipWidth = dpToPx(this.context, 20f);
        marginBottom = (int) this.getResources()
                .getDimension(R.dimen.battery_margin_bottom);

    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        thinLine = dpToPx(this.context, 0.5f);
        thickLine = dpToPx(this.context, 1f);
        marginBottom = (int) this.getResources()
                .getDimension(R.dimen.battery_margin_bottom);
        tipHeight = dpToPx(this.context, 11f);
        tipWidth = dpToPx(this.context, 20f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until the first layout the size fields stay 0, and onDraw places the icon from these
        // values, so the icon depends on this having run.
        this.height = h;
        this.width = w;
        // With w=100 and h=60 this gives a horizontal margin of 10 and a vertical offset of 20.
        horizontalMargin = this.width / 10f;
        verticalOffset = this.height / 3f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked at density 2 (thin=1, thick=2), these combined offsets are 3, 4, 5, 6, 7 and 8
        // pixels.
        float lineMargin = thickLine + thinLine;
        float lineMargin2 = thickLine + thinLine * 2;
        float lineMargin3 = thickLine * 2 + thinLine;
        float lineMargin4 = (thickLine + thinLine) * 2;
        float lineMargin5 = 3 * thickLine + thinLine;
        float lineMargin6 = 3 * thickLine + 2 * thinLine;

        // Despite its name this is the icon's bottom edge: with h=60 it is 30+20+marginBottom, and
        // the top edge sits tipHeight above it.
        float mMiddleHeight = height / 2f + verticalOffset + marginBottom;
        // Right edge of the icon; with width 100 and margin 10 it lies at x=80, and the battery
        // extends tipWidth to the left of it.
        float mStartWidth = width - horizontalMargin * 2;

        float batteryTopMargin = mMiddleHeight - tipHeight;
        // The body runs from batteryRightMargin to mStartWidth; the narrow nub on the left runs
        // from batteryLeftMargin to batteryRightMargin.
        float batteryRightMargin = mStartWidth - tipWidth + lineMargin;
        float batteryLeftMargin = mStartWidth - tipWidth;

        // batteryPath is a field reused by every draw, so without reset the subpaths of earlier
        // frames would pile up.
        batteryPath.reset();
        // draw the battery outline
        batteryPath.moveTo(mStartWidth, batteryTopMargin);
        // First subpath: the top border bar along the body, with a short stub down its left end.
        batteryPath.lineTo(batteryRightMargin, batteryTopMargin);
        batteryPath.lineTo(batteryRightMargin, batteryTopMargin + lineMargin5);
        batteryPath.lineTo(batteryRightMargin + thickLine, batteryTopMargin
                + lineMargin5);
        batteryPath.lineTo(batteryRightMargin + thickLine, batteryTopMargin
                + thickLine);
        batteryPath.lineTo(mStartWidth, batteryTopMargin + thickLine);
        batteryPath.lineTo(mStartWidth, batteryTopMargin);
        batteryPath.close();

        // Second subpath: the nub on the left side, vertically inset by lineMargin3 from the top
        // and bottom edges.
        batteryPath.moveTo(batteryRightMargin + thickLine, batteryTopMargin
                + lineMargin3);
        batteryPath.lineTo(batteryLeftMargin, batteryTopMargin + lineMargin3);
        batteryPath.lineTo(batteryLeftMargin, mMiddleHeight - lineMargin3);
        batteryPath.lineTo(batteryRightMargin - thinLine, mMiddleHeight
                - lineMargin3);
        batteryPath.lineTo(batteryRightMargin - thinLine, batteryTopMargin
                + lineMargin5);
        batteryPath.lineTo(batteryRightMargin + thickLine, batteryTopMargin
                + lineMargin5);
        batteryPath.close();

        // Third subpath: the lower-left corner joining the nub to the bottom border.
        batteryPath.moveTo(batteryLeftMargin, mMiddleHeight - lineMargin5);
        batteryPath.lineTo(batteryLeftMargin, mMiddleHeight - lineMargin3);
        batteryPath.lineTo(batteryRightMargin, mMiddleHeight - lineMargin3);
        batteryPath.lineTo(batteryRightMargin, mMiddleHeight);
        batteryPath.lineTo(batteryRightMargin + thickLine, mMiddleHeight);
        batteryPath.lineTo(batteryRightMargin + thickLine, mMiddleHeight
                - lineMargin5);
        batteryPath.close();

        // Fourth subpath: the bottom border together with the right-hand border, each thickLine
        // thick.
        batteryPath.moveTo(batteryRightMargin, mMiddleHeight - thickLine);
        batteryPath.lineTo(batteryRightMargin, mMiddleHeight);
        batteryPath.lineTo(mStartWidth, mMiddleHeight);
        batteryPath.lineTo(mStartWidth, batteryTopMargin);
        batteryPath.lineTo(mStartWidth - thickLine, batteryTopMargin);
        batteryPath.lineTo(mStartWidth - thickLine, mMiddleHeight - thickLine);
        batteryPath.close();

        // A default Paint fills shapes, so each closed subpath is drawn as a solid strip rather
        // than as a stroked line.
        canvas.drawPath(batteryPath, paint);

        // draw battery level
        unitSize = (tipWidth - lineMargin4) / 100f;
        // At density 2 with tipWidth=40, unitSize is (40-6)/100=0.34, so level 50 gives a fill
        // 17px wide and level 100 gives one 34px wide.
        float levelWidth = unitSize * level;

        // The body's inner width is tipWidth-lineMargin (37 in the density-2 example), so the
        // thresholds are 31, 33 and 34: levels 0 to 91 take this branch, and the fill grows
        // leftward from the right border.
        if (levelWidth < mStartWidth - batteryRightMargin - lineMargin4) {
            // 绘制高度填充的矩形
            canvas.drawRect(mStartWidth - lineMargin - levelWidth,
                    batteryTopMargin + lineMargin, mStartWidth - lineMargin,
                    mMiddleHeight - lineMargin, paint);
        }
        else if (levelWidth >= mStartWidth - batteryRightMargin - lineMargin4
                && levelWidth <= mStartWidth - batteryRightMargin - lineMargin2) { // 绘制高度填充的矩形
            // Levels 92 to 97 in the example: the whole body interior is filled, and the nub stays
            // empty.
            canvas.drawRect(batteryRightMargin + lineMargin, batteryTopMargin
                    + lineMargin, mStartWidth - lineMargin, mMiddleHeight
                    - lineMargin, paint);
        }
        else if (levelWidth > mStartWidth - batteryRightMargin - lineMargin2
                && levelWidth < mStartWidth - batteryRightMargin - lineMargin) { // 绘制上下线之间的矩形和填充高度的矩形
            // Levels 98 and 99 in the example: the body is full, and a sliver reaches into the
            // nub, bounded by lineMargin5 from the top and bottom.
            canvas.drawRect(batteryRightMargin + lineMargin, batteryTopMargin
                    + lineMargin, mStartWidth - lineMargin, mMiddleHeight
                    - lineMargin, paint);
            canvas.drawRect(mStartWidth - lineMargin - levelWidth,
                    batteryTopMargin + lineMargin5, batteryRightMargin
                            + lineMargin, mMiddleHeight - lineMargin5, paint);
        }
        else if (levelWidth >= mStartWidth - batteryRightMargin - lineMargin) {
            // 绘制上下线之间的矩形和填充高度的矩形
            canvas.drawRect(batteryRightMargin + lineMargin, batteryTopMargin
                    + lineMargin, mStartWidth - lineMargin, mMiddleHeight
                    - lineMargin, paint);
            // Level 100 and anything above it land here: the body and a fixed lineMargin-wide
            // strip of the nub are filled.
            canvas.drawRect(batteryRightMargin, batteryTopMargin + lineMargin5,
                    batteryRightMargin + lineMargin, mMiddleHeight
                            - lineMargin5, paint);
        }

    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; 0.5dp at density 3 gives 1.5+0.5,
     * which truncates to 2.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private Paint paint = new Paint();

    /**
     * The same paint draws both the outline and the fill, so this colours the whole icon.
     */
    public final void setBatteryColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Holds all four outline subpaths; it is rebuilt from scratch in each onDraw.
     */
    private Path batteryPath = new Path();// 画电池用的路径

    // 控件的宽度
    private int width = 0;
    // 控件的高度
    private int height = 0;
    // 电池离左右两边的距离
    private float horizontalMargin = 0;
    // 电池图标纵轴偏移量
    private float verticalOffset = 0;
    // 电池的高度
    private int tipHeight = 0;
    // 电池的宽度
    private int tipWidth = 0;

    // 0.5dp
    private float thinLine = 0;
    // 1dp
    private float thickLine = 0;
    // 1%时实际占用的宽度
    private float unitSize = 0;

    // 默认电池百分比为0
    private int level = 0;
    // 电池距底部的偏移
    private int marginBottom = 6;

    /**
     * The level is not clamped; onDraw treats it as a percentage of the fill width, and values
     * over 100 draw as full.
     */
    public final void setBatteryLevel(int batteryLevel) {
        level = batteryLevel;
        invalidate();
    }

    private Context context;

}
