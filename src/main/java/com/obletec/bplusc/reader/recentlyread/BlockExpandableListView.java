/*
 * Expandable list that reports how far its first row has scrolled, measured from the top and left
 * padding read once at construction.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class BlockExpandableListView extends ExpandableListView {

	private int paddingTop;
	private int paddingLeft;
	public BlockExpandableListView(Context context) {
		super(context);
		cachePadding();
	}
	public BlockExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cachePadding();
	}
	
	private void cachePadding() {
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
	}
	
	public final int getScrollOffset() {
		int childCount = this.getChildCount();
		if (childCount > 0) {
			// Looks up the row under the first pixel inside the padding. While that row is the
			// first item, the result is how far its top has moved up, for example 40 when the
			// child's top is at -40; any later row, or no row at that point, gives 1, and an empty
			// list gives 0.
			int pos = pointToPosition(paddingLeft + 1, paddingTop + 1);
			if (pos == 0) {
				View child = getChildAt(0);
				return - child.getTop();
			}
			return 1;
		}
		return 0;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	@Override
	protected void onAttachedToWindow() {
		requestLayout();
		super.onAttachedToWindow();
	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
