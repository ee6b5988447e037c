/*
 * Lays out a single line of text placed inside the layout box by gravity, keeping one paint and
 * one text object across layouts. setText and setTextSize change the content or the paint. Once
 * the view has been laid out, setText reruns layoutStage1 in place.
 */
package com.neusoft.html.layout.nodes.widget;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.TextObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

public class CNTextView extends CNView {
	
	private TextObject mTextObj;
	
	/**
	 * text size
	 */
	private float mTextSize = 16;
	
	/*
	 * Paint
	 */
	private Paint mPaint;
	
	public CNTextView(LayoutInfo layoutInfo, EventCallback callback) {
		super(layoutInfo, callback);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xFF666666);
		// Converts the default 16 sp to pixels and overwrites mTextSize with the pixel value.
		setTextSize(mTextSize);

	}

	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo info, LayoutStage stage,
			LayoutContext context) {
		float width = info.mLayoutWidth;
		float height = info.mLayoutHeight;
		
		Paint.FontMetrics fm = mPaint.getFontMetrics();
	    float dis = fm.descent - fm.ascent; 
	    
	    if(mText == null)
	    	mText = "";
		
		float textWidth = mPaint.measureText(mText);
		
		float textLeft;
		float textY;
	    // Only these exact gravity values are matched; other combinations, such as
	    // CENTER_HORIZONTAL alone, fall through to top-left.
	    switch(getGravity())
		{
		case Gravity.LEFT:
			textLeft = 0;
			textY = 0;
			break;
		case Gravity.RIGHT:
			textLeft = width - textWidth;
			textY = 0;
			break;
		case Gravity.CENTER:
			textY = (height - dis) /2;
			textLeft=(width-textWidth)/2;
			break;
		case Gravity.CENTER_VERTICAL | Gravity.LEFT:
			textY = (height - dis) /2;
			textLeft = 0;
			break;
		case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
			textLeft = width - textWidth;
			textY = (height - dis) /2;
			break;
		default:
			textLeft = 0;
			textY = 0;
			break;
		}
	    // The baseline is measured from the top of the text box: with height 40, font height 20
	    // and descent 4, centring gives textY 10 and a baseline of 26.
	    float textTop = textY+dis-fm.descent;

		// Later layouts reuse the object instead of adding a second graphic to the entry.
		if(mTextObj == null) {
			mTextObj = new TextObject(mText, textLeft, 0, textTop, mPaint);
			info.addGraphicsObject(mTextObj);
		}else {
			mTextObj.setUp(mText, textLeft, 0, textTop, mPaint);
		}
			
		
		// The entry is sized to the text, not to the layout box.
		info.setContentWidth(textWidth);
		info.setContentHeight(dis);
		info.mLayoutStage = stage;
	}
	

	/**
	 * set text
	 * @param append text
	 */
	public void setText(String append){
		super.setText(append);
		
		// Before the first layout the stage is NONE, so nothing is laid out again.
		if(mLayoutInfo != null && mLayoutInfo.mLayoutStage != LayoutStage.NONE) {
			layoutStage1(mLayoutInfo.mPageEntry, mLayoutInfo, mLayoutInfo.mLayoutStage, mLayoutContext);
		}
	}
	
	/**
	 * set text size
	 * @param textSize size
	 */
	public void setTextSize(float textSize){
		setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
	/**
	 * set text size
	 * @param textSize size
	 */
	public void setTextSize(int unit, float textSize){
		mTextSize = (int) TypedValue.applyDimension(unit, textSize, Resources.getSystem().getDisplayMetrics());
		mPaint.setTextSize(mTextSize);
	}
}
