/*
 * Base for paragraph pieces (text and images) that feed the HTML layout, holding each piece's text
 * and head/end flags. In setLayoutInfo a block piece closes the current block and opens a new
 * LayoutBlock for itself. layoutStage1 then runs the subclass's layoutItem and, for block pieces,
 * closes that block, lays it out and copies its width and height back to the caller.
 */
package com.neusoft.paragraph;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.tree.Tag;
import com.neusoft.pagelayout.LayoutBlock;

public class ParagraphItem extends AbsHtmlElement {
    protected String text;
    protected boolean paraHead;
    protected boolean paraEnd;

    public ParagraphItem(String text, Tag tag) {
        super(tag, "");
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public void clear() {
        super.clear();
    }
	public final void setParaHead(boolean isParaHead) {
		paraHead = isParaHead;
	}
	
	public final void setParaEnd(boolean isParaEnd) {
		paraEnd = isParaEnd;
	}
	/**
	 * block items get their own block container added to the current one
	 */
	@Override
	public boolean setLayoutInfo(MebPageEntry owner, LayoutInfo layoutInfo, LayoutContext layoutContext) {
	    layoutInfo.mLayoutWidth = owner.mDrawWidth;
        layoutInfo.mLayoutHeight = owner.mDrawHeight;
    	BlockContainer blockContainer = layoutInfo.mBlockContainer;
    	// A block piece with no container uses the page itself as container.
    	if (isBlockLayoutNode()) {
    		if (blockContainer == null) {
    			blockContainer = owner;
    		}
    		blockContainer.endLastBlock(owner, true, true);
    		blockContainer.resetParaParams();
    		int offset = mOffset;
    		// With this layout order, a piece ending at or before the page's chapter offset
    		// returns false; e.g. offset 10 and length 5 end at 15, so a page at 15 gets false and
    		// a page at 12 starts the block at 12.
    		if (owner.getLayoutOrder()) {
    			if ((mOffset + mContentLength) <= owner.getOffsetInChapter()) {
    				return false;
    			}
    			offset = Math.max(mOffset, owner.getOffsetInChapter());
    		}
    		// A zero-length piece gets no block and returns false.
    		if (mContentLength == 0) {
    			return false;
    		}
    		LayoutInfo blockLayoutInfo = (LayoutInfo)layoutInfo.clone();
    		// The new block hangs off the container if that is floating, otherwise off its parent
    		// separate block.
    		BlockContainer block = new LayoutBlock(blockContainer.isFloatNode() ? blockContainer : blockContainer.mParentSeparateBlock, blockLayoutInfo);
    		block.applyStyleAttributes(layoutContext);
    		layoutInfo.setBlockContainer(block);
    		blockLayoutInfo.setBlockContainer(blockContainer);
    		blockContainer.addBlock(owner, block, blockLayoutInfo, offset);
    	} else {
    		if (blockContainer == null) {
    			layoutInfo.setBlockContainer(owner);
    		}
    	}
    	return true;
	}
	
	@Override
	public void layoutStage1(MebPageEntry owner, LayoutInfo layoutInfo,
			LayoutStage stage, LayoutContext context) {
		layoutItem(owner, layoutInfo, stage);
		if (isBlockLayoutNode()) {
			BlockContainer blockContainer = layoutInfo.mBlockContainer;
			blockContainer.endLastBlock(owner, true, true);
			LayoutInfo blockLayoutInfo = blockContainer.getLayoutInfo();
			blockContainer.layoutStage1(owner, blockLayoutInfo, LayoutStage.STAGE1, context);
			layoutInfo.setContentWidth(blockLayoutInfo.getContentWidth());
			layoutInfo.setContentHeight(blockLayoutInfo.getHeight());
		}
	}
	
	public void layoutItem (MebPageEntry owner, LayoutInfo layoutInfo,
			LayoutStage stage) {
	}
}
