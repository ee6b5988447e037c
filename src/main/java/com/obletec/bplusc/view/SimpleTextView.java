/*
 * A TextView that breaks a string into lines no wider than maxWidth using Paint.breakText, sizes
 * itself to those lines, and draws them itself in onDraw. setMaxWidth must be called before
 * setWrappedText: while maxWidth is 0, breakText fits no characters and every character gets its
 * own line.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleTextView extends TextView {

	private String text;
	
	/**
	 * Holds the wrapped line strings that onDraw paints, one per row.
	 */
	private List lines = new ArrayList();
	
	/**
	 * Set only through setMaxWidth; it stays 0 until then.
	 */
	private int maxWidth;
	
	public SimpleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
	}

	/**
	 * Rebuilds lines and the view's size; a null text is treated as empty.
	 */
	public final void setWrappedText(String text) {
        this.text = text;
        try {
            // 如果text为空，则当作空字符串处理
            if (this.text == null) {
                this.text = "";
            }
            lines.clear();
            Paint tp = getPaint();
            
            // 测量字符串的宽度
            float tw = tp.measureText(this.text);

            // 测量文字的高度
            float th = getLineHeight();
            
            
            // 文本宽度超过最大宽度时，换行
            int lineCount = 0;
            // Text strictly narrower than maxWidth stays on one line and the width rounds up, e.g.
            // 120.3 px becomes 121; text exactly maxWidth wide takes the wrapping path.
            if (tw < maxWidth) {
            	lines.add(this.text);
                setWidth((int) Math.ceil(tw));
                lineCount = 1;
            } else {
            	int c = 0;
            	String tmpText = this.text;
            	int len = this.text.length();
                // 在每一个循环中，分离一行文字
                while (c < len) {
                	// breakText returns how many leading characters fit in maxWidth; forcing at
                	// least 1 keeps the loop moving when a single character is wider than
                	// maxWidth.
                	int newLength = tp.breakText(tmpText, true, maxWidth, null);
                	if(newLength <= 0) {
                		newLength = 1;
                	}
                	c += newLength;
                	String line = tmpText.substring(0, newLength);
                	lines.add(line);
                	tmpText = tmpText.substring(newLength);
                	lineCount++;
                }
                setWidth(this.maxWidth);
            }
            // Height is line count times line height rounded up, e.g. 3 lines of 20.5 px give 62.
            setHeight((int) Math.ceil(lineCount * th));
            // 调用该方法应用本次重新设定的lines属性
            postInvalidate();
        } catch (Exception ex) {
            // Any measuring or substring failure is printed and leaves lines as filled so far.
            ex.printStackTrace();
        }
    }

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		// Stored here because setWrappedText reads it for wrapping.
		this.maxWidth = maxWidth;
	}

	@Override
    public void onDraw(Canvas canvas) {
        // The superclass draws first, so the manually drawn lines appear over anything it paints.
        super.onDraw(canvas);
        Paint tp = getPaint();
        // 注意，记住文本绘制的基线及如何获取基线坐标
        Paint.FontMetrics fm = tp.getFontMetrics();
        // 取得每行文本的高度
        float th = getLineHeight();
        int size = lines.size();
        // 绘制文本
        for (int i = 0; i < size; i++) {
            // 绘制每行文本
            float baseLineY = (i + 1) * th - fm.descent;
            canvas.drawText((String)lines.get(i), 0, baseLineY, tp);
        }

    }

}
