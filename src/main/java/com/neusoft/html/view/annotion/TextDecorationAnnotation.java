/*
 * Builds underline or line-through segments for the layout nodes whose offsets fall between
 * fromIndex and toIndex. findRectangle walks the nodes once, making a content box per node and
 * stretching the previous box to meet a same-parent neighbour. Only then does it emit the previous
 * box's line, so each segment uses its final width; the last box is handled after the loop.
 * createGraphicObjects runs this once and then returns the cached line list.
 */
package com.neusoft.html.view.annotion;

import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

import com.neusoft.html.elements.support.attributes.TextDecoration;
import com.neusoft.html.elements.support.graphic.TextDecoracionLineObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextDecorationAnnotation implements SpanAnnotation {
	List mGraphicsObjectList;
	
	protected Rectangle[] mRects;
	private int mToIndex;
	private int mFromIndex;
	private int mColor;
	
	private TextDecoration mTextDecoration;
	private Paint mPaint;
	
	public TextDecorationAnnotation(int from, int to, int color, TextDecoration textDecoration, Paint paint) {
		mToIndex = to;
		mFromIndex = from;
		mColor = color;
		
		mTextDecoration = textDecoration;
		mPaint = paint;
		FontMetrics fm = paint.getFontMetrics();
		
		// Sets the stroke to 5% of the font height on the caller's Paint, which every line object
		// then shares: ascent -12 and descent 4 give a width of 0.8.
		mPaint.setStrokeWidth((fm.descent - fm.ascent) * 0.05f);
	}
	
	private Rectangle[] findRectangle(List nodes) {
		if (mRects == null) {
			// Created even when nodes is null or the range is empty, so createGraphicObjects then
			// returns an empty list and does not compute again.
			mGraphicsObjectList = new ArrayList();
			int len = mToIndex - mFromIndex;
			if (nodes != null && len > 0) {
				Rectangle[] rects = new Rectangle[len];
				int rectCount = 0;
				Rectangle lastRect = null;
				LayoutableNode ip = null;
				// Descent of the node behind lastRect, used to place that node's underline.
				float lastDescent = 0;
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
					// Uses the content box from position and content size, not the minimum
					// rectangle the background annotation uses.
					float top = layoutInfo.mPosY;
					float left = layoutInfo.mPosX;
					float bottom = layoutInfo.mPosY + layoutInfo.mContentHeight;
					float right = layoutInfo.mPosX + layoutInfo.mContentWidth;
					rect.set(left, top, right, bottom);
					LayoutableNode np = node.getParentLayoutNode();
					//同级同行
					if (lastRect != null && ip == np) {
						lastRect.set(lastRect.left, lastRect.top, left, lastRect.bottom);
					}
					
					//前面的节点的当前行已经结束
					if(lastRect != null)
					{
						// The previous box can no longer change once the next node is reached, so
						// its line is emitted now.
						switch(mTextDecoration)
						{
						case underline://下划线
							{
								// Raises the underline by half the descent above the box bottom:
								// bottom 30 and descent 6 put it at y 27.
								float y = lastRect.bottom - lastDescent / 2f;
								float x1 = lastRect.left;
								float x2 = lastRect.right;
								TextDecoracionLineObject lineObject = new TextDecoracionLineObject(x1, y, x2, y, mColor, mPaint);
								mGraphicsObjectList.add(lineObject);
							}
							break;
						case linethrough://贯穿线
							{
								// Runs through the vertical middle of the box.
								float y = (lastRect.top + lastRect.bottom) / 2f;
								float x1 = lastRect.left;
								float x2 = lastRect.right;
								TextDecoracionLineObject lineObject = new TextDecoracionLineObject(x1, y, x2, y, mColor, mPaint);
								mGraphicsObjectList.add(lineObject);
							}
							break;
						default:
							break;
						}
					}
					
					ip = np;
					++rectCount;
					lastRect = rect;
					lastDescent = layoutInfo.mDescent;
				}
				
				//最后一个节点
				if(lastRect != null)
				{
					// The final box has no successor to trigger its line, so it is emitted here.
					switch(mTextDecoration)
					{
					case underline://下划线
						{
							float y = lastRect.bottom - lastDescent / 2f;
							float x1 = lastRect.left;
							float x2 = lastRect.right;
							TextDecoracionLineObject lineObject = new TextDecoracionLineObject(x1, y, x2, y, mColor, mPaint);
							mGraphicsObjectList.add(lineObject);
						}
						break;
					case linethrough://贯穿线
						{
							float y = (lastRect.top + lastRect.bottom) / 2f;
							float x1 = lastRect.left;
							float x2 = lastRect.right;
							TextDecoracionLineObject lineObject = new TextDecoracionLineObject(x1, y, x2, y, mColor, mPaint);
							mGraphicsObjectList.add(lineObject);
						}
						break;
					default:
						break;
					}
				}
				
				// Trims unused slots so only filled rectangles remain.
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
		// Computes only for a real decoration and only on the first call; with a null or normal
		// decoration the result is null, otherwise the same cached list each time.
		if(mTextDecoration != null && mTextDecoration != TextDecoration.normal && mGraphicsObjectList == null)
		{
			mRects = findRectangle(nodes);
		}
		return mGraphicsObjectList;
	}
	
	public int fromIndex() {
		return mFromIndex;
	}

	public int toIndex() {
		return mToIndex;
	}

	
}
