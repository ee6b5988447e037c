/*
 * Turns a character range from fromIndex to toIndex into filled background rectangles.
 * findRectangle collects one box per layout node whose offset lies in the range, widening each box
 * to meet the next box under the same parent. createGraphicObjects wraps each box in a
 * RectFColorObject of the stored color. The boxes are kept in mRects after the first non-empty
 * result and reused on later calls.
 */
package com.neusoft.html.view.annotion;

import com.neusoft.html.elements.support.graphic.RectFColorObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundColorAnnotation implements SpanAnnotation {
	
	protected Rectangle[] mRects;
	
	private int mToIndex;
	private int mFromIndex;
	private int mColor;
	
	public BackgroundColorAnnotation(int from, int to, int color) {
		mToIndex = to;
		mFromIndex = from;
		mColor = color;
	}
	
	/**
	 * Expects nodes ordered by offset, since it stops at the first offset at or past mToIndex; the
	 * array is sized by the range length, one slot per offset. Returns null if the list is null,
	 * the range is empty or no node falls in it, so a later call tries again.
	 */
	private Rectangle[] findRectangle(List nodes) {
		if (mRects == null) {
			int len = mToIndex - mFromIndex;
			if (nodes != null && len > 0) {
				Rectangle[] rects = new Rectangle[len];
				int rectCount = 0;
				Rectangle lastRect = null;
				LayoutableNode ip = null;
				for (Iterator i = nodes.iterator(); i.hasNext();) {
					LayoutableNode node = (LayoutableNode) i.next();
					int offset = node.getOffset();
					if (offset < mFromIndex) {
						continue;
					}
					if (offset >= mToIndex) {
						break;
					}
					
					LayoutInfo layoutInfo = node.getLayoutInfo();
					Rectangle rect = new Rectangle(layoutInfo);
					rects[rectCount] = rect;
					
					Rectangle minRect = layoutInfo.mMinRectangle;
					float top = minRect.top;
					float left = minRect.left;
					float bottom = minRect.bottom;
					float right = minRect.right;
					rect.set(left, top, right, bottom);
					LayoutableNode np = node.getParentLayoutNode();
					//同级同行
					if (lastRect != null && ip == np) {
						lastRect.set(lastRect.left, lastRect.top, left, lastRect.bottom);
					}
					ip = np;
					++rectCount;
					
					lastRect = rect;
				}
				// Trims unused slots so callers see only filled rectangles.
				if(rectCount == 0)
				{
					mRects = null;
				}
				else if(rectCount < rects.length)
				{
					mRects = new Rectangle[rectCount];
					System.arraycopy(rects, 0, mRects, 0, rectCount);
				}
				else
				{
					mRects = rects;
				}
			}
		}
		return mRects;
	}
	
	public List createGraphicObjects(List nodes) {
		mRects = findRectangle(nodes);
		List ret = new ArrayList();
		// Each rectangle becomes one fill object; with no rectangles the list comes back empty
		// rather than null.
		if (mRects != null) {
			for (int i = 0; i < mRects.length; ++i) {
				Rectangle rect = mRects[i];
				ret.add(new RectFColorObject(rect.left, rect.top, rect.right, rect.bottom, mColor));
			}
			return ret;
		} else {
			return ret;
		}
	}

	public int fromIndex() {
		return mFromIndex;
	}

	public int toIndex() {
		return mToIndex;
	}

	
}
