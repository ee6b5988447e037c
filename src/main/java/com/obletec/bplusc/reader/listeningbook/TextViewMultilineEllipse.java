/*
 * Draws the text given to setText(String) itself, as lines computed by a TextPaginator. It can cap
 * the line count and end a cut-off last line with an ellipsis and a colored "more" label.
 * onMeasure paginates through measureWidth and derives the height from the line count, and onDraw
 * draws those stored lines, so a measure pass must come before drawing. usePrimary, false after
 * init, chooses between an unlimited primary paginator and the secondary one that applies
 * maxLines, ellipsis and moreText.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltato.prein.R;

import java.util.List;

public class TextViewMultilineEllipse extends TextView {
    private String text;
    private String ellipsis;
    private int maxLines;
    private TextPaint paint;
    /**
     * Paginated with no ellipsis, no more text and a line limit of -1.
     */
    private TextPaginator primaryLayout;
    /**
     * Paginated with maxLines, ellipsis and moreText. This is the layout used while usePrimary
     * stays false.
     */
    private TextPaginator secondaryLayout;
    private String moreText;
    private int moreColor;
    private boolean showMore;
    private boolean usePrimary;
    private boolean moreOnRight;
    private int lastWidthSpec;
    private int lastHeightSpec;
    /**
     * Paint ascent, which is negative on Android, truncated to int in onMeasure. onDraw uses it to
     * place the first baseline.
     */
    private int ascent;

    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        showMore = true;
        moreOnRight = false;
        usePrimary = false;
        // -1 is what the secondary paginator receives as its line limit until setMaxLines changes
        // it.
        maxLines = -1;
        ellipsis = "...";
        moreText = "";
        moreColor = 0xff0000ff;
        primaryLayout = new TextPaginator();
        secondaryLayout = new TextPaginator();
        paint = new TextPaint();
        paint.setAntiAlias(true);
        // The same dimension also serves as the extra gap after each line in both onMeasure and
        // onDraw.
        paint.setTextSize(getResources().getDimension(R.dimen.booklist_download_icon_marginright));
        paint.setColor(0xff000000);
        paint.setTextAlign( Paint.Align.LEFT);
    }

    public void setTextColor(int color) {
        // Only the custom paint changes. TextView's own text color stays as it was.
        paint.setColor(color);
        invalidate();
    }

    public void setMaxLines(int maxLines) {
        // Takes effect on the next measure pass, since no relayout is requested here.
        this.maxLines = maxLines;
    }

    /**
     * The text that this view paginates and draws. TextView's own text is left as it is, so it is
     * not drawn a second time.
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // measureWidth runs in every branch because it also paginates the text into the lines that
        // the height and onDraw rely on.
        if (widthMode == MeasureSpec.EXACTLY) {
            measureWidth(width);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Takes the smaller of the content width plus padding and the offered size. For
            // example, content 180 with padding 10 + 10 against 300 gives 200.
            width = Math.min(measureWidth(width), width);
        } else {
            measureWidth(width);
            // The text is still paginated with the spec size, but the reported width is 0.
            width = 0;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        this.ascent = ((int) this.paint.ascent());
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            int lineCount = usePrimary?this.primaryLayout.getLines().size() : this.secondaryLayout.getLines().size();
            // Line height is descent - ascent plus the gap that onDraw adds after each line, truncated
            // to int. For example, ascent -20, descent 5, gap 21, 3 lines and padding 4 + 4 give
            // 3 * 46 + 8 = 146.
            height = lineCount * (int) (0 - this.ascent + this.paint.descent() + getResources().getDimension(R.dimen.booklist_download_icon_marginright)) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        this.lastWidthSpec = widthMeasureSpec;
        this.lastHeightSpec = heightMeasureSpec;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaginator paginator;
        List<int[]> lines;
        if (this.usePrimary) {
            paginator = this.primaryLayout;
            lines = this.primaryLayout.getLines();
        } else {
            paginator = this.secondaryLayout;
            lines = this.secondaryLayout.getLines();
        }
        float x = getPaddingLeft();
        // The first baseline sits one ascent below the top padding. For example, padding 4 and
        // ascent -20 give 24.
        float baseline = getPaddingTop() + (0 - this.ascent);
        for (int i = 0; i < lines.size(); i++) {
            int[] line = lines.get(i);
            // line[1] is the inclusive last character index, so adding 1 turns it into the
            // exclusive end that drawText expects.
            canvas.drawText(this.text, line[0], line[1] + 1, x, baseline, this.paint);
            // Only the last stored line of a truncated result gets the ellipsis, placed right
            // after that line's width.
            if (i == lines.size() - 1 && paginator.isTruncated()) {
                canvas.drawText(this.ellipsis, x + paginator.getLastLineWidth(), baseline, this.paint);
                if (this.showMore) {
                    int savedColor = this.paint.getColor();
                    this.paint.setColor(this.moreColor);
                    // On the right, the label is offset from the canvas width by the suffix width
                    // and both paddings. Otherwise it follows the content width.
                    if (this.moreOnRight) {
                        canvas.drawText(this.moreText, canvas.getWidth() - (paginator.getSuffixWidth() + getPaddingRight() + getPaddingLeft()), baseline, this.paint);
                    } else {
                        canvas.drawText(this.moreText, x + paginator.getContentWidth(), baseline, this.paint);
                    }
                    // Restores the text color so the following lines are not drawn in moreColor.
                    this.paint.setColor(savedColor);
                }
            }
            baseline = baseline + (0 - this.ascent + this.paint.descent()) + getResources().getDimension(R.dimen.booklist_download_icon_marginright);
            // Stops once the next baseline would fall below the canvas, so lines beyond an
            // EXACTLY-sized height are not drawn.
            if (baseline > canvas.getHeight()) {
                break;
            }
        }
    }

    private int measureWidth(int width) {
        // The paginator gets the width without horizontal padding, and the return adds it back.
        int contentWidth = this.usePrimary?this.primaryLayout.paginate(this.text, null, null, -1, width -getPaddingLeft() - getPaddingRight(), this.paint) : this.secondaryLayout.paginate(this.text, this.ellipsis, this.moreText, this.maxLines, width - getPaddingLeft() - getPaddingRight(), this.paint);
        return contentWidth + getPaddingLeft() + getPaddingRight();
    }
}
