/*
 * Lays out an hr element as a horizontal rule in a line entry of its own. When the element is a
 * direct child of body with class "pageBreakBefore", it is instead a zero-length page break that
 * can end the current page's layout. parseClass decides this once, and setLayoutInfo, layoutStage1
 * and caculateNodeLenght each call it, so whichever runs first sets mIsPageBreak. layoutStage1
 * compares the page's last layout position with mOffset and mOffset+mContentLength to choose
 * whether to skip the rule, move that position, or place the rule.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.border.SingleBorder;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNHrLine;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlHr extends AbsHtmlElement {
	public static final String ELEMENT = "hr";

	/**
	 * Raw align attribute, read at construction; layoutStage1 maps it to LEFT, RIGHT or CENTER.
	 */
	private String mAlign = null;
	private boolean mIsPageBreak = false;
	/**
	 * Guards parseClass so the class check runs only once; mIsPageBreak is set nowhere else.
	 */
	private boolean mHasParseClass = false;

	public HtmlHr(Tag tag, String nodeName) {
		super(tag, nodeName);
		mAlign = getAlign();
	}

	public HtmlHr(Tag tag, String nodeName, Attributes nodeAttributes) {
		super(tag, nodeName, nodeAttributes);
		mAlign = getAlign();
	}
	
	@Override
	public List getChildrenToLayout(){
		// A rule has no child nodes, so the child layout pass gets nothing.
		return null;
	}

	@Override
	public boolean setLayoutInfo(MebPageEntry layoutPageEntry,
			LayoutInfo parentLayoutInfo, LayoutContext parentLayoutContext) {
		parseClass();
		// A page break needs no layout info of its own, so base setup is skipped and success is
		// reported.
		if(mIsPageBreak)
			return true;
		else
			return super.setLayoutInfo(layoutPageEntry, parentLayoutInfo, parentLayoutContext);
	}

	@Override
	public void layoutStage1(MebPageEntry layoutPageEntry,
			LayoutInfo wrapperPane, LayoutStage layoutFor,LayoutContext parentContext) {
		parseClass();
		if(mIsPageBreak){
			// Page break: forward layout ends the page when the last position is still before the
			// break, e.g. offset 120 and last position 100; backward layout ends it when the
			// position is past offset plus length.
			int lastLayoutPosition = layoutPageEntry.getOffsetInChapter();
			boolean direct = layoutPageEntry.getLayoutOrder();
			if(direct){
				if(lastLayoutPosition < mOffset)
					layoutPageEntry.setIsPageLayoutOver(true);
			}else{
				if(lastLayoutPosition > mOffset + mContentLength)
					layoutPageEntry.setIsPageLayoutOver(true);				
			}
		}else{
			boolean layoutDirectionForward = layoutPageEntry.getLayoutOrder();
			BlockContainer blockContainer = wrapperPane.mBlockContainer;
			LayoutInfo containerLayoutInfo = blockContainer.getLayoutInfo();
			int lastLayoutPosition = layoutPageEntry.getOffsetInChapter();
			if(layoutDirectionForward){
				// The first node laid out in a forward pass decides whether the block starts a
				// paragraph: a position exactly at the rule makes it the head, while a position at
				// or past its end means it was already laid out.
				if(!blockContainer.isParaHeadConfirmed()){
					if(lastLayoutPosition == mOffset){
						blockContainer.setIsParaHead(true);
						blockContainer.setIsParaHeadConfirmed(true);
					}else if(lastLayoutPosition >= (mOffset+mContentLength)){
						blockContainer.setIsParaHead(false);
						blockContainer.setIsParaHeadConfirmed(true);
						return;
					}else if(lastLayoutPosition >= mOffset){
						blockContainer.setIsParaHead(false);
						blockContainer.setIsParaHeadConfirmed(true);
						layoutPageEntry.setOffsetInChapter(mOffset + mContentLength);
						return;
					}
				}
				if(lastLayoutPosition >= (mOffset + mContentLength)){
					//如果上次布局位置在hr后面，则直接布局完毕；其他情况进行如下布局
					return;
				}
			} else{// backward
				// Backward: at or before the rule there is nothing to do; at or past its end it
				// falls through and is drawn; strictly inside, the position moves back to mOffset.
				if(lastLayoutPosition <= mOffset)//如果上次布局位置在hr前面，则本hr直接布局完毕
					return;
				else if((lastLayoutPosition == mOffset + mContentLength)
						|| lastLayoutPosition > (mOffset + mContentLength)){//如果上次布局位置在hr后面或者刚好在hr后面，则进行如下布局
				}else{//如果上次布局位置在hr内部，则需要移动上次布局位置
					int lastOffset = mOffset;
					layoutPageEntry.setOffsetInChapter(mOffset);
					return;
				}
			}

			// The rule is drawn as a CNHrLine covering the same offset range as this element.
			CNHrLine line = new CNHrLine();
			LayoutInfo lineInfo = new LayoutInfo(layoutPageEntry, line);
			line.setLayoutInfo(lineInfo);
			line.setOffset(mOffset);
			line.setContentLength(mContentLength);

			line.setLineBorder(createLineBorder());
			// The open block is ended so the rule sits in a new LineEntry that starts at mOffset.
			blockContainer.endLastBlock(layoutPageEntry, true, true);
			LayoutInfo newBlockInfo = new LayoutInfo(layoutPageEntry);
			LineEntry lineEntry = new LineEntry(newBlockInfo, mOffset);
			newBlockInfo.mOwner = lineEntry;
			newBlockInfo.setBlockContainer(blockContainer);
			blockContainer.lineBreaking(layoutPageEntry, containerLayoutInfo, blockContainer.getLayoutContext(), this, lineEntry, newBlockInfo, true);			
			lineEntry.mark();
			// After lineBreaking, mWillNodePosX and mPosY hold where the rule starts.
			lineInfo.setPosX(lineEntry.mWillNodePosX);
			lineInfo.setPosY(newBlockInfo.mPosY);
			// Only percentage widths are used, e.g. "50%" with a layout width of 600 gives 300; no
			// width or any other unit gives 100%, here 600.
			String[] hrLineWidth = AttributeHelper.parseSize(getWidth());
			float layoutWidth = 1;
			final float percent = 100;
			if(hrLineWidth != null && hrLineWidth[0] != null &&  "%".equals(hrLineWidth[1]))//只支持percent
				layoutWidth = Float.parseFloat(hrLineWidth[0]);
			else 
				layoutWidth = percent;
			layoutWidth = newBlockInfo.mLayoutWidth * layoutWidth / 100f;
			lineInfo.setLayoutWidth(layoutWidth);

			// The viewer's custom layout sizes the line, and its resulting width then drives the
			// content width and fixLineArea.
			HtmlViewer.getIntance().layoutCustomizeNode(layoutPageEntry, line, layoutFor, mLayoutContext);

			wrapperPane.setContentWidth(lineInfo.getWidth());
			boolean fixed = lineEntry.fixLineArea(lineInfo.getWidth());

			lineEntry.mark();
			// When fixLineArea reports a change, the start point has moved, so the line shifts by
			// the difference from its current position.
			if (fixed) {				
				//修改布局后的起始位置
				float relativeX = lineEntry.mWillNodePosX - lineInfo.mPosX;
				float relativeY = newBlockInfo.mPosY - lineInfo.mPosY;
				line.moveRelative(relativeX, relativeY);
			}
			lineEntry.addChild(line, lineInfo.getHeight(), lineInfo);
			PositionType align = AttributeHelper.parseAlign(mAlign);
			// LEFT and RIGHT are kept, any other parsed value centers the rule, and a null result
			// leaves the position type unchanged.
			if(align != null){
				switch(align){
				case LEFT: newBlockInfo.setPositionType(PositionType.LEFT);
				break;
				case RIGHT: newBlockInfo.setPositionType(PositionType.RIGHT);
				break;
				default: 	newBlockInfo.setPositionType(PositionType.CENTER);
				break;
				}
			}

			lineEntry.layoutStage1(layoutPageEntry, newBlockInfo, LayoutStage.STAGE1, null);
		}		
	}

	/**
	 * With no font color, the border is built with SingleBorder(true) and given a solid style and
	 * the resource width. Otherwise the color string is parsed, falling back to the given default,
	 * and applied with setUp.
	 */
	private SingleBorder createLineBorder()
	{
		String color = getFontColor();
		SingleBorder border;
		float width = Resource.getExtralTitleLineWidth();
		if(color == null || color.length() <=0){
			border = new SingleBorder(true);
			border.setStyle(BorderStyle.SOLID);
			border.setWidth(width);
		}else{
			border = new SingleBorder(false);
			int _color = AttributeHelper.stringToColor(color, -16777216);
			border.setUp(BorderStyle.SOLID, _color, width);
		}

		return border;
	}

	@Override
	public void layoutStage2(MebPageEntry layoutPageEntry, LayoutInfo wrapperPane, LayoutContext parentContext) {
	}

	/**
	 * Gives the rule one offset unit, or zero for a page break, and no meb content. For example,
	 * start 40 covers offset 40, so the next node starts at 41.
	 */
	@Override
	public int caculateNodeLenght(int startOffset,int startMebOffset, boolean needRecalcule) {
		setOffset(startOffset);
		parseClass();
		if(mIsPageBreak)
			setContentLength(0);
		else
			setContentLength(1);
		mMebContentLength = 0;
		mMebOffset = startMebOffset;
		return mContentLength;
	}

	private void parseClass(){
		if(!mHasParseClass){
			mHasParseClass = true;
			String classAttr = getClassAttr();
			// Both conditions are required: a "pageBreakBefore" hr nested below another element
			// stays an ordinary rule.
			if(parentNode instanceof HtmlBody && "pageBreakBefore".equals(classAttr))
				mIsPageBreak = true;
		}
	}

}
