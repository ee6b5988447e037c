/*
 * A MebPageEntry for text pages. After the base second layout pass, it sets its own offset and
 * length from its first and last unit nodes. It also builds its concatenated text and its list of
 * Character nodes lazily, caching both.
 */
package com.neusoft.pagelayout;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TextPageEntry extends MebPageEntry {

	private String cachedText;

	public TextPageEntry(LayoutInfo layoutInfo, LayoutContext mContext) {
		super(layoutInfo, mContext);
	}
	
	@Override
	public final void layoutStage2(MebPageEntry topNode,
			LayoutInfo layout, LayoutContext ctx) {
		super.layoutStage2(topNode, layout, ctx);
		if (mUnitNodes != null && mUnitNodes.size() > 0) {
			
			if(mUnitNodes != null && mUnitNodes.size() > 0) {
				// 用第一个和最后一个node计算该entry的偏移和长度
				LayoutableNode begin = (LayoutableNode) mUnitNodes.get(0);
				LayoutableNode end = (LayoutableNode) mUnitNodes.get(mUnitNodes.size() - 1);
				// Length spans from the first node's start to the last node's end: first at 10 and
				// last at 95 with length 5 give offset 10 and length 90.
				setOffset(begin.getOffset());
			    setContentLength((end.getOffset() + end.getContentLength()) - begin.getOffset());
			}
		}
	}
	
	public final String getPlainText() {
		// An empty result is not treated as cached, so a page with no text rebuilds it on every
		// call.
		if(cachedText != null && cachedText.length() > 0) {
			return cachedText;
		}
		mUnitNodes = pickUpUnitNodes();
		StringBuffer sb = new StringBuffer("");
		for (Iterator iter = mUnitNodes.iterator(); iter.hasNext();) {
			CustomizeNode node = (CustomizeNode) iter.next();
			sb.append(node.getText());
		}
		
		cachedText = sb.toString();
		return cachedText;
	}
	
	public final List getSequenceCharacters() {
		if (mCharacters != null && mCharacters.size() > 0)
			return mCharacters;
		// Rewrites each unit node's offset to a running total starting at 0, making offsets
		// page-relative; lengths 1, 1 and 3 give offsets 0, 1 and 2. The list is reused only when
		// it is non-empty.
		mCharacters = new ArrayList();
		mUnitNodes = pickUpUnitNodes();
		int offset = 0;
		for (Iterator iter = mUnitNodes.iterator(); iter.hasNext();) {
			LayoutableNode node = (LayoutableNode) iter.next();
			node.setOffset(offset);
			offset += node.getContentLength();
			if (node instanceof com.neusoft.html.layout.nodes.Character) {
				mCharacters.add((com.neusoft.html.layout.nodes.Character) node);
			}
		}
		return mCharacters;
	}
	
	public final boolean isBlockEnd(int blockLine) {
		// Always false for this entry type.
		return false;
	}

}
