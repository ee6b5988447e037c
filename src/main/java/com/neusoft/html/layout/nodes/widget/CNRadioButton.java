/*
 * Lays out a radio button as a square state drawable followed by its label, aligned inside the
 * layout box by the scale type. It reuses CNButton's checked state, listener and setChecked. It
 * draws its own indicator and text objects, and it points refreshState at the indicator instead of
 * a background.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.DrawableStatesObject;
import com.neusoft.html.elements.support.graphic.TextObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

public class CNRadioButton extends CNButton {
	
	/*
	 * character graphic object
	 */
	private TextObject mTextObj;
	
	// radio indicator
	private DrawableStatesObject mRadioObject;
	
	public CNRadioButton(LayoutInfo layoutInfo, boolean isChecked, EventCallback callback){
		super(layoutInfo, callback);
		
		mTextPosition = PositionType.LEFT;
		mChecked = isChecked;
		// Replaces the button drawables set by the super constructor.
		setCheckSateResId(Resource.getDrawable("radio_checked"), Resource.getDrawable("radio_unchecked"));
		
		setClickable(true);
	}
	
	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo info, LayoutStage stage,
			LayoutContext context) {
		float width = info.mLayoutWidth;
		float height = info.mLayoutHeight;
		float x = info.mPosX; 
		float y = info.mPosY;
		
		// Reset paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Uses a fixed 14 times the screen density rather than the inherited text size.
		paint.setTextSize(14 * HtmlViewer.getIntance().getDensity());
		paint.setColor(0xFF666666);
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		paint.getTextSize();
		float fontHeight = fm.descent - fm.ascent;
		
		// setup text
		if(mText == null) {
			mText = "";
		}
		
		// setup text
		float textWidth = paint.measureText(mText);
		float textTop = ((height - fontHeight)/2) + fontHeight - fm.descent;
		// The label starts 1.3 font heights from the left, clear of the indicator square, which is
		// one font height wide and vertically centred.
		float textLeft = (fontHeight * 1.3F) ;
		mTextObj = new TextObject(mText, textLeft, 0, textTop, paint);
		
		// The box height is added as room for the indicator when sizing the whole control.
		float totalWidth = textWidth + height;
		
		mRadioObject = new DrawableStatesObject(0, (int) (height - fontHeight)/2, (int)fontHeight, (int)fontHeight, mChecked);
		
		// For example, width 200 and totalWidth 120 shift x by 40 for CENTER and by 80 for
		// CENTER_RIGHT; other scale types keep x unchanged.
		switch(mScaleType) {
		case CENTER:
			x += (width - totalWidth)/2;
			break;
		case CENTER_LEFT:
			x += 0;
			break;
		case CENTER_RIGHT:
			x += width - totalWidth;
			break;
		default:
			break;
		}
		
		mRadioObject.addDrawableStatesResId(true, mCheckedResId);
		mRadioObject.addDrawableStatesResId(false, mUnCheckedResId);
		
		info.addGraphicsObject(mRadioObject);
		info.addGraphicsObject(mTextObj);
		
		info.setPosX(x);
		info.setContentWidth(totalWidth);
		info.setContentHeight(height);
		
		info.mLayoutStage = stage;
	}
	
	@Override
	void onFingerSingleTap(int x, int y) {
		super.onFingerSingleTap(x, y);
		
		// A tap only checks the radio; tapping one that is already checked leaves it checked.
		if(mChecked == false) {
			setChecked(true);
		};
	}
	@Override
	protected void refreshState() {
		if(mRadioObject != null) {
			mRadioObject.setCurrentState(mChecked);
		}
	}
}
