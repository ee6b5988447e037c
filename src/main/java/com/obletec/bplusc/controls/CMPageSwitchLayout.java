/*
 * Keeps page titles pinned to the left and right edges while the page scroller moves. leftLabel
 * and rightLabel are overlay copies that take the text and size of an in-line CMPageLabel once it
 * reaches an edge, and they are hidden again when a matching in-line label comes back. childViews
 * is read as a flat list with slots 3i-1, 3i and 3i+1 around the top tab's index i. Edge tests
 * compare each label's global visible rectangle with zero and with the scroller's measured width
 * minus the label's layout width. The four forwarding methods pass one event to either the
 * scroller or the top tab.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;

import java.util.List;

public final class CMPageSwitchLayout extends LinearLayout {
	/**
	 * Left overlay; it copies the text and layout size of the in-line label it stands in for, with
	 * no alignment rule added.
	 */
	private CMPageLabel leftLabel;
	/**
	 * Right overlay; its copied layout params get ALIGN_PARENT_RIGHT so it sits at the right edge.
	 */
	private CMPageLabel rightLabel;
	/**
	 * Its current index selects which slots are examined, with three times the index as the base
	 * slot.
	 */
	private CMTopMoveTabView topTab;
	/**
	 * Its measured width is the right-edge reference for every edge test.
	 */
	private CMHScrollViews scrollViews;
	/**
	 * Raw list read by position and cast to View; each read is first checked against size().
	 */
	private List childViews;

	protected CMPageSwitchLayout(Context context) {
		super(context);
	}

	/**
	 * Each forwarder calls the target's disable method before passing the event on; left events go
	 * to the scroller, right events to the top tab.
	 */
	public final void onInterceptLeft(MotionEvent event) {
		this.scrollViews.disableIntercept();
		this.scrollViews.onInterceptTouchEvent(event);
	}

	public final void onTouchLeft(MotionEvent event) {

		this.scrollViews.disableTouch();
		this.scrollViews.onTouchEvent(event);
	}

	public final void onInterceptRight(
			MotionEvent event) {
		this.topTab.disableIntercept();
		this.topTab.onInterceptTouchEvent(event);
	}

	public final void onTouchRight(
			MotionEvent event) {
		this.topTab.disableTouch();
		this.topTab.onTouchEvent(event);
	}

	public final void updateRightView() {
		// Slot 3i+1 of the current page; for example, index 2 reads slot 7.
		int arrayNumber = 3 * this.topTab.getCurrentIndex() + 1;
		if((arrayNumber<0)||(arrayNumber>=this.childViews.size())) return;
		View slotView = (View) this.childViews.get(arrayNumber);
		if ((slotView != null) && ((slotView instanceof CMPageLabel))
				&& ((CMPageLabel) slotView != null)) {
			Rect visibleRect = new Rect();
			Point offset = new Point();
			boolean shown = ((CMPageLabel) slotView).getGlobalVisibleRect(visibleRect,
					offset);
			if (shown) {
				// The swap happens only when the label's visible left edge is at least the
				// scroller width minus its own width; with width 1080 and label width 200, the
				// left edge must be 880 or more.
				if (visibleRect.left < this.scrollViews.getMeasuredWidth()
						- ((CMPageLabel) slotView).getLayoutParams().width)
					return;
				// The in-line label replaces the pinned one.
				this.rightLabel.setVisibility(View.GONE);

				((CMPageLabel) slotView)
						.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * fromRightToLeft picks the branch. Both direction flags set with nowLocationPercent below 0.7
	 * shift the index by one before any slot is read, so index 3 becomes 2 on the first branch and
	 * 4 on the other. Each later step tests one slot and changes visibility only if its label is
	 * at least partly on screen, because getGlobalVisibleRect returns false otherwise.
	 */
	public final void updateSwitchState(boolean fromRightToLeft, boolean directionRightToLeft, boolean directionLeftToRight, float nowLocationPercent) {
		int nowTextIndex = this.topTab.getCurrentIndex();
		if (fromRightToLeft)//right to left
		{
		    CMPageLabel label;
		    View slotView;
		    Rect visibleRect;
		    Point offset;
		    
		    
			if (directionRightToLeft)
				if(directionLeftToRight)
				    if(nowLocationPercent<0.7)
				        nowTextIndex--;
			if(((nowTextIndex*3)>=0)&&((nowTextIndex*3)<this.childViews.size()))
			{
			    // The label is searched inside slot 3i by the id 3i, so it must carry that id;
			    // findViewById also returns the slot itself if the slot has that id.
			    slotView = ((View)this.childViews.get(nowTextIndex*3)).findViewById(nowTextIndex*3 );
				label = null;
				if ((slotView != null) && ((slotView instanceof CMPageLabel)))
					label =(CMPageLabel) slotView;
				
				if(label != null)
				    if (label.getVisibility() == View.GONE){
				    
    				}else
    				{
    				    visibleRect = new Rect();
    					offset = new Point();
    					// A label whose visible left edge has reached 0 is copied to the left
    					// overlay, and the label itself is not hidden here.
    					if (label.getGlobalVisibleRect(visibleRect,offset) && (visibleRect.left <= 0)) {
    						this.leftLabel.setVisibility(View.VISIBLE);
    						this.leftLabel.setText(label.getText());
    						this.leftLabel.setLayoutParams(new RelativeLayout.LayoutParams(label.getLayoutParams()));
    					}
    				}
			}
			int rightViewPos = (nowTextIndex * 3 + 1);
			Logger.info("ddd", "fromR2L rightViewPos=" + rightViewPos);
			if((rightViewPos>=0)&&(rightViewPos<this.childViews.size()))
			{
			    slotView = (View) this.childViews.get(rightViewPos);
				label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null) && ((label instanceof CMPageLabel)))
				{
					visibleRect = new Rect();
					offset = new Point();
					// Once slot 3i+1's left edge is within the scroller width minus its own width,
					// its text moves to the right overlay and the label becomes INVISIBLE, which
					// keeps its layout space so neighbours do not shift.
					if (label.getGlobalVisibleRect(visibleRect,offset) && (visibleRect.left <= this.scrollViews.getMeasuredWidth()
							- label.getLayoutParams().width))
					{
						this.rightLabel.setText(label.getText());
						RelativeLayout.LayoutParams pinnedParams = new RelativeLayout.LayoutParams(label.getLayoutParams());

						pinnedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						this.rightLabel.setLayoutParams(pinnedParams);
						this.rightLabel.setVisibility(View.VISIBLE);

						label.setVisibility(View.INVISIBLE);
					}
				}
			}

			int leftViewPos = (nowTextIndex * 3 - 1);

			// At index 0 the left slot would be -1; if both flags are set it becomes 3(i+1)-1,
			// which is 2, and otherwise this step is skipped.
			if(leftViewPos<0)
			    if((directionRightToLeft)&&(directionLeftToRight))
				    leftViewPos = ((nowTextIndex + 1) * 3 - 1);
			// The strict test keeps slot 0 out.
			if ((leftViewPos > 0) && (leftViewPos < this.childViews.size()))
			{
				slotView = (View) this.childViews.get(leftViewPos);
				label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null) && ((label instanceof CMPageLabel)))
				{
				    visibleRect = new Rect();
					offset = new Point();
					// When this label reaches the left edge, the left overlay is hidden and the
					// in-line label is restored.
					if (label.getGlobalVisibleRect(visibleRect,offset) && (visibleRect.left <= 0)) {

						this.leftLabel.setVisibility(View.GONE);
						label.setVisibility(View.VISIBLE);
					}
				}
			}

			// Slot 3i+3 is the next page's base slot. It replaces the right overlay only if its
			// text matches the overlay, ignoring case, and slot 3i+4 is then shown too.
			int arrayNumber = (nowTextIndex * 3 + 3);
			if(arrayNumber>=0&&arrayNumber<this.childViews.size())
			{
			    slotView = ((View) this.childViews
						.get(arrayNumber)).findViewById(
						arrayNumber * 1);
				label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null)
						&& (this.rightLabel.getText().toString()
								.equalsIgnoreCase(label
										.getText().toString())))
				{
				    visibleRect = new Rect();
					offset = new Point();
					if (label.getGlobalVisibleRect(visibleRect,offset)&& (visibleRect.left <= this.scrollViews
									.getMeasuredWidth() - label
									.getLayoutParams().width)) {
						label.setVisibility(View.VISIBLE);
						this.rightLabel.setVisibility(View.GONE);
						if(arrayNumber+1<this.childViews.size())
						    ((View) this.childViews.get(arrayNumber+1)).setVisibility(View.VISIBLE);
					}
				}
			}

			// Same test on the current base slot; a match restores slot 3i+1 instead.
			arrayNumber = (nowTextIndex * 3);
			if(arrayNumber>=0&&arrayNumber<this.childViews.size())
			{
			    slotView = ((View) this.childViews.get(nowTextIndex * 3))
						.findViewById(nowTextIndex * 3);
				label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null)&& (this.rightLabel.getText().toString()
								.equalsIgnoreCase(label.getText()
												.toString())))
				{
				    visibleRect = new Rect();
					offset = new Point();
					if (label.getGlobalVisibleRect(visibleRect,offset)&& (visibleRect.left <= this.scrollViews.getMeasuredWidth()- label.getLayoutParams().width))
					{
						label.setVisibility(View.VISIBLE);
						this.rightLabel.setVisibility(View.GONE);
						rightViewPos = (nowTextIndex * 3 + 1);
						if((rightViewPos>=0)&&(rightViewPos<this.childViews.size()))
						    ((View) this.childViews.get(rightViewPos)).setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else		
		{
			if (directionRightToLeft)
				if(directionLeftToRight)
				    if(nowLocationPercent<0.7)
				        nowTextIndex++;
			// Once this label's right edge is at least its own width from the left, it becomes
			// INVISIBLE and its text is copied to the pinned left label.
			int leftViewPos = (nowTextIndex * 3 - 1);
			// For index 2 this reads slot 5, and the strict test keeps slot 0 out.
			if (leftViewPos > 0 && (leftViewPos < this.childViews.size())) {
			    View slotView = (View) this.childViews.get(leftViewPos);
				CMPageLabel label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null) && ((label instanceof CMPageLabel))) {
					Rect visibleRect = new Rect();
					Point offset = new Point();
					if (label.getGlobalVisibleRect(visibleRect,offset)
							&& (visibleRect.right >= label.getLayoutParams().width)) {
						label.setVisibility(View.INVISIBLE);
						this.leftLabel.setVisibility(View.VISIBLE);
						this.leftLabel.setText(label.getText());
						this.leftLabel.setLayoutParams(new RelativeLayout.LayoutParams(label.getLayoutParams()));
					}
				}
			}
			// The previous page's base slot takes back the left overlay's place when its text
			// matches the overlay, ignoring case, and its visible right edge is at least its own
			// width; the slot before it is then shown too.
			int arrayNumber = (nowTextIndex - 1) * 3;
			if(arrayNumber>=0&&arrayNumber<this.childViews.size())
			{
				View slotView = ((View) this.childViews.get(arrayNumber))
						.findViewById(arrayNumber);
				CMPageLabel label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null)&& (this.leftLabel.getText().toString().equalsIgnoreCase(label.getText().toString())))
				{
				    Rect visibleRect = new Rect();
					Point offset = new Point();
					if (label.getGlobalVisibleRect(visibleRect,offset)&& (visibleRect.right >= label.getLayoutParams().width))
					{
						label
								.setVisibility(View.VISIBLE);
						this.leftLabel.setVisibility(View.GONE);
						if(arrayNumber-1>=0&&(arrayNumber-1)<this.childViews.size())
						    ((View) this.childViews.get(arrayNumber-1)).setVisibility(View.VISIBLE);
					}
				}
			} 
			// Same test on the current base slot, which also shows slot 3i-1.
			arrayNumber = (nowTextIndex * 3);
			if(arrayNumber>=0&&arrayNumber<this.childViews.size())
			{
			    View slotView = ((View) this.childViews.get(arrayNumber)).findViewById(arrayNumber);
				CMPageLabel label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null)&& (this.leftLabel.getText().toString().equalsIgnoreCase(label.getText().toString())))
				{
				    Rect visibleRect = new Rect();
					Point offset = new Point();
					if (label.getGlobalVisibleRect(visibleRect,offset)&& (visibleRect.right >= label.getLayoutParams().width))
					{
						label.setVisibility(View.VISIBLE);
						this.leftLabel.setVisibility(View.GONE);
						if(arrayNumber-1>=0&&arrayNumber-1<this.childViews.size())
							((View) this.childViews.get(arrayNumber-1)).setVisibility(View.VISIBLE);
					}
				}
			}

			
			arrayNumber = (nowTextIndex * 3);
			if(arrayNumber>=0&&arrayNumber<this.childViews.size())
			{
			    View slotView = ((View) this.childViews.get(arrayNumber)).findViewById(arrayNumber);
				CMPageLabel label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label == null) || (label.getVisibility() == View.GONE))
				{

				} else {
				    Rect visibleRect = new Rect();
					Point offset = new Point();
					// A visible label whose right edge reaches the scroller width is copied into
					// the right overlay, and the in-line label stays visible.
					if (label.getGlobalVisibleRect(visibleRect,offset)&& (visibleRect.right >= this.scrollViews.getMeasuredWidth())) {
						this.rightLabel.setText(label.getText());
						RelativeLayout.LayoutParams pinnedParams = new RelativeLayout.LayoutParams(
								label
										.getLayoutParams());
						pinnedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						this.rightLabel.setLayoutParams(pinnedParams);
						this.rightLabel.setVisibility(View.VISIBLE);
					}
				}
			}
			
			arrayNumber = 1 + nowTextIndex * 3;
			if((arrayNumber>=0)&&(arrayNumber<this.childViews.size()))
			{
			    View slotView = (View) this.childViews
						.get(arrayNumber);
				CMPageLabel label = null;
				if ((slotView instanceof CMPageLabel))
					label = (CMPageLabel) slotView;
				if ((label != null) && ((label instanceof CMPageLabel))) {
				    Rect visibleRect = new Rect();
					Point offset = new Point();
					// This is the reverse of the right-to-left test: slot 3i+1 hides the right
					// overlay once its left edge is at or beyond the scroller width minus its own
					// width.
					if (label.getGlobalVisibleRect(visibleRect,offset)
							&& (visibleRect.left >= this.scrollViews
									.getMeasuredWidth()
									- label.getLayoutParams().width)) {
						label.setVisibility(View.VISIBLE);
						this.rightLabel.setVisibility(View.GONE);
					}
				}
			}
		} 
	}
}
