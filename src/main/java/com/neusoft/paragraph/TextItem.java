/*
 * Paragraph text piece laid out as its own block. layoutItem passes the head and end flags to the
 * current block container, lays the text out from the item's offset through TextHelper and marks
 * the layout as STAGE1. It has no children, so its child hooks do nothing.
 */
package com.neusoft.paragraph;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.text.TextHelper;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public final class TextItem extends ParagraphItem {

	public TextItem(String text) {
		super(text, Tag.valueOf("text"));
	}

	/**
	 * Flags are set after the one-argument constructor, which leaves them false.
	 */
	public TextItem(String text, boolean isParaHead, boolean isParaEnd) {
		this(text);
		this.paraEnd = isParaEnd;
		this.paraHead = isParaHead;
	}

	@Override
	public final String text() {
		return getText();
	}

	@Override
	public final List getChildrenToLayout() {
		return null;
	}

	@Override
	public final void layoutItem(MebPageEntry owner, LayoutInfo layoutInfo,
			LayoutStage stage) {
		// Needs a block container already set, as setLayoutInfo does for block items.
		BlockContainer blockContainer = layoutInfo.mBlockContainer;
		blockContainer.setIsParaHead(paraHead);
		blockContainer.setIsParaEnd(paraEnd);
		TextHelper.textLayout(this, layoutInfo, mOffset);
		layoutInfo.mLayoutStage = LayoutStage.STAGE1;
	}

	@Override
	public final LayoutableNode getParentLayoutNode() {
		// Returns null when the parent is not a layout node.
		return (parent() instanceof LayoutableNode) ? (LayoutableNode) parent()
				: null;
	}

	/**
	 * does not have any child
	 */
	@Override
	public final void updateFromLayoutedChild(MebPageEntry owner,
			LayoutInfo parentLayoutInfo, LayoutContext layoutContext,
			LayoutableNode child, LayoutInfo childLayoutInfo) {
	}

	/**
	 * do not need to set child layout info
	 */
	@Override
	public final void setChildLayoutInfo(MebPageEntry owner,
			LayoutInfo parentLayoutInfo, LayoutContext layoutContext,
			LayoutableNode child, LayoutInfo childLayoutInfo,
			boolean layoutPassed) {
	}

	@Override
	public final boolean isBlockLayoutNode() {
		return true;
	}
}
