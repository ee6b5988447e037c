/*
 * Draws its text itself, one character at a time, instead of through TextView's layout. onMeasure
 * and onDraw walk the text with the same wrapping rule: a newline, or a character that no longer
 * fits, starts a new line, and the walk stops once another line would exceed maxLines. onMeasure
 * stores the line count and content width that onDraw relies on, and sets the height to lines
 * times text size plus spacing. updateText, setLines and setMaxHeight change that state, then
 * request a new layout and a redraw.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StringUtils;

/**
 * TextView 功能：
 * 1.支持自动换行功能 2.支持maxLines功能 3.支持ellipsize功能，只能"3"支持 4.支持lineSpacingExtra功能
 * 5.支持最大高度的设定功能
 */

public class CMTextView extends TextView {
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";

    private String text;// text内容

    private float textSize;// 文字大小

    private int textColor;// 文字颜色

    private float paddingLeft;// 字左内边距

    private float paddingRight;// 字右内边距

    private float availableWidth;// TextView内容区宽度

    /**
     * Width of the whole text on a single line, ignoring wrapping; set by updateText and returned
     * by getTextWidth.
     */
    private float measuredTextWidth = 0f; // 内容文字测量的宽度

    private int maxLines;// 最大行数

    private String ellipsize;// 拖尾

    /**
     * Line count found by the last onMeasure; onDraw places the ellipsis only on this line.
     */
    private int lineCount;// TextView实际的行数

    private float lineSpacingExtra;// 行间距

    private int maxHeight;// 最大高度

    private Paint paint;

    public CMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.text = attrs.getAttributeValue(androidNamespace, "text");
        // With a textSize attribute, TextView's parsed pixel size is used, otherwise the default
        // dimension; only this Paint draws the text.
        this.textSize = attrs.getAttributeValue(androidNamespace, "textSize") != null ? getTextSize()
                : getResources().getDimension(R.dimen.cm_text_view_defalt_text_size);
        this.textColor = attrs.getAttributeValue(androidNamespace, "textColor") != null ? getCurrentTextColor()
                : Color.BLACK;
        this.paddingLeft = getPaddingLeft();
        this.paddingRight = getPaddingRight();
        String linesValue = attrs.getAttributeValue(androidNamespace, "lines");
        if (!StringUtils.isEmpty(linesValue)) {
            try {
                // Without a parsable lines attribute maxLines stays 0, so the first wrap or
                // newline ends the walk and at most one line is laid out.
                maxLines = Integer.parseInt(linesValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.ellipsize = attrs.getAttributeValue(androidNamespace, "ellipsize");
        // The attribute is read as an int and used as a dimension resource id; when it is absent,
        // the default spacing dimension is read.
        this.lineSpacingExtra = getResources().getDimension(
                attrs.getAttributeIntValue(androidNamespace, "lineSpacingExtra",
                        R.dimen.cm_text_view_defalt_line_spacing_extra));
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        lineCount = 1;
        // maxHeight has no field initializer, so a value stored during the superclass constructor
        // would survive; only 0 becomes 3000.
        if (maxHeight == 0) {
            maxHeight = 3000;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = 0;
        // super.onMeasure runs first so that getMeasuredWidth is known before the content width is
        // derived from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float lineWidth = 0;
        int lines = 1;
        availableWidth = getMeasuredWidth() - paddingLeft - paddingRight; // 计算内容区宽度
        float charWidth = 0.0f;
        if (this.text != null) {
            final char[] textValue = text.toCharArray();
            for (int i = 0; i < textValue.length; i++) {
                charWidth = paint.measureText(textValue, i, 1);// 计算每个文字的宽度
                if (textValue[i] == '\n' || textValue[i] == '\r') {// 如果是换行符则换行
                    if (lines + 1 <= maxLines) {
                        lines++;
                    } else {
                        break;
                    }
                    lineWidth = 0;
                }
                // A character wraps when the space left on the line is narrower than it: with 300
                // px available, 290 px used and a 16 px character, it starts the next line.
                if (availableWidth - lineWidth < charWidth) {
                    // 如果容不下则换行
                    if (lines + 1 <= maxLines) {
                        lines++;
                        lineWidth = 0;
                    } else {
                        break;
                    }
                }
                 
                    lineWidth += charWidth;
            }
            
            lineCount = lines;
            // Three lines of 30 px text with 10 px spacing give 120 px; null text gives height 0.
            measuredHeight = (int) (lines * (textSize + lineSpacingExtra));
        }
        setHeight(measuredHeight);
        // The lower limit only applies from the next measure, because this pass has already set
        // the height. It counts the lines that fit with spacing between them: maxHeight 100,
        // textSize 30 and spacing 10 give (100 + 10) / 40 = 2 after truncation.
        if(measuredHeight > maxHeight){
        	maxLines = (int) ((maxHeight + lineSpacingExtra)/(textSize + lineSpacingExtra));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineWidth = 0; // 行内宽度，超出宽度则换行
        int lines = 1; // 行数
        float charWidth = 0.0f; // 字符宽度
        if (this.text != null) {
            char[] textValue = text.toCharArray();
            int textLength = textValue.length;
            // Only the literal value "3" selects the ellipsis branch; any other or missing value
            // cuts the text at maxLines with no marks.
            if ("3".equals(ellipsize)) {
                for (int i = 0; i < textLength; i++) {
                    charWidth = paint.measureText(textValue, i, 1);
                    if (textValue[i] == '\n' || textValue[i] == '\r') {
                    	if (lines + 1 <= maxLines) {
                            lines++;
                        }else{
                        	break;
                        }
                        lineWidth = 0f;
                       
                    }
                    
                    if (lineCount == lines) {// 实际显示的行数等于当前要绘制的行数才进行拖尾处理
                        // On the last counted line, when less than two character widths remain and
                        // more text follows, "..." is drawn in place of the current character and
                        // drawing stops.
                        if (availableWidth - lineWidth < 2 * charWidth && i + 1 < textLength) {// 当前字的下一个字宽度是否容得下ellipsize
                            canvas.drawText("...", paddingLeft + lineWidth, lines * textSize + ((lines - 1) * lineSpacingExtra),
                                    paint);
                            break;
                        }
                    }
                    if (availableWidth - lineWidth < charWidth) {// 如果容不下则换行
                        if (lines + 1 <= maxLines) {
                            lines++;
                            lineWidth = 0;
                        } else {
                            break;
                        }
                    }
                    canvas.drawText(textValue, i, 1, paddingLeft + lineWidth, lines * textSize
                            + ((lines - 1) * lineSpacingExtra), paint);
                    lineWidth += charWidth;
                }
            } else {
                for (int i = 0; i < textLength; i++) {
                    charWidth = paint.measureText(textValue, i, 1);
                    if (textValue[i] == '\n' || textValue[i] == '\r') {
                    	if (lines + 1 <= maxLines) {
                            lines++;
                        }else{
                        	break;
                        }
                        lineWidth = 0f;
                    }
                    if (availableWidth - lineWidth < charWidth) {// 如果容不下则换行
                        if (lines + 1 <= maxLines) {
                            lines++;
                            lineWidth = 0;
                        } else {
                            break;
                        }
                    }
                    canvas.drawText(textValue, i, 1, paddingLeft + lineWidth, lines * textSize
                            + ((lines - 1) * lineSpacingExtra), paint);
                    lineWidth += charWidth;
                }
            }
        }
    }

    /**
     * 重绘
     */
    private void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * 更新内容
     */
    public final void updateText(String text) {
        // This uses TextView's own paint rather than the drawing Paint, so the width can differ
        // from what onDraw lays out.
        measuredTextWidth = getPaint().measureText(text);
        this.text = text;
        refresh();
    }

    /**
     * 获取内容显示的宽度
     */
    public final int getTextWidth() {
        return (int) measuredTextWidth;
    }

    /**
     * 设置最大行数
     */
    @Override
    public void setLines(int lines) {
        // super.setLines is not called, so only this class's wrapping sees the new limit.
        this.maxLines = lines;
        refresh();
    }
    /**
     * 设置最大高度
     */
    @Override
    public void setMaxHeight(int maxHeight){
    	// Like setLines, this keeps the limit for the next onMeasure and does not call the
    	// superclass setter.
    	this.maxHeight = maxHeight;
    	refresh();
    }
}
