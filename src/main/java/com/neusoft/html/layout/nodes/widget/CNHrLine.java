/*
 * Lays out a horizontal rule as one border line that spans the layout width, and gives the entry a
 * height equal to the border's width.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.border.SingleBorder;
import com.neusoft.html.elements.support.graphic.BorderLineObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.AbsCustomizeEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;

public class CNHrLine extends AbsCustomizeEntry {

	
	private SingleBorder mLineBorder;
	
	public CNHrLine(LayoutInfo mLayoutInfo) {
		super(mLayoutInfo);
	}

	public CNHrLine(){
		
	}
	
	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo info, LayoutStage stage,
			LayoutContext context) {
		// mLineBorder must have been set through setLineBorder before layout, otherwise this call
		// fails with a null reference.
		mLineBorder.setLayoutParams(0, 0, info.mLayoutWidth, 0);
		info.addGraphicsObject(new BorderLineObject(mLineBorder, false));
		
		info.setContentWidth(info.mLayoutWidth);
		// A thicker border therefore makes a taller entry.
		info.setContentHeight(mLineBorder.getWidth());
		info.setFakeCharactor((char)0xe004);
		info.mLayoutStage = stage;
	}

	public void setLineBorder(SingleBorder mLineBorder) {
		this.mLineBorder = mLineBorder;
	}
	
}
