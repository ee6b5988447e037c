package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltato.prein.R;

import java.util.List;

/**
 * Renders the text through a TextPaginator with its own TextPaint instead of TextView's layout.
 * When the secondary layout truncates, it draws an ellipsis and the "more" text after the last
 * visible line.
 */
public class TextViewMultilineEllipse extends TextView {
    private String text;
    private String ellipsis;
    private int maxLines;
    private TextPaint paint;
    private TextPaginator primaryLayout;
    private TextPaginator secondaryLayout;
    private String moreText;
    private int moreColor;
    private boolean showMore;
    private boolean usePrimary;
    private boolean moreOnRight;
    private int lastWidthSpec;
    private int lastHeightSpec;
    private int ascent;

    public TextViewMultilineEllipse(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        init();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        init();
    }

    private void init() {
        showMore = true;
        moreOnRight = false;
        usePrimary = false;
        // -1 is passed straight to the paginator as the line limit.
        maxLines = -1;
        ellipsis = "...";
        moreText = "";
        moreColor = 0xff0000ff;
        primaryLayout = new TextPaginator();
        secondaryLayout = new TextPaginator();
        paint = new TextPaint();
        paint.setAntiAlias(true);
        // The same dimension is reused as the extra gap between drawn lines in onDraw.
        paint.setTextSize(getResources().getDimension(R.dimen.booklist_download_icon_marginright));
        paint.setColor(0xff000000);
        paint.setTextAlign( Paint.Align.LEFT);
    }

    /**
     * Only this view's own paint changes, so TextView's own text colour is not touched.
     */
    public void setTextColor(int paramColor) {
        paint.setColor(paramColor);
        invalidate();
    }

    public void setMaxLines(int paramInt) {
        this.maxLines = paramInt;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i = MeasureSpec.getMode(widthMeasureSpec);
        int j = MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY and -2147483648 is AT_MOST. measureWidth runs in every
        // branch because it also paginates the text into the lines that the height and onDraw rely
        // on.
        if (i == 1073741824) {
            measureWidth(j);
        } else if (i == -2147483648) {
            j = Math.min(measureWidth(j), j);
        } else {
            // For UNSPECIFIED the text is still paginated against the spec size, but the measured
            // width is reported as 0.
            measureWidth(j);
            j = 0;
        }
        int k = MeasureSpec.getMode(heightMeasureSpec);
        int m = MeasureSpec.getSize(heightMeasureSpec);
        // ascent is negative, so 0 - ascent is the height above the baseline.
        this.ascent = ((int) this.paint.ascent());
        int n;
        if (k == 1073741824) {
            n = m;
        } else {
            int i1 = usePrimary?this.primaryLayout.getLines().size() : this.secondaryLayout.getLines().size();
            // Line height is descent - ascent, truncated to int. For example, ascent -20, descent
            // 5, 3 lines and padding 4 + 4 give 3 * 25 + 8 = 83.
            n = i1 * (int) (0 - this.ascent + this.paint.descent()) + getPaddingTop() + getPaddingBottom();
            if (k == -2147483648 ) {
                n = Math.min(n, m);
            }
        }
        setMeasuredDimension(j, n);
        this.lastWidthSpec = widthMeasureSpec;
        this.lastHeightSpec = heightMeasureSpec;
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        TextPaginator localTextPaginator;
        List<int[]> localList;
        if (this.usePrimary) {
            localTextPaginator = this.primaryLayout;
            localList = this.primaryLayout.getLines();
        } else {
            localTextPaginator = this.secondaryLayout;
            localList = this.secondaryLayout.getLines();
        }
        float f1 = getPaddingLeft();
        // The first baseline sits one ascent below the top padding.
        float f3 = getPaddingTop() + (0 - this.ascent);
        for (int i = 0; i < localList.size(); i++) {
            int[] arrayOfInt = (int[]) localList.get(i);
            // The end index is exclusive, so the stored line end is treated as inclusive and gets
            // + 1.
            paramCanvas.drawText(this.text, arrayOfInt[0], arrayOfInt[1] + 1, f1, f3, this.paint);
            if (i == localList.size() - 1 && localTextPaginator.isTruncated()) {
                // The ellipsis and "more" text go only on the last drawn line, and only when the
                // paginator reports truncation.
                paramCanvas.drawText(this.ellipsis, f1 + localTextPaginator.getLastLineWidth(), f3, this.paint);
                if (this.showMore) {
                    // The paint colour is saved and restored so the "more" colour does not leak
                    // into later text.
                    int j = this.paint.getColor();
                    this.paint.setColor(this.moreColor);
                    if (this.moreOnRight) {
                        paramCanvas.drawText(this.moreText, paramCanvas.getWidth() - (localTextPaginator.getSuffixWidth() + getPaddingRight() + getPaddingLeft()), f3, this.paint);
                    } else {
                        paramCanvas.drawText(this.moreText, f1 + localTextPaginator.getContentWidth(), f3, this.paint);
                    }
                    this.paint.setColor(j);
                }
            }
            // Drawing stops once the next baseline passes the canvas height, even if more lines
            // remain.
            f3 = f3 + (0 - this.ascent + this.paint.descent()) + getResources().getDimension(R.dimen.booklist_download_icon_marginright);
            if (f3 > paramCanvas.getHeight()) {
                break;
            }
        }
    }

    private int measureWidth(int paramInt) {
        // The primary layout paginates with no ellipsis, no "more" text and no line limit (-1).
        // The secondary layout applies all three. Both get the width inside the padding.
        int i = this.usePrimary?this.primaryLayout.paginate(this.text, null, null, -1, paramInt -getPaddingLeft() - getPaddingRight(), this.paint) : this.secondaryLayout.paginate(this.text, this.ellipsis, this.moreText, this.maxLines, paramInt - getPaddingLeft() - getPaddingRight(), this.paint);
        return i + getPaddingLeft() + getPaddingRight();
    }
}
