/*
 * Lays out a line-break entry that takes no width, the full layout height and a fixed placeholder
 * character, then records the layout stage it reached.
 */
package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.AbsCustomizeEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;

public class CNBr extends AbsCustomizeEntry {
	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo info, LayoutStage stage,
			LayoutContext context) {
		info.setContentWidth(0);
		info.setContentHeight(info.mLayoutHeight);
		info.setFakeCharactor((char)0xe004);
		
		info.mLayoutStage = stage;
	}
}
