/*
 * Lays out a clickable two-state button as a background drawable that fills the layout box, with
 * its text centred on top, and tracks a checked flag. The constructor sets the default drawables
 * and text size, and layoutStage1 builds the graphic objects from those values. setChecked later
 * flips the drawable state through refreshState and notifies the listener. Subclasses reuse the
 * state, resource ids and listener, and can draw a different indicator by overriding refreshState.
 */
package com.neusoft.html.layout.nodes.widget;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.DrawableStatesObject;
import com.neusoft.html.elements.support.graphic.TextObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

public class CNButton extends CNView{
	
	/**
	 * Listener notified when the checked state changes.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CNButton button, boolean isChecked);
	}
	
	protected int mCheckedResId;
	
	protected int mUnCheckedResId;
	
	protected PositionType mTextPosition = PositionType.CENTER;

	
	/**
	 * text size
	 */
	private float mTextSize = 18;
	protected boolean mChecked;
	
	protected OnCheckedChangeListener mOnCheckedChangeListener;
	
	private TextObject mTextObj;
	
	public CNButton(LayoutInfo layoutInfo, EventCallback callback) {
		super(layoutInfo, callback);
		
		mTextPosition = PositionType.LEFT;
		mChecked = false;
		// The first id becomes the checked drawable, so checked shows button_release and unchecked
		// shows button_pressed.
		setCheckSateResId(Resource.getDrawable("button_release"), Resource.getDrawable("button_pressed"));
		
		setClickable(true);
		
		// Converted from sp to whole pixels, e.g. 14 sp at a scaled density of 2.0 gives 28.
		setTextSize(14);
	}
	
	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo info, LayoutStage stage,
			final LayoutContext context) {
		float width = info.mLayoutWidth;
		float height = info.mLayoutHeight;
		float x = info.mPosX; 
		float y = info.mPosY;
		
		// Reset paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(mTextSize);
		paint.setColor(0xFF666666);
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontHeight = fm.descent - fm.ascent;
		
		//setup background
		mBackgroundObject = new DrawableStatesObject(0, 0, (int)width, (int)height, mChecked);
		info.addGraphicsObject(mBackgroundObject);
		
		mBackgroundObject.addDrawableStatesResId(true, mCheckedResId);
		mBackgroundObject.addDrawableStatesResId(false, mUnCheckedResId);
		
		//setup text
		if(mText == null) {
			mText = "";
		}
		
		// setup text
		float textWidth = paint.measureText(mText);
		// Centred horizontally; the value goes negative when the text is wider than the box.
		float textLeft = (width - textWidth)/2;
		
		// The baseline is placed so the font box is vertically centred: with height 40, ascent -14
		// and descent 4, fontHeight is 18 and the baseline is 11 + 18 - 4 = 25.
		mTextObj = new TextObject(mText, textLeft, 0, (height - fontHeight)/2 + fontHeight - fm.descent, paint);
		info.addGraphicsObject(mTextObj);
		
		info.setPosX(x);
		info.setContentWidth(width);
		info.setContentHeight(height);
		
		info.mLayoutStage = stage;
	}
	
	/**
	 * Sets the listener notified when the checked state changes.
	 * @param listener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
	
	public void setChecked(boolean isChecked) {
		// Only a real change updates the drawable and calls the listener, so repeating the same
		// value fires nothing.
		if(mChecked != isChecked) {
			mChecked = isChecked;
			refreshState();
			
			if(mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
			}
		}
	}
	
	protected void refreshState() {
		// Before the first layout there is no background object; layoutStage1 picks up mChecked at
		// that point.
		if(mBackgroundObject != null) {
			mBackgroundObject.setCurrentState(mChecked);
		}
	}
	
	public void setTextPosition(PositionType type) {
		mTextPosition = type;
	}
	
	public void setCheckSateResId(int checkedResId, int unCheckedResId) {
		mCheckedResId = checkedResId;
		mUnCheckedResId = unCheckedResId;
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);

		// Swaps the drawn string of an already laid-out button without re-measuring it, so the
		// centring from the last layout is kept.
		if(mTextObj != null) {
			mTextObj.setText(text);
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
	}
	
	
}
