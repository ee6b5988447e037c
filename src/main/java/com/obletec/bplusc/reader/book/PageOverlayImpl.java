/*
 * Draws a reader page's bottom status line: the reading percentage on the left, the page text in
 * the centre, the time on the right with a battery icon just left of it, and a progress bar.
 * Setters only store values. setLayout supplies the view size and margins that every position
 * derives from, so it must run before draw. The battery icon is rebuilt as a path on each draw and
 * filled in proportion to progress. After release, draw returns without painting because
 * batteryPaint is null.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.taltato.prein.R;

public final class PageOverlayImpl implements PageOverlay {
    /**
     * Distance from the view bottom to the text baseline; 12 dp after construction.
     */
    private int baselineOffset;
    private Paint batteryPaint;
    private Path batteryPath;
    /**
     * Width of the battery icon, set to 20 dp in setLayout.
     */
    private int batteryWidth;
    /**
     * Gap between the view bottom and the battery icon's bottom edge; 11 dp.
     */
    private int bottomOffset;
    /**
     * Height of the battery icon, set to 11 dp in setLayout.
     */
    private int bottomPadding;
    private Context context;
    private int height;
    /**
     * Outline stroke of 1 dp. thinStroke is 0.5 dp, and both are rounded by dpToPx.
     */
    private float lineWidth;
    /**
     * Fill amount for the battery icon, counted in hundredths of its interior width.
     */
    private int progress;
    private ProgressBarPainter progressBar;
    private float rightPadding;
    private boolean showBattery;
    private float textX;
    private String timeText;
    private int timeWidth;
    private boolean visible;
    private float thinStroke;
    /**
     * Interior width per unit of progress, recomputed on every draw.
     */
    private float unitWidth;
    private int width;
    private String percentText;
    private String pageText;
    private Paint textPaint;

    public PageOverlayImpl(Context context) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.batteryPaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.bottomPadding = 0;
        this.batteryWidth = 0;
        this.batteryPath = new Path();
        this.unitWidth = 0.0f;
        this.progress = 0;
        this.timeText = "";
        // These defaults of 6 and 5 are replaced by dp-based values at the end of the constructor.
        this.baselineOffset = 6;
        this.bottomOffset = 5;
        this.timeWidth = 0;
        this.width = 0;
        this.height = 0;
        this.textX = 0.0f;
        this.rightPadding = 0.0f;
        this.percentText = null;
        this.pageText = null;
        this.visible = true;
        this.showBattery = true;
        this.context = context;
        this.baselineOffset = dpToPx(this.context, 12.0f);
        this.bottomOffset = dpToPx(this.context, 11.0f);
        this.progressBar = new ProgressBarPainter();
        this.progressBar.resetMax();
        this.textPaint.setTextSize(dpToPx(context, 13.0f));
    }

    /**
     * leftX becomes the x where the percent text starts. rightX becomes the gap kept at the right
     * edge after the time text. The progress bar's bounds come from the view height and width and
     * a bar height read from a dimension resource.
     */
    @Override
    public final void setLayout(int viewWidth, int viewHeight, float leftX, float rightX) {
        this.width = viewWidth;
        this.height = viewHeight;
        this.textX = leftX;
        this.rightPadding = rightX;
        this.thinStroke = dpToPx(this.context, 0.5f);
        this.lineWidth = dpToPx(this.context, 1.0f);
        this.bottomPadding = dpToPx(this.context, 11.0f);
        this.batteryWidth = dpToPx(this.context, 20.0f);
        int barHeight = this.context.getResources().getDimensionPixelSize(R.dimen.reader_bottom_progress_height);
        this.progressBar.setBounds(this.height - barHeight, this.width, barHeight);
    }

    /**
     * Draws nothing when the overlay is hidden or has been released.
     */
    @Override
    public final void draw(Canvas canvas) {
        if (this.batteryPaint != null && this.visible) {
            // Percent text such as "42.6%" has the % removed and is parsed and rounded, so it
            // draws "43%". Text that cannot be parsed is skipped and only printed.
            if (this.percentText != null && !"".equals(this.percentText)) {
                try {
                    float percent = Float.valueOf(this.percentText.replace("%", ""));
                    canvas.drawText(new StringBuilder(String.valueOf(String.valueOf(Math.round(percent)))).append("%").toString(), this.textX, this.height - this.baselineOffset, this.textPaint);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Positions use the width of "00:00" rather than of the actual time text, so the time
            // and the battery icon keep a fixed x as the digits change.
            this.timeWidth = (int) this.textPaint.measureText("00:00");
            if (this.timeText != null) {
                canvas.drawText(this.timeText, this.width - this.rightPadding - this.timeWidth, this.height - this.baselineOffset, this.textPaint);
            }
            // Battery icon left of the time text; its terminal cap sits left of the body
            float inset = this.lineWidth + this.thinStroke;
            // With lineWidth L and thinStroke t: inset = L+t, innerInset = L+2t, capOffset = 2L+t,
            // doubleInset = 2(L+t), capInset = 3L+t and tipInset = 3L+2t. At density 2, L is 2 and
            // t is 1 (1.5 truncated), giving 3, 4, 5, 6, 7 and 8.
            float innerInset = this.lineWidth + this.thinStroke * 2.0f;
            float capOffset = this.lineWidth * 2.0f + this.thinStroke;
            float doubleInset = (this.lineWidth + this.thinStroke) * 2.0f;
            float capInset = this.lineWidth * 3.0f + this.thinStroke;
            float tipInset = this.lineWidth * 3.0f + this.thinStroke * 2.0f;
            // The icon spans from bottom − bottomPadding to bottom, and from capLeft = right −
            // batteryWidth to right. right sits half a battery width left of the time text.
            // Example at density 2 on a 720 px view with rightPadding 30 and timeWidth 60:
            // batteryWidth is 40, right = 720 − 60 − 30 − 20 = 610, capLeft is 570 and left is
            // 573.
            float bottom = this.height - this.bottomOffset;
            float right = this.width - this.timeWidth - this.rightPadding - this.batteryWidth / 2;
            float top = bottom - this.bottomPadding;
            float left = right - this.batteryWidth + inset;
            float capLeft = right - this.batteryWidth;
            // The outline is built as four closed sub-paths: the top edge, the cap on the left,
            // the lower-left corner piece, and the bottom and right edges. A Paint's default style
            // is fill, so drawPath fills them.
            this.batteryPath.reset();
            this.batteryPath.moveTo(right, top);
            this.batteryPath.lineTo(left, top);
            this.batteryPath.lineTo(left, top + capInset);
            this.batteryPath.lineTo(this.lineWidth + left, top + capInset);
            this.batteryPath.lineTo(this.lineWidth + left, this.lineWidth + top);
            this.batteryPath.lineTo(right, this.lineWidth + top);
            this.batteryPath.lineTo(right, top);
            this.batteryPath.close();
            this.batteryPath.moveTo(this.lineWidth + left, top + capOffset);
            this.batteryPath.lineTo(capLeft, top + capOffset);
            this.batteryPath.lineTo(capLeft, bottom - capOffset);
            this.batteryPath.lineTo(left - this.thinStroke, bottom - capOffset);
            this.batteryPath.lineTo(left - this.thinStroke, top + capInset);
            this.batteryPath.lineTo(this.lineWidth + left, top + capInset);
            this.batteryPath.close();
            this.batteryPath.moveTo(capLeft, bottom - capInset);
            this.batteryPath.lineTo(capLeft, bottom - capOffset);
            this.batteryPath.lineTo(left, bottom - capOffset);
            this.batteryPath.lineTo(left, bottom);
            this.batteryPath.lineTo(this.lineWidth + left, bottom);
            this.batteryPath.lineTo(this.lineWidth + left, bottom - capInset);
            this.batteryPath.close();
            this.batteryPath.moveTo(left, bottom - this.lineWidth);
            this.batteryPath.lineTo(left, bottom);
            this.batteryPath.lineTo(right, bottom);
            this.batteryPath.lineTo(right, top);
            this.batteryPath.lineTo(right - this.lineWidth, top);
            this.batteryPath.lineTo(right - this.lineWidth, bottom - this.lineWidth);
            this.batteryPath.close();
            canvas.drawPath(this.batteryPath, this.batteryPaint);
            // The interior, batteryWidth minus both insets, is split into 100 units. In the
            // example, progress 50 gives (40 − 6) / 100 × 50 = 17 px.
            this.unitWidth = (this.batteryWidth - doubleInset) / 100.0f;
            float fillWidth = this.progress * this.unitWidth;
            // right − left minus doubleInset equals the interior width, 31 in the example. Below
            // it, a bar grows leftward from right − inset. From 31 up to 33 the interior is drawn
            // full. Above 33, a bar narrowed by tipInset top and bottom reaches further left. At
            // 34 or more, which progress 100 gives, the strip from left to left + inset is filled.
            if (fillWidth < right - left - doubleInset) {
                canvas.drawRect(right - inset - fillWidth, top + inset, right - inset, bottom - inset, this.batteryPaint);
            } else if (fillWidth >= right - left - doubleInset && fillWidth <= right - left - innerInset) {
                canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, this.batteryPaint);
            } else if (fillWidth > right - left - innerInset && fillWidth < right - left - inset) {
                canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, this.batteryPaint);
                canvas.drawRect(right - inset - fillWidth, top + tipInset, left + inset, bottom - tipInset, this.batteryPaint);
            } else if (fillWidth >= right - left - inset) {
                canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, this.batteryPaint);
                canvas.drawRect(left, top + tipInset, left + inset, bottom - tipInset, this.batteryPaint);
            }
            if (this.pageText != null) {
                // The width is truncated to whole pixels before centring.
                float pageTextWidth = (int) this.textPaint.measureText(this.pageText);
                canvas.drawText(this.pageText, (this.width - pageTextWidth) / 2.0f, this.height - this.baselineOffset, this.textPaint);
            }
            // Drawn last, on top of the status text, and only while showBattery is true.
            if (this.progressBar != null && this.showBattery) {
                this.progressBar.draw(canvas);
            }
        }
    }

    @Override
    public final void setColor(int styleIndex, int color) {
        // One colour serves the icon outline, its fill and all text. styleIndex only selects the
        // progress bar's colour scheme.
        this.batteryPaint.setColor(color);
        this.textPaint.setColor(color);
        if (this.progressBar != null) {
            this.progressBar.setColorScheme(styleIndex);
        }
    }

    @Override
    public final void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Also feeds the progress bar: "37.5%" sets it to 37.5, and unparsable text sets it to 0. A
     * null string leaves the bar unchanged and makes draw skip the percent text.
     */
    @Override
    public final void setPercent(String str) {
        this.percentText = str;
        if (this.percentText != null) {
            try {
                this.progressBar.setProgress(Float.parseFloat(this.percentText.replace("%", "")));
            } catch (Exception e) {
                e.printStackTrace();
                this.progressBar.setProgress(0.0f);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and truncating: 13 dp at density 1.5 gives
     * (int)(19.5 + 0.5) = 20.
     */
    private static int dpToPx(Context context, float f) {
        return (int) (0.5f + (context.getResources().getDisplayMetrics().density * f));
    }

    @Override
    public final void setTimeText(String str) {
        this.timeText = str;
    }

    @Override
    public final void setPageText(String str) {
        this.pageText = str;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Clears the paints, path, texts and context. Later draw calls paint nothing, and setLayout
     * and setColor must not be called after this.
     */
    @Override
    public final void release() {
        this.context = null;
        this.batteryPaint = null;
        this.textPaint = null;
        this.percentText = null;
        this.pageText = null;
        this.batteryPath = null;
    }

    @Override
    public final void setShowBattery(boolean isShowBattery) {
        this.showBattery = isShowBattery;
    }
}
